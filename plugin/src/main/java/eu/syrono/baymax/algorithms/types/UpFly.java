/*
 * Scores a list of states for runs of climbing movement with almost no horizontal change.
 * Consecutive movement states are compared in pairs. A pair counts when the height increases, X
 * changes by less than 0.2, Z changes by less than 0.1 and the newer state is checkable. Pairs
 * gather in involvedStates until ten in a row have counted; then those states and every later
 * counted pair go into suspectedStates, while any other pair throws the run away. Suspects are
 * flagged, and their share of the whole list is returned as a percentage.
 */
package eu.syrono.baymax.algorithms.types;

import eu.syrono.baymax.algorithms.Algorithm;
import eu.syrono.baymax.algorithms.AnalyseResult;
import eu.syrono.baymax.algorithms.WardenState;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.utils.movementgraphic.MovementState;

import java.util.ArrayList;
import java.util.List;

/**
 * Flight cheat specific check for packet sequences rising with only small horizontal movement.
 */
public class UpFly implements Algorithm {

    /**
     * Overwritten on each call with the size of the list, so it also counts entries that are not
     * movement states.
     */
    double totalCount = 0;
    double suspectCount = 0;
    /**
     * Static, so every instance shares it; it goes up once per non-empty analysis while
     * AbstractPacket.inverted is set.
     */
    public static int runCount;
    private static final String algorithmName;

    static {
        // The name is stored XOR-encoded with a repeating seven-value key
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 24;
                    break;
                case 4:
                    key = 47;
                    break;
                case 5:
                    key = 88;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        algorithmName = new String(chars).intern();
    }

    @Override
    public AnalyseResult analyse(List<WardenState> states) {
        if (states.size() == 0)
            return null;
        totalCount = states.size();
        MovementState lastMovement = null;
        int streak = 0;

        List<WardenState> involvedStates = new ArrayList<>();
        List<WardenState> suspectedStates = new ArrayList<>();

        for (WardenState listItem : states) {
            // Non-movement entries are skipped without updating lastMovement, so a pair can span
            // across them.
            if (!(listItem instanceof MovementState)) {
                continue;
            }
            MovementState wrappedMovement = (MovementState) listItem;

            if (lastMovement != null) {
                boolean suspicious = false;
                boolean rising = lastMovement.getY() < wrappedMovement.getY();
                if (rising) {
                    double deltaX = Math.abs(lastMovement.getX() - wrappedMovement.getX());
                    boolean smallDeltaX = deltaX < 0.2;
                    if (smallDeltaX) {
                        double deltaZ = Math.abs(lastMovement.getZ() - wrappedMovement.getZ());
                        boolean smallDeltaZ = deltaZ < 0.1;
                        if (smallDeltaZ) {
                            suspicious = wrappedMovement.isCheckable();
                        }
                    }
                }

                if (suspicious) {
                    streak++;
                    // Example: the tenth counted pair in a row moves the ten states of pairs one
                    // to nine, plus the newest state, into suspects, eleven states in all.
                    if (streak >= 10) {
                        //Sequence long enough, everything collected so far is suspect
                        suspectedStates.addAll(involvedStates);
                        involvedStates.clear();

                        // Consecutive pairs share a state, so these contains checks keep each
                        // state from being listed twice.
                        if (!suspectedStates.contains(lastMovement)) {
                            suspectedStates.add(lastMovement);
                        }
                        if (!suspectedStates.contains(wrappedMovement)) {
                            suspectedStates.add(wrappedMovement);
                        }
                    } else {
                        if (!involvedStates.contains(lastMovement)) {
                            involvedStates.add(lastMovement);
                        }
                        if (!involvedStates.contains(wrappedMovement)) {
                            involvedStates.add(wrappedMovement);
                        }
                    }
                } else {
                    // Any pair that fails, such as one that falls or moves sideways, drops the run
                    // collected so far; states already moved to suspectedStates stay there.
                    involvedStates.clear();
                    streak = 0;
                }
            }

            //Save packet
            lastMovement = wrappedMovement;
        }

        suspectedStates.stream().forEach(WardenState::setSuspect);
        suspectCount = suspectedStates.size();
        // Example: 11 suspects in a list of 44 entries give 25.0.
        AnalyseResult analyseResult = new AnalyseResult((suspectCount/totalCount) * 100, algorithmName);
        if(AbstractPacket.inverted)
            runCount++;

        return analyseResult;
    }
}
