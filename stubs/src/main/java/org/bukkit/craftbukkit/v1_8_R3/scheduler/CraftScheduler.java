// Stand-in for the host (CraftBukkit v1_8_R3), see README.md.
package org.bukkit.craftbukkit.v1_8_R3.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Keeps the scheduled tasks with their delay and period and runs the due ones, sync and async alike, on the
 * calling thread at each {@link #tick()}, in the order they fall due.
 */
public class CraftScheduler implements BukkitScheduler {

    private final Logger logger;
    private final List<CraftTask> tasks = new ArrayList<>();
    private int ids = 1;
    private long currentTick = -1;

    public CraftScheduler(Logger logger) {
        this.logger = logger;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, true, 0, -1);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, false, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, true, delay, -1);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, false, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, true, delay, period);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, false, delay, period);
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.owner == plugin);
    }

    /**
     * Unlike CraftBukkit, this stub does not check that the plugin is enabled. CraftBukkit throws
     * IllegalPluginAccessException when a disabled plugin schedules a task.
     */
    private synchronized BukkitTask schedule(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        if (runnable == null) {
            throw new IllegalArgumentException("Task cannot be null");
        }
        if (delay < 0) {
            delay = 0;
        }
        if (period == 0) {
            period = 1;
        } else if (period < -1) {
            period = -1;
        }
        CraftTask task = new CraftTask(ids++, plugin, runnable, sync, currentTick + delay, period);
        tasks.add(task);
        return task;
    }

    /**
     * Advances one tick and runs every task due by then; a repeating task is due again a period later.
     */
    public void tick() {
        List<CraftTask> due = new ArrayList<>();
        long tick;
        synchronized (this) {
            tick = ++currentTick;
            for (CraftTask task : tasks) {
                if (task.nextRun <= tick) {
                    due.add(task);
                }
            }
            due.sort(Comparator.comparingLong((CraftTask task) -> task.nextRun).thenComparingInt(task -> task.id));
        }
        for (CraftTask task : due) {
            synchronized (this) {
                if (!tasks.contains(task)) {
                    continue;
                }
                if (task.period > 0) {
                    task.nextRun = tick + task.period;
                } else {
                    tasks.remove(task);
                }
            }
            try {
                task.runnable.run();
            } catch (Throwable ex) {
                logger.log(Level.WARNING, "Task #" + task.id + " for " + task.owner.getDescription().getFullName()
                        + " generated an exception", ex);
            }
        }
    }

    private static final class CraftTask implements BukkitTask {

        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private final boolean sync;
        private final long period;
        private long nextRun;

        private CraftTask(int id, Plugin owner, Runnable runnable, boolean sync, long nextRun, long period) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.sync = sync;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public String toString() {
            return "Task #" + id + (sync ? " (sync)" : " (async)") + " for " + owner.getName();
        }
    }
}
