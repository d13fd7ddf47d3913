/*
 * Checks that ClickManager counts only the clicks of the last second, with click times moved back
 * through reflection on Click's time field.
 */
package eu.syrono.baymax.utils.click;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class ClickManagerTest {

    private static Click clickAgo(long millis) throws Exception {
        Click click = new Click();
        Field time = Click.class.getDeclaredField("time");
        time.setAccessible(true);
        // The click's own time is read first, so the shift counts back from when the click was
        // made.
        time.setLong(click, click.getTime() - millis);
        return click;
    }

    @Test
    void clicksAreCountedPerOneSecondWindow() throws Exception {
        ClickManager clicks = new ClickManager();
        clicks.add(clickAgo(0));
        clicks.add(clickAgo(500));
        clicks.add(clickAgo(1500));
        clicks.add(clickAgo(2500));

        // The clicks 0 and 500 ms old fall in the last second, and those 1500 and 2500 ms old do
        // not, which gives 2.
        assertEquals(2, clicks.getTotalInLastSecond());
    }
}
