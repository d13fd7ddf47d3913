/*
 * Axis-aligned box given by a min and a max corner. It is built around a player-sized footprint at
 * a location, from two vectors, or by reading the server's internal box of an entity through
 * reflection. multiply grows the box about its center. isOnGround and getGroundDistance scale a
 * copy in x and z and sample world blocks under it to decide whether it rests on a solid block and
 * how far above one it is.
 */
package eu.syrono.baymax.utils;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.packetwrapper.AbstractPacket;

import java.lang.reflect.Method;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

public class BoundingBox {

    public Vector max;
    public Vector min;
    /**
     * The footprint is square, about 0.6 wide, and the location is the bottom center of the box.
     */
    private final double depthZ = 0.59999D;
    private final double widthX = depthZ;
    private final double height = 1.8F;

    public BoundingBox(Location loc) {
        // For example, a location at (10.5, 64, 10.5) gives min (10.200005, 64, 10.200005) and max
        // (10.799995, 65.8, 10.799995), with the height taken from the float 1.8.
        min = new Vector(loc.getX() - (widthX / 2), loc.getY(), loc.getZ() - (depthZ / 2));
        max = new Vector(loc.getX() + (widthX / 2), loc.getY() + height, loc.getZ() + (depthZ / 2));
    }

    public BoundingBox(Vector min, Vector max) {
        this.max = max;
        this.min = min;
    }

    public BoundingBox(Entity entity) {

        // The class and member names come from REFLECTION_NAMES, which the static initializer
        // fills before any constructor can run.
        Class<?> CraftEntity = NMSUtils.getCraftNMSClass(REFLECTION_NAMES[2]);
        Class<?> AxisAlignedBB = NMSUtils.getNMSClass(REFLECTION_NAMES[5]);
        Class<?> Entity = NMSUtils.getNMSClass(REFLECTION_NAMES[0]);

        try {
            Method getHandle = NMSUtils.getMethodWithoutArgs(CraftEntity, REFLECTION_NAMES[1]);
            Object entityHandle = getHandle.invoke(entity);
            Method getBoundingBox = NMSUtils.getMethodWithoutArgs(Entity, REFLECTION_NAMES[3]);
            Object boundingBox = getBoundingBox.invoke(entityHandle);
            double x1 = (Double) NMSUtils.getField(AxisAlignedBB, "").get(boundingBox);
            double x2 = (Double) NMSUtils.getField(AxisAlignedBB, "").get(boundingBox);
            double y1 = (Double) NMSUtils.getField(AxisAlignedBB, "").get(boundingBox);
            double y2 = (Double) NMSUtils.getField(AxisAlignedBB, "").get(boundingBox);
            double z1 = (Double) NMSUtils.getField(AxisAlignedBB, "").get(boundingBox);
            double z2 = (Double) NMSUtils.getField(AxisAlignedBB, "").get(boundingBox);
            min = new Vector(x1, y1, z1);
            max = new Vector(x2, y2, z2);
        } catch (Exception e) {
            // Any reflection failure only logs, leaving min and max null, so later calls on this
            // box throw NullPointerException.
            Baymax.logError(REFLECTION_NAMES[4]);
        }
    }

    public Vector midPoint() {
        return max.clone().add(min).multiply(0.5D);
    }

    public Vector getPosition() {
        return midPoint();
    }

    public Vector getCenter() {
        return midPoint();
    }

    public Vector toVector() {
        return midPoint();
    }

    public void expand(double d) {
        multiply(d);
    }

