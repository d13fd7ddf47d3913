/*
 * Read access to a packet record's time, player id and suspect marking.
 */
package eu.syrono.baymax.detection;

import java.util.UUID;

public interface PlayerInfo {
    long getTimestamp();

    UUID getUuid();

    boolean isCheckable();

    boolean isSuspect();

    void setSuspect();
}
