// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {

    public PlayerQuitEvent(Player who) {
        super(who);
    }
}
