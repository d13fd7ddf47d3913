// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerChangedWorldEvent extends PlayerEvent {

    private static final HandlerList handlers = new HandlerList();

    public PlayerChangedWorldEvent(Player who) {
        super(who);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
