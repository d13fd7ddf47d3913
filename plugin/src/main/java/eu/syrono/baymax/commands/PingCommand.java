package eu.syrono.baymax.commands;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.combat.PlayerRegistry;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.NMSUtils;
import eu.syrono.baymax.messaging.ChatMessages;
import eu.syrono.baymax.messaging.PermissionRecipients;
import eu.syrono.baymax.n.tracking.ServerStats;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PingCommand extends Command {

    public PingCommand() {
        super(strings[0]);
    }


    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {

        Player target;

        // A set guard skips straight to the plain notice
        if (TrainModeCommand.guard != 0) {
            ChatMessages.sendPrefixed(sender, strings[5]);
            return true;
        }

        // Check permission
        if (sender.hasPermission(PermissionRecipients.staffPermission)) {

            // No player given
            if (args.length == 0) {

                ChatMessages.sendPrefixed(sender, ChatColor.RED + strings[3]);
                return true;

            }

            // Look up the named player
            //noinspection deprecation
            target = Bukkit.getPlayer(args[0]);

            // If player not found
            if (target == null) {

                ChatMessages.sendPrefixed(sender, ChatColor.RED + Baymax.getMessageFile().getString(strings[7]));
                return true;

            }

        } else {

            // Inform user they don't have permission
            ChatMessages.sendPrefixed(sender, strings[5]);
            return true;


        }

        // Display ping in a meaningful way
        BaymaxPlayer playerData = PlayerRegistry.get(target);

        Class<?> playerClass = NMSUtils.getCraftNMSClass(strings[9]);
        Class<?> handleClass = NMSUtils.getNMSClass(strings[8]);

        Object ping = -1;

        try {

            // Get the ping of the player
            Method handle = NMSUtils.getMethodWithoutArgs(playerClass, strings[6]);

            Object entityPlayer = handle.invoke(target);

            ping = NMSUtils.getField(handleClass, strings[12]).get(entityPlayer);

        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InvocationTargetException e2) {
            e2.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ChatMessages.sendPrefixed(sender,
                ChatColor.YELLOW + target.getName() + ChatColor.GRAY + strings[13] + ChatColor.RED + playerData.getViolations() + strings[4]
                        + ChatColor.GRAY + strings[10] + ChatColor.RED + ping + strings[11] + ChatColor.GOLD + strings[1]
                        + PlayerRegistry.get(target).getPacketHistory().getType().name() + strings[14] + ServerStats.getPing(target) + strings[2] + playerData.getViolations() );

        return true;

    }

    /********************************************************************************************
     * Static Constructor
     ********************************************************************************************/

    private static final String[] strings;

    static {
        // Every chunk after the first of a block is preceded by its length
        String[] decoded = new String[15];
        int count = 0;
        String[] blocks = { "", "" };
        char[] firstLengths = { '\u0005', '\u0010' };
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
                    key = 30;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 114;
                    break;
                case 4:
                    key = 94;
                    break;
                case 5:
                    key = 14;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
