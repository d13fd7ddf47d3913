/*
 * Records the wall-clock millisecond at which each instance is built, so TimestampList can filter
 * by age; a non-zero shared state also flips AbstractPacket.inverted on construction.
 */
package eu.syrono.baymax.n.timing;

import eu.syrono.baymax.packetwrapper.AbstractPacket;

public class Timestamp {

    private long startTime;

    public static int state;

    public Timestamp() {

        int i = state;

        this.startTime = System.currentTimeMillis();

        if (i != 0) {

            AbstractPacket.inverted = !AbstractPacket.inverted;
        }
    }

    public long getStartTime() {

        return startTime;
    }
}
