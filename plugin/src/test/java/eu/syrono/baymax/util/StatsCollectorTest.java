/*
 * Checks StatsCollector. Values are grouped per key, and NaN is dropped without creating its key.
 * averageValueCount averages the number of values per key, and toJson writes each key as an array
 * in the order the values were added.
 */
package eu.syrono.baymax.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class StatsCollectorTest {

    @Test
    void collectsValuesPerKeySkippingNaNAndExportsThemAsJson() {
        StatsCollector stats = new StatsCollector();
        stats.add("reach", 1.5);
        stats.add("reach", 2.5);
        stats.add("aim", Double.NaN);
        assertEquals(Collections.singleton("reach"), stats.getValues().keySet());

        stats.add("aim", 3.0);
        // reach holds 2 values and aim holds 1, so the average count is (2 + 1) / 2 = 1.5.
        assertEquals(1.5, stats.averageValueCount());

        JSONObject json = stats.toJson().getJson();
        assertEquals(Arrays.asList(1.5, 2.5), json.getJSONArray("reach").toList());
        assertEquals(Collections.singletonList(3.0), json.getJSONArray("aim").toList());
    }
}
