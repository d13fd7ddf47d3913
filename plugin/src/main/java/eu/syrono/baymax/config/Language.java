/*
 * Reads messages from a YAML file and turns '&' colour codes into chat colours.
 */
package eu.syrono.baymax.config;

import java.text.MessageFormat;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class Language extends PluginFile {

	public Language(JavaPlugin plugin, final String name) {
		super(plugin, name);
	}

	public String getFormatedString(final String path, final Object... args) {
		// Placeholders are filled first and colours are translated second, so "&a{0}" with "x"
		// becomes a green "x".
		return (ChatColor.translateAlternateColorCodes('&', MessageFormat.format(getRawString(path), args)));
	}

	private String getRawString(final String path) {
		// Returns the text without colour translation, so the format step sees it untouched.
		return super.getString(path);
	}

	@Override
	public String getString(final String path) {
		return (ChatColor.translateAlternateColorCodes('&', super.getString(path)));
	}

}
