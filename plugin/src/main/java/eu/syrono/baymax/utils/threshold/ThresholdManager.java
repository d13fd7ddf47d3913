/*
 * Hands out one Threshold per name, creating it on first request so later calls share its count.
 */
package eu.syrono.baymax.utils.threshold;

import java.util.HashMap;
import java.util.Map;

public class ThresholdManager {

    /**
     * A plain HashMap, not synchronized.
     */
    private final Map<String, Threshold> thresholds = new HashMap<>();

    public Threshold getByName(String name) {
        Threshold threshold = thresholds.get(name);
        if (threshold == null) {
            threshold = new Threshold();
            thresholds.put(name, threshold);
        }
        return threshold;
    }
}
