/*
 * Kicks a player, when run on the scheduler, with the message ChatMessages.getKickMessage builds
 * from an analysis Result.
 */
package eu.syrono.baymax.utils.players;

import eu.syrono.baymax.ai.Result;
import eu.syrono.baymax.messaging.ChatMessages;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

final class KickTask extends BukkitRunnable {
    final Player player;
    final Result result;
    
    KickTask(Player player, Result result) {
        this.player = player;
        this.result = result;
    }
    
    @Override
    public void run() {
        boolean state = PlayerUtils.toggle;
        Player target = Bukkit.getPlayer(player.getUniqueId());
        // While PlayerUtils.toggle is false, a player no longer online by UUID is skipped, and the
        // stored Player is kicked.
        if (!state) {
            if (target == null)
                return;
            target = player;
        }
        target.kickPlayer(ChatMessages.getKickMessage(result));
    }
}
