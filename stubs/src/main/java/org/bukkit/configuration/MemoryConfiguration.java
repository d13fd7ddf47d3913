// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps values over an optional defaults configuration; options() here gives a plain
 * ConfigurationOptions, unlike Bukkit, where it gives MemoryConfigurationOptions.
 */
public class MemoryConfiguration extends MemorySection implements Configuration {

    protected Configuration defaults;
    protected ConfigurationOptions options;

    public void setDefaults(Configuration defaults) {
        if (defaults == null) {
            throw new IllegalArgumentException("Defaults may not be null");
        }
        this.defaults = defaults;
    }

    @Override
    public ConfigurationOptions options() {
        if (options == null) {
            options = new ConfigurationOptions();
        }
        return options;
    }

    @Override
    protected Object getDefault(String path) {
        return defaults == null ? null : defaults.get(path);
    }

    /**
     * The values as a tree of maps; when options().copyDefaults() is set, the defaults the values
     * lack are copied in.
     */
    protected Map<String, Object> getValueTree() {
        Map<String, Object> tree = new LinkedHashMap<>();
        if (defaults != null && options().copyDefaults()) {
            for (String path : defaults.getKeys(true)) {
                Object value = defaults.get(path);
                if (!(value instanceof Map)) {
                    setIn(tree, path, value);
                }
            }
        }
        for (String path : getKeys(true)) {
            Object value = get(path, null);
            if (!(value instanceof Map)) {
                setIn(tree, path, value);
            }
        }
        return tree;
    }
}
