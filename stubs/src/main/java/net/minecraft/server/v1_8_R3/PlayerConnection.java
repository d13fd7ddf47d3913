// Stand-in for the host (NMS v1_8_R3), see README.md.
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

/**
 * A player's connection; it keeps the packets sent through it.
 */
public class PlayerConnection {

    private final List<Packet<?>> sentPackets = new ArrayList<>();

    public synchronized void sendPacket(Packet<?> packet) {
        if (packet == null) {
            throw new NullPointerException("packet");
        }
        sentPackets.add(packet);
    }

    public synchronized List<Packet<?>> getSentPackets() {
        return new ArrayList<>(sentPackets);
    }
}
