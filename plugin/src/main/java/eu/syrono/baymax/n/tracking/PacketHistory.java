/*
 * Keeps recorded packets with their inter-arrival delays and maps delay figures to FlowType
 * levels. record appends entries in arrival order and updates lastTime, which getElapsedTimestamp
 * measures against, while averageDelay walks the entries newest first. The shared static flag,
 * also read by PlayerCheckTask and TickHistory, changes how averageDelay runs.
 */
package eu.syrono.baymax.n.tracking;

import com.comphenix.protocol.events.PacketContainer;
import com.google.common.collect.Lists;

import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.utils.connection.FlowType;

import java.util.ArrayList;
import java.util.List;

public class PacketHistory {

    /**
     * No method here removes entries, so the list keeps every packet recorded.
     */
    List<PacketEntry> entries = new ArrayList<>();

    private long lastTime = 0L;

    public static boolean flag;

    public void record(PacketContainer packet) {

        // the first packet follows no other, so it has no delay
        long difference = lastTime == 0L ? 0L : System.currentTimeMillis() - lastTime;

        lastTime = System.currentTimeMillis();

        entries.add(new PacketEntry(this, difference, packet));
    }

    public List<PacketEntry> getEntries() {

        return entries;
    }

    public FlowType getAverageTimestamp() {

        return FlowType.getClosest(averageDelay());
    }

    public double averageDelay() {

        boolean bootleg = flag;

        double total = 0D;

        int count = 0;

        // Works newest first and stops adding once the total reaches 1000 ms; for example, delays
        // 300, 400, 400 in arrival order sum to 1100 over 3 entries, giving an average of about
        // 366.7.
        for (PacketEntry packetEntry : Lists.reverse(getEntries())) {

            // With the flag set, this returns on the first iteration while total is still 0, so
            // the result is 0.
            if (bootleg) {

                return total / 1000D;
            }

            if (total >= 1000D) {

                break;
            }

            if (packetEntry != null) {

                total += packetEntry.getTime();

                count++;
            }

            if (!bootleg) {

                continue;
            }

            AbstractPacket.inverted = !AbstractPacket.inverted;
        }

        // With no entries, count is 0 and the double division 0/0 yields NaN.
        return total / count;
    }

    public FlowType getElapsedTimestamp() {

        // Before any packet is recorded, lastTime is 0, so this measures the whole time since the
        // epoch.
        return FlowType.getClosest(System.currentTimeMillis() - lastTime);
    }

    public PacketEntry getLastEntry() {

        // Throws IndexOutOfBoundsException on an empty list; getLastDelay covers that case by
        // returning null.
        return getEntries().get(getEntries().size() - 1);
    }

    public FlowType getLevel() {

        return getAverageTimestamp();
    }

    public FlowType getType() {

        return getAverageTimestamp();
    }

    public FlowType getDelayLevel() {

        return getElapsedTimestamp();
    }

    public PacketEntry getLastDelay() {

        return getEntries().isEmpty() ? null : getLastEntry();
    }
}