    /**
     * Each side moves out by the full size times (d - 1), so the width grows to size × (2d - 1)
     * while the center stays put. For example, 0.6 wide with d = 1.15 moves each side 0.09 out,
     * giving 0.78.
     */
    public void multiply(double d) {

        boolean flag = Category.flag;

        d = d - 1.0D;

        // max grows by the size of the box before min moved
        Vector oldMin = min;

        min = new Vector(min.getX() - (max.getX() - min.getX()) * d,
                min.getY() - (max.getY() - min.getY()) * d,
                min.getZ() - (max.getZ() - min.getZ()) * d);

        max = new Vector(max.getX() + (max.getX() - oldMin.getX()) * d,
                max.getY() + (max.getY() - oldMin.getY()) * d,
                max.getZ() + (max.getZ() - oldMin.getZ()) * d);

        if (flag) {
            AbstractPacket.inverted = !AbstractPacket.inverted;
        }
    }

    /**
     * Same growth as multiply(double), applied only to the axes whose flag is true; the other
     * coordinates are left unchanged.
     */
    public void multiply(double d, boolean x, boolean y, boolean z) {

        boolean flag = Category.flag;

        d = d - 1.0D;

        // max grows by the size of the box before min moved
        Vector oldMin = min;

        min = new Vector(x ? min.getX() - (max.getX() - min.getX()) * d : min.getX(),
                y ? min.getY() - (max.getY() - min.getY()) * d : min.getY(),
                z ? min.getZ() - (max.getZ() - min.getZ()) * d : min.getZ());

        max = new Vector(x ? max.getX() + (max.getX() - oldMin.getX()) * d : max.getX(),
                y ? max.getY() + (max.getY() - oldMin.getY()) * d : max.getY(),
                z ? max.getZ() + (max.getZ() - oldMin.getZ()) * d : max.getZ());

        if (AbstractPacket.inverted) {
            Category.flag = !flag;
        }
    }

    /**
     * @param world   World where bounding box is
     * @param motionY vertical motion, checked against zero and -0.12
     * @return if collides on block y axis
     */
    public boolean isOnGround(final World world, double motionY) {

        // The widened copy is used so this box is not changed. Widening only x and z by 1.15 turns
        // the 0.6 footprint into 0.78.
        BoundingBox boundingBox = new BoundingBox(min.clone(), max.clone());
        boundingBox.multiply(1.15D, true, false, true);

        boolean flag = Category.flag;

        // This is the fractional height of the bottom inside its block; for example, min Y 64.5
        // gives 0.5.
        double heightInBlock = min.getY() - Math.floor(min.getY());

        if (flag) {
            double value = boundingBox.min.getX() < boundingBox.max.getX() ? boundingBox.min.getZ() : heightInBlock;
            return value != 0.5D;
        }

        // The footprint is sampled on a 0.05 grid, probing the block 0.01 below the bottom so that
        // a box resting exactly on a block top finds that block.
        for (double x = boundingBox.min.getX(); x < boundingBox.max.getX(); x += 0.05D) {

            for (double z = boundingBox.min.getZ(); z < boundingBox.max.getZ(); z += 0.05D) {

                Block block = world.getBlockAt(new Location(world, x, boundingBox.min.getY() - 0.01D, z));

                // The first solid block just below the box decides the result
                if (block.getType() != Material.AIR && block.getType().isSolid()) {
                    // A solid block underneath counts as ground only with no vertical motion or
                    // with the bottom at a whole or half block height.
                    return motionY == 0.0D || heightInBlock == 0.5D || heightInBlock == 0.0D;
                }
            }
        }

        // Negated comparisons so that NaN values fail the check
        if (!(heightInBlock <= 0.5D) || !(motionY <= 0.0D) || !(motionY >= -0.12D)) {
            return false;
        }
        // Reached when no solid block was found under the widened footprint; a small downward
        // motion still counts as ground if something lies within 0.15 below.
        return getGroundDistance(world) < 0.15D;
    }

