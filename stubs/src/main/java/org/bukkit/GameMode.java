// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit;

public enum GameMode {
    SURVIVAL,
    ADVENTURE,
    SPECTATOR
}
