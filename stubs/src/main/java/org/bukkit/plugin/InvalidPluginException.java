// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.plugin;

public class InvalidPluginException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidPluginException(Throwable cause) {
        super(cause);
    }

    public InvalidPluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
