/*
 * Wraps a ProtocolLib entity-teleport packet so callers read and write the entity id, position,
 * rotation and on-ground flag by name instead of by field index. Position uses one of two layouts.
 * When WrapperPlayClientFlying.mode is 0 and the NMSUtils version string contains versionMarker,
 * coordinates sit in integer fields 1–3 as fixed-point values scaled by 32; otherwise they sit in
 * double fields 0–2. Yaw and pitch are stored as bytes with 256 steps per full turn. Every
 * coordinate accessor depends on versionMarker, which the static block sets when the class loads.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import eu.syrono.baymax.utils.NMSUtils;

public class WrapperPlayServerEntityTeleport extends AbstractPacket {

    public static final PacketType TYPE = PacketType.Play.Server.ENTITY_TELEPORT;
    /**
     * Set once in the static block and read only by the coordinate accessors, which use it to
     * choose between the integer and double layouts.
     */
    private static final String versionMarker;
    // the static block below names this outside the scope of its own local
    private static char c;

    static {
        // XOR-decodes the obfuscated string with a 7-byte key
        String s = "";
        char[] chars = s.toCharArray();

        // Each character is XORed with a key chosen by its position modulo 7. Positions 0–5 leave
        // the block through break label29, which skips the trailing XOR. Position 6 takes the
        // default case, falls out of the switch and gets XOR 3 instead, so index 13 (13 % 7 = 6)
        // uses 3.
        for (int i = 0; i < chars.length; i++) {
            label29:
            {
                char c = chars[i];

                switch (i % 7) {
                    default:
                        break;
                    case 0:
                        c ^= 123;
                        break label29;
                    case 1:
                        c ^= 54;
                        break label29;
                    case 2:
                        c ^= 73;
                        break label29;
                    case 3:
                        c ^= 38;
                        break label29;
                    case 4:
                        c ^= 19;
                        break label29;
                    case 5:
                        c ^= 27;
                        break label29;

                }

                c ^= 3;
            }

            chars[i] = c;
        }

        versionMarker = (new String(chars)).intern();
    }

    public WrapperPlayServerEntityTeleport() {
        super(new PacketContainer(TYPE), TYPE);
        // writeDefaults gives every field of the new packet a default value before any setter
        // runs.
        handle.getModifier().writeDefaults();
    }

    public WrapperPlayServerEntityTeleport(PacketContainer packet) {
        super(packet, TYPE);
    }

    public int getEntityID() {
        return handle.getIntegers().read(0);
    }

    public void setEntityID(int value) {
        handle.getIntegers().write(0, value);
    }

    /**
     * Same as setEntityID: both spellings write integer field 0.
     */
    public void setEntityId(int value) {
        setEntityID(value);
    }

    public double getX() {
        if (WrapperPlayClientFlying.mode == 0 && NMSUtils.getVersion().contains(versionMarker)) {
            // Fixed-point read: a stored 3200 gives 3200 / 32.0 = 100.0.
            return (double) handle.getIntegers().read(1) / 32.0;
        }
        return handle.getDoubles().read(0);
    }

    public void setX(double value) {
        if (WrapperPlayClientFlying.mode == 0 && NMSUtils.getVersion().contains(versionMarker)) {
            // Math.floor rounds toward negative infinity before the cast. For -0.51, -0.51 * 32 =
            // -16.32 is stored as -17; a bare cast would truncate it to -16.
            handle.getIntegers().write(1, (int) Math.floor(value * 32.0));
        }else{
            handle.getDoubles().write(0, value);
        }
    }

    public double getY() {
        if (WrapperPlayClientFlying.mode == 0 && NMSUtils.getVersion().contains(versionMarker)) {
            return (double) handle.getIntegers().read(2) / 32.0;
        }
        return handle.getDoubles().read(1);
    }

    public void setY(double value) {
        if ((WrapperPlayClientFlying.mode == 0) && NMSUtils.getVersion().contains(versionMarker)) {
            handle.getIntegers().write(2, (int) Math.floor(value * 32.0));
        } else {
            handle.getDoubles().write(1, value);
        }
    }

    public double getZ() {
        if (WrapperPlayClientFlying.mode == 0 && NMSUtils.getVersion().contains(versionMarker)) {
            return handle.getIntegers().read(3).intValue() / 32.0;
        }
        return handle.getDoubles().read(2);
    }

    public void setZ(double value) {
        if ((WrapperPlayClientFlying.mode == 0) && NMSUtils.getVersion().contains(versionMarker)) {
            handle.getIntegers().write(3, (int) Math.floor(value * 32.0));
        } else {
            handle.getDoubles().write(2, value);
        }
    }

    public float getYaw() {
        // The signed byte spans -128..127, so results range from -180 to about 178.6 degrees. A
        // stored 64 gives 64 * 360 / 256 = 90.0.
        return (float) handle.getBytes().read(0).byteValue() * 360.0f / 256.0f;
    }

    public void setYaw(float value) {
        // 90 degrees becomes 90 * 256 / 360 = 64. Values past 127 wrap in the byte cast, so 270
        // degrees (192) is stored as -64, the same heading as -90.
        handle.getBytes().write(0, (byte) ((int) (value * 256.0f / 360.0f)));
    }

    public float getPitch() {
        return (float) handle.getBytes().read(1).byteValue() * 360.0f / 256.0f;
    }

    public void setPitch(float value) {
        handle.getBytes().write(1, (byte) ((int) (value * 256.0f / 360.0f)));
    }

    public void setOnGround(boolean value) {
        handle.getBooleans().write(0, value);
    }
}
