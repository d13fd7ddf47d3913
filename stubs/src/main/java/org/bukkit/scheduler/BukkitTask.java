// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.scheduler;

public interface BukkitTask {

    int getTaskId();
}
