package eu.syrono.baymax.commands;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.replay.ReplayManager;
import eu.syrono.baymax.utils.Validator;
import eu.syrono.baymax.messaging.ChatMessages;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Replay extends Command {
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u0019';
        int offset = -1;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            // each character is XORed with a key that repeats every seven characters
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 61;
                        break;
                    case 3:
                        key = 71;
                        break;
                    case 4:
                        key = 87;
                        break;
                    case 5:
                        key = 81;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                // the next chunk's length is stored in front of it
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            offset = -1;
            secondPart = true;
        }
        decodedStrings = strings;
    }

    public Replay() {
        super(decodedStrings[2]);
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean sendHelp = sender instanceof Player;
        if (TrainModeCommand.verbose) {
            return sendHelp;
        }

        if (!(sender instanceof Player)) {
            ChatMessages.sendPrefixed(sender, Baymax.getLanguage().getString(decodedStrings[5]));
            return true;
        }

        Player player = (Player) sender;

        if (args.length != 1) {
            return true;
        }

        String opt = args[0];

        if (Validator.isInt(opt)) {
            int replayId = Integer.parseInt(opt);
            eu.syrono.baymax.replay.Replay replay = ReplayManager.getReplay(replayId);
            if (replay != null) {
                ReplayManager.playReplay(player, replay);
            } else {
                ChatMessages.sendPrefixed(player, Baymax.getLanguage().getString(decodedStrings[3]));
            }
            return true;
        }

        if (opt.equalsIgnoreCase(decodedStrings[4]) || opt.equalsIgnoreCase(decodedStrings[1])) {
            ReplayManager.stopReplay(player);
            return true;
        }

        ChatMessages.sendPrefixed(player, Baymax.getLanguage().getString(decodedStrings[0]));

        return true;
    }
}
