/*
 * Checks that PlayerCheckTask clears the lag state only of players who have been connected long
 * and whose packets have stopped. Three registered players are marked lagging: one connected 60 s
 * ago with no packets, one connected 60 s ago with a packet just recorded, and one just connected.
 * Only the first may lose its blink suspicion.
 */
package eu.syrono.baymax.n.tracking;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

import eu.syrono.baymax.TestHost;
import eu.syrono.baymax.combat.PlayerRegistry;
import eu.syrono.baymax.players.BaymaxPlayer;

class PlayerCheckTaskTest {

    @Test
    void clearsTheLagStateOnlyOfLongConnectedPlayersWhosePacketsStopped() throws Exception {
        CraftPlayer silent = TestHost.join(0, 64, 0);
        CraftPlayer sending = TestHost.join(5, 64, 0);
        CraftPlayer fresh = TestHost.join(10, 64, 0);
        try {
            // setLagging(true) is what makes isBlinkSuspicious true before the task runs.
            BaymaxPlayer silentData = lagging(silent, true);
            BaymaxPlayer sendingData = lagging(sending, true);
            sendingData.getPacketHistory().record(null);
            BaymaxPlayer freshData = lagging(fresh, false);

            new PlayerCheckTask().run();

            // Only silent is cleared. The packet just recorded for sending and the new connection
            // of fresh both keep the suspicion.
            assertFalse(silentData.isBlinkSuspicious());
            assertTrue(sendingData.isBlinkSuspicious());
            assertTrue(freshData.isBlinkSuspicious());
        } finally {
            // The registry is static, so all three players are unregistered even when an assertion
            // fails.
            PlayerRegistry.unregister(silent);
            PlayerRegistry.unregister(sending);
            PlayerRegistry.unregister(fresh);
        }
    }

    private static BaymaxPlayer lagging(CraftPlayer player, boolean connectedLong) throws Exception {
        BaymaxPlayer data = PlayerRegistry.register(player);
        data.setLagging(true);
        if (connectedLong) {
            // Setting connectedSince 60000 ms back through reflection makes the player count as
            // long connected without the test waiting.
            Field connectedSince = BaymaxPlayer.class.getDeclaredField("connectedSince");
            connectedSince.setAccessible(true);
            connectedSince.setLong(data, System.currentTimeMillis() - 60000L);
        }
        return data;
    }
}
