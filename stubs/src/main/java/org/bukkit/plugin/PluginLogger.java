// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.plugin;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Logger of one plugin: prefixes its messages with the plugin's name and hands them to the server's logger.
 */
public class PluginLogger extends Logger {

    private final String pluginName;

    public PluginLogger(Plugin context) {
        super(context.getClass().getCanonicalName(), null);
        this.pluginName = "[" + context.getDescription().getName() + "] ";
        setParent(context.getServer().getLogger());
        setLevel(Level.ALL);
    }

    @Override
    public void log(LogRecord logRecord) {
        logRecord.setMessage(pluginName + logRecord.getMessage());
        super.log(logRecord);
    }
}
