/*
 * Deferred teleport: holds a player and a target location and moves the player there when run.
 * PlayerUtils.teleport schedules it with runTask, so the Bukkit teleport call happens on the main
 * server thread.
 */
package eu.syrono.baymax.utils.players;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

final class TeleportTask extends BukkitRunnable {
    final Player player;
    final Location location;
    
    TeleportTask(Player player, Location location) {
        this.player = player;
        this.location = location;
    }
    
    @Override
    public void run() {
        player.teleport(location);
    }
}
