package eu.syrono.baymax.n.tracking;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.combat.PlayerRegistry;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.utils.connection.FlowType;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerCheckTask extends BukkitRunnable {

    public void run() {

        boolean b = PacketHistory.flag;

        for (Player player : PlayerRegistry.getPlayers()) {

            BaymaxPlayer playerDate = PlayerRegistry.get(player);

            boolean isDelayed = playerDate.hasElapsed(10000);

            int severityLevel = isDelayed ? 1 : 0;

            if (!b) {

                if (!isDelayed) {

                    continue;
                }

                severityLevel = playerDate.getPacketHistory().getElapsedTimestamp().getLevel();
            }

            int alertLevel = FlowType.ABSOLUTELY_LONG.getLevel();

            decision:
            {

                if (!b) {

                    if (severityLevel >= alertLevel
                            && Math.abs(playerDate.getTickHistory().getLastValue() - playerDate.getCurrentTick()) < 15L
                            && !playerDate.hasDelayedState()
                            && !playerDate.isExempt()) {

                        if (Baymax.getStorage().isEnabled(Category.FLY_BLINK)) {

                            player.teleport(playerDate.getLastLocation());
                        }

                        playerDate.setLagging(true);

                        break decision;
                    }

                    severityLevel = playerDate.getPacketHistory().getElapsedTimestamp().getLevel();

                    alertLevel = FlowType.ABSOLUTELY_LONG.getLevel();
                }

                if (severityLevel < alertLevel) {

                    break decision;
                }

                if (b || Math.abs(playerDate.getTickHistory().getLastValue() - playerDate.getCurrentTick()) > 50L) {

                    playerDate.handleLag();
                }
            }

            if (b) {

                break;
            }
        }
    }
}
