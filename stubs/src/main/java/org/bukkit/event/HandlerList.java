// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.event;

/**
 * Marker kept by each event type; the stand-in's plugin manager dispatches events itself.
 */
public class HandlerList {
}
