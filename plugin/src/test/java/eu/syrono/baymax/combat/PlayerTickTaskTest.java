package eu.syrono.baymax.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import eu.syrono.baymax.TestHost;
import eu.syrono.baymax.players.BaymaxPlayer;

class PlayerTickTaskTest {

    // predict() needs the plugin instance, so every run here must stop before it
    @Test
    void countsDownPendingHitsAndSkipsThePredictionWhileNothingWasCollected() {
        TestHost.server();
        BaymaxPlayer data = new BaymaxPlayer(UUID.randomUUID());
        data.evaluate();
        data.evaluate();
        PlayerTickTask task = new PlayerTickTask(null, data);

        task.run();
        assertEquals(1, data.getSkippedTicks());

        task.run();
        assertEquals(0, data.getSkippedTicks());
    }
}
