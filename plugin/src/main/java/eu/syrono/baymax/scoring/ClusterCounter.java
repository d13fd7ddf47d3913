/*
 * Scores player data by finding chains of tracked packets whose height stays within 0.1 of the
 * packet before. A chain can only start when a packet is more than 3 above its block. Its packets
 * are marked suspect once ten comparisons in a row hold. Candidates wait in a pending list that is
 * either promoted or discarded, and the result is the flagged share of the whole list as a
 * percentage.
 */
package eu.syrono.baymax.scoring;

import eu.syrono.baymax.detection.CheckResult;
import eu.syrono.baymax.detection.Detector;
import eu.syrono.baymax.detection.PlayerInfo;
import eu.syrono.baymax.tracking.packets.TrackedPacket;

import java.util.ArrayList;
import java.util.List;

public class ClusterCounter implements Detector {
    /**
     * Both counts are overwritten on each call to evaluate, so they hold the figures of the latest
     * evaluation only.
     */
    double totalCount = 0;
    double matchCount = 0;

    @Override
    public CheckResult evaluate(List<PlayerInfo> players) {
        if(players.size() == 0) return null;
        // The denominator counts every entry, including entries that are not a TrackedPacket and
        // are skipped below, so those entries lower the percentage.
        totalCount = players.size();

        List<TrackedPacket> flagged = new ArrayList<>();
        // Holds the packets of the current chain while it has fewer than ten matching comparisons;
        // it is emptied whenever a comparison fails.
        List<TrackedPacket> sus = new ArrayList<>();
        TrackedPacket lastPacket = null;
        int streak = 0;
        for(PlayerInfo info : players) {
            if(!(info instanceof TrackedPacket)) continue;
            TrackedPacket packet = (TrackedPacket)info;

            boolean canCompare = lastPacket != null;
            if(canCompare) {
                //Same height as the last packet, and either a high jump or a last packet that is already tracked
                boolean valid = Math.abs(lastPacket.getY() - packet.getY()) < 0.1
                        && (packet.getY() - packet.getBlock() > 3 || flagged.contains(lastPacket) || sus.contains(lastPacket));
                // Once the previous packet is in either list, the chain can continue below a
                // height of 3, as long as each step stays within 0.1.
                if(valid && packet.isCheckable()) {
                    // The streak is not reset after reaching ten, so each later matching packet
                    // goes straight into flagged. Example: the first nine matches put ten packets
                    // in sus, and the tenth moves them and the current packet into flagged, eleven
                    // in all.
                    if(++streak >= 10) {
                        flagged.addAll(sus);
                        sus.clear();

                        if(!flagged.contains(lastPacket)) {
                            flagged.add(lastPacket);
                        }

                        if(!flagged.contains(packet)) {
                            flagged.add(packet);
                        }
                    }else {
                        if(!sus.contains(lastPacket)) {
                            sus.add(lastPacket);
                        }

                        if(!sus.contains(packet)) {
                            sus.add(packet);
                        }
                    }
                }else{
                    sus.clear();
                    streak = 0;
                }
            }

            // lastPacket advances even when the packet is not checkable, so the next comparison is
            // made against it with a streak that has already restarted.
            lastPacket = packet;
        }
        flagged.stream().forEach(PlayerInfo::setSuspect);
        matchCount = flagged.size();

        // Example: 11 flagged packets out of 20 entries gives 55.0.
        return new CheckResult((matchCount / totalCount) * 100d, label);
    }

    private static final String label = decode("".toCharArray());

    /**
     * Each char is XORed in place with one of seven keys chosen by its index mod 7, so index 7
     * reuses the key of index 0; the result is interned.
     */
    private static String decode(char[] chars) {
        int i = 0;
        do {
            int key;
            switch(i % 7) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 122;
                    break;
                case 4:
                    key = 88;
                    break;
                case 5:
                    key = 61;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while(i < chars.length);
        return new String(chars).intern();
    }
}
