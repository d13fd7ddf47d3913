/*
 * Checks the two cases in which PlayerTickTask returns before predicting. The server from TestHost
 * is started first, and each task is built with a null first argument.
 */
package eu.syrono.baymax.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import eu.syrono.baymax.TestHost;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.util.StatsCollector;

class PlayerTickTaskTest {

    // predict() needs the plugin instance, so every run here must stop before it
    @Test
    void noPredictionWhileHitsArePendingOrNothingWasCollected() {
        TestHost.server();
        BaymaxPlayer data = new BaymaxPlayer(UUID.randomUUID());
        data.evaluate();
        data.evaluate();
        StatsCollector collected = data.getStatistics();
        collected.add("distance", 1.0);

        // Here evaluate has run twice and one value was collected. The run counts one skipped tick
        // and keeps the same statistics object, so no prediction consumed it.
        new PlayerTickTask(null, data).run();
        assertEquals(1, data.getSkippedTicks());
        assertSame(collected, data.getStatistics());

        BaymaxPlayer idle = new BaymaxPlayer(UUID.randomUUID());
        idle.evaluate();
        // Here evaluate has run once and nothing was collected. The run returns without counting a
        // skipped tick.
        new PlayerTickTask(null, idle).run();
        assertEquals(0, idle.getSkippedTicks());
    }
}
