// Stand-in for the host (CraftBukkit v1_8_R3), see README.md.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.block.CraftBlock;
import org.bukkit.entity.Entity;

/**
 * A world of blocks (air where nothing was set) and entities.
 */
public class CraftWorld implements World {

    private final String name;
    private final Map<BlockKey, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public CraftWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new CraftBlock(this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public synchronized void setBlock(int x, int y, int z, Material type, byte data) {
        BlockKey key = new BlockKey(x, y, z);
        if (type == Material.AIR) {
            blocks.remove(key);
        } else {
            blocks.put(key, new BlockState(type, data));
        }
    }

    public synchronized Material getTypeAt(int x, int y, int z) {
        BlockState state = blocks.get(new BlockKey(x, y, z));
        return state == null ? Material.AIR : state.type;
    }

    public synchronized byte getDataAt(int x, int y, int z) {
        BlockState state = blocks.get(new BlockKey(x, y, z));
        return state == null ? 0 : state.data;
    }

    @Override
    public synchronized List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public synchronized void addEntity(Entity entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
    }

    public synchronized void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    private static final class BlockState {

        private final Material type;
        private final byte data;

        private BlockState(Material type, byte data) {
            this.type = type;
            this.data = data;
        }
    }

    private static final class BlockKey {

        private final int x;
        private final int y;
        private final int z;

        private BlockKey(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof BlockKey)) {
                return false;
            }
            BlockKey other = (BlockKey) o;
            return x == other.x && y == other.y && z == other.z;
        }

        @Override
        public int hashCode() {
            return (x * 31 + y) * 31 + z;
        }
    }
}
