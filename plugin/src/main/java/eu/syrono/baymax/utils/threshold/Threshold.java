/*
 * Integer counter with add, floored removal and reset.
 */
package eu.syrono.baymax.utils.threshold;

public class Threshold {

    private int count;

    public void add(int amount) {
        count += amount;
    }

    public void remove(int amount) {
        // E.g. a count of 3 minus 5 leaves 0.
        count = Math.max(0, count - amount);
    }

    public int getCount() {
        return count;
    }

    public void reset() {
        count = 0;
    }
}
