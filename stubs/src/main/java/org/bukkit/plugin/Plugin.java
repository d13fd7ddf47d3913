// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {

    PluginDescriptionFile getDescription();

    String getName();

    Server getServer();

    Logger getLogger();

    boolean isEnabled();

    void onEnable();

    void onDisable();
}
