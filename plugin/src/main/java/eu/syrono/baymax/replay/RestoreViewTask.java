/*
 * Ends a replay viewing session by despawning the fake suspect and the fake opponent when one was
 * spawned, then returning the viewer to the saved location and game mode.
 */
package eu.syrono.baymax.replay;

import eu.syrono.baymax.replay.entities.BaymaxFakePlayer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.scheduler.BukkitRunnable;

class RestoreViewTask extends BukkitRunnable
{
    final BaymaxFakePlayer fakeSuspect;
    final BaymaxFakePlayer fakeOpponent;
    final Location retainedLocation;
    final GameMode gameMode;
    final ReplayPlaybackTask playbackTask;
    
    RestoreViewTask(final ReplayPlaybackTask playbackTask, final BaymaxFakePlayer fakeSuspect, final BaymaxFakePlayer fakeOpponent, final Location retainedLocation, final GameMode gameMode) {
        super();
        this.playbackTask = playbackTask;
        this.fakeSuspect = fakeSuspect;
        this.fakeOpponent = fakeOpponent;
        this.retainedLocation = retainedLocation;
        this.gameMode = gameMode;
    }
    
    public void run() {
        this.fakeSuspect.despawn();
        if (this.fakeOpponent != null) {
            this.fakeOpponent.despawn();
        }
        // Location.add changes retainedLocation in place and returns it, so the viewer lands one
        // block above the saved spot.
        this.playbackTask.player.teleport(this.retainedLocation.add(0.0, 1.0, 0.0));
        this.playbackTask.player.setGameMode(this.gameMode);
    }
}
