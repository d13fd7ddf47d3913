/*
 * Builds an outgoing head rotation packet with default fields, then sets the entity id and the
 * head yaw.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class WrapperPlayServerEntityHeadRotation extends AbstractPacket {

    public static final PacketType TYPE = PacketType.Play.Server.ENTITY_HEAD_ROTATION;

    public WrapperPlayServerEntityHeadRotation() {
        super(new PacketContainer(TYPE), TYPE);
        handle.getModifier().writeDefaults();
    }

    public void setEntityId(int value) {
        handle.getIntegers().write(0, value);
    }

    public void setHeadYaw(float value) {
        // The angle is stored as one byte with 256 steps per full turn. For example, 90 degrees
        // gives 90*256/360 = 64, and 270 gives 192, which the byte cast turns into -64.
        handle.getBytes().write(0, (byte) ((int) (value * 256.0f / 360.0f)));
    }
}
