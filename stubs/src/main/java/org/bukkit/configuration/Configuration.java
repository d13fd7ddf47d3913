// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.configuration;

import java.util.Set;

public interface Configuration {

    /** Value at a dotted path, or null. */
    Object get(String path);

    /** Paths of the keys; with deep, the paths of nested keys too. */
    Set<String> getKeys(boolean deep);

    ConfigurationOptions options();
}
