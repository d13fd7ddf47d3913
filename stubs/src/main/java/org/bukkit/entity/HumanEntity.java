// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity {

    String getName();

    PlayerInventory getInventory();

    ItemStack getItemInHand();

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    boolean isBlocking();
}
