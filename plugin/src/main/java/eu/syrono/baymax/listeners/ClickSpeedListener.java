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
import eu.syrono.baymax.messaging.ChatMessages;
import eu.syrono.baymax.packetwrapper.WrapperPlayClientUseEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ClickSpeedListener extends PacketAdapter {

	public ClickSpeedListener() {
		super(Baymax.getInstance(), ListenerPriority.HIGHEST,
				PacketType.Play.Client.USE_ENTITY);
	}
	
	Map<UUID, Integer> hitCounts = new ConcurrentHashMap<UUID, Integer>();
	
	@Override
	public void onPacketReceiving(PacketEvent event) {
		WrapperPlayClientUseEntity packet = new WrapperPlayClientUseEntity(event.getPacket());
		
		BaymaxPlayer user = PlayerRegistry.get(event.getPlayer());
		
		if(!user.isActive()) { return; }
		
		if(packet.getAction() == EnumWrappers.EntityUseAction.ATTACK) {
			if(!Baymax.getStorage().isEnabled(Category.CLICK_SPEED)) { return; }
			
			user.addClick();
			
			if(user.isClickWindowOpen(500)) { return; }
			
			int currentClicks = user.getClicks();
			
			if(currentClicks >= 25) {
				user.setSpeedClicking();
				
				ChatMessages.alert(user.getPlayer(), new Estimate(Category.CLICK_SPEED, 100D), alertPrefix + user.getClicks());
				return;
			}
			
			// an unsteady click rate resets the streak
			if(Math.abs(user.getLastClicks() - user.getClicks()) > 2) {
				hitCounts.remove(user.getUuid());
				return;
			}
			
			if(user.getClicks() >= 16) {
				if(hitCounts.containsKey(user.getUuid())) {
					hitCounts.put(user.getUuid(), hitCounts.get(user.getUuid()) + 1);
				} else {
					hitCounts.put(user.getUuid(), 1);
					
					return;
				}
				
				int hits = hitCounts.get(user.getUuid());
				
				if(hits >= 2) {
					hitCounts.remove(user.getUuid());
				} else {
					return;
				}
				
				user.setSpeedClicking();
				ChatMessages.alert(user.getPlayer(), new Estimate(Category.CLICK_SPEED, 100D), alertPrefix + user.getClicks());
				return;
			}
			
			hitCounts.remove(user.getUuid());
		}
	}
	
	private static final String alertPrefix;
	
	static {
		char[] STR = "".toCharArray();
		int STP = STR.length;
		
		// decodes the alert prefix with a repeating XOR key
		for(int i = 0; i < STP; i++) {
			STR[i] = (char) (STR[i] ^ new int[] { (int) '%', (int) '&', (int) '\u0006', (int) '\u0015', (int) '\u007f', (int) 'z', (int) '1' }[i % 7]);
		}
		
		alertPrefix = new String(STR).intern();
	}
	
}
