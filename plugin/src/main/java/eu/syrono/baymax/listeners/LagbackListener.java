/*
 * Watches every movement packet a player sends and counts consecutive packets whose arrival delay
 * is at or below the short flow timing. Once the count has reached four, the player is marked
 * pending and their current location is stored. A later packet classed as too short then snaps
 * them back to that location and drops the packet, if cancelling is enabled. Any other packet
 * resets the count and clears the pending mark. Both collections are synchronized wrappers keyed
 * by player UUID and shared across calls.
 */
package eu.syrono.baymax.listeners;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.combat.PlayerRegistry;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.utils.connection.FlowType;
import eu.syrono.baymax.n.tracking.PacketHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;

public class LagbackListener extends PacketAdapter {

	public LagbackListener() {
		super(Baymax.getInstance(), ListenerPriority.HIGHEST,
				PacketType.Play.Client.FLYING, PacketType.Play.Client.POSITION,
				PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK);
	}
	
	/**
	 * Players who have passed the delay-count threshold and may be teleported back; the contains
	 * check before adding keeps each UUID in the list at most once.
	 */
	private List<UUID> pendingTeleports = Collections.synchronizedList(new ArrayList<UUID>());
	private Map<UUID, Location> lastLocations = Collections.synchronizedMap(new HashMap<UUID, Location>());
	
	@Override
	public void onPacketReceiving(PacketEvent event) {
		BaymaxPlayer user = PlayerRegistry.get(event.getPlayer());
		
		if(user == null) { return; }
		
		if(!Baymax.getStorage().isEnabled(Category.BAD_PACKETS)) { return; }
		if(!user.isActive()) { return; }
		if(user.isExempt()) { return; }
		
		PacketHistory history = user.getPacketHistory();
		
		if(history.getLastDelay() == null) { return; }
		
		history = user.getPacketHistory();
		
		FlowType level = history.getLevel();
		
		// a delay at or below the short threshold counts towards a lagback
		if((level == FlowType.NORMAL || level == FlowType.SHORT)
				&& history.getLastDelay().getMillis() <= FlowType.SHORT.getTiming()) {
			if(user.getDelayCount() >= 4) {
				if(!pendingTeleports.contains(user.getUuid()))
					pendingTeleports.add(user.getUuid());
				// Overwritten on every qualifying packet, so the snap-back target is the position
				// at the most recent short-delay packet.
				lastLocations.put(user.getUuid(), user.getLocation());
			}
			user.incrementDelayCount();
			return;
		}
		
		if(pendingTeleports.contains(user.getUuid()) && user.getPacketHistory().getLevel() == FlowType.TOO_SHORT) {
			if(Baymax.getStorage().isCancelEnabled(Category.BAD_PACKETS)) {
				user.getPlayer().teleport(lastLocations.get(user.getUuid()));
				event.setCancelled(true);
			}
			user.incrementDelayCount();
			return;
		}
		
		user.resetDelayCount();
		pendingTeleports.remove(user.getUuid());
	}
	
}