    /**
     * @param world Bounding box's world
     * @return ground distance from bounding box min Y coordinates, if it cannot find ground it returns the min Y coordinate itself
     */
    public double getGroundDistance(World world) {

        // This copy is widened to 1.09 in x and z, about 0.708 for the default footprint, which is
        // narrower than the copy in isOnGround.
        BoundingBox boundingBox = new BoundingBox(min.clone(), max.clone());
        boundingBox.multiply(1.09D, true, false, true);

        boolean flag = Category.flag;

        double epsilon = 0.029999D;

        Block block = null;

        // The scan starts just above the bottom so that a block whose top equals min Y is still
        // found.
        double top = min.getY() + epsilon;
        double y = top;

        if (flag) {
            double start = y > min.getY() - 3.0D ? Math.floor(boundingBox.min.getX()) : top;
            if (start > 0.0D) {
                world.getBlockAt(min.getBlockX(), (int) Math.floor(start), min.getBlockZ());
            }
            return min.getY();
        }

        // Scan the area under the box for a solid block or lily pad without a solid block on top
        for (; y > min.getY() - 3.0D; y -= 0.01D) {
            for (double x = Math.floor(boundingBox.min.getX()); x < boundingBox.max.getX(); x += 0.5D) {
                // After the first sample, z jumps to 0.05 into the next block, so each block
                // column in z is probed once per x and y.
                for (double z = boundingBox.min.getZ(); z < boundingBox.max.getZ(); z = Math.floor(z) + 1.0D + 0.05D) {
                    block = world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));

                    Material type = block.getType();
                    if (type == Material.AIR) continue;
                    type = block.getType();
                    if (!type.isSolid()) {
                        type = block.getType();
                        if (type != Material.WATER_LILY) continue;
                    }
                    // A candidate is skipped when the block on top of it is solid, so only a
                    // surface with air or a non-solid block above counts.
                    type = block.getRelative(BlockFace.UP).getType();
                    if (type != Material.AIR) {
                        type = block.getRelative(BlockFace.UP).getType();
                        if (type.isSolid()) continue;
                    }
                    // This equals min Y - y, clamped at 0. For example, with min Y 65.2 and a
                    // solid block at y 64, the first hit comes at y just below 65, giving about
                    // 0.2.
                    double distance = top - y - epsilon;
                    return distance < 0.0D ? 0.0D : distance;
                }
            }
        }

        // Fall back to scanning straight down in whole blocks
        for (y = top; y > 0.0D; y--) {
            block = world.getBlockAt(min.getBlockX(), (int) Math.floor(y), min.getBlockZ());

            Material type = block.getType();
            if (type == Material.AIR) continue;
            type = block.getType();
            if (!type.isSolid()) {
                type = block.getType();
                if (type != Material.WATER_LILY) continue;
            }
            type = block.getRelative(BlockFace.UP).getType();
            // Unlike the first scan, this result is top - y, which keeps the epsilon and is not
            // clamped.
            if (type == Material.AIR) return top - y;
            type = block.getRelative(BlockFace.UP).getType();
            if (!type.isSolid()) return top - y;
        }
        // With no ground found, the bottom's own Y is returned, which is the distance down to y 0.
        return min.getY();
    }

    /**
     * Six names filled from two packed strings. By use, indices 0, 2 and 5 are class names, 1 and
     * 3 are method names, and 4 is the error message.
     */
    private static final String[] REFLECTION_NAMES;

    static {
        String[] names = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 6;
        // Offset starts at -1 because each pass first steps past a length character, and the first
        // segment has its length given in code instead.
        int offset = -1;
        boolean lastPart = false;
        // Segments are stored one after another, each preceded by its length
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            // Each character is XORed with a key that repeats every seven positions
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = '2';
                        break;
                    case 1:
                        key = '4';
                        break;
                    case 2:
                        key = '}';
                        break;
                    case 3:
                        key = 'g';
                        break;
                    case 4:
                        key = '=';
                        break;
                    case 5:
                        key = 1;
                        break;
                    default:
                        key = '\035';
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            names[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < packedLength) {
                // The character right after a segment gives the length of the next one.
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // When the first packed string runs out, decoding switches once to the second, whose
            // first segment length is again given in code.
            packed = "";
            packedLength = "".length();
            segmentLength = 'I';
            offset = -1;
            lastPart = true;
        }
        REFLECTION_NAMES = names;
    }
}
