/*
 * Task that, for each player from Players, calls setLagging on the matching BaymaxPlayer when
 * veryConnectedSinceAtLeast(10000) and wasRelativeLagging both hold. As a BukkitRunnable, it runs
 * whenever the Bukkit scheduler runs it.
 */
package eu.syrono.baymax.utils.connection;

import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.players.BaymaxPlayer;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class PingThread extends BukkitRunnable {
    @Override
    public void run() {
        for (Player player : Players.getPlayers()) {
            BaymaxPlayer baymaxPlayer = Players.get(player);

            if (baymaxPlayer.veryConnectedSinceAtLeast(10000)){
                if (baymaxPlayer.wasRelativeLagging()) {
                    baymaxPlayer.setLagging();
                }
            }
        }
    }
}
