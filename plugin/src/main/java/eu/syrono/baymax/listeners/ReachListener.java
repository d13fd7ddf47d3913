/*
 * Estimates an attacking player's reach by walking their line of sight from the eye until it first
 * enters the target's bounding box. When the line misses, it falls back to a level distance from
 * their last location. That distance becomes a percentage over the player's allowed reach.
 * Excessive hits add reach violations and may cancel the attack, and ten violations raise an alert
 * and reset the counter. Attacks are skipped while the player's wasSpeedClicking flag is set.
 */
package eu.syrono.baymax.listeners;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.combat.Estimate;
import eu.syrono.baymax.combat.PlayerRegistry;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.utils.BoundingBox;
import eu.syrono.baymax.util.LineSampler;
import eu.syrono.baymax.messaging.ChatMessages;
import eu.syrono.baymax.packetwrapper.WrapperPlayClientUseEntity;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.util.Vector;

public class ReachListener extends PacketAdapter {

	public ReachListener() {
		super(Baymax.getInstance(), ListenerPriority.LOWEST, PacketType.Play.Client.USE_ENTITY);
	}
	
	@Override
	public void onPacketReceiving(PacketEvent event) {
		WrapperPlayClientUseEntity packet = new WrapperPlayClientUseEntity(event.getPacket());
		BaymaxPlayer user = PlayerRegistry.get(event.getPlayer());
		if(user.wasSpeedClicking()) { return; }
		
		if(packet.getAction() == EnumWrappers.EntityUseAction.ATTACK) {
			if(!Baymax.getStorage().isEnabled(Category.REACH)) { return; }
			if(packet.getTarget(event) == null) { return; }
			
			double reach = 0D;
			
			Location targetLocation = packet.getTarget(event).getLocation();
			
			LineSampler sampler = new LineSampler(user.getPlayer().getEyeLocation().toVector(), user.getPlayer().getEyeLocation().getDirection());
			Vector first = sampler.firstPointInside(new BoundingBox(packet.getTarget(event)), 10, 0.01);
			
			if(first == null) {
				// no point of the line of sight hits the target: measure at the target's height instead
				Vector end = targetLocation.toVector();
				
				// Cloned so that setting the height leaves the stored last location untouched;
				// with equal heights the distance is horizontal only.
				Location viewFrom = user.getLastLocation().clone();
				
				viewFrom.setY(end.getY());
				
				reach = viewFrom.toVector().distance(end);
				
			} else {
				reach = sampler.getOrigin().distance(first);
			}
			
			double allowed = user.getMaxReach();
			double percent = 0D;
			
			boolean sprinting = user.getPlayer().isSprinting();
			
			// A sprinting hit below 4.5 falls through to the 3.99 check and its 30 percent limit.
			// Example with an allowed reach of 3: reach 6.5 gives (1 - 3/6.5) × 100 ≈ 53.8, which
			// is over 50.
			if(sprinting && reach >= 4.5) {
				percent = (1 - (allowed / reach)) * 100;
				
				if(percent > 50) {
					user.addReachViolation();
				}
			} else if(reach >= 3.99) {
				// Reach 4.5 with an allowed reach of 3 gives about 33.3 percent, a violation; only
				// this branch can cancel the attack.
				percent = (1 - (allowed / reach)) * 100;
				
				if(percent > 30) {
					user.addReachViolation();
					
					if(Baymax.getStorage().isCancelEnabled(Category.REACH)) {
						event.setCancelled(true);
					}
				}
			}
			
			if(user.getReachViolations() >= 10) {
				user.resetReachViolations();
				// percent is still 0 here when this hit fell under both thresholds.
				ChatMessages.alert(user.getPlayer(), new Estimate(Category.REACH, percent));
			} else {
				if(Baymax.getStorage().isDebugEnabled(Category.REACH)) {
					if(user.getReachViolations() >= 5) {
						// The debug estimate scales with the count, so 7 violations report 70.
						ChatMessages.alert(user.getPlayer(), new Estimate(Category.REACH, (10D * user.getReachViolations())), ChatColor.DARK_GRAY + "[" + user.getReachViolations() + "]");
					}
				}
			}
			
		}
	}
	
}
