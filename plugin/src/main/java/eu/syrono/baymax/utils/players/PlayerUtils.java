/*
 * Player helpers used by the plugin. kick and teleport do not act directly; each wraps the action
 * in a BukkitRunnable and calls runTask. That runs the action on the main server thread at the
 * next tick, so they can be called from async code. getItemInHand picks the 1.8 or 1.9 protocol
 * lookup by matching the server's NMS version string against entries of versionStrings, which the
 * static initializer builds.
 */
package eu.syrono.baymax.utils.players;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.Result;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.utils.NMSUtils;
import eu.syrono.baymax.utils.protocol.Protocol_1_8;
import eu.syrono.baymax.utils.protocol.Protocol_1_9;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerUtils {
    private static final String[] versionStrings;
    public static boolean toggle;


    public static void kick(Player player, Result result) {
        boolean state = toggle;
        new KickTask(player, result).runTask(Baymax.getInstance());
        if (AbstractPacket.inverted)
            toggle = !state;
    }
    
    /**
     * In the usual path, a version matching either table entry uses the 1.8 lookup, and any other
     * version falls through to the 1.9 lookup.
     */
    public static ItemStack[] getItemInHand(Player player) {
        boolean state = toggle;
        boolean contains = NMSUtils.getVersion().contains(versionStrings[0]);
        if (!state) {
            if(contains)
                return Protocol_1_8.getItemInHand(player);
            contains = NMSUtils.getVersion().contains(versionStrings[1]);
        }
        if(!(contains))
            return Protocol_1_9.getItemInHand(player);
        else
            return Protocol_1_8.getItemInHand(player);
    }
    
    public static void teleport(Player player, Location location) {
        boolean state = toggle;
        new TeleportTask(player, location).runTask(Baymax.getInstance());
        if (state) {
            AbstractPacket.inverted = !AbstractPacket.inverted;
        }
    }
    
    static {
        // Decodes the obfuscated string table
        String[] strings = new String[2];
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        char partLength = '\003';
        int offset = -1;
        // Same segment decoding as elsewhere, but from a single source. The loop ends once offset
        // passes its end, so each segment must be preceded by its length character.
        while (true) {
            offset++;
            char[] chars = source.substring(offset, offset + partLength).toCharArray();
            int position = 0;
            do
            {
                char c1 = chars[position];
                switch (position % 7)
                {
                case 0:
                    c1 ^= '\033';
                    break;

                case 1:
                    c1 ^= 'y';
                    break;

                case 2:
                    c1 ^= '(';
                    break;

                case 3:
                    c1 ^= ')';
                    break;

                case 4:
                    c1 ^= ')';
                    break;

                case 5:
                    c1 ^= '?';
                    break;

                default:
                    c1 ^= 'a';
                    break;
                }
                chars[position] = c1;
                position++;
            } while (position < chars.length);
            strings[index++] = (new String(chars)).intern();
            offset += partLength;
            if (offset < sourceLength)
            {
                partLength = source.charAt(offset);
                continue;
            }
            break;
        }
        versionStrings = strings;
    }
}
