/*
 * Checks PacketHistory. averageDelay takes delays newest first until they cover a second. An empty
 * history has no level, no last delay and the slowest delay level. After record the delay level is
 * TOO_SHORT, because almost no time has passed since the last packet.
 */
package eu.syrono.baymax.n.tracking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import eu.syrono.baymax.utils.connection.FlowType;

class PacketHistoryTest {

    @Test
    void averagesOnlyTheNewestSecondOfDelays() {
        PacketHistory history = new PacketHistory();
        history.getEntries().add(new PacketEntry(history, 50L, null));
        history.getEntries().add(new PacketEntry(history, 600L, null));
        history.getEntries().add(new PacketEntry(history, 600L, null));

        // newest first: 600 + 600 reaches a second, the 50 before them is left out
        assertEquals(600D, history.averageDelay());
    }

    @Test
    void emptyHistoryHasNoLevelAndRecordingResetsTheElapsedDelay() {
        PacketHistory history = new PacketHistory();
        assertNull(history.getLevel());
        assertNull(history.getLastDelay());
        // With nothing recorded, the delay level is the slowest flow type.
        assertSame(FlowType.TOO_ABSOLUTELY_LONG_2, history.getDelayLevel());

        // Recording a null packet is enough to restart the elapsed time.
        history.record(null);

        assertSame(FlowType.TOO_SHORT, history.getDelayLevel());
    }
}
