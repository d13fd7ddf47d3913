// Stand-in for the host (CraftBukkit v1_8_R3), see README.md.
package org.bukkit.craftbukkit.v1_8_R3.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;

public class CraftBlock implements Block {

    private final CraftWorld world;
    private final int x;
    private final int y;
    private final int z;

    public CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Material getType() {
        // Always AIR, since this stub's world holds no blocks.
        return world.getTypeAt(x, y, z);
    }

    @Override
    public byte getData() {
        return world.getDataAt(x, y, z);
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public Block getRelative(BlockFace face) {
        return new CraftBlock(world, x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CraftBlock)) {
            return false;
        }
        CraftBlock other = (CraftBlock) o;
        return world == other.world && x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return ((y << 24) ^ (x << 12) ^ z) ^ world.hashCode();
    }
}
