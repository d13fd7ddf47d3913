/*
 * Builds the plugin's chat text and delivers detection alerts. A static initializer fills a
 * twelve-entry string table, from which the prefix and the white strike-through labels are built.
 * alert formats a notification from an Estimate and sends it to the players that
 * PermissionRecipients returns for the notify permission. It may then post an HTTP report, and it
 * schedules a kick when the estimate's percent reaches the category threshold. The Result
 * overloads convert to an Estimate first. The shared static flag changes several branches, and
 * describe and sendStats toggle it and AbstractPacket.inverted against each other.
 */
package eu.syrono.baymax.messaging;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.CustomResult;
import eu.syrono.baymax.ai.Result;
import eu.syrono.baymax.combat.Estimate;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.config.MessageFile;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.util.ChatSender;
import eu.syrono.baymax.util.NumberFormatter;
import eu.syrono.baymax.http.HttpReporter;
import eu.syrono.baymax.punish.PlayerPunisher;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChatMessages {

    /**
     * Bold, then aqua, then a reset, so any text appended after the prefix starts unstyled.
     */
    private static final String prefix;
    private static final String struckLabel, struckNote;

    /**
     * Read once at the start of alert and sendStats. When true, alert sends only the player text
     * plus hoverable, stops after the first recipient and skips the report. describe flips it
     * whenever AbstractPacket.inverted is set.
     */
    public static boolean flag;

    public static final ChatMessages instance = new ChatMessages();

    /**
     * Filled once by the static initializer; the message builders read entries by fixed index.
     */
    private static final String[] strings;

    static {
        // the strings are stored XOR-encoded in two blobs of length-prefixed chunks
        String[] decoded = new String[12];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 3;
        int position = -1;
        boolean secondBlob = false;
        // The character right after each chunk holds the length of the next chunk. When the first
        // blob runs out, the loop restarts on the second blob with a first length of 30, and it
        // stops once that blob runs out as well.
        while (true) {
            position++;
            String chunk = blob.substring(position, position + chunkLength);
            decoded[count++] = decode(chunk);
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = blob.length();
            chunkLength = 30;
            position = -1;
        }
        strings = decoded;

        prefix = ChatColor.BOLD + strings[3] + ChatColor.AQUA + strings[6] + ChatColor.RESET;
        struckLabel = ChatColor.WHITE.toString() + ChatColor.STRIKETHROUGH.toString() + strings[2];
        struckNote = ChatColor.WHITE.toString() + ChatColor.STRIKETHROUGH.toString() + strings[8];
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            // The key repeats every seven characters, and because XOR undoes itself, applying the
            // same key again restores the input.
            chars[index] = (char) (chars[index] ^ keyAt(index % 7));
            index++;
        } while (index < chars.length);
        // Interning returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    private static int keyAt(int slot) {
        switch (slot) {
            case 0:
                return 109;
            case 1:
                return 125;
            case 2:
                return 67;
            case 3:
                return 76;
            case 4:
                return 41;
            case 5:
                return 70;
            default:
                return 40;
        }
    }

    public static String getPrefix() {
        return prefix;
    }

    /**
     * The prefix is joined with no separator, so the message must carry any spacing it needs.
     */
    public static void sendPrefixed(CommandSender sender, String message) {
        sender.sendMessage(getPrefix() + message);
    }

    public static void alert(Player player, Estimate estimate, String hoverable, String url) {
        // Taken once so every branch below sees the same value for the whole call.
        boolean flagSet = flag;
        if (player == null) {
            return;
        }
        // A category disabled in storage produces nothing at all: no message, no report and no
        // kick.
        if (!Baymax.getStorage().isEnabled(estimate.getType())) {
            return;
        }
        GameMode gameMode = player.getGameMode();
        // With flag false, survival and adventure players pass and every other mode returns. With
        // flag true, only survival passes.
        if (gameMode != GameMode.SURVIVAL && (flagSet || gameMode != GameMode.ADVENTURE)) {
            return;
        }
        MessageFile messages = Baymax.getMessageFile();
        String playerFormat = messages.format(strings[5], player.getName(), estimate.getType().getName());
        String percentage = Baymax.getMessageFile().format(strings[9], NumberFormatter.format(estimate.getPercent()) + "");
        // When flag is false, a percent of -1 leaves out the percentage part and a null hoverable
        // adds nothing.
        String notification = flagSet
                ? prefix + playerFormat + hoverable
                : prefix + playerFormat + ChatColor.GRAY + (estimate.getPercent() != -1 ? percentage : "") + (hoverable != null ? hoverable : "");
        // If no player qualifies, report stays true. When flag is set, the first recipient clears
        // it.
        boolean report = true;
        for (Player recipient : PermissionRecipients.getPlayersWithPermission(PermissionRecipients.notifyPermission)) {
            recipient.sendMessage(notification);
            if (flagSet) {
                report = false;
                break;
            }
        }
        if (report && Baymax.getPluginConfig().isReportingEnabled()) {
            Baymax.getInstance().getReporter();
            // The url is null when the call came through the shorter overloads.
            HttpReporter.sendReport(player.getPlayer().getName(), estimate.getType().getName(), NumberFormatter.format(estimate.getPercent()), url);
        }
        // With flag false, LEGIT estimates still notify and report, but they never reach the kick
        // check.
        if (!flagSet && estimate.getType() == Category.LEGIT) {
            return;
        }
        // The comparison includes equality, so a threshold of 90 and a percent of 90 schedules a
        // kick.
        if (estimate.getPercent() >= Baymax.getStorage().getThreshold(estimate.getType())) {
            PlayerPunisher.scheduleKick(player, estimate);
        }
    }

    public static void alert(Player player, Estimate estimate) {
        alert(player, estimate, null, null);
    }

    public static void alert(Player player, Estimate estimate, String hoverable) {
        alert(player, estimate, hoverable, null);
    }

    public static void warning(Player player, Result result) {
        alert(player, toEstimate(result));
    }

    public static void warning(Player player, Result result, String hoverable) {
        alert(player, toEstimate(result), hoverable);
    }

    public static String getKickMessage(Result result) {
        return describe(toEstimate(result));
    }

    private static Estimate toEstimate(Result result) {
        // Every CustomResult is treated as KILLAURA whatever its own category, and the result's
        // probability becomes the estimate's percent.
        Category type = result instanceof CustomResult ? Category.KILLAURA : result.getCategory();
        return new Estimate(type, result.getProbability());
    }

    /**
     * Formats strings[1] with the category name in both slots. As a side effect it flips flag when
     * AbstractPacket.inverted is set, so building a kick message changes how later alerts behave.
     */
    public static String describe(Estimate e) {
        String tag = Baymax.getMessageFile().format(strings[1], e.getType().getName(), e.getType().getName());
        if (AbstractPacket.inverted) {
            flag = !flag;
        }
        return tag;
    }

    public static void sendStats(Player player, int clicks, int packets, int x, int y, int z) {
        boolean flagSet = flag;
        String header = struckLabel + ChatColor.RED.toString() + ChatColor.BOLD + strings[11] + struckLabel;
        String clicksText = ChatColor.WHITE + strings[4] + ChatColor.YELLOW + clicks;
        // Sends one chat line of click count, packet count and the x y z coordinates, with
        // strings[0] between the parts.
        ChatSender.sendChat(player, clicksText + ChatColor.WHITE.toString() + strings[0] + ChatColor.WHITE + strings[10] + ChatColor.YELLOW + packets + ChatColor.WHITE.toString() + strings[0] + ChatColor.WHITE + strings[7] + ChatColor.YELLOW + x + " " + y + " " + z);
        // The toggle happens only after the line is sent, so it affects the next describe call.
        if (flagSet) {
            AbstractPacket.inverted = !AbstractPacket.inverted;
        }
    }
}
