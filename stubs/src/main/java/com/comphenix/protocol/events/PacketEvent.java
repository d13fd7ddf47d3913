// Stand-in for the host (ProtocolLib 4.x), see README.md.
package com.comphenix.protocol.events;

import java.util.EventObject;

import org.bukkit.entity.Player;

import com.comphenix.protocol.PacketType;

public class PacketEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Player player;
    private transient PacketContainer packet;

    private PacketEvent(Object source, PacketContainer packet, Player player) {
        super(source);
        this.packet = packet;
        this.player = player;
    }

    /** A packet about to be sent to the client. */
    public static PacketEvent fromServer(Object source, PacketContainer packet, Player recipient) {
        return new PacketEvent(source, packet, recipient);
    }

    public Player getPlayer() {
        return player;
    }

    public PacketType getPacketType() {
        return packet.getType();
    }

    public PacketContainer getPacket() {
        return packet;
    }

    public void setPacket(PacketContainer packet) {
        if (packet == null) {
            throw new IllegalArgumentException("Cannot set packet to NULL. Use setCancelled() instead.");
        }
        if (this.packet.getType() != packet.getType()) {
            throw new IllegalArgumentException("Cannot change packet type from " + this.packet.getType() + " to " + packet.getType());
        }
        this.packet = packet;
    }

    /**
     * The flag is ignored here, while in ProtocolLib cancelling keeps the packet from being sent.
     */
    public void setCancelled(boolean cancel) {
    }
}
