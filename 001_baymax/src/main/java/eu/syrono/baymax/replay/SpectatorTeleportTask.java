package eu.syrono.baymax.replay;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.scheduler.BukkitRunnable;

class SpectatorTeleportTask extends BukkitRunnable
{
    final Location location;
    final ReplayPlaybackTask playbackTask;
    
    SpectatorTeleportTask(final ReplayPlaybackTask playbackTask, final Location location) {
        super();
        this.playbackTask = playbackTask;
        this.location = location;
    }
    
    public void run() {
        this.playbackTask.player.setGameMode(GameMode.SPECTATOR);
        final Location lookDown = this.location.clone();
        this.playbackTask.player.teleport(lookDown);
    }
}
