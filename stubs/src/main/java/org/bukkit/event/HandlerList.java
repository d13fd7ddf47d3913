// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.event;

/**
 * Marker that an event type may keep; the stand-in's plugin manager dispatches events itself.
 */
public class HandlerList {
}
