// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageByEntityEvent extends EntityEvent implements Cancellable {

    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee) {
        super(damagee);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }

    /**
     * Ignored in this stub. In Bukkit a cancelled hit deals no damage.
     */
    @Override
    public void setCancelled(boolean cancel) {
    }
}
