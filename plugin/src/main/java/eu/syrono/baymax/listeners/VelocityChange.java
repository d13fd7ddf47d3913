/*
 * Watches outgoing packets that move a player and reports that motion to the player's BaymaxPlayer
 * record. With PacketSpamming.mode at 0, an ENTITY_VELOCITY packet does two things. If the
 * packet's entity is the receiving player, it first fires a BaymaxVelocityChangeEvent carrying the
 * packet's velocity vector. Then, if that entity is a Player, it calls velocityChanged on that
 * player's record. A POSITION packet calls velocityChanged on the receiving player. Both record
 * lookups go through Players.get.
 */
package eu.syrono.baymax.listeners;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.internal.events.BaymaxVelocityChangeEvent;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityVelocity;
import eu.syrono.baymax.players.BaymaxPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class VelocityChange extends PacketAdapter
{
	private Map<UUID, Long> lastVelocityTimes = new HashMap<>();
	
	public VelocityChange() {
		// Registers only for server-to-client ENTITY_VELOCITY and POSITION packets, so
		// onPacketSending never sees any other type.
		super(Baymax.getInstance(), ListenerPriority.NORMAL, PacketType.Play.Server.ENTITY_VELOCITY, PacketType.Play.Server.POSITION);
	}
	
	@Override
	public void onPacketSending(PacketEvent event) {
		if (PacketSpamming.mode == 0 && event.getPacketType() == PacketType.Play.Server.ENTITY_VELOCITY) {
			WrapperPlayServerEntityVelocity packet = new WrapperPlayServerEntityVelocity(event.getPacket());
			
			// Call velocity change event when the velocity is the receiving player's own
			if (event.getPlayer().equals(packet.getEntity(event))) {
				BaymaxVelocityChangeEvent velocityChangeEvent = new BaymaxVelocityChangeEvent(Players.get(event.getPlayer()), new Vector(packet.getVelocityX(), packet.getVelocityY(), packet.getVelocityZ()));
				Bukkit.getPluginManager().callEvent(velocityChangeEvent);
			}
			
			// Set velocity exempt
			Entity entity = packet.getEntity(event);
			if (PacketSpamming.mode == 0) {
				// Velocity packets for non-player entities (mobs, items) are ignored here, since
				// only players have a BaymaxPlayer record.
				if (entity instanceof Player) {
					Player player = (Player) entity;
					BaymaxPlayer baymaxPlayer = Players.get(player);
					baymaxPlayer.velocityChanged();
				}
			} else {
				BaymaxPlayer baymaxPlayer = Players.get(((Player) entity));
				baymaxPlayer.velocityChanged();
			}
		} else if (event.getPacketType() == (PacketSpamming.mode == 0 ? PacketType.Play.Server.POSITION : PacketType.Play.Server.ENTITY_VELOCITY)) {
			BaymaxPlayer baymaxPlayer = Players.get(event.getPlayer());
			baymaxPlayer.velocityChanged();
		}
	}
}
