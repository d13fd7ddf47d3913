/*
 * Flags players whose movement packets arrive in bursts closer together than normal, then checks
 * their attacks against where they were before the burst. Position packets feed an
 * incorrect-movement count on the player. Once that count passes 7 during a burst, the player's
 * UUID goes into a flagged list and a position from their history is kept in a map under the same
 * UUID. Entity-use packets from flagged players are measured against that kept position, and they
 * can be cancelled with a teleport back. A Bukkit damage handler separately cancels hits dealt
 * while the player's recent packet count jumps above the count just before it.
 */
package eu.syrono.baymax.checks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.ai.Result;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.utils.NumberUtils;
import eu.syrono.baymax.utils.Validator;
import eu.syrono.baymax.utils.connection.FlowType;
import eu.syrono.baymax.utils.players.PlayerUtils;
import eu.syrono.baymax.messaging.ChatMessages;
import eu.syrono.baymax.utils.threshold.Threshold;
import eu.syrono.baymax.warning.WarningManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class InfiniteReach extends PacketAdapter implements Listener {

    //Players flagged for repeated too fast movement
    private List<UUID> reachedPlayers;
    /**
     * Position saved when a player is flagged, keyed by UUID and removed together with the flag;
     * attack handling reads it both for the distance and as the teleport target.
     */
    private Map<UUID, Location> lastLocations;
    /**
     * Filled once by the static block below; indices 0 and 1 wrap the distance text of the attack
     * warning and index 2 names the threshold used by the damage handler.
     */
    private static final String[] STRINGS;

    //Decodes the encrypted strings of this check
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int partLength = 13;
        int index = -1;
        while (true) {
            index++;
            // The first part is 13 characters long, and each later part's length is read from the
            // single character stored just before it, which the index increment at the top of the
            // loop skips.
            char[] chars = encoded.substring(index, index + partLength).toCharArray();
            int j = 0;
            do {
                int key;
                // Each character is XORed with a key chosen by its position in the part modulo 7,
                // so the seven keys repeat across the part.
                switch (j % 7) {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 95;
                        break;
                    case 2:
                        key = 65;
                        break;
                    case 3:
                        key = 98;
                        break;
                    case 4:
                        key = 104;
                        break;
                    case 5:
                        key = 127;
                        break;
                    default:
                        key = 7;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            // Advances past the current part; if input remains, the character at that index gives
            // the next part's length, otherwise decoding ends.
            if ((index += partLength) < encodedLength) {
                partLength = encoded.charAt(index);
            } else {
                break;
            }
        }
        STRINGS = decoded;
    }

    public InfiniteReach() {
        super(Baymax.getInstance(), ListenerPriority.HIGHEST,
                PacketType.Play.Client.POSITION, PacketType.Play.Client.POSITION_LOOK, PacketType.Play.Client.USE_ENTITY);
        // The synchronized wrappers make each single call on the list and map atomic; both are
        // written by movement handling and read by attack handling.
        this.reachedPlayers = Collections.synchronizedList(new ArrayList<>());
        this.lastLocations = Collections.synchronizedMap(new HashMap<>());
        // Extending PacketAdapter only covers packets, so this registration is what lets onDamage
        // receive Bukkit damage events.
        Bukkit.getPluginManager().registerEvents(this, Baymax.getInstance());
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        Player player = event.getPlayer();
        if(Validator.isNull(player)) return;
        BaymaxPlayer p = Players.get(player);
        if(Validator.isNull(p)) return;

        boolean enabled = false;
        // Entity-use packets only read the config switch here and go on to the attack section;
        // both movement packet types are handled entirely in the else branch and return inside it.
        if(PacketType.Play.Client.USE_ENTITY == event.getPacketType()) {
            enabled = Baymax.getChecksConfig().isEnabled(Category.INFINITE_REACH);
        } else {
            enabled = p.canUse();
            if(!enabled) return;
            // A pending velocity change makes movement irregular for legitimate reasons, so such
            // packets leave the count and the flags untouched.
            enabled = p.isVeloctiyChanged();
            if(enabled) return;
            FlowType currentFlow = p.getPacketFlow().getFlow();
            if(currentFlow == null) return;
            //if currently normal or short
            boolean normalCurrent = currentFlow == FlowType.NORMAL;
            // Both operands read the current flow, so this is true when the flow is NORMAL or
            // SHORT.
            boolean normalLast = normalCurrent || p.getPacketFlow().getFlow() == FlowType.SHORT;
            if(normalLast) {
                long interval = p.getPacketFlow().getLast().getTime();
                // An interval below 10 counts as a burst. When the count already exceeds 7, the
                // player is flagged and the location from getLastLocation(8) is stored, replacing
                // any earlier one. The count is raised in either case.
                if(interval < 10) {
                    if(p.getIncorrectMovementThreshold() > 7) {
                        if(!reachedPlayers.contains(p.getUUID()))
                            reachedPlayers.add(p.getUUID());
                        lastLocations.put(p.getUUID(), p.getLastLocation(8)); //Stores an earlier location to teleport back to
                    }
                    p.addIncorrectMovementThreshold();
                    return;
                }
            }
            // While a player is flagged, TOO_SHORT flow keeps raising the count instead of
            // clearing the flag.
            if(reachedPlayers.contains(p.getUUID()) && p.getPacketFlow().getFlow() == FlowType.TOO_SHORT) {
                p.addIncorrectMovementThreshold();
                return;
            }
            // Any other movement packet ends the episode: the flag, the stored location and the
            // count are all cleared, so a new flag needs the count to climb past 7 again.
            reachedPlayers.remove(p.getUUID());
            lastLocations.remove(p.getUUID());
            p.resetIncorrectMovementThreshold();
            return;
        }

        // Reached only for entity-use packets, and only when the check is enabled in config.
        if(enabled) {
            //Only flagged players are checked
            enabled = reachedPlayers.contains(p.getUUID());
            if(!enabled) return;
            // When patched, the attack packet is dropped and the player is sent back to the stored
            // pre-burst position.
            if(Baymax.getChecksConfig().isPatched(Category.INFINITE_REACH)) {
                PlayerUtils.teleport(p.getPlayer(), lastLocations.get(p.getUUID()));
                event.setCancelled(true);
            }

            // For example, a position stored at x 0 with the player now at x 5, same y and z,
            // gives 5.0. That is above 3.99, so the warning carries the formatted distance.
            double realDistance = lastLocations.get(p.getUUID()).distance(p.getLocation());
            if(realDistance > 3.99) {
                ChatMessages.warning(p.getPlayer(), new Result(Category.INFINITE_REACH, 100.0), STRINGS[1] + NumberUtils.format((lastLocations.get(p.getUUID()).distance(p.getLocation()))) + STRINGS[0]);
            }
        }
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        if(event.getDamager() instanceof Player) {
            Player hitter = (Player) event.getDamager();
            BaymaxPlayer p = Players.get(hitter);
            if(Validator.isNull(p)) return;
            if(event.getEntity() == null) return;
            //Ignores the hit unless the recent packet count is more than three above the earlier one
            if (p.getPacketFlow().getPackets(50).size() <=
                    p.getPacketFlow().getPackets(50, 100).size() + 3) {
                return;
            }
            Threshold t = p.getThresholdManager().getByName(STRINGS[2]);
            // Every hit that gets this far is cancelled and counted; a violation is only reported
            // once the named threshold's count exceeds 4, and it carries that count.
            event.setCancelled(true);
            t.add(1);
            if(t.getCount() > 4) {
                WarningManager.processViolation(hitter, new Result(Category.INFINITE_REACH, -1.0), t.getCount());
            }
        }
    }

}
