/*
 * Names delay bands by a nominal timing and picks the band nearest a measured delay; NaN gives
 * null.
 */
package eu.syrono.baymax.utils.connection;

public enum FlowType {

    TOO_SHORT(10L),
    SHORT(25L),
    NORMAL(50L),
    ABSOLUTELY_LONG(1000L),
    TOO_ABSOLUTELY_LONG_2(2000L);

    private final long timing;

    FlowType(long timing) {
        this.timing = timing;
    }

    public static FlowType getClosest(double delay) {
        if (Double.isNaN(delay)) {
            return null;
        }
        FlowType closest = null;
        double distance = Double.MAX_VALUE;
        for (FlowType type : values()) {
            double current = Math.abs(type.timing - delay);
            // Strict less-than keeps the earlier constant on a tie: 37.5 is 12.5 from both SHORT
            // and NORMAL and gives SHORT.
            if (current < distance) {
                distance = current;
                closest = type;
            }
        }
        return closest;
    }

    public long getTiming() {
        return timing;
    }

    /**
     * Declaration order, 0 for TOO_SHORT up to 4.
     */
    public int getLevel() {
        return ordinal();
    }
}
