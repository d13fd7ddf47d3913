/*
 * One timed player record that detectors read and may mark suspect.
 */
package eu.syrono.baymax.algorithms;

import java.util.UUID;

public interface WardenState {

    UUID getUUID();

    boolean isCheckable();

    boolean isSuspect();

    void setSuspect();

    long getTime();
}
