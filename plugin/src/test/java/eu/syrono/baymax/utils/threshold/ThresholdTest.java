/*
 * Checks that a Threshold count stops at zero. ThresholdManager gives one Threshold per name,
 * starting at count 0 on the first request and returning the same instance for that name
 * afterwards.
 */
package eu.syrono.baymax.utils.threshold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class ThresholdTest {

    @Test
    void countNeverDropsBelowZero() {
        Threshold threshold = new Threshold();
        threshold.add(3);
        threshold.remove(2);
        assertEquals(1, threshold.getCount());
        // Removing 5 from a count of 1 gives 0, not -4.
        threshold.remove(5);
        assertEquals(0, threshold.getCount());
    }

    @Test
    void eachNameKeepsItsOwnCounter() {
        ThresholdManager manager = new ThresholdManager();
        Threshold minor = manager.getByName("a");
        minor.add(2);

        assertSame(minor, manager.getByName("a"));
        // A new name gets its own counter, and the count added to "a" does not show in it.
        assertNotSame(minor, manager.getByName("b"));
        assertEquals(0, manager.getByName("b").getCount());
        assertEquals(2, manager.getByName("a").getCount());
    }
}
