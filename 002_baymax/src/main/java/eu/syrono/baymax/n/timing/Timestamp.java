package eu.syrono.baymax.n.timing;

import eu.syrono.baymax.config.Config;

public class Timestamp {

    private long startTime;

    public static int state;

    public Timestamp() {

        int i = state;

        this.startTime = System.currentTimeMillis();

        if (i != 0) {

            Config.toggle = !Config.toggle;
        }
    }

    public long getStartTime() {

        return startTime;
    }
}
