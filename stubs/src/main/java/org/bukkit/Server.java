// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit;

import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares only seven of the Bukkit Server methods.
 */
public interface Server {

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Logger getLogger();

    Player getPlayer(UUID id);

    Player getPlayer(String name);

    OfflinePlayer getOfflinePlayer(UUID id);

    int broadcastMessage(String message);
}
