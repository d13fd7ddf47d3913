package eu.syrono.baymax.tracking.tasks;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.config.Config;
import eu.syrono.baymax.tracking.packets.PacketTracker;

import org.bukkit.scheduler.BukkitRunnable;

public class TrackerCleaner extends BukkitRunnable {

    private PacketTracker tracker;
    public static boolean toggled;

    public TrackerCleaner(PacketTracker tracker) {
        boolean prevToggled = toggled;
        this.tracker = tracker;
        runTaskTimerAsynchronously(Baymax.getInstance(), 0, 200);
        if (prevToggled) {
            Config.active = !Config.active;
        }
    }

    @Override
    public void run() {
        tracker.flush();
        boolean prevToggled = toggled;
        tracker.getPackets().clear();
        if (Config.active) {
            toggled = !prevToggled;
        }
    }
}
