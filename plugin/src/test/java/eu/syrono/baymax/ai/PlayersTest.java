/*
 * Checks the ai part's player registry and its death handling. States added with Players.add are
 * found by player or by UUID until they are removed. AIListener's death and respawn handlers
 * switch canUse off and then back on. Players is used only through static calls, so each test
 * removes every player it added before it ends.
 */
package eu.syrono.baymax.ai;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.syrono.baymax.TestHost;
import eu.syrono.baymax.players.BaymaxPlayer;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.junit.jupiter.api.Test;

class PlayersTest {

    @Test
    void registryFindsEachPlayerByUuidAndForgetsRemovedOnes() {
        Player first = TestHost.join(0, 64, 0);
        Player second = TestHost.join(5, 64, 5);
        BaymaxPlayer firstState = Players.add(first);
        BaymaxPlayer secondState = Players.add(second);

        assertSame(secondState, Players.get(second));
        assertSame(firstState, Players.get(first.getUniqueId()));
        assertTrue(Players.getPlayers().contains(second));

        // Removing one player must leave the other's state in place and still findable by UUID.
        Players.remove(first);
        assertNull(Players.get(first));
        assertSame(secondState, Players.get(second.getUniqueId()));
        Players.remove(second);
    }

    @Test
    void deathBlocksThePlayerUntilRespawn() {
        Player player = TestHost.join(0, 64, 0);
        BaymaxPlayer state = Players.add(player);
        AIListener listener = new AIListener();
        assertTrue(state.canUse());

        // Only the event is passed in. The state the listener changes is the one registered for
        // the event's player.
        listener.onDeath(new PlayerDeathEvent(player));
        assertFalse(state.canUse());

        listener.onRespawn(new PlayerRespawnEvent(player));
        assertTrue(state.canUse());
        Players.remove(player);
    }
}
