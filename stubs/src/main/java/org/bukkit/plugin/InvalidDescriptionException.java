// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.plugin;

public class InvalidDescriptionException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidDescriptionException(String message) {
        super(message);
    }

    public InvalidDescriptionException(Throwable cause) {
        super("Invalid plugin.yml", cause);
    }
}
