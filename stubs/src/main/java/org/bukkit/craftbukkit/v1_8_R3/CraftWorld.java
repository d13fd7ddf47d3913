// Stand-in for the host (CraftBukkit v1_8_R3), see README.md.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.block.CraftBlock;
import org.bukkit.entity.Entity;

/**
 * A world of blocks (air) and entities.
 */
public class CraftWorld implements World {

    private final String name;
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

    public Material getTypeAt(int x, int y, int z) {
        // Every position reads as air with data 0 here, where CraftWorld reads the block from its
        // loaded chunk.
        return Material.AIR;
    }

    public byte getDataAt(int x, int y, int z) {
        return 0;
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
}
