/*
 * ProtocolLib listener at LOWEST priority for the four movement packet types. It feeds each packet
 * to the player's PacketFlow and uses the result to hold back blink-style movement. When the last
 * flow is TOO_ABSOLUTELY_LONG_2, the player's UUID joins checking and their last location is saved
 * as the start point. While later gaps stay within SHORT timing and the player is blink-suspicious
 * with FLY_BLINK patched, packets are cancelled. The player is also teleported back to the start
 * point once they are more than 0.2 blocks away. A gap longer than SHORT ends the check.
 */
package eu.syrono.baymax.listeners;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.utils.Validator;
import eu.syrono.baymax.utils.connection.FlowType;
import eu.syrono.baymax.utils.connection.PacketFlow;
import eu.syrono.baymax.utils.players.PlayerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PacketFlowListener extends PacketAdapter {

    /**
     * Synchronized list of UUIDs under a blink check. An entry is added when a long flow is seen
     * and removed when a gap longer than SHORT follows.
     */
    public List<UUID> checking = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set to 1 when a check starts and not read anywhere in this class.
     */
    public Map<UUID, Integer> combos = new ConcurrentHashMap<>();
    /**
     * The location to pull a checked player back to, keyed by UUID and overwritten each time a new
     * check starts.
     */
    public Map<UUID, Location> startingLocation;

    public PacketFlowListener() {
        super(Baymax.getInstance(), ListenerPriority.LOWEST, PacketType.Play.Client.FLYING, PacketType.Play.Client.POSITION, PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK);
        int flag = PacketSpamming.mode;
        this.startingLocation = Collections.synchronizedMap(new HashMap<>());
        if (AbstractPacket.inverted) {
            PacketSpamming.mode = flag + 1;
        }
    }

    @Override
    public void onPacketReceiving(PacketEvent e) {
        int flag = PacketSpamming.mode;
        Player player = e.getPlayer();
        if(flag == 0 && Validator.isNull(player)) {
            return;
        }

        BaymaxPlayer user = Players.get(player);
        if(flag == 0 && user == null) {
            return;
        }

        PacketFlow analyser = user.getPacketFlow();
        // Every packet is reported before the canUse test, so the flow history keeps growing even
        // for players who are not being checked.
        analyser.report(e.getPacket());

        if(!user.canUse() || flag != 0) {
            return;
        }

        // The gap recorded for the latest reported packet, compared against the SHORT timing to
        // decide whether the check ends or continues.
        long time = analyser.getLast().getTime();
        if(time > FlowType.SHORT.getTiming()) {
            if(checking.contains(user.getUUID())) {
                checking.remove(user.getUUID());
            }
        } else if(checking.contains(user.getUUID()) && user.isBlinkSuspicious() && Category.FLY_BLINK.isPatched()) {
            e.setCancelled(true);
            // pull the player back once they moved away from where the long gap began
            if(user.getLocation().distance(startingLocation.get(user.getUUID())) > 0.2) {
                PlayerUtils.teleport(user.getPlayer(), startingLocation.get(user.getUUID()));
            }
        }

        // This runs after the cancel branch, so the packet that starts a new check is never
        // cancelled. A long gap can also remove the UUID above and add it back here within a
        // single packet.
        FlowType flowType = analyser.getLastFlow();
        if(flowType == FlowType.TOO_ABSOLUTELY_LONG_2) {
            checking.add(user.getUUID());
            combos.put(user.getUUID(), 1);
            startingLocation.put(user.getUUID(), user.getLastLocation());
        }

    }
}
