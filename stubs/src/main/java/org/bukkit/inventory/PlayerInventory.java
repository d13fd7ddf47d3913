// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.inventory;

public interface PlayerInventory {

    ItemStack getItemInHand();
}
