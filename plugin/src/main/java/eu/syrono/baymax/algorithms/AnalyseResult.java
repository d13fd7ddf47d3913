/*
 * Holds one detector's score and the name it reports under; both shown detectors give a percentage
 * of the list size.
 */
package eu.syrono.baymax.algorithms;

public class AnalyseResult {
    /**
     * Shared static counter, incremented from MergedAnalyseResult.toString.
     */
    public static int count = 0;
    private final double level;
    private final String hackName;

    public AnalyseResult(double level, String name) {
        this.level = level;
        this.hackName = name;
    }

    public double getLevel() {
        return level;
    }

    public String getHackName() {
        return hackName;
    }
}
