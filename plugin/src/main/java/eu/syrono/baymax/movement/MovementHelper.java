/*
 * Reads every movement packet a client sends and reports the resulting position, ground height and
 * on-ground flag to the Movements tracker, keyed by the player's UUID. FLYING and LOOK packets
 * carry no coordinates, so they report the location already stored in the BaymaxPlayer record.
 * POSITION takes its coordinates from the packet and its angles from the record. POSITION_LOOK
 * takes both from the packet. The static movementPaused flag is shared with
 * AbstractPacket.inverted: the constructor and the end of each received packet may flip one based
 * on the other.
 */
package eu.syrono.baymax.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.packetwrapper.WrapperPlayClientFlying;
import eu.syrono.baymax.packetwrapper.WrapperPlayClientLook;
import eu.syrono.baymax.packetwrapper.WrapperPlayClientPosition;
import eu.syrono.baymax.packetwrapper.WrapperPlayClientPositionLook;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.Validator;
import eu.syrono.baymax.utils.movementgraphic.Movements;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class MovementHelper extends PacketAdapter
{
	/**
	 * Static and read at the start of every received packet, so its value is shared by every
	 * instance and all players.
	 */
	public static boolean movementPaused = false;
	
	public MovementHelper()
	{
		// ABILITIES is registered too, but no branch below reports it; those packets only go
		// through the null checks.
		super(Baymax.getInstance(), ListenerPriority.HIGH, PacketType.Play.Client.FLYING, PacketType.Play.Client.POSITION,
		      PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK, PacketType.Play.Client.ABILITIES);
		
		if (movementPaused) {
			AbstractPacket.inverted = !AbstractPacket.inverted;
		}
	}
	
	@Override
	public void onPacketReceiving(PacketEvent event)
	{
		// Snapshot taken so that every check in this call sees the same value, even though the
		// last step may flip movementPaused.
		boolean paused = movementPaused;
		Player player = event.getPlayer();
		
		// When not paused, packets from a connection with no Bukkit player yet are dropped before
		// any record lookup.
		if (!paused && Validator.isNull(player)) {
			return;
		}
		
		BaymaxPlayer baymaxPlayer = Players.get(player);
		
		if (!paused && Validator.isNull(baymaxPlayer)) {
			return;
		}
		
		// A record with no stored location ends the call before anything is reported, whatever the
		// packet type.
		Location currentLocation = baymaxPlayer.getLocation();
		
		if (currentLocation == null) {
			return;
		}
		
		Location location;
		
		if (!paused && event.getPacketType() == PacketType.Play.Client.FLYING) {
			WrapperPlayClientFlying packet = new WrapperPlayClientFlying(event.getPacket());
			location = currentLocation;
			// The fifth argument is the ground height under the player: Y minus the bounding box's
			// distance to ground in the player's world. For example, Y 70.0 with a ground distance
			// of 1.5 reports 68.5.
			Movements.get()
			         .reportPlayer(player.getUniqueId(), location.getX(), location.getY(), location.getZ(), location.getY() - baymaxPlayer.getBoundingBox()
			                                                                                                                              .getGroundDistance(
					                                                                                                                              player.getWorld()),
			                       baymaxPlayer.isOnGround(), event.getPacketType());
		}
		if (!paused && event.getPacketType() == PacketType.Play.Client.POSITION) {
			WrapperPlayClientPosition packet = new WrapperPlayClientPosition(event.getPacket());
			// POSITION has only coordinates, so yaw and pitch come from the stored record, keeping
			// the reported view unchanged.
			location = new Location(event.getPlayer().getWorld(), packet.getX(), packet.getY(), packet.getZ(), baymaxPlayer.getYaw(), baymaxPlayer.getPitch());
			Movements.get()
			         .reportPlayer(player.getUniqueId(), location.getX(), location.getY(), location.getZ(), location.getY() - baymaxPlayer.getBoundingBox()
			                                                                                                                              .getGroundDistance(
					                                                                                                                              player.getWorld()),
			                       baymaxPlayer.isOnGround(), event.getPacketType());
		}
		if (!paused && event.getPacketType() == PacketType.Play.Client.LOOK) {
			WrapperPlayClientLook packet = new WrapperPlayClientLook(event.getPacket());
			// The look angles in the packet are not read; the stored location is reported together
			// with the LOOK packet type.
			location = currentLocation;
			Movements.get()
			         .reportPlayer(player.getUniqueId(), location.getX(), location.getY(), location.getZ(), location.getY() - baymaxPlayer.getBoundingBox()
			                                                                                                                              .getGroundDistance(
					                                                                                                                              player.getWorld()),
			                       baymaxPlayer.isOnGround(), event.getPacketType());
		}
		// While paused, the packet type is compared against FLYING instead
		if (event.getPacketType() == (paused ? PacketType.Play.Client.FLYING : PacketType.Play.Client.POSITION_LOOK)) {
			WrapperPlayClientPositionLook packet = new WrapperPlayClientPositionLook(event.getPacket());
			// POSITION_LOOK carries everything, so position and both angles come straight from the
			// packet.
			location = new Location(event.getPlayer().getWorld(), packet.getX(), packet.getY(), packet.getZ(), packet.getYaw(), packet.getPitch());
			Movements.get()
			         .reportPlayer(player.getUniqueId(), location.getX(), location.getY(), location.getZ(), location.getY() - baymaxPlayer.getBoundingBox()
			                                                                                                                              .getGroundDistance(
					                                                                                                                              player.getWorld()),
			                       baymaxPlayer.isOnGround(), event.getPacketType());
		}
		
		// Flips the shared flag relative to the snapshot only while AbstractPacket.inverted is
		// set; otherwise movementPaused keeps its value.
		if (AbstractPacket.inverted) {
			movementPaused = !paused;
		}
	}
}
