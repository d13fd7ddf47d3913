/*
 * Holds one captured packet and the delay in milliseconds since the previously recorded packet, as
 * computed by PacketHistory.record; getMillis returns that same delay.
 */
package eu.syrono.baymax.n.tracking;

import com.comphenix.protocol.events.PacketContainer;

public class PacketEntry {

    long time;

    PacketContainer packet;

    final PacketHistory owner;

    public PacketEntry(PacketHistory packetHistory, long time, PacketContainer packet) {

        this.owner = packetHistory;

        this.time = time;

        this.packet = packet;
    }

    public long getTime() {

        return time;
    }

    public long getMillis() {

        return getTime();
    }
}
