/*
 * Builds an outgoing chat packet from a chat component and a position byte. setPosition writes the
 * position differently depending on whether the server version string contains versionTag. When
 * the tag is absent, the byte is written where the field exists, and a matching ChatType is also
 * set if ProtocolLib exposes that enum. When the tag is present, only the byte is written.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import eu.syrono.baymax.utils.NMSUtils;

import java.util.Arrays;

public class WrapperPlayServerChat extends AbstractPacket {
  public static final PacketType TYPE = PacketType.Play.Server.CHAT;
  /**
   * Built once when the class loads and compared in setPosition against NMSUtils.getVersion().
   */
  private static final String versionTag;
  
  static
  {
    char[] decoded = "".toCharArray();
    int i = 0;
    // XOR each character with a rotating seven-value key
    do
    {
      int key;
      switch (i % 7)
      {
        case 0:
          key = 89;
          break;
        case 1:
          key = 35;
          break;
        case 2:
          key = 79;
          break;
        case 3:
          key = 106;
          break;
        case 4:
          key = 12;
          break;
        case 5:
          key = 63;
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
  
  public WrapperPlayServerChat()
  {
    super(new PacketContainer(TYPE), TYPE);
    handle.getModifier().writeDefaults();
  }
  
  /**
   * Defaults are written before the setters, so fields the setters skip keep valid values.
   */
  public WrapperPlayServerChat(WrappedChatComponent message, byte position)
  {
    super(new PacketContainer(TYPE), TYPE);
    handle.getModifier().writeDefaults();
    setMessage(message);
    setPosition(position);
    if (WrapperPlayClientFlying.mode != 0)
    {
      inverted = !inverted;
    }
  }
  
  public void setMessage(WrappedChatComponent value)
  {
    // The message goes into the packet's first chat component field.
    handle.getChatComponents().write(0, value);
  }
  
  public void setPosition(byte value)
  {
    if (WrapperPlayClientFlying.mode == 0)
    {
      // The tag being absent selects the path that can also set a ChatType enum.
      if (!NMSUtils.getVersion().contains(versionTag))
      {
        // writeSafely writes only if the packet has a byte field at index 0, so packet layouts
        // without one do not throw.
        handle.getBytes().writeSafely(0, Byte.valueOf(value));
        if (EnumWrappers.getChatTypeClass() != null)
        {
          // Picks a ChatType whose id equals the byte; for example, 2 selects the type with
          // getId() 2. If none matches, the chat type field keeps its default.
          Arrays.stream(EnumWrappers.ChatType.values()).filter(ct -> {
            if (WrapperPlayClientFlying.mode == 0)
            {
              return ct.getId() == value;
            }
            return (ct.getId() & 1) != 0;
          }).findAny().ifPresent(ct -> handle.getChatTypes().writeSafely(0, ct));
        }
      }
      else
      {
        // When the tag is present, a plain write is used, so a missing byte field throws here.
        handle.getBytes().write(0, Byte.valueOf(value));
      }
    }
    else
    {
      while (true)
      {
        handle.getBytes().write(0, Byte.valueOf(value));
      }
    }
  }
}
