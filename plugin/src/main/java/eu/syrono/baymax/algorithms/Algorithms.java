/*
 * Runs four fly detectors in turn on the same state list and gathers their results into one merged
 * result. The detectors may call setSuspect on states as they go, so the list's states carry marks
 * from earlier detectors by the time later ones run.
 */
package eu.syrono.baymax.algorithms;

import eu.syrono.baymax.algorithms.types.BounceFlyAlgorithm;
import eu.syrono.baymax.algorithms.types.FlatFlyAlgorithm;
import eu.syrono.baymax.algorithms.types.MountainFlyAlgorithm;
import eu.syrono.baymax.algorithms.types.UpFly;

import java.util.List;

public class Algorithms {

    /**
     * A result is kept only when it is non-null and its level is not exactly zero. For the two
     * detectors shown here, null only comes from an empty list.
     */
    public static MergedAnalyseResult analyseFlyHack(List<WardenState> states) {
        AnalyseResult ar = null;
        MergedAnalyseResult mar = new MergedAnalyseResult();

        ar = new FlatFlyAlgorithm().analyse(states);
        if ((ar != null) && (ar.getLevel() != 0))
            mar.addResult(ar);

        ar = new MountainFlyAlgorithm().analyse(states);
        if ((ar != null) && (ar.getLevel() != 0))
            mar.addResult(ar);

        ar = new UpFly().analyse(states);
        if ((ar != null) && (ar.getLevel() != 0))
            mar.addResult(ar);

            ar = new BounceFlyAlgorithm().analyse(states);
        if ((ar != null) && (ar.getLevel() != 0))
            mar.addResult(ar);

        return mar;
    }
}
