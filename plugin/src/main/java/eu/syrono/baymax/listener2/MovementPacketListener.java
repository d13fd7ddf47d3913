package eu.syrono.baymax.listener2;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.combat.PlayerRegistry;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.connection.FlowType;
import eu.syrono.baymax.n.tracking.PacketHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;

public class MovementPacketListener extends PacketAdapter {

    public MovementPacketListener() {
        // LOWEST priority runs before the NORMAL-priority action listener on the same packets.
        // That lets a cancellation here happen first.
        super(Baymax.getInstance(), ListenerPriority.LOWEST, PacketType.Play.Client.FLYING, PacketType.Play.Client.POSITION, PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK);
    }

    /*
        Records the timing of every movement packet.
        A player whose packets reach the longest delay level is marked as pending
        and their location is saved. While pending and buffering, their movement
        is cancelled and they are set back to the saved location once they have
        moved too far from it. A delay above the short level clears the mark.
     */

    @Override
    public void onPacketReceiving(PacketEvent event) {
        BaymaxPlayer data = PlayerRegistry.get(event.getPlayer());
        PacketHistory ph = data.getPacketHistory();
        // Recorded before the loaded check, so the history also covers packets from players who
        // are not yet loaded.
        ph.record(event.getPacket());

        if (!data.isLoaded())
            return;

        // A delay above the short level ends the pending state
        if (ph.getLastEntry().getMillis() > FlowType.SHORT.getTiming()) {
            if (teleportPending.contains(data.getUuid()))
                teleportPending.remove(data.getUuid());
        } else if (teleportPending.contains(data.getUuid()) && data.isBlinkSuspicious()) {
            event.setCancelled(true);

            // The saved location is stored whenever the player is marked pending, so it exists
            // here. Movement within 0.2 blocks of it is only cancelled, not set back.
            if (data.getLocation().distance(lastLocations.get(data.getUuid())) > 0.2)
                data.getPlayer().teleport(lastLocations.get(data.getUuid()));
        }

        // Checked after the pending handling. The packet that first reaches this level is not
        // cancelled itself; only later ones are.
        if (ph.getDelayLevel() == FlowType.TOO_ABSOLUTELY_LONG_2) {
            teleportPending.add(data.getUuid());
            violationCounts.put(data.getUuid(), 1);
            // Saves the last location rather than the current one, so the player is set back to
            // where they stood before this packet.
            lastLocations.put(data.getUuid(), data.getLastLocation());
        }
    }

    public List<UUID> teleportPending = Collections.synchronizedList(new ArrayList<UUID>());
    public Map<UUID, Integer> violationCounts = new ConcurrentHashMap<>();
    public Map<UUID, Location> lastLocations = Collections.synchronizedMap(new HashMap<>());
}
