/*
 * Bukkit task that calls BaymaxLIBUtils.setup each time the scheduler runs it.
 */
package eu.syrono.baymax;

import eu.syrono.baymax.utils.lib.BaymaxLIBUtils;

import org.bukkit.scheduler.BukkitRunnable;

class LibSetupTask
extends BukkitRunnable {
    final Baymax baymax;

    LibSetupTask(Baymax plugin) {
        this.baymax = plugin;
    }

    public void run() {
        BaymaxLIBUtils.setup();
    }
}
