/*
 * Admin command that starts a training run for a numeric category. It stores the category in
 * TrainingData and LogBuffer, marks both busy, and schedules MessageTask 1200 ticks later, one
 * minute at 20 ticks per second.
 */
package eu.syrono.baymax.commands;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.trainer.TrainingData;
import eu.syrono.baymax.logging.LogBuffer;
import eu.syrono.baymax.messaging.PermissionRecipients;
import eu.syrono.baymax.utils.Validator;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class TrainModeCommand extends Command {

    /**
     * When true, Replay's execute returns at once without handling its arguments.
     */
    public static boolean verbose;
    public static int guard;

    public TrainModeCommand() {
        // the command's name is one of the hidden strings: left out
        super("");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!sender.hasPermission(PermissionRecipients.adminPermission)) {
            return true;
        }
        // Refuses while a run is active, so only one run proceeds at a time; the flags are not
        // cleared in this class.
        if (LogBuffer.busy || TrainingData.training) {
            return true;
        }
        // Returning false lets Bukkit show the command's usage for a missing or non-numeric
        // category.
        if (args.length == 0 || !Validator.isInt(args[0])) {
            return false;
        }
        int category = Integer.parseInt(args[0]);
        TrainingData.category = category;
        LogBuffer.category = category;
        TrainingData.training = true;
        LogBuffer.busy = true;
        new MessageTask(this, sender, args).runTaskLater(Baymax.getInstance(), 1200L);
        return true;
    }
}
