/*
 * Bukkit task whose run method builds a new AI and stores it in the shared static Baymax.ai field.
 */
package eu.syrono.baymax;

import eu.syrono.baymax.ai.AI;

import org.bukkit.scheduler.BukkitRunnable;

class AIStartTask
extends BukkitRunnable {
    final Baymax baymax;

    AIStartTask(Baymax plugin) {
        this.baymax = plugin;
    }

    public void run() {
        Baymax.ai = new AI();
    }
}
