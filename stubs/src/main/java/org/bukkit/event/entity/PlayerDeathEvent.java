// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class PlayerDeathEvent extends EntityEvent {

    public PlayerDeathEvent(Player player) {
        super(player);
    }

    @Override
    public Player getEntity() {
        return (Player) entity;
    }
}
