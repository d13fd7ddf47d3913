// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    int getEntityId();

    UUID getUniqueId();

    EntityType getType();

    boolean isDead();

    float getFallDistance();

    boolean isOnGround();
}
