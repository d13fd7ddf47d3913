/*
 * Runs four detectors in a fixed order over one packet list and gathers their non-zero results
 * into a ResultList. Each detector is a fresh instance per call, so no detector state carries over
 * between calls. Separately from the results, an oversized list sends a chat alert for the player
 * who owns the first packet.
 */
package eu.syrono.baymax.detection;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.combat.Estimate;
import eu.syrono.baymax.scoring.ClusterCounter;
import eu.syrono.baymax.scoring.ClusterScorer;
import eu.syrono.baymax.scoring.IntervalMatcher;
import eu.syrono.baymax.scoring.RunScorer;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.messaging.ChatMessages;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;

public class ViolationChecker {

    /**
     * Runs all the checks on the list of movement packets.
     *
     * @param packets the movement packets.
     * @return the check results.
     */
    public static ResultList runChecks(final List<PlayerInfo> packets) {
        final ResultList checkResults = new ResultList();

        final ClusterCounter counter = new ClusterCounter();
        final CheckResult c = counter.evaluate(packets);
        // A null result or a score of exactly 0.0 is dropped, so the list holds only checks that
        // fired, in the order the detectors run.
        if (c != null && c.getScore() != 0.0) {
            checkResults.addResult(c);
        }

        final RunScorer runs = new RunScorer();
        final CheckResult r = runs.evaluate(packets);
        if (r != null && r.getScore() != 0.0) {
            checkResults.addResult(r);
        }

        final ClusterScorer clusters = new ClusterScorer();
        final CheckResult m = clusters.evaluate(packets);
        if (m != null && m.getScore() != 0.0) {
            checkResults.addResult(m);
        }

        final IntervalMatcher matcher = new IntervalMatcher();
        final CheckResult i = matcher.evaluate(packets);
        if (i != null && i.getScore() != 0.0) {
            checkResults.addResult(i);
        }

        // More than 700 packets, e.g. 701, raises an alert with a fixed estimate of 100.0 in the
        // bad-packets category, whatever the check scores above were.
        if (packets.size() > 700) {

            // The list is non-empty here because its size is above 700, and the first packet's
            // uuid is taken as the player for the whole list.
            final UUID uuid = packets.get(0).getUuid();
            // The packet count is passed to the message template as its argument.
            final String message = Baymax.getMessageFile().getMessage(alertMessage, packets.size());

            ChatMessages.alert(Bukkit.getPlayer(uuid),
                    new Estimate(Category.BAD_PACKETS, 100.0), message);
        }

        return checkResults;
    }

    private static final String alertMessage;

    // Decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 26;
                    break;
                case 4:
                    key = 40;
                    break;
                case 5:
                    key = 17;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        // Interning gives the alert message key a single canonical string instance.
        alertMessage = new String(chars).intern();
    }
}
