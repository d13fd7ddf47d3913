// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {

    String getName();

    UUID getUniqueId();

    Player getPlayer();
}
