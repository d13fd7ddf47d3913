/*
 * Base for the typed packet wrappers. It holds a ProtocolLib PacketContainer, checks at
 * construction that the container is of the expected PacketType, and sends it to one player
 * through the protocol manager. Subclasses read and write fields through the protected handle. The
 * three messages used for the argument and send errors are built once, when the class loads.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.google.common.base.Objects;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.entity.Player;

public abstract class AbstractPacket {
  /**
   * Public static flag that MovementHelper and WrapperPlayServerChat toggle and read; it is not
   * tied to any one packet.
   */
  public static boolean inverted;
  protected PacketContainer handle;
  
  /**
   * Index 0 forms the type-mismatch error, index 1 the null-handle error and index 2 the
   * send-failure error.
   */
  private static final String[] messages;
  
  static {
    String[] decoded = new String[3];
    int position = 0;
    String encoded = "";
    int len = encoded.length();
    char chunkLength = '\u0019';
    int offset = -1;
    // Length-prefixed chunks, each XORed with a rotating seven-value key
    while (true)
    {
      // Skips the character after each chunk, which holds the next chunk's length; on the first
      // pass it moves offset from -1 to 0.
      offset++;
      char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
      int i = 0;
      do
      {
        int key;
        switch (i % 7)
        {
          case 0:
            key = 121;
            break;
          case 1:
            key = 48;
            break;
          case 2:
            key = 68;
            break;
          case 3:
            key = 43;
            break;
          case 4:
            key = 121;
            break;
          case 5:
            key = 65;
            break;
          default:
            key = 28;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
        i++;
      } while (i < chars.length);
      decoded[position++] = new String(chars).intern();
      // Decoding stops once offset passes the end of the input; otherwise the character at offset
      // sets the next chunk length.
      if ((offset += chunkLength) >= len)
        break;
      chunkLength = encoded.charAt(offset);
    }
    messages = decoded;
  }
  
  protected AbstractPacket(PacketContainer handle, PacketType type) {
    if (WrapperPlayClientFlying.mode == 0)
    {
      // The null check only runs while WrapperPlayClientFlying.mode is 0.
      if (handle == null)
      {
        throw new IllegalArgumentException(messages[1]);
      }
    }
    // Guava's Objects.equal compares null-safely, so only a type mismatch, not a null type, needs
    // its own error.
    if (!Objects.equal(handle.getType(), type))
    {
      // The message joins the raw handle and the expected type around messages[0], showing both
      // sides of the mismatch.
      throw new IllegalArgumentException(handle.getHandle() + messages[0] + type);
    }
    this.handle = handle;
  }
  
  public PacketContainer getHandle()
  {
    return this.handle;
  }
  
  public void sendPacket(Player receiver) {
    try
    {
      // sendServerPacket declares the checked InvocationTargetException, which is rethrown
      // unchecked so callers need no try block.
      ProtocolLibrary.getProtocolManager().sendServerPacket(receiver, getHandle());
    }
    catch (InvocationTargetException e)
    {
      throw new RuntimeException(messages[2], e);
    }
  }
  
  public void sendTo(Player receiver)
  {
    sendPacket(receiver);
  }
}
