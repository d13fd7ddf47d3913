// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.plugin;

public class UnknownDependencyException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UnknownDependencyException(String message) {
        super(message);
    }
}
