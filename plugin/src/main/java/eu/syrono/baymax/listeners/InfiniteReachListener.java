package eu.syrono.baymax.listeners;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.combat.Estimate;
import eu.syrono.baymax.combat.PlayerRegistry;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.util.NumberFormatter;
import eu.syrono.baymax.messaging.ChatMessages;
import eu.syrono.baymax.utils.connection.FlowType;
import eu.syrono.baymax.n.tracking.PacketHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Tracks players by the delay of their movement packets and flags attacks made
 * further than 3.99 blocks from the saved location.
 */
public class InfiniteReachListener extends PacketAdapter
{
	private List<UUID> trackedPlayers;
	private Map<UUID, Location> savedLocations;
	
	public InfiniteReachListener()
	{
		super(Baymax.getInstance(), ListenerPriority.HIGHEST, PacketType.Play.Client.POSITION, PacketType.Play.Client.POSITION_LOOK, PacketType.Play.Client.USE_ENTITY);
		trackedPlayers = Collections.synchronizedList(new ArrayList<>());
		savedLocations = Collections.synchronizedMap(new HashMap<>());
	}
	
	public void onPacketReceiving(PacketEvent packetEvent)
	{
		BaymaxPlayer playerData = PlayerRegistry.get(packetEvent.getPlayer());
		
		if (PacketType.Play.Client.USE_ENTITY == packetEvent.getPacketType())
		{
			if (!Baymax.getStorage().isEnabled(Category.INFINITE_REACH) || !trackedPlayers.contains(playerData.getUuid()))
				return;
			
			if (Baymax.getStorage().isActive(Category.INFINITE_REACH))
			{
				playerData.getPlayer().teleport(savedLocations.get(playerData.getUuid()));
				packetEvent.setCancelled(true);
			}
			
			if (savedLocations.get(playerData.getUuid()).distance(playerData.getLocation()) > 3.99)
			{
				Player player = playerData.getPlayer();
				Estimate estimate = new Estimate(Category.INFINITE_REACH, 100);
				ChatMessages.alert(player, estimate, messageParts[0] + NumberFormatter.format(savedLocations.get(playerData.getUuid()).distance(playerData.getLocation())) + messageParts[1]);
			}
		}
		else
		{
			if (!playerData.isActive())
				return;
			
			if (playerData.isExempt())
				return;
			
			FlowType delay = playerData.getPacketHistory().getAverageTimestamp();
			
			boolean quickPacket = false;
			if (delay == null)
				return;
			
			PacketHistory history = playerData.getPacketHistory();
			if (history.getAverageTimestamp() == FlowType.NORMAL || history.getAverageTimestamp() == FlowType.SHORT)
			{
				history = playerData.getPacketHistory();
				quickPacket = history.getLastEntry().getTime() < 10;
			}
			
			if (quickPacket)
			{
				if (playerData.getReachTicks() > 7)
				{
					if (!trackedPlayers.contains(playerData.getUuid()))
						trackedPlayers.add(playerData.getUuid());
					savedLocations.put(playerData.getUuid(), playerData.getLocationAt(8));
				}
				
				playerData.addReachTick();
				return;
			}
			
			if (trackedPlayers.contains(playerData.getUuid()) && playerData.getPacketHistory().getAverageTimestamp() == FlowType.TOO_SHORT)
			{
				playerData.addReachTick();
				return;
			}
			
			trackedPlayers.remove(playerData.getUuid());
			savedLocations.remove(playerData.getUuid());
			
			playerData.resetReachTicks();
		}
	}
	
	private static final String[] messageParts;
	static
	{
		String temp = "";
		String[] parts = new String[2];
		int index = 0;
		int length = temp.length();
		// each part is preceded by its length, the first one is 15 characters long
		char partLength = '\u000f';
		int position = -1;
		while (true)
		{
			position++;
			char[] source = temp.substring(position, position + partLength).toCharArray();
			for (int in = 0; in < source.length; ++in)
			{
				int key;
				switch (in % 7)
				{
					case 0:
						key = 84;
						break;
					case 1:
						key = 96;
						break;
					case 2:
						key = 80;
						break;
					case 3:
						key = 6;
						break;
					case 4:
						key = 28;
						break;
					case 5:
						key = 39;
						break;
					default:
						key = 28;
				}
				source[in] = (char) (source[in] ^ key);
			}
			parts[index++] = new String(source).intern();
			if ((position += partLength) >= length)
				break;
			partLength = temp.charAt(position);
		}
		messageParts = parts;
	}
}
