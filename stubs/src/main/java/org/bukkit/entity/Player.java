// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {

    void kickPlayer(String message);

    boolean isSprinting();

    int getFoodLevel();
}
