/*
 * Collects named series of doubles in insertion order and exports them as one JSON object wrapped
 * in a DataEntry. Callers feed values through add or record, which drop NaN. toJson writes the
 * label under labelKey, then one array per series. The summary methods walk the same map.
 */
package eu.syrono.baymax.util;

import eu.syrono.baymax.combat.DataEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatsCollector {

    LinkedHashMap<String, List<Double>> values = new LinkedHashMap<>();

    String label;

    public DataEntry toJson() {
        JSONObject obj = new JSONObject();

        obj.put(labelKey, label == null ? "" : label);

        // Keys come out in first-insertion order of the LinkedHashMap; a series whose name equals
        // labelKey replaces the label entry written just above.
        for (String key : values.keySet()) {
            obj.put(key, new JSONArray(values.get(key)));
        }

        return new DataEntry(obj);
    }

    private static final String labelKey = decode("");

    // XOR-decodes an obfuscated string constant with a repeating 7-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 86;
                    break;
                case 4:
                    key = 63;
                    break;
                case 5:
                    key = 10;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void add(String key, double value) {
        if (Double.isNaN(value))
            return;
        List<Double> list = values.get(key);

        // The first value for a key creates an empty list, and the lookup is repeated so that list
        // is non-null before the append.
        if (list == null) {
            values.put(key, new ArrayList<>());
        }

        list = values.get(key);

        list.add(value);
    }

    public void record(String key, double value) {
        add(key, value);
    }

    public LinkedHashMap<String, List<Double>> getValues() {
        return values;
    }

    /**
     * Total value count divided by the number of keys: key a with 3 values and key b with 1 give 4
     * / 2 = 2.0. With no keys the result is 0.0 / 0 = NaN.
     */
    public double averageValueCount() {
        double count = 0;

        for (String key : values.keySet()) {
            for (double value : values.get(key)) {
                count++;
            }
        }

        return count / values.size();
    }

    public boolean hasNaN() {
        for (String key : values.keySet()) {
            List<Double> vals = values.get(key);
            for (double val : vals) {
                if (Double.isNaN(val)) {
                    return true;
                }
            }
        }

        return false;
    }
}
