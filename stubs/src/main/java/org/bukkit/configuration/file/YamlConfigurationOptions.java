// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationOptions;

public class YamlConfigurationOptions extends ConfigurationOptions {

    private int indent = 2;

    @Override
    public YamlConfigurationOptions copyDefaults(boolean value) {
        super.copyDefaults(value);
        return this;
    }

    public int indent() {
        return indent;
    }

    public YamlConfigurationOptions indent(int value) {
        if (value < 2) {
            throw new IllegalArgumentException("Indent must be at least 2 characters");
        }
        if (value > 9) {
            throw new IllegalArgumentException("Indent cannot be greater than 9 characters");
        }
        this.indent = value;
        return this;
    }
}
