// Stand-in for the host (NMS v1_8_R3), see README.md.
package net.minecraft.server.v1_8_R3;

/**
 * Chat packet to a client: a component and its position (0 chat, 1 system, 2 above the hotbar).
 */
public class PacketPlayOutChat implements Packet<Object> {

    public PacketPlayOutChat(IChatBaseComponent component, byte position) {
    }
}
