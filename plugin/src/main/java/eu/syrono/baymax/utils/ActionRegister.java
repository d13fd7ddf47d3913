/*
 * Collects named numeric series under a label and turns them into a JSON-backed Sample. Each
 * series maps a sample index to a value. nextIndex hands out increasing indices that add and
 * remove use to line up values across series. size and isCorrupted inspect the collected data
 * before toSample converts it.
 */
package eu.syrono.baymax.utils;

import eu.syrono.baymax.ai.Sample;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionRegister {
    /**
     * Series are kept in insertion order by name; a value added twice under the same index
     * overwrites the earlier one.
     */
    LinkedHashMap<String, HashMap<Long, Double>> series = new LinkedHashMap<>();
    String label;
    private int count;

    private static final String LABEL_KEY;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // Each character is XORed with a key that repeats every seven positions
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = ';';
                    break;
                case 1:
                    key = '\024';
                    break;
                case 2:
                    key = '@';
                    break;
                case 3:
                    key = '\032';
                    break;
                case 4:
                    key = '\033';
                    break;
                case 5:
                    key = 't';
                    break;
                default:
                    key = 'z';
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        LABEL_KEY = new String(chars).intern();
    }

    public Sample toSample() {
        boolean flag = Category.flag;
        JSONObject object = new JSONObject();
        String key = ActionRegister.LABEL_KEY;
        String label = this.label;
        // A null label becomes an empty string, because org.json's put with a null value removes
        // the key instead of storing it.
        if (!flag)
            if (label == null) label = "";
        object.put(key, label);
        for (String s : series.keySet()) {
            // Only the values go into the array, in the HashMap's iteration order rather than
            // sorted by index.
            object.put(s, new JSONArray(series.get(s).values()));
            if (flag) break;
        }
        return new Sample(object);
    }

    public void add(String key, double value, long index) {
        boolean flag = Category.flag;
        // NaN is dropped here, so isCorrupted can only find NaN that reached the maps another way,
        // such as through getSeries.
        if (Double.isNaN(value)) return;
        HashMap<Long, Double> valuesByIndex = series.get(key);
        if (!flag) {
            // The inner map is created on the first value for a key, so every listed series holds
            // at least one entry until remove empties it.
            if (valuesByIndex == null) series.put(key, new HashMap<>());
            do series.get(key).put(index, value);
            while (flag);
        }
    }

    public LinkedHashMap<String, HashMap<Long, Double>> getSeries() {
        return series;
    }

    public double size() {
        double d = 0.0D;
        boolean flag = Category.flag;
        for (String key : series.keySet()) {
            d += series.get(key).size();
            if (flag) return d;
        }
        // This gives the mean number of values per series; for example, series with 4 and 6 values
        // give 10 / 2 = 5.0. With no series it is 0.0 / 0, which is NaN.
        d /= series.size();
        return d;
    }

    public boolean isCorrupted() {
        boolean flag = Category.flag;
        Iterator<String> iterator = series.keySet().iterator();
        boolean proceed = iterator.hasNext();
        while (proceed) {
            String name = iterator.next();
            Iterator<Double> values = series.get(name).values().iterator();
            while (true) {
                if (!values.hasNext()) {
                    if (flag) return false;
                    proceed = iterator.hasNext();
                    break;
                }
                proceed = Double.isNaN(values.next());
                if (flag) break;
                if (proceed) return true;
            }
        }
        return false;
    }

    public long nextIndex() {
        // Pre-increment means the first index handed out is 1, then 2, and so on.
        return ++count;
    }

    public void remove(long index) {
        boolean flag = Category.flag;
        Iterator<String> iterator = series.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // The index is dropped from every series, but a series left empty stays in the map and
            // still counts toward size's average.
            series.get(key).remove(index);
            if (flag) break;
        }
    }
}
