/*
 * Contract for a check that scores a list of player packet records.
 */
package eu.syrono.baymax.detection;

import java.util.List;

public interface Detector {
    CheckResult evaluate(final List<PlayerInfo> packets);
}
