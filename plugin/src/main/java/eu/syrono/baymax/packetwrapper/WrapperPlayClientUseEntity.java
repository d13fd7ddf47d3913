/*
 * Reads and writes the fields of a client use-entity packet: the target's entity id, the action,
 * and a vector field.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

public class WrapperPlayClientUseEntity extends AbstractPacket {

    public static final PacketType TYPE = PacketType.Play.Client.USE_ENTITY;

    public WrapperPlayClientUseEntity(PacketContainer packet) {
        super(packet, TYPE);
    }

    public int getTargetID() {
        return handle.getIntegers().read(0);
    }

    public void setTargetID(int value) {
        handle.getIntegers().write(0, value);
    }

    /**
     * Resolves the target through ProtocolLib's entity modifier, which needs the PacketEvent the
     * packet arrived in.
     */
    public Entity getTarget(PacketEvent event) {
        return handle.getEntityModifier(event).read(0);
    }

    public EnumWrappers.EntityUseAction getAction() {
        return handle.getEntityUseActions().read(0);
    }

    /**
     * Overloads the getTarget name but returns the first vector field, not an entity.
     */
    public Vector getTarget() {
        return handle.getVectors().read(0);
    }
}
