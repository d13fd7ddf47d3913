package eu.syrono.baymax.tracking.packets;

import com.comphenix.protocol.PacketType;

import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.detection.PlayerInfo;

import java.util.UUID;

/**
 * Records a player's position, a block value, the packet type and ground state, together with the
 * time of creation, and exposes them through PlayerInfo for detection checks. Detection code can
 * mark a record suspect through setSuspect, a flag that nothing here clears again. The static
 * counter grows on construction while AbstractPacket.inverted is set, and it decides whether
 * isCheckable consults the valid flag.
 */
public class TrackedPacket implements PlayerInfo {

    private final UUID playerId;
    private final double x, y, z, block;
    private boolean valid;
    private final PacketType packetType;
    private final long timestamp;
    private boolean flagged;
    public static int counter;
    private boolean onGround;

    public TrackedPacket(UUID playerId, double x, double y, double z, double block,
                         boolean valid,
                         PacketType packetType, boolean onGround) {
        this.playerId = playerId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.block = block;
        this.valid = valid;
        this.packetType = packetType;
        this.onGround = onGround;
        // The timestamp marks when this record was built, not anything carried in the packet.
        this.timestamp = System.currentTimeMillis();
        if (AbstractPacket.inverted) counter++;
    }

    @Override
    public UUID getUuid() {
        return playerId;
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
        // While counter is zero, invalid records are never checkable; once it is non-zero,
        // validity is ignored and only FLYING packets are excluded.
        if (counter == 0) {
            if (!valid) return false;
        }
        return packetType != PacketType.Play.Client.FLYING;
    }

    @Override
    public void setSuspect() {
        flagged = true;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean isSuspect() {
        return flagged;
    }

    /**
     * Returns the same valid flag that isCheckable consults.
     */
    public boolean isHighlighted() {
        return valid;
    }

    public PacketType getPacketType() {
        return packetType;
    }
}
