// Stand-in for the host (ProtocolLib 4.x), see README.md.
package com.comphenix.protocol;

import java.io.File;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * The ProtocolLib plugin as the server lists it; its manager is {@link ProtocolLibrary#getProtocolManager()}.
 */
public class ProtocolLib extends JavaPlugin {

    public ProtocolLib(JavaPluginLoader loader, File pluginFolder) {
        super(loader, new PluginDescriptionFile("ProtocolLib", "4.x", ProtocolLib.class.getName()),
                new File(pluginFolder, "ProtocolLib"), null);
    }
}
