package eu.syrono.baymax.scoring;

import eu.syrono.baymax.detection.CheckResult;
import eu.syrono.baymax.detection.Detector;
import eu.syrono.baymax.detection.PlayerInfo;
import eu.syrono.baymax.tracking.packets.TrackedPacket;

import java.util.List;

/**
 * Scores the list by comparing each jump height with the previous one and flagging changes of direction
 */
public class IntervalMatcher implements Detector {
    private double lastY;
    private int lastSign;
    private PlayerInfo anchor;

    /**
     * Compares consecutive packets and flags those where the direction of the height changes
     * @param players Player data
     * @return Flagged percentage, or null for an empty list
     */
    @Override
    public CheckResult evaluate(List<PlayerInfo> players) {
        int dataSize = players.size();
        if(dataSize == 0) return null;
        lastY = 0;
        lastSign = 0;
        anchor = null;
        int flagged = 0;

        for(PlayerInfo info : players) {
            if(!(info instanceof TrackedPacket)) continue;
            TrackedPacket packet = (TrackedPacket)info;
            int sign = 0;

            //Check if jump is valid
            double h = packet.getY() - packet.getBlock();
            if(h <= 2) {
                anchor = null;
                lastY = -1;
                continue;
            }

            //Only checkable packets are compared
            if(!packet.isCheckable()) {
                anchor = null;
                lastY = -1;
                continue;
            }

            int index = players.indexOf(info);
            if(index == 1) {
                sign = lastY == packet.getY() ? 0 : lastY > packet.getY() ? -1 : 1;
            }else if(index > 1 && lastY != -1) {
                sign = lastY == packet.getY() ? 0 : lastY > packet.getY() ? -1 : 1;

                //Direction changed since the last packet
                if(lastSign != sign) {
                    packet.setSuspect();
                    flagged++;

                    if(anchor != null) {
                        for(int i = players.indexOf(anchor) + 1; i < index; i++) {
                            players.get(i).setSuspect();
                            flagged++;
                        }
                    }

                    anchor = packet;
                }
            }

            //Remember the current height for the next packet
            lastY = packet.getY();

            //Write last sign
            lastSign = sign;
        }
        return new CheckResult(flagged / (double) dataSize * 100.0, label);
    }

    private static final String label = decode("".toCharArray());

    private static String decode(char[] chars) {
        int i = 0;
        do {
            int key;
            switch(i % 7) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 70;
                    break;
                case 4:
                    key = 60;
                    break;
                case 5:
                    key = 19;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while(i < chars.length);
        return new String(chars).intern();
    }
}
