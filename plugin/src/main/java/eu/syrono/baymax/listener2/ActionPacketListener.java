/*
 * Watches each player's incoming flying packets and flags those that arrive faster than the normal
 * flow timing. Each fast packet bumps a per-player counter kept next to the last arrival time.
 * Once the counter passes 20, the held items, food and health decide which category is alerted,
 * and the counter restarts. Every alert goes through the storage: a category must be active to
 * alert and allowed to cancel the packet.
 */
package eu.syrono.baymax.listener2;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.combat.Estimate;
import eu.syrono.baymax.combat.PlayerRegistry;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.messaging.ChatMessages;
import eu.syrono.baymax.punish.PlayerPunisher;
import eu.syrono.baymax.utils.connection.FlowType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ActionPacketListener extends PacketAdapter {

    public ActionPacketListener() {
        // Position, look and combined packets are subscribed too, but the handler below acts only
        // on plain FLYING ones.
        super(Baymax.getInstance(), ListenerPriority.NORMAL, PacketType.Play.Client.FLYING, PacketType.Play.Client.POSITION, PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK);


        // Starts a repeating task at once, running every 10 server ticks and given this listener.
        new TickTask(this).runTaskTimer(Baymax.getInstance(), 0L, 10L);

        // The flag is toggled rather than set, so each construction with a non-zero state reverses
        // the previous one.
        if (state != 0)
            AbstractPacket.inverted = !AbstractPacket.inverted;

    }

    /**
     * Synchronized so the two plain HashMaps below are never updated by two calls at once.
     */
    @Override
    public synchronized void onPacketReceiving(PacketEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        Player p = event.getPlayer();

        BaymaxPlayer data = PlayerRegistry.find(uuid);

        if (data == null)
            return;
        data = PlayerRegistry.find(uuid);

        // Players whose data is not yet loaded are skipped before any time is stored, so no
        // baseline exists for them until they load.
        if (!data.isLoaded())
            return;

        if (event.getPacketType() == PacketType.Play.Client.FLYING) {
            if (lastFlyTimes.containsKey(uuid)) {
                // Count flying packets that arrive within the normal delay of the previous one
                if ((System.currentTimeMillis() - lastFlyTimes.get(uuid)) <= FlowType.NORMAL.getTiming()) {
                    // A packet slower than the normal timing neither increments nor resets the
                    // count, so fast packets keep adding up across slow ones.
                    if (flyCounts.containsKey(uuid))
                        flyCounts.put(uuid, flyCounts.get(uuid) + 1);
                    else
                        flyCounts.put(uuid, 1L);

                    // Example: after a baseline packet, the 21st fast packet brings the count to
                    // 21 and enters this branch, while fast packets 1 to 20 go to the plain
                    // bad-packet branch below.
                    if (flyCounts.get(uuid) > 20) {
                        // The first and second entries are both examined below, and only the first
                        // branch that matches raises an alert.
                        ItemStack[] inv = PlayerPunisher.getItemInHand(p);

                        // Fast eat verify
                        if (inv[0].getType().isEdible() && p.getFoodLevel() < 20) {
                            if (Baymax.getStorage().isActive(Category.FAST_EAT)) {
                                ChatMessages.alert(p, new Estimate(Category.FAST_EAT, 100.0));
                                if (Baymax.getStorage().isAllowed(Category.FAST_EAT))
                                    event.setCancelled(true);
                            }
                        } else if (p.getFoodLevel() == 20 && p.getHealth() < 20) {
                            // Reached only when the first entry is not edible or food is full;
                            // full food with missing health is reported as regeneration.
                            if (Baymax.getStorage().isActive(Category.REGEN)) {
                                ChatMessages.alert(p, new Estimate(Category.REGEN, 100.0));
                                if (Baymax.getStorage().isAllowed(Category.REGEN))
                                    event.setCancelled(true);
                            }
                        } else if (inv[1].getType().isEdible() && p.getFoodLevel() < 20) {
                            // The second entry is checked only after the regeneration case, so
                            // full food with low health takes precedence over it.
                            if (Baymax.getStorage().isActive(Category.FAST_EAT)) {
                                ChatMessages.alert(p, new Estimate(Category.FAST_EAT, 100.0));
                                if (Baymax.getStorage().isAllowed(Category.FAST_EAT))
                                    event.setCancelled(true);
                            }
                        // Fast bow verify
                        } else if (inv[0].getType() == Material.BOW || inv[1].getType() == Material.BOW) {
                            // A bow in either entry counts only if no food or regeneration case
                            // matched.
                            if (Baymax.getStorage().isActive(Category.FAST_BOW)) {
                                ChatMessages.alert(p, new Estimate(Category.FAST_BOW, 100.0));
                                if (Baymax.getStorage().isAllowed(Category.FAST_BOW))
                                    event.setCancelled(true);
                            }
                        // General bad packet
                        } else if (Baymax.getStorage().isActive(Category.BAD_PACKETS)) {
                            ChatMessages.alert(p, new Estimate(Category.BAD_PACKETS, 100.0));
                            if (Baymax.getStorage().isAllowed(Category.BAD_PACKETS))
                                event.setCancelled(true);
                        }

                        // The count restarts after each check, whether or not a category was
                        // active, so the next check needs another 21 fast packets.
                        flyCounts.remove(uuid);
                    } else if (Baymax.getStorage().isActive(Category.BAD_PACKETS)) {
                        // Fast packets below the threshold are still reported, each one on its
                        // own.
                        ChatMessages.alert(p, new Estimate(Category.BAD_PACKETS, 100.0));
                        if (Baymax.getStorage().isAllowed(Category.BAD_PACKETS))
                            event.setCancelled(true);
                    }
                }
            } else {
                // No earlier time is known, so any leftover count is dropped and this packet only
                // sets the baseline.
                flyCounts.remove(uuid);
            }

            // Saving the time the packet was received
            lastFlyTimes.put(uuid, System.currentTimeMillis());
        }
    }

    /**
     * Millisecond time of each player's last FLYING packet, overwritten on every such packet that
     * passes the loaded check.
     */
    private Map<UUID, Long> lastFlyTimes = new HashMap<>();
    /**
     * Fast-packet count per player; resetting removes the entry instead of storing zero.
     */
    Map<UUID, Long> flyCounts = new HashMap<>();

    // A non-zero value flips AbstractPacket.inverted whenever this listener is created
    public static int state;

}
