/*
 * Builds an outgoing entity-equipment packet from an entity id, a slot and an item. setSlot
 * chooses the slot encoding by whether NMSUtils.getVersion() contains versionTag. With the tag,
 * the slot is written as a raw integer. Without it, the slot is written as an ItemSlot enum
 * constant.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import eu.syrono.baymax.utils.NMSUtils;

import org.bukkit.inventory.ItemStack;

public class WrapperPlayServerEntityEquipment extends AbstractPacket {
  public static final PacketType TYPE = PacketType.Play.Server.ENTITY_EQUIPMENT;
  private static final String versionTag;
  
  static {
    char[] decoded = "".toCharArray();
    int i = 0;
    // XOR each character with a rotating seven-value key
    do
    {
      int key;
      switch (i % 7)
      {
        case 0:
          key = 1;
          break;
        case 1:
          key = 68;
          break;
        case 2:
          key = 3;
          break;
        case 3:
          key = 104;
          break;
        case 4:
          key = 105;
          break;
        case 5:
          key = 65;
          break;
        default:
          key = 120;
          break;
      }
      decoded[i] = (char) (decoded[i] ^ key);
      i++;
    } while (i < decoded.length);
    versionTag = new String(decoded).intern();
  }
  
  public WrapperPlayServerEntityEquipment()
  {
    super(new PacketContainer(TYPE), TYPE);
    handle.getModifier().writeDefaults();
  }
  
  public void setEntityId(int value)
  {
    // The entity id is the first integer field; when the tag matches, setSlot uses the second one.
    handle.getIntegers().write(0, Integer.valueOf(value));
  }
  
  public void setSlot(short value)
  {
    if (WrapperPlayClientFlying.mode == 0)
    {
      if (NMSUtils.getVersion().contains(versionTag))
      {
        // The short slot is widened to an int and stored as integer field 1.
        handle.getIntegers().write(1, Integer.valueOf(value));
      }
      else
      {
        // The slot is used as an ordinal into ItemSlot.values(); 0 picks the first constant, and a
        // value outside the enum's range throws ArrayIndexOutOfBoundsException.
        handle.getItemSlots().write(0, EnumWrappers.ItemSlot.values()[value]);
      }
    }
    else
    {
      while (true)
      {
        handle.getItemSlots().write(0, EnumWrappers.ItemSlot.values()[value]);
      }
    }
  }
  
  public void setItem(ItemStack value)
  {
    // The item goes into the packet's first item field.
    handle.getItemModifier().write(0, value);
  }
}
