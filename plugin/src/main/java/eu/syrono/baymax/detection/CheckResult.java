/*
 * Immutable pairing of a detector's numeric score with a text label; the public static inverted
 * flag is shared mutable state.
 */
package eu.syrono.baymax.detection;

public class CheckResult {
    private final double score;
    private final String label;
    
    public CheckResult(final double score, final String label) {
        this.score = score;
        this.label = label;
    }
    
    public double getScore() {
        return this.score;
    }
    
    public String getLabel() {
        return this.label;
    }
    
    public static boolean inverted;
}
