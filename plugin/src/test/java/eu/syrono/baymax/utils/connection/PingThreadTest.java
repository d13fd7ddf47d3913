package eu.syrono.baymax.utils.connection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.syrono.baymax.TestHost;
import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.players.BaymaxPlayer;

import java.lang.reflect.Field;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PingThreadTest {

    @Test
    void playerWithoutAnsweredKeepAlivesIsNotMarkedLagging() throws Exception {
        Player player = TestHost.join(0, 64, 0);
        BaymaxPlayer state = Players.add(player);
        Field connectedSince = BaymaxPlayer.class.getDeclaredField("connectedSince");
        connectedSince.setAccessible(true);
        connectedSince.setLong(state, System.currentTimeMillis() - 20000L);
        // connected long enough and no movement packet yet, but no keep-alive was answered either
        assertTrue(state.veryConnectedSinceAtLeast(10000));

        new PingThread().run();

        assertFalse(state.isBlinkSuspicious());
        Players.remove(player);
    }
}
