/*
 * A BukkitRunnable whose run only calls BaymaxLIBUtils.setup, so that setup happens whenever the
 * scheduler executes it.
 */
package eu.syrono.baymax;

import eu.syrono.baymax.utils.lib.BaymaxLIBUtils;

import org.bukkit.scheduler.BukkitRunnable;

class StartupTask extends BukkitRunnable {

    final Baymax plugin;

    StartupTask(Baymax plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        BaymaxLIBUtils.setup();
    }
}
