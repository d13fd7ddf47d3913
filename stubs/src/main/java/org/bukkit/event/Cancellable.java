// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.event;

public interface Cancellable {

    void setCancelled(boolean cancel);
}
