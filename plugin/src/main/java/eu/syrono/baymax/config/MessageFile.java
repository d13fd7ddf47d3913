/*
 * A message file with no bundled defaults. format fills MessageFormat placeholders and then turns
 * '&' color codes into chat colors, and getString also translates colors.
 */
package eu.syrono.baymax.config;

import java.text.MessageFormat;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class MessageFile extends ConfigFile
{
    public MessageFile(final JavaPlugin plugin, final String inFilePath) {
        super(plugin, inFilePath);
    }
    
    public String format(final String path, final Object... args) {
        // Placeholders are filled from the raw text first, so colors are translated once on the
        // finished text, e.g. "&aHi {0}" with "Bob" becomes "&aHi Bob" and then gets its color.
        return ChatColor.translateAlternateColorCodes('&', MessageFormat.format(this.getRawString(path), args));
    }
    
    public String getMessage(final String path, final Object... args) {
        return this.format(path, args);
    }
    
    /**
     * Bypasses the overridden getString so format does not translate colors twice.
     */
    private String getRawString(final String path) {
        return super.getString(path);
    }
    
    @Override
    public String getString(final String path) {
        return ChatColor.translateAlternateColorCodes('&', super.getString(path));
    }
}
