package eu.syrono.baymax.n.timing;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class TimestampList extends ArrayList<Timestamp> {

    public int countRecent() {

        return countSince(1000);
    }

    private int countSince(int i) {

        return filterSince(i).size();
    }

    public int countInWindow(int after, int before) {

        return filterWindow(after, before).size();
    }

    private List<Timestamp> filterWindow(int after, int before) {

        final long afterMillis = System.currentTimeMillis() - before;

        return this.stream().filter(timestamp -> {

            int i = Timestamp.state;

            int comparison = Long.compare(timestamp.getStartTime(), afterMillis - after);

            if (i != 0) {

                return (comparison & 1) != 0;
            }

            // keep timestamps inside [afterMillis - after, afterMillis]
            if (comparison < 0) {

                return false;
            }

            return timestamp.getStartTime() <= afterMillis;
        }).collect(Collectors.toList());
    }

    private List<Timestamp> filterSince(int after) {

        return filterWindow(after, 0);
    }
}
