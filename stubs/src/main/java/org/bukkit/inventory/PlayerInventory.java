// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.inventory;

public interface PlayerInventory {

    ItemStack getItemInHand();

    /** The item in the slot (the hotbar is 0 to 8), null if it is empty. */
    ItemStack getItem(int index);
}
