/*
 * Pairs the held item with an air stack for the absent off hand, matching Protocol_1_9's two-slot
 * array.
 */
package eu.syrono.baymax.utils.protocol;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Protocol_1_8 {

    public static ItemStack[] getItemInHand(Player player) {
        return new ItemStack[] { player.getItemInHand(), new ItemStack(Material.AIR) };
    }
}
