/*
 * Builds an outgoing entity animation packet from scratch. Defaults are written first so every
 * field has a value. The entity id and the animation number are then set as the first two integer
 * fields.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class WrapperPlayServerAnimation extends AbstractPacket {

    public static final PacketType TYPE = PacketType.Play.Server.ANIMATION;

    public WrapperPlayServerAnimation() {
        super(new PacketContainer(TYPE), TYPE);
        handle.getModifier().writeDefaults();
    }

    public void setEntityID(int value) {
        handle.getIntegers().write(0, value);
    }

    /**
     * Alias of setEntityID.
     */
    public void setEntityId(int value) {
        setEntityID(value);
    }

    public void setAnimation(int value) {
        handle.getIntegers().write(1, value);
    }
}
