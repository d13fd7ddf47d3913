/*
 * Stores Click records as a plain ArrayList and counts how many fall inside a time window measured
 * back from now; each query scans the whole list.
 */
package eu.syrono.baymax.utils.click;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ClickManager extends ArrayList<Click> {

    public int getTotalInLastSecond() {
        return countInLast(1000);
    }

    private int countInLast(final int time) {
        return getClicksInLast(time).size();
    }

    public int getTotal(final int from, final int to) {
        return getClicksInWindow(from, to).size();
    }

    /**
     * from is the window length and to is its offset back from now, so getTotal(500, 1000) counts
     * clicks made between 1500 and 1000 ms ago, both ends inclusive.
     */
    private List<Click> getClicksInWindow(final int from, final int to) {
        final long endTime = System.currentTimeMillis() - to;
        return this.stream().filter(clickRecord -> {
            final long clickTime = clickRecord.getTime();
            return clickTime >= endTime - from && clickTime <= endTime;
        }).collect(Collectors.toList());
    }

    private List<Click> getClicksInLast(final int time) {
        return getClicksInWindow(time, 0);
    }

}
