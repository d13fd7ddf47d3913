// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.entity;

import org.bukkit.Location;

public interface LivingEntity extends Entity, Damageable {

    double getEyeHeight();

    Location getEyeLocation();
}
