// Stand-in for the host (CraftBukkit v1_8_R3), see README.md.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.entity.Entity;

public abstract class CraftEntity implements Entity {

    private static final AtomicInteger entityCount = new AtomicInteger(1);

    private final int entityId = entityCount.getAndIncrement();
    private final UUID uniqueId;
    private Location location;
    /**
     * dead, onGround and fallDistance are never assigned, so the getters always give false, false
     * and 0.
     */
    private boolean onGround;
    private float fallDistance;
    private boolean dead;

    protected CraftEntity(UUID uniqueId, Location location) {
        if (!(location.getWorld() instanceof CraftWorld)) {
            throw new IllegalArgumentException("Location must be in a world");
        }
        this.uniqueId = uniqueId;
        this.location = location.clone();
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public CraftWorld getWorld() {
        return (CraftWorld) location.getWorld();
    }

    /** Moves the entity, into the location's world if that is another one. */
    @Override
    public boolean teleport(Location target) {
        if (!(target.getWorld() instanceof CraftWorld)) {
            throw new IllegalArgumentException("Location must be in a world");
        }
        CraftWorld from = getWorld();
        location = target.clone();
        if (from != target.getWorld()) {
            from.removeEntity(this);
            getWorld().addEntity(this);
        }
        // Always true, where Bukkit returns false for a dead entity or one carrying a passenger.
        return true;
    }

    @Override
    public int getEntityId() {
        return entityId;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public float getFallDistance() {
        return fallDistance;
    }

    @Override
    public boolean isOnGround() {
        return onGround;
    }
}
