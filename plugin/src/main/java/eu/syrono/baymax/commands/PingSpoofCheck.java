/*
 * Handles a staff command that reports an online player's packet-flow state and connection ping.
 * Command names and message text come from a string table that the static block fills when the
 * class loads. execute checks, in order, the verbose flag, the staff permission, the argument
 * count and the player lookup, and stops at the first one that fails. It then makes a reflective
 * call into server internals and sends a single summary line.
 */
package eu.syrono.baymax.commands;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.utils.NMSUtils;
import eu.syrono.baymax.utils.connection.PingUtils;
import eu.syrono.baymax.messaging.ChatMessages;
import eu.syrono.baymax.messaging.PermissionRecipients;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PingSpoofCheck extends Command {

    public PingSpoofCheck() {
        super(decodedStrings[2]);
    }

    public boolean execute(CommandSender sender, String lbl, String[] args) {
        // While TrainModeCommand.verbose is set, every sender gets the same reply as one lacking
        // permission, and nothing further runs.
        if (TrainModeCommand.verbose) {
            ChatMessages.sendPrefixed(sender, decodedStrings[3]);
            return true;
        }

        if (!sender.hasPermission(PermissionRecipients.staffPermission)) {
            ChatMessages.sendPrefixed(sender, decodedStrings[3]);
            return true;
        }

        // Only args[0] is read, so any extra arguments are ignored.
        if (args.length == 0) {
            ChatMessages.sendPrefixed(sender, ChatColor.RED + decodedStrings[1]);
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);

        // Bukkit.getPlayer returns null when no online player matches, so the reply uses the
        // language file's text.
        if (target == null) {
            ChatMessages.sendPrefixed(sender, ChatColor.RED + Baymax.getLanguage().getString(decodedStrings[6]));
            return true;
        }

        Players.get(target);

        Class<?> cpClass = NMSUtils.getCraftNMSClass(decodedStrings[4]);
        Class<?> epClass = NMSUtils.getNMSClass(decodedStrings[9]);

        // Any exception from the reflective lookup is only printed, and the summary line below is
        // still sent.
        try {
            Method getHandle = NMSUtils.getMethodWithoutArgs(cpClass, decodedStrings[8]);
            Object entityPlayer = getHandle.invoke(target);

            Field ping = NMSUtils.getField(epClass, decodedStrings[5]);

            ping.get(entityPlayer);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds the line from the target's name, the enum name of its packet-flow state and the
        // ping from PingUtils, with colour codes between the parts.
        ChatMessages.sendPrefixed(sender, ChatColor.YELLOW + target.getName() + ChatColor.GRAY + decodedStrings[10] + ChatColor.GOLD + decodedStrings[7] + Players.get(target).getPacketFlow().getFlow().name() + decodedStrings[0] + PingUtils.getCraftPing(target) + "");
        return true;
    }


    /**
     * Holds eleven entries, indexed 0 to 10 by the code above.
     */
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk has a fixed length of 19. Every later chunk takes its length from the
        // single character just before it.
        int chunkLength = '\u0013';
        int offset = -1;
        boolean secondPart = false;
        while (true) {
            // offset starts at -1, so the first pass reads characters 0 to 18. It then moves to
            // 19, where the next length is read, and this increment skips past that length
            // character.
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            // each character is XORed with a key that repeats every seven characters
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 63;
                        break;
                    case 1:
                        key = 69;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 120;
                        break;
                    case 4:
                        key = 45;
                        break;
                    case 5:
                        key = 35;
                        break;
                    default:
                        key = 26;
                        break;
                }
                // For example, pos 8 gives 8 % 7 = 1, so that character is XORed with 69.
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
            // After the first packed string runs out, the loop restarts on a second one whose
            // first chunk is 12 long. It exits once that string is used up too.
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\f';
            offset = -1;
            secondPart = true;
        }
        decodedStrings = strings;
    }
}
