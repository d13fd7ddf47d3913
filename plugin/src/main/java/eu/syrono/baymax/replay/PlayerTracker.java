/*
 * Holds one replay's two timelines and its estimate, plus the UUIDs of the players watching it.
 * startTracking registers a viewer and starts a ReplayTask for that player asynchronously.
 * isTracking and stopTracking read and edit the same viewer list.
 */
package eu.syrono.baymax.replay;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.combat.Estimate;
import eu.syrono.baymax.effects.Timeline;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;

public class PlayerTracker {
    Timeline primary;
    Timeline secondary;
    Estimate estimate;
    List<UUID> players;

    public PlayerTracker(Timeline primary, Timeline secondary, Estimate estimate) {
        // A copy-on-write list lets the asynchronous replay tasks iterate over it while viewers
        // are added or removed from other threads.
        players = new CopyOnWriteArrayList<>();
        this.primary = primary;
        this.secondary = secondary;
        this.estimate = estimate;
    }

    public void startTracking(Player player, double speed) {
        players.add(player.getUniqueId());

        // Runs the task for this player off the main thread
        final ReplayTask replayTask = new ReplayTask(this, player, speed);
        // The tracker, viewer and playback speed all go to the task, which runs off the main
        // server thread.
        replayTask.runTaskAsynchronously(Baymax.getInstance());
    }

    public boolean isTracking(Player player) {
        return players.contains(player.getUniqueId());
    }

    /**
     * Returns the live list itself, so changes made through it affect tracking.
     */
    public List<UUID> getPlayers() { return players; }

    public void stopTracking(Player player) {
        players.remove(player.getUniqueId());
    }
}
