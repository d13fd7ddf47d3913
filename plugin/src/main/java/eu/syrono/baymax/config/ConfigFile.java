/*
 * A YAML configuration tied to a file in the plugin's data folder. It can merge a resource bundled
 * in the jar as defaults and write the merged result back to disk. The constructor resolves the
 * file and calls reload straight away. The shared static mode decides whether reload reads the
 * file at all, and a nonzero mode at construction flips the shared AbstractPacket.inverted flag.
 */
package eu.syrono.baymax.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import eu.syrono.baymax.packetwrapper.AbstractPacket;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigFile extends YamlConfiguration
{
    private File file;
    private String resourcePath;
    private JavaPlugin plugin;
    /**
     * Shared by every ConfigFile, Descriptor and Settings; Settings.isActive increments it, so its
     * value can change while the program runs.
     */
    public static int mode;
    
    public ConfigFile(final JavaPlugin plugin, final String inFilePath) {
        this(plugin, inFilePath, null);
    }
    
    public ConfigFile(final JavaPlugin plugin, final String inFilePath, final String inResourcePath) {
        super();
        // Mode is captured before reload, so the inversion below depends on its value when
        // construction began.
        final int currentMode = ConfigFile.mode;
        this.plugin = plugin;
        this.resourcePath = inResourcePath;
        // The path is relative to the plugin's data folder; the file need not exist yet.
        this.file = new File(plugin.getDataFolder(), inFilePath);
        this.reload();
        if (currentMode != 0) {
            AbstractPacket.inverted = !AbstractPacket.inverted;
        }
    }
    
    public void reload() {
        final int currentMode = ConfigFile.mode;
        try {
            // Outside the default mode the file itself is not loaded, only the defaults are applied.
            if (currentMode == 0) {
                if (this.file.exists()) {
                    this.load(this.file);
                }
            }
            if (this.resourcePath != null) {
                // The defaults come from the jar resource, not from the file on disk.
                final InputStreamReader reader = new InputStreamReader(this.plugin.getResource(this.resourcePath));
                this.setDefaults(YamlConfiguration.loadConfiguration(reader));
                // With copyDefaults on, save writes any default keys the file lacks, so the file
                // on disk gains them.
                this.options().copyDefaults(true);
                reader.close();
                this.save();
            }
        }
        catch (IOException e) {
            // Failures are only printed; the object keeps whatever values and defaults were
            // applied before the error.
            e.printStackTrace();
        }
        catch (InvalidConfigurationException e) {
            e.printStackTrace();
        }
    }
    
    public void save() {
        try {
            // The indent is set on every save, so any earlier options change is overwritten before
            // writing.
            this.options().indent(2);
            this.save(this.file);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public boolean exists() {
        return this.file.exists();
    }
}
