// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.UnknownDependencyException;

public final class JavaPluginLoader {

    final Server server;
    private final File pluginFolder;

    /**
     * @param pluginFolder the folder that holds the data folder of each plugin
     */
    public JavaPluginLoader(Server server, File pluginFolder) {
        this.server = server;
        this.pluginFolder = pluginFolder;
    }

    public PluginDescriptionFile getPluginDescription(File file) throws InvalidDescriptionException {
        try (JarFile jar = new JarFile(file)) {
            JarEntry entry = jar.getJarEntry("plugin.yml");
            if (entry == null) {
                throw new InvalidDescriptionException(new FileNotFoundException("Jar does not contain plugin.yml"));
            }
            try (InputStream stream = jar.getInputStream(entry)) {
                return new PluginDescriptionFile(stream);
            }
        } catch (IOException ex) {
            throw new InvalidDescriptionException(ex);
        }
    }

    public Plugin loadPlugin(File file) throws InvalidPluginException, UnknownDependencyException {
        if (!file.exists()) {
            throw new InvalidPluginException(new FileNotFoundException(file.getPath() + " does not exist"));
        }
        PluginDescriptionFile description;
        try {
            description = getPluginDescription(file);
        } catch (InvalidDescriptionException ex) {
            throw new InvalidPluginException(ex);
        }
        // Bukkit puts the data folder next to the jar, in the jar's parent folder. This stub uses
        // the folder given to the constructor.
        File dataFolder = new File(pluginFolder, description.getName());
        for (String pluginName : description.getDepend()) {
            if (server.getPluginManager().getPlugin(pluginName) == null) {
                throw new UnknownDependencyException(pluginName);
            }
        }
        try {
            return new PluginClassLoader(this, getClass().getClassLoader(), description, dataFolder, file).plugin;
        } catch (InvalidPluginException ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new InvalidPluginException(ex);
        }
    }

    /**
     * Enables the plugin; a plugin whose onEnable throws is reported and disabled again.
     */
    public void enablePlugin(Plugin plugin) {
        JavaPlugin javaPlugin = asJavaPlugin(plugin);
        if (javaPlugin.isEnabled()) {
            return;
        }
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        try {
            // Unlike Bukkit, no PluginEnableEvent is called after enabling.
            javaPlugin.setEnabled(true);
        } catch (Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName()
                    + " (Is it up to date?)", ex);
            server.getPluginManager().disablePlugin(plugin);
        }
    }

    public void disablePlugin(Plugin plugin) {
        JavaPlugin javaPlugin = asJavaPlugin(plugin);
        if (!javaPlugin.isEnabled()) {
            return;
        }
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try {
            // Unlike Bukkit, no PluginDisableEvent is called, and the plugin's class loader is not
            // released.
            javaPlugin.setEnabled(false);
        } catch (Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName()
                    + " (Is it up to date?)", ex);
        }
    }

    private static JavaPlugin asJavaPlugin(Plugin plugin) {
        if (!(plugin instanceof JavaPlugin)) {
            throw new IllegalArgumentException("Plugin is not associated with this PluginLoader");
        }
        return (JavaPlugin) plugin;
    }
}
