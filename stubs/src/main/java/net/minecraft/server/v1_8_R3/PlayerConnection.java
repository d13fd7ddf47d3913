// Stand-in for the host (NMS v1_8_R3), see README.md.
package net.minecraft.server.v1_8_R3;

/**
 * A player's connection.
 */
public class PlayerConnection {

    public void sendPacket(Packet<?> packet) {
        if (packet == null) {
            throw new NullPointerException("packet");
        }
    }
}
