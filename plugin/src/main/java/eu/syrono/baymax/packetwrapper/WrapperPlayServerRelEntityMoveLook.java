/*
 * Wraps a server relative entity move-and-look packet, reusing the entity id accessors of
 * WrapperPlayServerEntity under its own packet type.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class WrapperPlayServerRelEntityMoveLook extends WrapperPlayServerEntity {

    public static final PacketType TYPE = PacketType.Play.Server.REL_ENTITY_MOVE_LOOK;

    public WrapperPlayServerRelEntityMoveLook(PacketContainer packet) {
        super(packet, TYPE);
    }
}
