/*
 * Builds a JavaPlugin directly on TestHost's server. Its loader is rooted at the data folder's
 * parent, and its jar path lies inside the data folder. getResource answers only the name
 * DEFAULTS, with a new stream over the YAML given to the constructor, and gives null for any other
 * name, so a config class asking for that name reads these defaults.
 */
package eu.syrono.baymax.config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

import eu.syrono.baymax.TestHost;

/** A plugin whose data folder is the given folder and whose one resource, DEFAULTS, holds the given YAML. */
final class TestPlugin extends JavaPlugin {

    static final String DEFAULTS = "defaults.yml";

    private final String defaults;

    TestPlugin(File dataFolder, String defaults) {
        super(new JavaPluginLoader(TestHost.server(), dataFolder.getParentFile()),
                new PluginDescriptionFile("Test", "1", TestPlugin.class.getName()), dataFolder,
                new File(dataFolder, "test.jar"));
        this.defaults = defaults;
    }

    @Override
    public InputStream getResource(String filename) {
        // A new stream is made on each call, so the defaults can be read more than once.
        return DEFAULTS.equals(filename) ? new ByteArrayInputStream(defaults.getBytes(StandardCharsets.UTF_8)) : null;
    }
}
