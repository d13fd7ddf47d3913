/*
 * Contract for a detector that scores a list of player states.
 */
package eu.syrono.baymax.algorithms;

import java.util.List;

public interface Algorithm {

    AnalyseResult analyse(List<WardenState> states);
}
