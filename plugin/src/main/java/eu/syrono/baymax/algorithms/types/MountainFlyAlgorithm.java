/*
 * Scores a list of movement states for a pattern where the height drops below an earlier peak and
 * climbs back to at least that peak soon after. A single pass collects rising and level states
 * into involvedStates. The first drop records the peak height and the time of the drop. A later
 * return to that height within 1000 time units moves every collected state into suspectedStates.
 * The very first state, or any state that is not checkable, restarts the sequence, and the result
 * is the suspects' share of the whole list as a percentage.
 */
package eu.syrono.baymax.algorithms.types;

import eu.syrono.baymax.algorithms.Algorithm;
import eu.syrono.baymax.algorithms.AnalyseResult;
import eu.syrono.baymax.algorithms.WardenState;
import eu.syrono.baymax.utils.movementgraphic.MovementState;

import java.util.ArrayList;
import java.util.List;

/**
 * Flight cheat specific check for packet sequences that fall from a height and get back up to it within a short time.
 */
public class MountainFlyAlgorithm implements Algorithm {

    private final int stateGround = 1;
    private final int stateRising = 2;
    private final int stateFalling = 3;
    private final int stateHover = 4;
    private static final String algorithmName;

    static {
        // The name is stored XOR-encoded with a repeating seven-value key
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 107;
                    break;
                case 4:
                    key = 39;
                    break;
                case 5:
                    key = 14;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        algorithmName = new String(chars).intern();
    }

    @Override
    public AnalyseResult analyse(List<WardenState> states) {
        // An empty list yields null instead of a result, which also keeps the division at the end
        // from dividing by zero.
        if (states.size() == 0)
            return null;
        double totalElements = 0;
        double counter = 0;

        List<WardenState> suspectedStates = new ArrayList<>();
        List<WardenState> involvedStates = new ArrayList<>();

        MovementState lastMovement = null;
        boolean fallingStarted = false;
        int hoverLength = 0;
        int risingLength = 0;
        int sequenceCount = 0;
        // Height of the peak the current fall started from; -1 while no fall is in progress.
        double positionLastEnd = -1;
        // Time of the first falling state; it is only read while fallingStarted is true.
        long timeOfLastEnd = 0;

        for (WardenState listItem : states) {
            //Set total length of processed sequence
            totalElements++;
            //Setup packet
            MovementState wrappedMovement = (MovementState) listItem;

            // The first state has no predecessor to compare against, so it only becomes
            // lastMovement and is never collected itself.
            if (lastMovement == null || !wrappedMovement.isCheckable()) {
                //Create clean state for every new sequence
                involvedStates.clear();
                positionLastEnd = -1;
                fallingStarted = false;
                hoverLength = 0;
                risingLength = 0;
            } else if (fallingStarted) {
                // The check is against the recorded peak, not the previous state, so a climb back
                // to the start height in any number of steps ends the sequence.
                if (wrappedMovement.getY() >= positionLastEnd) {
                    //Back at the height where the fall began
                    if (wrappedMovement.getTime() - timeOfLastEnd < 1000) {
                        // Example: heights 64, 65, 66, 65, 66, with the last state under 1000 time
                        // units after the drop, collect the last four states as suspects.
                        involvedStates.add(wrappedMovement);
                        suspectedStates.addAll(involvedStates);
                        sequenceCount++;
                    }
                    // The sequence ends here whether or not the return was fast enough. Because
                    // lastMovement keeps its old value, the next state is compared with the one
                    // before this return.
                    positionLastEnd = -1;
                    fallingStarted = false;
                    hoverLength = 0;
                    risingLength = 0;
                    involvedStates.clear();
                    //The last movement is not updated here
                    continue;
                }
                // During a fall, rises and level steps are only counted; further drops add no
                // count and do not move the recorded peak.
                if (wrappedMovement.getY() > lastMovement.getY()) {
                    risingLength++;
                } else if (wrappedMovement.getY() == lastMovement.getY()) {
                    hoverLength++;
                }
                involvedStates.add(wrappedMovement);
            } else if (wrappedMovement.getY() > lastMovement.getY()) {
                risingLength++;
                hoverLength = 0;
                involvedStates.add(wrappedMovement);
            } else if (wrappedMovement.getY() == lastMovement.getY()) {
                risingLength = 0;
                hoverLength++;
                involvedStates.add(wrappedMovement);
            } else {
                //Falling phase starts, remember the height it started from
                positionLastEnd = lastMovement.getY();
                // A drop outside a fall marks the previous state's height as the peak that must be
                // reached again.
                fallingStarted = true;
                involvedStates.add(wrappedMovement);
                timeOfLastEnd = wrappedMovement.getTime();
            }

            lastMovement = wrappedMovement;
        }

        suspectedStates.stream().forEach(WardenState::setSuspect);
        counter = suspectedStates.size();

        // Unflagged states count toward the total too, so in the example above 4 suspects out of 5
        // states give 80.0.
        return new AnalyseResult((counter/totalElements) * 100, algorithmName);
    }
}
