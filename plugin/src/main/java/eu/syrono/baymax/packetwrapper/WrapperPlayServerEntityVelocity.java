/*
 * Reads a server entity velocity packet: the entity it concerns, looked up through the event, and
 * its three velocity components converted from the packet's integer fields.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Entity;

public class WrapperPlayServerEntityVelocity extends AbstractPacket {

    public static final PacketType TYPE = PacketType.Play.Server.ENTITY_VELOCITY;

    public WrapperPlayServerEntityVelocity(PacketContainer packet) {
        super(packet, TYPE);
    }

    public Entity getEntity(PacketEvent event) {
        return handle.getEntityModifier(event).read(0);
    }

    public double getVelocityX() {
        // Integer field 0 is not used here; the components are fields 1 to 3, each divided by
        // 8000. For example, a raw 4000 reads as 0.5.
        return handle.getIntegers().read(1) / 8000.0;
    }

    public double getVelocityY() {
        return handle.getIntegers().read(2) / 8000.0;
    }

    public double getVelocityZ() {
        return handle.getIntegers().read(3) / 8000.0;
    }
}
