package eu.syrono.baymax.commands;

import eu.syrono.baymax.ai.trainer.TrainingData;
import eu.syrono.baymax.logging.LogBuffer;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.messaging.ChatMessages;

import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Task that is dispatched to message the user.
 */

class MessageTask extends BukkitRunnable {

    MessageTask(TrainModeCommand command, CommandSender commandSender, String[] args) {
        this.command = command;
        this.commandSender = commandSender;
        this.args = args;
    }

    final TrainModeCommand command;
    final CommandSender commandSender;
    final String[] args;

    /**
     * Main method of {@link BukkitRunnable}.
     */
    @Override
    public void run() {

        if (TrainModeCommand.guard == 0) {

            // Nothing to do unless the log buffer is busy
            if (!LogBuffer.busy) {
                return;
            }

            // Flush the log buffer
            LogBuffer.flush();
            TrainingData.save();

        }

        // Inform the user
        ChatMessages.sendPrefixed(commandSender, strings[0] + Category.getById(Integer.parseInt(args[0])).getName() + strings[1]);

    }

    /********************************************************************************************
     * Static Constructor
     ********************************************************************************************/

    private static final String[] strings;

    static {
        // Every chunk after the first is preceded by its length
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0007';
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + chunkLength));
            position += chunkLength;
            if (position >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        strings = decoded;
    }

    // Reverses the XOR applied to each stored string
    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 18;
                    break;
                case 4:
                    key = 90;
                    break;
                case 5:
                    key = 111;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
