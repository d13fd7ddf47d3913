/*
 * Flags long runs of level movement while airborne. A consecutive pair of MovementStates whose
 * heights differ by under 0.1 counts when it is over three blocks above the block height or
 * extends a recorded run. A run only becomes flagged once it reaches ten pairs; shorter runs are
 * discarded. The flagged states are marked suspect and scored as a percentage of the list size.
 */
package eu.syrono.baymax.algorithms.types;

import eu.syrono.baymax.algorithms.Algorithm;
import eu.syrono.baymax.algorithms.AnalyseResult;
import eu.syrono.baymax.algorithms.WardenState;
import eu.syrono.baymax.utils.movementgraphic.MovementState;

import java.util.ArrayList;
import java.util.List;

public class FlatFlyAlgorithm implements Algorithm {
    private static final String hackName = "";
    /**
     * These fields keep the sizes from the most recent call.
     */
    double total = 0;
    double flagged = 0;

    @Override
    public AnalyseResult analyse(List<WardenState> states) {
        if (states.size() == 0)
            return null;
        total = states.size();
        List<WardenState> flaggedStates = new ArrayList<>();
        List<WardenState> pendingStates = new ArrayList<>();

        MovementState lastState = null;
        int count = 0;
        for (WardenState entry : states) {
            // Other entries are skipped without resetting lastState, so a pair can span them.
            if (!(entry instanceof MovementState)) continue;
            MovementState state = (MovementState) entry;
            if (lastState != null) {
                // a level move counts when high in the air or continuing an already recorded run
                boolean flat = Math.abs(lastState.getY() - state.getY()) < 0.1;
                if (flat
                        && ((state.getY() - state.getBlock()) > 3.0
                        || flaggedStates.contains(lastState)
                        || pendingStates.contains(lastState))
                        && state.isCheckable()) {
                    count++;
                    // On the tenth pair, the pending states from pairs one to nine are moved into
                    // the flagged set together with the current pair. Each later pair in the same
                    // run adds one more state.
                    if (count >= 10) {
                        flaggedStates.addAll(pendingStates);
                        pendingStates.clear();
                        if (!flaggedStates.contains(lastState)) flaggedStates.add(lastState);
                        if (!flaggedStates.contains(state)) flaggedStates.add(state);
                    } else {
                        if (!pendingStates.contains(lastState)) pendingStates.add(lastState);
                        if (!pendingStates.contains(state)) pendingStates.add(state);
                    }
                } else {
                    // A non-qualifying pair drops any unflagged run, but already flagged states
                    // stay flagged.
                    pendingStates.clear();
                    count = 0;
                }
            }
            lastState = state;
        }

        flaggedStates.stream().forEach(WardenState::setSuspect);
        flagged = flaggedStates.size();
        // For example, 11 level states five blocks up in a 20-entry list form ten pairs; all 11
        // are flagged, giving 55.0.
        return new AnalyseResult((flagged / total) * 100d, hackName);
    }
}
