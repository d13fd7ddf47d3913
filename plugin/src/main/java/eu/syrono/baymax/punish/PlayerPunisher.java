package eu.syrono.baymax.punish;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.combat.Estimate;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.utils.NMSUtils;
import eu.syrono.baymax.utils.protocol.Protocol_1_9;
import eu.syrono.baymax.utils.protocol.Protocol_1_8;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerPunisher {

    public static int guard;
    private static final String[] strings;

    public static void scheduleKick(Player player, Estimate estimate) {
        int g = guard;
        new KickTask(player, estimate).runTask(Baymax.getInstance());
        if (g != 0) {
            AbstractPacket.inverted = !AbstractPacket.inverted;
        }
    }

    public static ItemStack[] getItemInHand(Player target) {
        int g0 = guard;
        boolean contained = NMSUtils.getVersion().contains(strings[0]);
        if (g0 == 0 || g0 == 0) {
            if (contained) {
                ItemStack[] itemStacks = Protocol_1_8.getItemInHand(target);
                return itemStacks;
            }
            contained = NMSUtils.getVersion().contains(strings[1]);
        }
        if (!contained) {
            ItemStack[] itemStacks = Protocol_1_9.getItemInHand(target);
            if (g0 == 0) {
                return itemStacks;
            }
            return itemStacks;
        }
        ItemStack[] itemStacks = Protocol_1_8.getItemInHand(target);
        return itemStacks;
    }

    private static int xorKey(int index) {
        switch (index % 7) {
            case 0:
                return 124;
            case 1:
                return 22;
            case 2:
                return 101;
            case 3:
                return 53;
            case 4:
                return 27;
            case 5:
                return 91;
            default:
                return 63;
        }
    }

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        // Segments are stored back to back, each preceded by its length; the first length is given here.
        int segmentLength = '\u0003';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= xorKey(index);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(pos);
        }
        strings = decoded;
    }
}
