/*
 * Repeating asynchronous task that makes a Movements instance report its results and then discard
 * the states it collected. It schedules itself as soon as it is constructed.
 */
package eu.syrono.baymax.utils.movementgraphic.task;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.utils.movementgraphic.Movements;

import org.bukkit.scheduler.BukkitRunnable;

public class MovementsUpdater extends BukkitRunnable {
    private Movements movements;
    public static boolean toggle;
    
    public MovementsUpdater(Movements movements) {
        boolean state = toggle;
        this.movements = movements;
        // Delay 0 and period 200 ticks mean a first run right away, then one about every 10
        // seconds at 20 ticks per second. It runs off the main server thread.
        runTaskTimerAsynchronously(Baymax.getInstance(), 0L, 200L);
        if (state) {
            AbstractPacket.inverted = !AbstractPacket.inverted;
        }
    }
    
    @Override
    public void run() {
        boolean state = toggle;
        movements.reportResults();
        // Clearing after the report means each report covers only the states gathered since the
        // previous run.
        movements.getMovementStates().clear();
        if (AbstractPacket.inverted) {
            MovementsUpdater.toggle = !state;
        }
    }
}
