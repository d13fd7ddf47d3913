/*
 * Builds an outgoing block change packet and lets the caller set the block position and the block
 * data it carries.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

public class WrapperPlayServerBlockChange extends AbstractPacket {

    public static final PacketType TYPE = PacketType.Play.Server.BLOCK_CHANGE;

    public WrapperPlayServerBlockChange() {
        super(new PacketContainer(TYPE), TYPE);
        // Defaults are written first so that any field the caller leaves unset still has a value.
        handle.getModifier().writeDefaults();
    }

    public void setLocation(BlockPosition value) {
        handle.getBlockPositionModifier().write(0, value);
    }

    public void setBlockData(WrappedBlockData value) {
        handle.getBlockData().write(0, value);
    }
}
