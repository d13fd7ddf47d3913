/*
 * Checks that the combat part's PlayerListener marks a registered player's data inactive on death
 * and active again on respawn. The finally block unregisters the player even when an assertion
 * fails, so the static PlayerRegistry does not keep the player.
 */
package eu.syrono.baymax.combat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.junit.jupiter.api.Test;

import eu.syrono.baymax.TestHost;
import eu.syrono.baymax.players.BaymaxPlayer;

class PlayerListenerTest {

    @Test
    void deathKeepsThePlayerInactiveUntilRespawn() {
        CraftPlayer player = TestHost.join(0, 64, 0);
        try {
            BaymaxPlayer data = PlayerRegistry.register(player);
            PlayerListener listener = new PlayerListener();

            listener.onPlayerDeath(new PlayerDeathEvent(player));
            assertFalse(data.isActive());

            listener.onPlayerRespawn(new PlayerRespawnEvent(player));
            assertTrue(data.isActive());
        } finally {
            PlayerRegistry.unregister(player);
        }
    }
}
