/*
 * Records each reported packet with the milliseconds since the previous report. Queries walk those
 * intervals from newest to oldest until their running sum reaches a time bound. The list is
 * synchronized so report and the readers can share it, and the readers work on a copy. The average
 * interval over the last second, or the gap since the last report, is passed to
 * FlowType.getClosest to classify the flow.
 */
package eu.syrono.baymax.utils.connection;

import com.comphenix.protocol.events.PacketContainer;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PacketFlow {

    List<PacketTiming> packets = Collections.synchronizedList(new ArrayList<>());
    private long lastTime = 0;

    public void report(PacketContainer container) {
        // the first packet follows no other, so it has no interval
        long timing = lastTime == 0 ? 0 : System.currentTimeMillis() - lastTime;
        lastTime = System.currentTimeMillis();

        packets.add(new PacketTiming(timing, container));
    }

    public List<PacketTiming> getPackets() {
        return packets;
    }

    public List<PacketTiming> getPackets(int to) {
        return getPackets(0, to);
    }

    public List<PacketTiming> getPackets(int from, int to) {
        List<PacketTiming> packets = Lists.newArrayList();

        double elapsed = 0;

        // The copy is taken under the list's lock. The sum is checked against to before the next
        // interval is added: with newest intervals 50, 50, 50 and to = 100, the sum goes 50 then
        // 100, so the two newest are returned.
        for (PacketTiming packetTiming : Lists.reverse(new ArrayList<>(getPackets()))) {
            if (elapsed >= to) {
               break;
            }

            elapsed += packetTiming.getTime();

            if (packetTiming != null && elapsed >= from) {
                packets.add(packetTiming);
            }
        }

        return packets;
    }

    public FlowType getFlow() {
        return FlowType.getClosest(getTiming());
    }

    public double getTiming() {
        return averageTiming(1000);
    }

    // Average timing throughout time frame
    private double averageTiming(int time) {
        return averageTimingBetween(0, time);
    }

    private double averageTimingBetween(int from, int to) {
        int amount = 0;

        double timing = 0;

        double elapsed = 0;

        for (PacketTiming packetTiming : Lists.reverse(new ArrayList<>(getPackets()))) {
            if (elapsed >= to) {
                break;
            }

            elapsed += packetTiming.getTime();

            if (packetTiming != null && elapsed >= from) {
                timing += packetTiming.getTime();
                amount++;
            }
        }

        // With no packets, amount stays 0 and the double division yields NaN.
        return timing / amount;
    }

    public FlowType getLastFlow() {
        return FlowType.getClosest(System.currentTimeMillis() - lastTime);
    }

    public PacketTiming getLast() {
        // An empty list makes this index -1, which throws an IndexOutOfBoundsException.
        return getPackets().get(getPackets().size() - 1);
    }

    public class PacketTiming {

        long time;
        PacketContainer container;

        public PacketTiming(long time, PacketContainer container) {
            this.time = time;
            this.container = container;
        }

        public long getTime() {
            return time;
        }
    }
}
