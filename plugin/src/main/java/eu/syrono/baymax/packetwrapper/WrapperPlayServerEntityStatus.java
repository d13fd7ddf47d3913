/*
 * Builds an outgoing entity status packet with default fields, then sets the entity id and the
 * status code.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class WrapperPlayServerEntityStatus extends AbstractPacket {

    public static final PacketType TYPE = PacketType.Play.Server.ENTITY_STATUS;

    public WrapperPlayServerEntityStatus() {
        super(new PacketContainer(TYPE), TYPE);
        handle.getModifier().writeDefaults();
    }

    public void setEntityId(int value) {
        handle.getIntegers().write(0, value);
    }

    public void setEntityStatus(int value) {
        // The status is written as a byte, so only the low eight bits of the int are kept.
        handle.getBytes().write(0, (byte) value);
    }
}
