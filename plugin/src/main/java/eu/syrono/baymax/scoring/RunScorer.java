/*
 * Scores player data by looking for a height cycle: a rise, a drop below the peak, and a return to
 * at least the peak height within 1000 timestamp units of the drop's start. Every packet gathered
 * during such a cycle is marked suspect. All state is local to each call, and the result is the
 * flagged share of the list as a percentage.
 */
package eu.syrono.baymax.scoring;

import eu.syrono.baymax.detection.CheckResult;
import eu.syrono.baymax.detection.Detector;
import eu.syrono.baymax.detection.PlayerInfo;
import eu.syrono.baymax.tracking.packets.TrackedPacket;

import java.util.ArrayList;
import java.util.List;

public class RunScorer implements Detector {
    private final int stateGround = 1;
    private final int stateRising = 2;
    private final int stateFalling = 3;
    private final int stateHover = 4;

    @Override
    public CheckResult evaluate(List<PlayerInfo> players) {
        if(players.size() == 0) return null;
        double totalCount = 0;
        double matchCount = 0;
        List<TrackedPacket> flagged = new ArrayList<>();
        List<TrackedPacket> sus = new ArrayList<>();
        TrackedPacket lastPacket = null;

        boolean descending = false;
        // -1 means no peak is recorded.
        double lastY = -1;
        int streak = 0;
        int repeats = 0;
        int detections = 0;
        long lastTime = 0L;

        for(PlayerInfo info : players) {
            totalCount++;
            // Every entry is expected to be a TrackedPacket, since this cast is unchecked.
            TrackedPacket packet = (TrackedPacket)info;

            // The first packet and any non-checkable packet restart the search without joining
            // sus, yet they still become lastPacket below.
            if(lastPacket == null || !packet.isCheckable()) {
                //Start from the beginning
                sus.clear();
                lastY = -1;
                descending = false;
                repeats = 0;
                streak = 0;
            }else if(descending) {
                // lastY holds the peak here, so reaching exactly the peak height counts as a
                // return.
                if(packet.getY() >= lastY) {
                    //Back at the peak height, flagged only within a second
                    if(packet.getTimestamp() - lastTime < 1000) {
                        // The returning packet completes the cycle, so it is flagged together with
                        // every packet gathered since the last restart.
                        sus.add(packet);
                        flagged.addAll(sus);
                        detections++;
                    }
                    lastY = -1;
                    descending = false;
                    repeats = 0;
                    streak = 0;
                    sus.clear();
                    //The last packet is kept for the next comparison
                    continue;
                }

                if(packet.getY() > lastPacket.getY()) {
                    streak++;
                }else if(packet.getY() == lastPacket.getY()) {
                    repeats++;
                }
                // Every packet during the descent joins sus, whether it falls, holds or climbs
                // while staying below the peak.
                sus.add(packet);
            }else if(packet.getY() > lastPacket.getY()) {
                streak++;
                repeats = 0;
                sus.add(packet);
            }else if(packet.getY() == lastPacket.getY()) {
                streak = 0;
                repeats++;
                sus.add(packet);
            }else {
                //Y dropped, remember the peak and when the drop started
                lastY = lastPacket.getY();
                descending = true;
                sus.add(packet);
                // The timer starts at the first lower packet, not at the peak, so the window is
                // measured from the start of the drop.
                lastTime = packet.getTimestamp();
            }
            lastPacket = packet;
        }
        flagged.stream().forEach(PlayerInfo::setSuspect);
        matchCount = flagged.size();

        // Example: heights 1, 2, 3, 2, 3 at times 0, 50, 100, 150, 200 put 2, 3 and 2 in sus. The
        // last packet reaches peak 3 only 50 after the drop, so four of five packets are flagged,
        // giving 80.0.
        return new CheckResult((matchCount / totalCount) * 100d, label);
    }

    private static final String label = decode("".toCharArray());

    /**
     * Each char is XORed in place with one of seven keys picked by its index mod 7, and the
     * resulting string is interned.
     */
    private static String decode(char[] chars) {
        int i = 0;
        do {
            int key;
            switch(i % 7) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 34;
                    break;
                case 4:
                    key = 53;
                    break;
                case 5:
                    key = 127;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while(i < chars.length);
        return new String(chars).intern();
    }
}
