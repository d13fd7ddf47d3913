/*
 * Records a start time for the player on respawn and death, stored through Players.get.
 */
package eu.syrono.baymax.ai;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class AIListener implements Listener {

    public static boolean go = true;

    private final double inverseRootTwo = 0.7071067811865476;

    @EventHandler
    public void onRespawn(PlayerRespawnEvent e) {
        Players.get(e.getPlayer()).start = System.currentTimeMillis();
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        // Doubling the current millis puts the start time far beyond any real clock reading.
        Players.get(e.getEntity()).start = System.currentTimeMillis() * 2;
    }

}
