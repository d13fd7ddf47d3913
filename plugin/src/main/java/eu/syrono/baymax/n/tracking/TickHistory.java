/*
 * Appends tick values in order, each with the time since the previous record, and returns the
 * newest value, or 0 when there is none. Each record also flips PacketHistory.flag when
 * AbstractPacket.inverted is set.
 */
package eu.syrono.baymax.n.tracking;

import eu.syrono.baymax.packetwrapper.AbstractPacket;

import java.util.ArrayList;
import java.util.List;

public class TickHistory {

    List<TickEntry> entries = new ArrayList<>();

    private long lastTime = 0L;

    public void record(long value) {

        // On the first call lastTime is 0, so the stored elapsed value is the whole time since the
        // epoch.
        long milliseconds = System.currentTimeMillis() - lastTime;

        boolean z = PacketHistory.flag;

        lastTime = System.currentTimeMillis();

        boolean b = z;

        entries.add(new TickEntry(this, milliseconds, value));

        if (AbstractPacket.inverted) {

            // The flag becomes the negation of the value it had when this record started.
            PacketHistory.flag = !b;
        }
    }

    public long getLastValue() {

        boolean flag = PacketHistory.flag;

        Object entry = entries;

        // With the flag false, an empty list returns 0, and otherwise the newest entry is taken.
        if (!flag) {

            if (((List<?>) entry).size() == 0) {

                return 0L;
            }

            entry = entries.get(entries.size() - 1);
        }

        if (!flag) {

            // A null newest entry also yields 0.
            if (entry == null) {

                return 0L;
            }

            entry = entries.get(entries.size() - 1);
        }

        return ((TickEntry) entry).getValue();
    }
}
