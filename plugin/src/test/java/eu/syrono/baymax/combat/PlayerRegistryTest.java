/*
 * Checks the combat part's PlayerRegistry on its own and together with the ai part's Players. Both
 * hand out the same BaymaxPlayer for one player, whichever of them registers first. Removal
 * through either part clears the player from both. All calls are static, so each test unregisters
 * its players at the end.
 */
package eu.syrono.baymax.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

import eu.syrono.baymax.TestHost;
import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.players.BaymaxPlayer;

class PlayerRegistryTest {

    @Test
    void registersFindsAndRemovesEachPlayerByUuid() {
        CraftPlayer first = TestHost.join(0, 64, 0);
        CraftPlayer second = TestHost.join(5, 64, 5);
        try {
            BaymaxPlayer firstData = PlayerRegistry.register(first);
            BaymaxPlayer secondData = PlayerRegistry.register(second);

            // A UUID that was never registered gives null.
            assertNull(PlayerRegistry.find(UUID.randomUUID()));

            PlayerRegistry.unregister(first);

            assertNull(PlayerRegistry.get(first));
            assertSame(secondData, PlayerRegistry.get(second));
            assertTrue(PlayerRegistry.getPlayers().contains(second));
            assertFalse(PlayerRegistry.getPlayers().contains(first));
        } finally {
            // When the body runs through, first is unregistered here a second time, so
            // unregistering an absent player must not throw.
            PlayerRegistry.unregister(first);
            PlayerRegistry.unregister(second);
        }
    }

    @Test
    void bothPartsShareOneStatePerPlayerUntilEitherQuits() {
        CraftPlayer player = TestHost.join(0, 64, 0);
        CraftPlayer other = TestHost.join(5, 64, 5);
        // the join handlers of the combat part (register) and the ai part (add), in either order
        BaymaxPlayer data = PlayerRegistry.register(player);
        // Players.add returns the state the registry already made rather than a new one. For other
        // the order is reversed, with the same outcome.
        assertSame(data, Players.add(player));
        assertSame(Players.add(other), PlayerRegistry.register(other));
        assertSame(data, Players.get(player));
        // The player shows up once in getPlayers, although both parts added it.
        assertEquals(1, PlayerRegistry.getPlayers().stream().filter(player::equals).count());

        // the quit handlers of the ai part (remove) and the combat part (unregister) both run, in either order
        Players.remove(player);
        // Players.remove also clears the player from PlayerRegistry.
        assertNull(PlayerRegistry.get(player));
        PlayerRegistry.unregister(player);
        PlayerRegistry.unregister(other);
        assertNull(Players.get(other));
        Players.remove(other);
    }
}
