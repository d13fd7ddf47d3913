/*
 * When run, switches a viewer to spectator mode and teleports them to a fixed location, taking the
 * player from whichever of the two tasks it was built with; each constructor leaves the other
 * owner null.
 */
package eu.syrono.baymax.replay;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class SpectatorTeleportTask extends BukkitRunnable
{
    final Location location;
    final ReplayPlaybackTask playbackTask;
    final ReplayTask task;
    
    SpectatorTeleportTask(final ReplayPlaybackTask playbackTask, final Location location) {
        super();
        this.playbackTask = playbackTask;
        this.task = null;
        this.location = location;
    }

    SpectatorTeleportTask(ReplayTask task, Location location) {
        this.task = task;
        this.playbackTask = null;
        this.location = location;
    }
    
    public void run() {
        final Player player = this.playbackTask != null ? this.playbackTask.player : this.task.player;
        player.setGameMode(GameMode.SPECTATOR);
        // Location.clone gives the teleport its own copy rather than the instance the task holds.
        player.teleport(this.location.clone());
    }
}
