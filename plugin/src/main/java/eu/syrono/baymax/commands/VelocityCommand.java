/*
 * Staff command that reports whether a named online player's tracked velocity-changed flag is set.
 * It prints the name in yellow, followed by true in green or false in red.
 */
package eu.syrono.baymax.commands;

import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.messaging.ChatMessages;
import eu.syrono.baymax.messaging.PermissionRecipients;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.Validator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class VelocityCommand extends Command {

    public VelocityCommand() {
        // the command's name is one of the hidden strings: left out
        super("");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Returns true without a message, so senders lacking the permission get no usage text.
        if (!sender.hasPermission(PermissionRecipients.staffPermission)) {
            return true;
        }
        if (args.length == 0) {
            return false;
        }
        // Only online players are found; a missing argument or unknown name returns false so
        // Bukkit prints the usage.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            return false;
        }
        BaymaxPlayer baymaxPlayer = Players.get(target);
        // A player with no tracking data ends the command silently.
        if (Validator.isNull(baymaxPlayer)) {
            return true;
        }
        boolean changed = baymaxPlayer.isVeloctiyChanged();
        ChatMessages.sendPrefixed(sender, ChatColor.YELLOW + target.getName() + " " + (changed ? ChatColor.GREEN : ChatColor.RED) + changed);
        return true;
    }
}
