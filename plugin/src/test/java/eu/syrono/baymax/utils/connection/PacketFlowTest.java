/*
 * Checks PacketFlow and FlowType. getClosest picks the nearest flow type. getTiming averages
 * packet timings newest first until they pass a second. getPackets selects timings backwards
 * within a window, and getLastFlow measures the time since the last reported packet.
 */
package eu.syrono.baymax.utils.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PacketFlowTest {

    // timings in the order the packets came, the last one the most recent
    private static PacketFlow flow(long... timings) {
        PacketFlow flow = new PacketFlow();
        for (long timing : timings) {
            // PacketTiming is an inner class, so each timing is tied to this flow. Timings go
            // straight into the list, bypassing report.
            flow.packets.add(flow.new PacketTiming(timing, null));
        }
        return flow;
    }

    @Test
    void closestFlowTypeIsTheNearestTiming() {
        assertSame(FlowType.SHORT, FlowType.getClosest(30));
        // NaN is nearest to no timing, so it gives null.
        assertNull(FlowType.getClosest(Double.NaN));
    }

    @Test
    void averageCoversTheLastSecondUpToThePacketThatCrossesIt() {
        PacketFlow flow = flow(5000, 600, 400, 50, 50);
        // Newest first, 50 + 50 + 400 = 500 is still under a second, and adding 600 reaches 1100.
        // Those four are averaged: 1100 / 4 = 275. The 5000 is left out.
        assertEquals(275.0, flow.getTiming(), 1e-9);
        assertSame(FlowType.NORMAL, flow.getFlow());

        // An empty flow has no flow type.
        assertNull(new PacketFlow().getFlow());
    }

    @Test
    void packetsAreTakenBackwardsWithinTheTimeWindow() {
        PacketFlow flow = flow(50, 50, 50, 50);
        assertEquals(2, flow.getPackets(100).size());
        assertEquals(3, flow.getPackets(60, 200).size());
        assertFalse(flow.getPackets(60, 200).contains(flow.getLast()));
    }

    @Test
    void lastFlowIsTheTimeSinceTheLastReportedPacket() {
        PacketFlow flow = new PacketFlow();
        // With nothing reported, the last flow is the slowest type.
        assertSame(FlowType.TOO_ABSOLUTELY_LONG_2, flow.getLastFlow());

        flow.report(null);
        // report with null still adds a packet, and the time since it is below ABSOLUTELY_LONG.
        assertTrue(flow.getLastFlow().getLevel() < FlowType.ABSOLUTELY_LONG.getLevel());
        assertEquals(1, flow.getPackets().size());
    }
}
