/*
 * Wraps a held-item-slot packet received from the client, passing the container and its type to
 * AbstractPacket. It adds no accessors of its own.
 */
package eu.syrono.baymax.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import eu.syrono.baymax.packetwrapper.AbstractPacket;

public class HeldItemSlotPacket extends AbstractPacket {

    public static final PacketType TYPE = PacketType.Play.Client.HELD_ITEM_SLOT;

    public HeldItemSlotPacket(PacketContainer packet) {
        super(packet, TYPE);
    }
}
