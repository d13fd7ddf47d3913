/*
 * Builds an outgoing entity-look packet, extending WrapperPlayServerEntity. setYaw and setPitch
 * turn degrees into the protocol's single-byte angle. When the server version contains versionTag,
 * they store yaw and pitch in byte fields 3 and 4; otherwise in fields 0 and 1.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import eu.syrono.baymax.utils.NMSUtils;

public class WrapperPlayServerEntityLook extends WrapperPlayServerEntity {
  public static final PacketType TYPE = PacketType.Play.Server.ENTITY_LOOK;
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
          key = 83;
          break;
        case 1:
          key = 53;
          break;
        case 2:
          key = 89;
          break;
        case 3:
          key = 83;
          break;
        case 4:
          key = 112;
          break;
        case 5:
          key = 58;
          break;
        default:
          key = 46;
          break;
      }
      decoded[i] = (char) (decoded[i] ^ key);
      i++;
    } while (i < decoded.length);
    versionTag = new String(decoded).intern();
  }
  
  public WrapperPlayServerEntityLook()
  {
    super(new PacketContainer(TYPE), TYPE);
    handle.getModifier().writeDefaults();
  }
  
  public void setYaw(float value)
  {
    if (WrapperPlayClientFlying.mode == 0)
    {
      if (NMSUtils.getVersion().contains(versionTag))
      {
        // value * 256 / 360 turns degrees into 1/256ths of a turn. For example, 90 degrees gives
        // 64, and 270 gives 192, which wraps to -64 when cast to a byte. The result still decodes
        // to the same angle.
        handle.getBytes().write(3, Byte.valueOf((byte)(int)(value * 256.0F / 360.0F)));
      }
      else
      {
        // Without the tag, yaw is written to the first byte field.
        handle.getBytes().write(0, Byte.valueOf((byte)(int)(value * 256.0F / 360.0F)));
      }
    }
    else
    {
      while (true)
      {
        handle.getBytes().write(0, Byte.valueOf((byte)(int)(value * 256.0F / 360.0F)));
      }
    }
  }
  
  public void setPitch(float value)
  {
    int mode = WrapperPlayClientFlying.mode;
    if (mode == 0)
    {
      if (NMSUtils.getVersion().contains(versionTag))
      {
        // Pitch uses the same conversion: for example, -45 degrees gives -32. It is stored one
        // field after yaw.
        handle.getBytes().write(4, Byte.valueOf((byte)(int)(value * 256.0F / 360.0F)));
      }
      else
      {
        // Without the tag, pitch goes in byte field 1, right after yaw.
        handle.getBytes().write(1, Byte.valueOf((byte)(int)(value * 256.0F / 360.0F)));
      }
    }
    else
    {
      while (true)
      {
        handle.getBytes().write(1, Byte.valueOf((byte)(int)(value * 256.0F / 360.0F)));
      }
    }
    if (inverted)
      WrapperPlayClientFlying.mode = mode + 1;
  }
}
