/*
 * Periodic task that turns a player's collected stats into violations and staff alerts. Each run
 * asks ResultFactory to analyse the stats and counts every non-legit estimate against the owner.
 * At three violations it records a replay when the target is a player, then alerts with one of two
 * statically unpacked message keys and resets the count. Below that limit it sends a progress
 * alert if the category is enabled in storage. Legit results decay the count instead.
 */
package eu.syrono.baymax.player;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.combat.Estimate;
import eu.syrono.baymax.config.MessageFile;
import eu.syrono.baymax.replay.ReplayManager;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.util.StatsCollector;
import eu.syrono.baymax.utils.result.ResultFactory;
import eu.syrono.baymax.messaging.ChatMessages;
import eu.syrono.baymax.players.BaymaxPlayer;

import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class StatusTask extends BukkitRunnable {

    final StatsCollector stats;
    final BaymaxPlayer owner;

    /**
     * Index 0 is formatted with a replay id; index 1 is used when no replay was created.
     */
    private static final String[] messageKeys;

    static {
        // Packed entries: each chunk is followed by the length of the next one
        String[] keys = new String[2];
        int index = 0;
        String packed = "";
        int length = packed.length();
        int chunkLength = 21;
        // Starting at -1 makes the first increment land on 0; later increments step over the
        // length character. For example, the first chunk covers 0–20, the char at 21 gives length
        // n, and the next chunk spans 22 to 22+n.
        int offset = -1;
        while (true) {
            offset++;
            keys[index++] = decode(packed.substring(offset, offset + chunkLength));
            if ((offset += chunkLength) < length) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messageKeys = keys;
    }

    public StatusTask(BaymaxPlayer owner, StatsCollector stats) {
        this.owner = owner;
        this.stats = stats;
    }

    public void run() {
        if (owner.isExempt()) {
            return;
        }

        // Analyze the collected stats
        Object[] result = ResultFactory.analyze(stats);
        if (result == null) {
            return;
        }
        // result[0] acts as a gate. When it is false the run ends without counting or decaying
        // anything.
        if (!((Boolean) result[0]).booleanValue()) {
            return;
        }

        // Every category other than LEGIT counts as a violation.
        if (((Estimate) result[1]).getType() != Category.LEGIT) {
            owner.addViolation();

            // Once the count reaches three, the alert fires and the count is reset below, so the
            // next cycle starts from zero.
            if (owner.getViolations() >= 3) {
                // Only a player target gets a replay. Other entity types leave replayId at -1,
                // which selects the message without a replay id.
                Entity target = owner.target.getType() == EntityType.PLAYER ? owner.target : null;
                int replayId = -1;
                if (target != null) {
                    replayId = ReplayManager.createReplay(owner.getUniqueId(), target.getUniqueId(), (Estimate) result[1]);
                }

                // Exemption is checked again before the alert is sent.
                if (!owner.isExempt()) {
                    Player player = owner.getPlayer();
                    Estimate estimate = (Estimate) result[1];
                    StringBuilder builder = new StringBuilder();
                    builder.append(ChatColor.UNDERLINE.toString());
                    String message;
                    if (replayId != -1) {
                        MessageFile f = Baymax.getMessageFile();
                        message = f.format(messageKeys[0], Integer.valueOf(replayId));
                    } else {
                        MessageFile f = Baymax.getMessageFile();
                        message = f.getString(messageKeys[1]);
                    }
                    ChatMessages.alert(player, estimate, builder.append(message).toString());
                }

                owner.resetViolations();
                return;
            }

            // Example: two violations give 33.333333333333336 × 2 ≈ 66.67, so the alert reports
            // progress toward the limit of three.
            if (Baymax.getStorage().isEnabled(((Estimate) result[1]).getType()) && owner.getViolations() >= 1) {
                // Progress towards the limit of three violations, in percent
                ChatMessages.alert(owner.getPlayer(),
                        new Estimate(((Estimate) result[1]).getType(), 33.333333333333336 * owner.getViolations()),
                        ChatColor.DARK_GRAY + "" + owner.getViolations() + "");
            }
        } else {
            // Legit results lower the count through decayViolations instead of clearing it.
            owner.decayViolations();
        }
    }

    // XOR with a repeating seven-value key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 118;
                    break;
                case 4:
                    key = 118;
                    break;
                case 5:
                    key = 98;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
