/*
 * Builds an outgoing keep-alive packet with default fields and writes its id into the first
 * integer field. PlayerListener sends one of these on join, carrying the negated entity id.
 */
package eu.syrono.baymax.protocol;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import eu.syrono.baymax.packetwrapper.AbstractPacket;

public class KeepAlivePacket extends AbstractPacket {

    public static final PacketType TYPE = PacketType.Play.Server.KEEP_ALIVE;

    public KeepAlivePacket() {
        super(new PacketContainer(TYPE), TYPE);
        handle.getModifier().writeDefaults();
    }

    public void setId(int value) {
        handle.getIntegers().write(0, value);
    }
}
