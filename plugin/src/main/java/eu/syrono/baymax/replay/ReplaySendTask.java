/*
 * A scheduled Bukkit task that, when run, sends one recorded packet set to the player of the
 * playback task it was built with.
 */
package eu.syrono.baymax.replay;

import eu.syrono.baymax.replay.packets.ReplayPacketSet;

import org.bukkit.scheduler.BukkitRunnable;

class ReplaySendTask extends BukkitRunnable {

    final ReplayPlaybackTask playbackTask;
    final ReplayPacketSet replayPacketSet;

    ReplaySendTask(ReplayPlaybackTask task, ReplayPacketSet set) {
        this.playbackTask = task;
        this.replayPacketSet = set;
    }

    @Override
    public void run() {
        replayPacketSet.sendAll(playbackTask.player);
    }
}
