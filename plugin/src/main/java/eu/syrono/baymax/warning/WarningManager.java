package eu.syrono.baymax.warning;

import eu.syrono.baymax.ai.Result;
import eu.syrono.baymax.messaging.ChatMessages;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class WarningManager {

    // Alert for a violation count that has not reached the check's limit yet
    public static void processViolation(Player player, Result result, int count, String... extra) {
        if (count < 1) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(ChatColor.DARK_GRAY).append(count);
        for (String part : extra) {
            builder.append(part);
        }
        ChatMessages.warning(player, result, builder.toString());
    }
}
