package eu.syrono.baymax.replay;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.scheduler.BukkitRunnable;

@SuppressWarnings("FieldCanBeLocal")
class SpectatorTeleportTask extends BukkitRunnable {
    SpectatorTeleportTask(ReplayTask task, Location location) {
        this.task = task;
        this.location = location;
    }

    @Override
    public void run() {
        task.player.setGameMode(GameMode.SPECTATOR);
        task.player.teleport(location.clone());
    }

    final ReplayTask task;
    final Location location;
}
