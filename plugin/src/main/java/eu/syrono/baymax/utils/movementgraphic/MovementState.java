/*
 * Snapshot of one movement packet for a player: UUID, coordinates, a block value, the packet type
 * and the moment it was created. The algorithm layer reads it through WardenState, using
 * isCheckable to decide whether to examine it. It uses setSuspect and isSuspect to mark the
 * result. Apart from the flags, all fields are final and set once in the constructor.
 */
package eu.syrono.baymax.utils.movementgraphic;

import com.comphenix.protocol.PacketType;

import eu.syrono.baymax.algorithms.WardenState;
import eu.syrono.baymax.packetwrapper.AbstractPacket;

import java.util.UUID;

public class MovementState implements WardenState {
    private final UUID uuid;
    private final double x;
    private final double y;
    private final double z;
    private final double block;
    private boolean checkable;
    private final PacketType type;
    private final long time;
    private boolean flagged;
    public static boolean toggle;
    private boolean suspect;
    
    public MovementState(UUID uuid, double x, double y, double z, double block, boolean checkable, PacketType type,
                         boolean flagged) {
        this.uuid = uuid;
        boolean state = toggle;
        this.x = x;
        this.y = y;
        this.z = z;
        this.block = block;
        this.checkable = checkable;
        this.type = type;
        this.flagged = flagged;
        // Wall-clock milliseconds taken at construction. Comparing two states' times therefore
        // measures how far apart they were built, not when their packets were sent.
        time = System.currentTimeMillis();
        if (state) {
            AbstractPacket.inverted = !AbstractPacket.inverted;
        }
    }
    
    @Override
    public UUID getUUID() {
        return uuid;
    }
    
    public double getY() {
        return y;
    }
    
    public double getX() {
        return x;
    }
    
    public double getZ() {
        return z;
    }
    
    public double getBlock() {
        return block;
    }
    
    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public void setSuspect() {
        suspect = true;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public boolean isSuspect() {
        return suspect;
    }
    
    public PacketType getType() {
        return type;
    }
}
