/*
 * Kicks a player, when run on the scheduler, with the message ChatMessages.describe builds from a
 * combat Estimate; creating the task adds one to the shared PlayerPunisher.guard counter whenever
 * AbstractPacket.inverted is set.
 */
package eu.syrono.baymax.punish;

import eu.syrono.baymax.combat.Estimate;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.messaging.ChatMessages;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

final class KickTask extends BukkitRunnable {

    final Player player;
    final Estimate estimate;

    KickTask(final Player player, final Estimate estimate) {
        this.player = player;
        this.estimate = estimate;
        if (AbstractPacket.inverted) {
            PlayerPunisher.guard++;
        }
    }

    @Override
    public void run() {
        int guard = PlayerPunisher.guard;
        Player target = Bukkit.getPlayer(player.getUniqueId());
        // While that counter is zero, a player whom Bukkit no longer finds online by UUID is
        // skipped, and otherwise the stored Player reference is the one kicked.
        if (guard == 0 && guard == 0) {
            if (target == null) return;
            target = player;
        }
        target.kickPlayer(ChatMessages.describe(estimate));
    }
}
