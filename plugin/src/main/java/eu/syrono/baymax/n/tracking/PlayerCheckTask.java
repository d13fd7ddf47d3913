/*
 * A Bukkit task that, on each run, scans the registered players and reacts to long gaps since
 * their last packet. For a player whose data reports hasElapsed(10000), it maps the time since the
 * last packet to a FlowType level and compares it with the ABSOLUTELY_LONG level. A high level
 * with a recent tick, no blink suspicion and no exemption marks the player as lagging and, if the
 * FLY_BLINK category is enabled, moves them to their last location. Otherwise a high level with a
 * tick gap over 50 calls handleLag.
 */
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

            BaymaxPlayer playerData = PlayerRegistry.get(player);

            boolean connectedLong = playerData.hasElapsed(10000);

            int severityLevel = connectedLong ? 1 : 0;

            if (!b) {

                if (!connectedLong) {

                    continue;
                }

                severityLevel = playerData.getPacketHistory().getElapsedTimestamp().getLevel();
            }

            int alertLevel = FlowType.ABSOLUTELY_LONG.getLevel();

            decision:
            {

                if (!b) {

                    // The tick test requires the last recorded tick value to be within 15 of the
                    // current tick.
                    if (severityLevel >= alertLevel
                            && Math.abs(playerData.getTickHistory().getLastValue() - playerData.getCurrentTick()) < 15L
                            && !playerData.isBlinkSuspicious()
                            && !playerData.isExempt()) {

                        if (Baymax.getStorage().isEnabled(Category.FLY_BLINK)) {

                            player.teleport(playerData.getLastLocation());
                        }

                        playerData.setLagging(true);

                        break decision;
                    }

                    // Reached only when the first test fails; the level is recomputed before the
                    // fallback test.
                    severityLevel = playerData.getPacketHistory().getElapsedTimestamp().getLevel();

                    alertLevel = FlowType.ABSOLUTELY_LONG.getLevel();
                }

                if (severityLevel < alertLevel) {

                    break decision;
                }

                // With the flag set, severityLevel is just 0 or 1 from connectedLong, and
                // handleLag runs without the tick-gap condition.
                if (b || Math.abs(playerData.getTickHistory().getLastValue() - playerData.getCurrentTick()) > 50L) {

                    playerData.handleLag();
                }
            }

            // With the flag set, the loop stops after the first player.
            if (b) {

                break;
            }
        }
    }
}
