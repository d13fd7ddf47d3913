/*
 * A YAML configuration tied to a named file in the plugin's data folder, loaded as soon as it is
 * built. When a resource path is given, each reload merges defaults from the bundled resource and
 * saves, so missing keys are written to disk.
 */
package eu.syrono.baymax.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginFile extends YamlConfiguration {

	private JavaPlugin plugin;
	private String resourcePath;
	private File file;

	public PluginFile(final JavaPlugin plugin, final String name) {
		// Without a resource path, reload only reads an existing file and never saves.
		this(plugin, name, null);
	}

	public PluginFile(final JavaPlugin plugin, final String name, final String resourcePath) {
		this.plugin = plugin;
		this.resourcePath = resourcePath;
		file = new File(plugin.getDataFolder(), name);
		reload();
	}

	public void reload() {
		try {
			// A missing file is not loaded; the defaults are still copied and saved into a new one
			if (file.exists()) {
				load(file);
			}

			if (resourcePath != null) {
				InputStreamReader defaultsStream = new InputStreamReader(plugin.getResource(resourcePath));
				YamlConfiguration defaults = YamlConfiguration.loadConfiguration(defaultsStream);
				setDefaults(defaults);
				options().copyDefaults(true);
				defaultsStream.close();
				// Writes the merged defaults, which also creates the file if it was missing.
				save();
			}
		} catch (final IOException e) {
			// Errors are only printed, so the object keeps whatever was loaded before the failure.
			e.printStackTrace();
		} catch (final InvalidConfigurationException e) {
			e.printStackTrace();
		}
	}

	public void save() {
		try {
			// The indent is set before every write, so saved files always use two-space nesting.
			options().indent(2);
			save(file);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public boolean exists() {
		return file.exists();
	}

}
