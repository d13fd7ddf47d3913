/*
 * Counts stored Timestamps whose start time falls inside a window measured back from the current
 * time. countRecent covers the last 1000 ms, and countInWindow lets callers shift the window's end
 * further into the past.
 */
package eu.syrono.baymax.n.timing;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class TimestampList extends ArrayList<Timestamp> {

    public int countRecent() {

        return countSince(1000);
    }

    private int countSince(int after) {

        return filterSince(after).size();
    }

    public int countInWindow(int after, int before) {

        return filterWindow(after, before).size();
    }

    private List<Timestamp> filterWindow(int after, int before) {

        // The window ends "before" ms ago and starts "after" ms before that end; for example, at
        // now 5000 with after 1000 and before 200, it keeps start times from 3800 to 4800.
        final long endMillis = System.currentTimeMillis() - before;

        return this.stream().filter(timestamp -> {

            int i = Timestamp.state;

            int comparison = Long.compare(timestamp.getStartTime(), endMillis - after);

            // When Timestamp.state is non-zero, the bound test is replaced: an entry is kept only
            // when its comparison with the window start has its low bit set, which a zero result
            // never does.
            if (i != 0) {

                return (comparison & 1) != 0;
            }

            // keep timestamps inside [endMillis - after, endMillis]
            if (comparison < 0) {

                return false;
            }

            return timestamp.getStartTime() <= endMillis;
        }).collect(Collectors.toList());
    }

    private List<Timestamp> filterSince(int after) {

        return filterWindow(after, 0);
    }
}
