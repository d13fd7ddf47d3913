// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.configuration;

public class ConfigurationOptions {

    private boolean copyDefaults;

    public boolean copyDefaults() {
        return copyDefaults;
    }

    public ConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }
}
