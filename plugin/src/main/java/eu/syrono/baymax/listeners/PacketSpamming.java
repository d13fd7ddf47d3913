/*
 * ProtocolLib listener at NORMAL priority that counts FLYING packets arriving in quick succession
 * for each player. Past a threshold, it blames the burst on fast eating, regeneration or fast bow
 * use, judged from food level, health and held items. lastFlyTimes keeps each player's previous
 * FLYING timestamp and spamCounts the length of the current run. A SpamCacheClearer task is given
 * this instance and scheduled to run every 10 ticks. onPacketReceiving is synchronized, so the two
 * plain HashMaps are changed by one packet at a time.
 */
package eu.syrono.baymax.listeners;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.ai.Result;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.utils.Validator;
import eu.syrono.baymax.utils.connection.FlowType;
import eu.syrono.baymax.utils.players.PlayerUtils;
import eu.syrono.baymax.messaging.ChatMessages;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PacketSpamming extends PacketAdapter {

    /**
     * Wall-clock millis of each player's last FLYING packet, updated at the end of every FLYING
     * packet handled.
     */
    private Map<UUID, Long> lastFlyTimes;
    /**
     * For each player, how many FLYING packets in the current run came within NORMAL timing of the
     * one before. It is package-visible and cleared once a burst has been judged.
     */
    Map<UUID, Long> spamCounts;
    public static int mode;

    public PacketSpamming() {
        super(Baymax.getInstance(), ListenerPriority.NORMAL, PacketType.Play.Client.FLYING, PacketType.Play.Client.POSITION, PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK);
        this.lastFlyTimes = new HashMap<>();
        int flag = mode;
        this.spamCounts = new HashMap<>();
        // Starts with no delay and repeats every 10 ticks, which is half a second at the standard
        // 20 ticks per second.
        new SpamCacheClearer(this).runTaskTimer(Baymax.getInstance(), 0L, 10L);
        if(flag != 0) {
            AbstractPacket.inverted = !AbstractPacket.inverted;
        }
    }

    @Override
    public synchronized void onPacketReceiving(PacketEvent e) {
        int flag = mode;
        Player player = e.getPlayer();
        if(flag == 0 && Validator.isNull(player)) {
            return;
        }
        Players.get(player);

        UUID uuid = e.getPlayer().getUniqueId();
        BaymaxPlayer user = Players.get(uuid);
        if(flag == 0 && user == null) {
            return;
        }
        if(!user.canUse()) {
            return;
        }

        // Only FLYING packets are counted; position and look packets pass without touching either
        // map.
        if(e.getPacketType() == PacketType.Play.Client.FLYING) {
            if(flag != 0) {
                lastFlyTimes.remove(uuid);
            } else if(!lastFlyTimes.containsKey(uuid)) {
                spamCounts.remove(uuid);
            } else if(System.currentTimeMillis() - lastFlyTimes.get(uuid) <= FlowType.NORMAL.getTiming()) {
                if(spamCounts.containsKey(uuid)) {
                    spamCounts.put(uuid, spamCounts.get(uuid) + 1L);
                } else {
                    spamCounts.put(uuid, 1L);
                }
                // The test is greater than 20, so the 21st quick packet in a run is the first to
                // trigger the item and health checks.
                if(spamCounts.get(uuid) > 20) {
                    // too many flying packets in a row: check what the held items allow
                    ItemStack[] items = PlayerUtils.getItemInHand(player);
                    // Branch order matters: eating with item 0 wins over regen, and regen wins
                    // over eating with item 1 or either bow, so each burst reports at most one
                    // category.
                    if(items[0].getType().isEdible() && player.getFoodLevel() < 20) {
                        if(Baymax.getChecksConfig().isEnabled(Category.FAST_EAT)) {
                            // The warning is sent whenever the category is enabled; cancelling the
                            // packet also requires the category to be patched.
                            ChatMessages.warning(player, new Result(Category.FAST_EAT, 100.0));
                            if(Baymax.getChecksConfig().isPatched(Category.FAST_EAT)) {
                                e.setCancelled(true);
                            }
                        }
                    } else if(player.getFoodLevel() == 20 && player.getHealth() < 20.0) {
                        if(Baymax.getChecksConfig().isEnabled(Category.REGEN)) {
                            ChatMessages.warning(player, new Result(Category.REGEN, 100.0));
                            if(Baymax.getChecksConfig().isPatched(Category.REGEN)) {
                                e.setCancelled(true);
                            }
                        }
                    } else if(items[1].getType().isEdible() && player.getFoodLevel() < 20) {
                        if(Baymax.getChecksConfig().isEnabled(Category.FAST_EAT)) {
                            ChatMessages.warning(player, new Result(Category.FAST_EAT, 100.0));
                            if(Baymax.getChecksConfig().isPatched(Category.FAST_EAT)) {
                                e.setCancelled(true);
                            }
                        }
                    } else if(items[0].getType() == Material.BOW) {
                        if(Baymax.getChecksConfig().isEnabled(Category.FAST_BOW)) {
                            ChatMessages.warning(player, new Result(Category.FAST_BOW, 100.0));
                            if(Baymax.getChecksConfig().isPatched(Category.FAST_BOW)) {
                                e.setCancelled(true);
                            }
                        }
                    } else if(items[1].getType() == Material.BOW) {
                        if(Baymax.getChecksConfig().isEnabled(Category.FAST_BOW)) {
                            ChatMessages.warning(player, new Result(Category.FAST_BOW, 100.0));
                            if(Baymax.getChecksConfig().isPatched(Category.FAST_BOW)) {
                                e.setCancelled(true);
                            }
                        }
                    }
                    // Clearing the run here means the next warning needs another 21 quick packets,
                    // whichever branch was taken or if none matched.
                    spamCounts.remove(uuid);
                }
            }
            // Recorded after the comparison so that each gap is measured against the previous
            // FLYING packet and not the current one.
            lastFlyTimes.put(uuid, System.currentTimeMillis());
        }
    }
}
