// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerLoginEvent extends PlayerEvent {

    private static final HandlerList handlers = new HandlerList();
    private Result result = Result.ALLOWED;

    public PlayerLoginEvent(Player player) {
        super(player);
    }

    public Result getResult() {
        return result;
    }

    public void disallow(Result result, String message) {
        this.result = result;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public enum Result {
        ALLOWED,
        KICK_OTHER
    }
}
