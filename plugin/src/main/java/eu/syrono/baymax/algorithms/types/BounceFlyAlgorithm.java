/*
 * Flags vertical direction changes made while high in the air. Each MovementState more than two
 * blocks above its block height is compared with the previous checked height. When the direction
 * of movement changes, that state is marked suspect, along with every state between it and the
 * previous change. The score is the number of marks as a percentage of the list size.
 */
package eu.syrono.baymax.algorithms.types;

import eu.syrono.baymax.algorithms.Algorithm;
import eu.syrono.baymax.algorithms.AnalyseResult;
import eu.syrono.baymax.algorithms.WardenState;
import eu.syrono.baymax.utils.movementgraphic.MovementState;

import java.util.List;

public class BounceFlyAlgorithm implements Algorithm {
    private static final String hackName = "";
    /**
     * Set to -1 after a skipped state, so the next checked state only records its height.
     */
    private double lastY;
    private int direction;
    private WardenState lastState;

    @Override
    public AnalyseResult analyse(List<WardenState> states) {
        if (states.size() == 0)
            return null;
        // Fields are reset on every call because the analysis state lives in the instance.
        lastY = 0;
        direction = 0;
        lastState = null;
        int total = states.size();
        int count = 0;
        for (WardenState entry : states) {
            if (!(entry instanceof MovementState))
                continue;
            MovementState ms = (MovementState) entry;
            // only states more than two blocks above the ground are checked
            if (!((ms.getY() - ms.getBlock()) > 2.0) || !ms.isCheckable()) {
                lastState = null;
                lastY = -1;
                continue;
            }
            int newDirection = 0;
            // indexOf returns the first equal element, so the position depends on how the states
            // implement equals.
            int index = states.indexOf(entry);
            // Index 0 and 1 only set a baseline direction and never flag. For example, with
            // heights 10, 11, 10: direction becomes 1 at index 1, then -1 at index 2 differs, so
            // index 2 is marked.
            if (index == 0) {
                lastY = ms.getY();
            } else if (index == 1) {
                newDirection = lastY == ms.getY() ? 0 : (lastY > ms.getY() ? -1 : 1);
                lastY = ms.getY();
            } else if (lastY == -1.0) {
                lastY = ms.getY();
            } else {
                // -1 when falling, 1 when rising, 0 when level
                newDirection = lastY == ms.getY() ? 0 : (lastY > ms.getY() ? -1 : 1);
                if (direction != newDirection) {
                    // a change of direction flags this state and all since the previous change
                    ms.setSuspect();
                    count++;
                    if (lastState != null) {
                        // Back-fills the states strictly between the previous change and this one;
                        // every one of them adds to count.
                        for (int i = states.indexOf(lastState) + 1; i < index; i++) {
                            states.get(i).setSuspect();
                            count++;
                        }
                    }
                    lastState = ms;
                }
                lastY = ms.getY();
            }
            direction = newDirection;
        }
        // The total includes entries that are not MovementState. For example, 5 marks in 20 states
        // gives 25.0.
        return new AnalyseResult((count / (double) total) * 100.0, hackName);
    }
}
