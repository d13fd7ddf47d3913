package eu.syrono.baymax.commands;

import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.replay.ReplayManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ParameterCommand extends Command {

    public ParameterCommand() {
        super(strings[2]);
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {

        Player player;

        // Ensure it is a player
        if (!(sender instanceof Player))
            return true;
        player = (Player)sender;

        // A set guard stops once, then replays without end
        if (TrainModeCommand.guard != 0) {
            if (args.length != 0) {
                ReplayManager.stop(player);
            }
            while (true) {
                ReplayManager.play(player, Integer.parseInt(args[0]));
            }
        }

        // Stop or play replay session
        switch(args.length){

            case 0:
                break;

            case 1:
                if(args[0].equalsIgnoreCase(strings[1])){
                    ReplayManager.stop(player);
                    break;
                }
                if(args[0].equalsIgnoreCase(strings[0])){
                    ReplayManager.stop(player);
                    break;
                }
                ReplayManager.play(player, Integer.parseInt(args[0]));
                break;

            default:
                ReplayManager.play(player,Integer.parseInt(args[0]),Double.parseDouble(args[1]));
        }

        if(AbstractPacket.inverted){
            TrainModeCommand.guard++;
        }

        return true;

    }

    /********************************************************************************************
     * Static Constructor
     ********************************************************************************************/

    private static final String[] strings;

    static {
        // Every chunk after the first is preceded by its length
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0006';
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
                    key = 96;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 123;
                    break;
                case 4:
                    key = 77;
                    break;
                case 5:
                    key = 25;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
