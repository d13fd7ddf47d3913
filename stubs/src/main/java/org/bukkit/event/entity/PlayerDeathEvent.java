// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerDeathEvent extends EntityEvent {

    private static final HandlerList handlers = new HandlerList();
    public PlayerDeathEvent(Player player) {
        super(player);
    }

    @Override
    public Player getEntity() {
        return (Player) entity;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
