package eu.syrono.baymax.commands;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.messaging.ChatMessages;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class ToggleCommand extends Command {

    public ToggleCommand() {
        super(strings[0]);
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {

        int guard = TrainModeCommand.guard;

        // Toggle Debug Mode
        boolean debugMode = Baymax.getInstance().isDebugMode();

        if(guard == 0){
            debugMode =! debugMode;
        }

        Baymax.setDebugMode(debugMode);

        // Notify user of current Debug Mode status
        if(guard == 0){
            ChatMessages.sendPrefixed(sender, ChatColor.GRAY + strings[2] +
                    ((Baymax.getInstance().isDebugMode()) ?
                            (ChatColor.GREEN + strings[1]) : (ChatColor.RED + strings[3])));
        } else {
            ChatMessages.sendPrefixed(sender, ChatColor.GRAY + strings[2]);
        }

        // Toggle Verbose Mode
        if(guard != 0){
            AbstractPacket.inverted = !AbstractPacket.inverted;
        }

        return true;

    }

    /********************************************************************************************
     * Static Constructor
     ********************************************************************************************/

    private static final String[] strings;

    static {
        // Every chunk after the first of a block is preceded by its length
        String[] decoded = new String[4];
        int count = 0;
        String[] blocks = { "", "" };
        char[] firstLengths = { '\u0007', '\u0012' };
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int dataLength = data.length();
            char chunkLength = firstLengths[block];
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
                    key = 103;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 74;
                    break;
                case 4:
                    key = 103;
                    break;
                case 5:
                    key = 54;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
