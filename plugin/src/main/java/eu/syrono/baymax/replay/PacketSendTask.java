/*
 * Scheduled runnable that applies one effect group to one player when Bukkit runs it; ReplayTask
 * creates one per initial action, spacing them ten ticks apart, and the stored task reference is
 * not read here.
 */
package eu.syrono.baymax.replay;

import eu.syrono.baymax.effects.EffectGroup;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

@SuppressWarnings("FieldCanBeLocal")
class PacketSendTask extends BukkitRunnable {
    PacketSendTask(ReplayTask task, EffectGroup effectGroup, Player player) {
        this.task = task;
        this.effectGroup = effectGroup;
        this.player = player;
    }

    @Override
    public void run() {
        effectGroup.applyTo(player);
    }

    final ReplayTask task;
    final EffectGroup effectGroup;
    final Player player;
}
