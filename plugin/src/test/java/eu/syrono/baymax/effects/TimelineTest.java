/*
 * Checks Timeline lookups on TimedEffect entries whose timestamps are set directly. entriesAt and
 * entriesFrom select entries by time measured from the start that the offset implies.
 * hasEntryWithin takes an offset, a time and a span. getEntryAt gives null where no start position
 * was recorded.
 */
package eu.syrono.baymax.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class TimelineTest {

    @Test
    void selectsEntriesRelativeToTheOffsetStart() {
        Timeline timeline = new Timeline(UUID.randomUUID());
        TimedEffect first = at(1000L);
        TimedEffect middle = at(1050L);
        TimedEffect last = at(1100L);
        timeline.addAll(Arrays.asList(first, middle, last));

        // the last entry lies 100 ms after the start
        timeline.setOffset(100L);

        // The start is 1100 - 100 = 1000, so 50 ms in is the middle entry at 1050. entriesFrom(50)
        // also takes the later entry at 1100.
        assertEquals(Collections.singletonList(middle), timeline.entriesAt(50L));
        assertEquals(Arrays.asList(middle, last), timeline.entriesFrom(50L));
    }

    @Test
    void findsEntriesAfterAnOffsetAndBeforeTheTickEnd() {
        Timeline timeline = new Timeline(UUID.randomUUID());
        timeline.addAll(Arrays.asList(at(1000L), at(1050L), at(1100L)));
        timeline.setOffset(100L);

        assertTrue(timeline.hasEntryWithin(0, 1050L, 10));
        // With a span of 10, moving the time from 1050 to 1040 misses the 1050 entry that the line
        // above finds.
        assertFalse(timeline.hasEntryWithin(0, 1040L, 10));
        assertTrue(timeline.hasEntryWithin(50, 1050L, 100));
        // Only the first argument changes from the line above, 50 to 100, and the answer turns
        // false.
        assertFalse(timeline.hasEntryWithin(100, 1050L, 100));
    }

    @Test
    void findsNoStartPositionWhereNoneWasRecorded() {
        Timeline timeline = new Timeline(UUID.randomUUID());
        timeline.addAll(Arrays.asList(at(1000L), at(1100L)));
        timeline.setOffset(100L);

        assertNull(timeline.getEntryAt(100));
    }

    private static TimedEffect at(long timestamp) {
        // The effect is built with null and only its timestamp is set, so only timing matters in
        // these lookups.
        TimedEffect effect = new TimedEffect(null);
        effect.timestamp = timestamp;
        return effect;
    }
}
