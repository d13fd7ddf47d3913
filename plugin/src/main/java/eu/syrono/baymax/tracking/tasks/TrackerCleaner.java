package eu.syrono.baymax.tracking.tasks;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.utils.movementgraphic.Movements;

import org.bukkit.scheduler.BukkitRunnable;

/**
 * Periodically empties a Movements tracker off the main thread. The constructor schedules the task
 * asynchronously, first at once and then repeatedly, and each run flushes the tracker before
 * clearing its packet collection.
 */
public class TrackerCleaner extends BukkitRunnable {

    private Movements tracker;
    public static boolean toggled;

    public TrackerCleaner(Movements tracker) {
        boolean prevToggled = toggled;
        this.tracker = tracker;
        // A period of 200 ticks is ten seconds at the standard 20 ticks per second.
        runTaskTimerAsynchronously(Baymax.getInstance(), 0, 200);
        if (prevToggled) {
            AbstractPacket.inverted = !AbstractPacket.inverted;
        }
    }

    @Override
    public void run() {
        tracker.flush();
        boolean prevToggled = toggled;
        tracker.getPackets().clear();
        if (AbstractPacket.inverted) {
            toggled = !prevToggled;
        }
    }
}
