// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {

    private Result result = Result.ALLOWED;

    public PlayerLoginEvent(Player player) {
        super(player);
    }

    public Result getResult() {
        return result;
    }

    /**
     * The message is dropped in this stub. Bukkit keeps it as the kick message.
     */
    public void disallow(Result result, String message) {
        this.result = result;
    }

    public enum Result {
        ALLOWED,
        KICK_OTHER
    }
}
