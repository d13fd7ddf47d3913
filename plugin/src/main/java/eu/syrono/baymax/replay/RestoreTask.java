/*
 * Undoes a replay for the viewer by hiding the fake suspect and any fake opponent, then sending
 * the viewer back and restoring the saved game mode.
 */
package eu.syrono.baymax.replay;

import eu.syrono.baymax.npc.FakePlayer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.scheduler.BukkitRunnable;

@SuppressWarnings("FieldCanBeLocal")
class RestoreTask extends BukkitRunnable {
    RestoreTask(ReplayTask task, FakePlayer player, FakePlayer other, Location loc, GameMode gameMode) {
        this.task = task;
        this.fakePlayer = player;
        this.otherPlayer = other;
        this.location = loc;
        this.gameMode = gameMode;
    }

    @Override
    public void run() {
        fakePlayer.hide();
        if (otherPlayer != null) {
            otherPlayer.hide();
        }
        // add shifts this Location one block up in place, and ReplayTask passes a clone, so the
        // viewer's live location is untouched.
        task.player.teleport(location.add(0, 1, 0));
        task.player.setGameMode(gameMode);
    }

    final ReplayTask task;
    final FakePlayer fakePlayer;
    final FakePlayer otherPlayer;
    final Location location;
    final GameMode gameMode;
}
