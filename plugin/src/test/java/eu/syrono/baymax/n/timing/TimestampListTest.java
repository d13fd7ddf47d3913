/*
 * Checks that TimestampList.countRecent counts only the timestamps of the last second. It uses
 * anonymous Timestamps whose start times are fixed around the current clock.
 */
package eu.syrono.baymax.n.timing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TimestampListTest {

    @Test
    void countsTheLastSecondAndTheSecondBeforeIt() {
        long now = System.currentTimeMillis();
        TimestampList list = new TimestampList();
        list.add(at(now + 500));
        list.add(at(now - 200));
        list.add(at(now - 1500));
        list.add(at(now - 1700));
        list.add(at(now - 2600));

        // Of +500, -200, -1500, -1700 and -2600 ms, only -200 lies in the last second. The future
        // one does not count either.
        assertEquals(1, list.countRecent());
    }

    private static Timestamp at(long time) {
        return new Timestamp() {
            @Override
            public long getStartTime() {
                return time;
            }
        };
    }
}
