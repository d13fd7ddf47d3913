/*
 * Checks the three fly detectors on lists of MovementState built at x and z 0, each with a ground
 * height, a checkable flag and, where timing matters, a fixed time. analyse takes the whole list
 * and marks the states it flags as suspect. getLevel on its result is the flagged share in
 * percent: 11 of 11 gives 100, 4 of 6 gives 400/6 and 3 of 4 gives 75. BounceFly gives null for an
 * empty list.
 */
package eu.syrono.baymax.algorithms.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.syrono.baymax.algorithms.WardenState;
import eu.syrono.baymax.utils.movementgraphic.MovementState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class FlyAlgorithmsTest {

    private static final UUID PLAYER = UUID.randomUUID();

    /**
     * The block argument is the ground height. The last two constructor arguments stay null and
     * false in every state built here.
     */
    private static MovementState state(double y, double block, boolean checkable) {
        return new MovementState(PLAYER, 0, y, 0, block, checkable, null, false);
    }

    // Level moves at the given height above a ground at 0, the uncheckable index (or -1) left out of the checks
    private static List<WardenState> flat(int count, double y, int uncheckable) {
        List<WardenState> states = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            states.add(state(y, 0, i != uncheckable));
        }
        return states;
    }

    // A checked state at the given height and time in milliseconds
    private static MovementState timed(double y, long time) {
        // Overrides getTime so MountainFly sees chosen times, here 100 ms apart except for one gap
        // of 2000 ms.
        return new MovementState(PLAYER, 0, y, 0, 0, true, null, false) {
            @Override
            public long getTime() {
                return time;
            }
        };
    }

    /**
     * One checked state per height, all over ground at 0, in the given order.
     */
    private static List<WardenState> heights(double... ys) {
        List<WardenState> states = new ArrayList<>();
        for (double y : ys) {
            states.add(state(y, 0, true));
        }
        return states;
    }

    @Test
    void flatFlyFlagsTenLevelMovesHighInTheAir() {
        // Eleven level states 10 above the ground are all flagged, 11 of 11, so the level is 100.
        List<WardenState> states = flat(11, 10, -1);
        assertEquals(100.0, new FlatFlyAlgorithm().analyse(states).getLevel(), 1e-9);
        assertTrue(states.stream().allMatch(WardenState::isSuspect));

        // a run started high keeps counting when the ground comes closer
        List<WardenState> continued = flat(2, 10, -1);
        for (int i = 0; i < 9; i++) {
            // These states are only 1 above a ground at 9, which alone would be too low, as the
            // 3-high run below shows. They still count because the run began 10 above ground 0.
            continued.add(state(10, 9, true));
        }
        assertEquals(100.0, new FlatFlyAlgorithm().analyse(continued).getLevel(), 1e-9);
    }

    @Test
    void flatFlyIgnoresShortLowOrInterruptedRuns() {
        // Ten states, one fewer than the flagged run above, give level 0 and leave the sixth state
        // unflagged.
        List<WardenState> tooShort = flat(10, 10, -1);
        assertEquals(0.0, new FlatFlyAlgorithm().analyse(tooShort).getLevel());
        assertFalse(tooShort.get(5).isSuspect());
        // Eleven level states only 3 above the ground are too low to flag.
        assertEquals(0.0, new FlatFlyAlgorithm().analyse(flat(11, 3, -1)).getLevel());
        // The sixth state is unchecked, which splits the run into two parts of five states, and
        // neither part flags.
        assertEquals(0.0, new FlatFlyAlgorithm().analyse(flat(11, 10, 5)).getLevel());
        // A steady climb of 0.2 per move is not level flight, so it gives 0.
        assertEquals(0.0, new FlatFlyAlgorithm().analyse(
                heights(10, 10.2, 10.4, 10.6, 10.8, 11, 11.2, 11.4, 11.6, 11.8, 12)).getLevel());
    }

    @Test
    void bounceFlyFlagsChangesOfVerticalDirectionInTheAir() {
        List<WardenState> states = heights(10, 11, 10, 11, 10);
        assertTrue(new BounceFlyAlgorithm().analyse(states).getLevel() > 0);
        assertFalse(states.get(1).isSuspect());
        assertTrue(states.get(2).isSuspect());
        assertTrue(states.get(4).isSuspect());

        // each flagged state counts once: four of six
        assertEquals(400.0 / 6, new BounceFlyAlgorithm().analyse(heights(10, 11, 10, 11, 10, 11)).getLevel(), 1e-9);
    }

    @Test
    void bounceFlyStartsEachListAfresh() {
        BounceFlyAlgorithm algorithm = new BounceFlyAlgorithm();
        // A second call on the same instance must give the same level and leave the second state
        // unflagged. So no direction may carry over from the previous list.
        double first = algorithm.analyse(heights(10, 11, 10, 11, 10)).getLevel();
        List<WardenState> states = heights(10, 11, 10, 11, 10);
        assertEquals(first, algorithm.analyse(states).getLevel(), 1e-9);
        assertFalse(states.get(1).isSuspect());
    }

    @Test
    void bounceFlyIgnoresSteadyLowOrUncheckedMoves() {
        // An empty list gives null rather than a result with level 0.
        assertNull(new BounceFlyAlgorithm().analyse(new ArrayList<>()));
        // A steady climb never reverses direction, so the level is 0.
        assertEquals(0.0, new BounceFlyAlgorithm().analyse(heights(10, 11, 12, 13, 14)).getLevel());
        // The same bounce only 1 to 2 above the ground is too low to flag.
        assertEquals(0.0, new BounceFlyAlgorithm().analyse(heights(1, 2, 1, 2, 1)).getLevel());

        List<WardenState> unchecked = new ArrayList<>();
        // These states bounce high, but all of them are unchecked, so none is flagged.
        for (double y : new double[] {10, 11, 10, 11, 10}) {
            unchecked.add(state(y, 0, false));
        }
        assertEquals(0.0, new BounceFlyAlgorithm().analyse(unchecked).getLevel());
    }

    @Test
    void mountainFlyFlagsAFallThatClimbsBackToItsStart() {
        List<WardenState> states = heights(10, 11, 10.5, 11);
        // The player falls from 11 to 10.5 and climbs back to 11. A level of 75 means three of the
        // four states are flagged: the first is left out and the last is included.
        assertEquals(75.0, new MountainFlyAlgorithm().analyse(states).getLevel(), 1e-9);
        assertFalse(states.get(0).isSuspect());
        assertTrue(states.get(3).isSuspect());
    }

    @Test
    void mountainFlyIgnoresFallsThatDoNotComeBack() {
        // The climb after the fall from 11 stops at 10.7 and drops again, never reaching 11, so
        // nothing is flagged.
        assertEquals(0.0, new MountainFlyAlgorithm().analyse(heights(10, 11, 10.5, 10.7, 10)).getLevel());

        // an unchecked state ends the sequence, so the climb after it is not a return
        List<WardenState> states = heights(10, 11);
        states.add(state(10.5, 0, false));
        states.add(state(11, 0, true));
        assertEquals(0.0, new MountainFlyAlgorithm().analyse(states).getLevel());
    }

    @Test
    void mountainFlyFlagsAQuickReturnAfterASlowOne() {
        List<WardenState> states = new ArrayList<>();
        states.add(timed(10, 0));
        states.add(timed(11, 100));
        states.add(timed(10.5, 200));
        // back at the start of the fall two seconds later: not flagged, and the next fall is watched anew
        states.add(timed(11, 2200));
        states.add(timed(10.8, 2300));
        states.add(timed(10.6, 2400));
        states.add(timed(10.8, 2500));
        // 300/7 means three of the seven states are flagged. The quick climb that ends at 2500 ms
        // is among them, and the slow return at 2200 ms is not.
        assertEquals(300.0 / 7, new MountainFlyAlgorithm().analyse(states).getLevel(), 1e-9);
        assertFalse(states.get(3).isSuspect());
        assertTrue(states.get(6).isSuspect());
    }
}
