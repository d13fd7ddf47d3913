/*
 * Clears the listener's flyCounts each time it runs. It locks on the listener so the clear cannot
 * interleave with other code synchronized on it.
 */
package eu.syrono.baymax.listener2;

import org.bukkit.scheduler.BukkitRunnable;

class TickTask extends BukkitRunnable {

    final ActionPacketListener listener;

    TickTask(ActionPacketListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        synchronized (listener) {
            listener.flyCounts.clear();
        }
    }
}
