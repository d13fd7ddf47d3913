/*
 * Wraps server entity packets through their entity id, which is the first integer field.
 * Subclasses pass their own packet type through the protected constructor and so share these id
 * accessors.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class WrapperPlayServerEntity extends AbstractPacket {

    public static final PacketType TYPE = PacketType.Play.Server.ENTITY;

    public WrapperPlayServerEntity(PacketContainer packet) {
        super(packet, TYPE);
    }

    protected WrapperPlayServerEntity(PacketContainer packet, PacketType type) {
        super(packet, type);
    }

    public int getEntityID() {
        return handle.getIntegers().read(0);
    }

    public void setEntityID(int value) {
        handle.getIntegers().write(0, value);
    }

    /**
     * Alias of setEntityID under the other capitalisation.
     */
    public void setEntityId(int value) {
        setEntityID(value);
    }
}
