/*
 * Watches each incoming client movement packet (flying, position, look and position-look) to keep
 * per-player position, look angles and ground flag up to date, and runs two checks on them. For
 * packets with a position, it compares the sideways direction of movement with the last facing
 * direction while sprinting, and it pulls players back from jumps of more than one block. Any
 * packet that claims the player is on the ground while their box is two or more blocks up goes to
 * checkNoFall, and with patching on, the packet's flag is replaced. State lives in BaymaxPlayer
 * objects from Players, so each packet's results feed the checks on later packets.
 */
package eu.syrono.baymax.listeners;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.PacketType.Play;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.ai.Result;
import eu.syrono.baymax.packetwrapper.WrapperPlayClientFlying;
import eu.syrono.baymax.packetwrapper.WrapperPlayClientLook;
import eu.syrono.baymax.packetwrapper.WrapperPlayClientPosition;
import eu.syrono.baymax.packetwrapper.WrapperPlayClientPositionLook;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.BoundingBox;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.utils.NMSUtils;
import eu.syrono.baymax.utils.Validator;
import eu.syrono.baymax.utils.players.PlayerUtils;
import eu.syrono.baymax.messaging.ChatMessages;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class OnGroundModifier extends PacketAdapter  {
	public OnGroundModifier() {
		
		// Registers for the four client movement packet types at HIGH priority, so
		// onPacketReceiving receives every one of them.
		super(Baymax.getInstance(), ListenerPriority.HIGH, new PacketType[] { Play.Client.FLYING, Play.Client.POSITION, Play.Client.LOOK, Play.Client.POSITION_LOOK});
		
		// Both class names come from the table filled by the static initializer, which runs before
		// any constructor; the classes returned are not kept.
		NMSUtils.getNMSClass(nmsClassNames[0]);
		
		NMSUtils.getCraftNMSClass(nmsClassNames[1]);
		
	}
	
	/**
	 * Set once in the static initializer to a two-entry array; the constructor reads both entries.
	 */
	private static final  String[] nmsClassNames;
	
	@Override
	public void onPacketReceiving(final PacketEvent event) {
		
		final Player player = event.getPlayer();
		
		if(Validator.isNull(player)) {
			return;
		}

		BaymaxPlayer baymaxPlayer = Players.get(player);
		
		final UUID uuid = event.getPlayer().getUniqueId();
		
		// Only players tracked by Players are handled; untracked ones pass through unchanged.
		if(baymaxPlayer == null) {
			return;
		}
		
		if(event.getPacketType() == Play.Client.FLYING) {
			
			// A bare flying packet carries only the ground flag, so nothing is done with it until
			// canUse allows checks.
			if(! Players.get(uuid).canUse()) {
				return;
			}

			final WrapperPlayClientFlying packet = new WrapperPlayClientFlying(event.getPacket());
		  
			// The raw client flag is recorded before any rewrite further down.
			Players.get(uuid).setPacketOnGround(packet.getOnGround());
			
			// A null location makes checkNoFall build its box at the player's last location.
			if(packet.getOnGround() && baymaxPlayer.getBoundingBox().getGroundDistance(baymaxPlayer.getPlayer().getWorld()) >= 2.0D) {
			
				checkNoFall(Players.get(uuid), null, packet.getOnGround());
				
				if(Baymax.getChecksConfig().isPatched(Category.NOFALL)) {
					// With NOFALL patching on, the client's claim is overwritten with the
					// server-side isOnGround value and the changed packet is put back into the
					// event.
					packet.setOnGround(Players.get(uuid).isOnGround());
					event.setPacket(packet.getHandle());
				}
			}
			
		}else if (event.getPacketType() == Play.Client.POSITION) {
			
			WrapperPlayClientPosition packet = new WrapperPlayClientPosition(event.getPacket());

			// Position packets carry no rotation, so yaw and pitch come from the last LOOK values
			// stored on the player.
			Location loc = new Location(event.getPlayer().getWorld(), packet.getX(), packet.getY(), packet.getZ(), baymaxPlayer.getYaw(), baymaxPlayer.getPitch());


			if(baymaxPlayer.getLocation() != null && Baymax.getChecksConfig().isEnabled(Category.SPRINT)) {
				
				// Y is zeroed so only the horizontal direction of the move since the last stored
				// location is compared with the facing direction.
				Vector direct = loc.clone().toVector().subtract(baymaxPlayer.getLocation().toVector()).setY(0);
				
				Vector lookDirection = baymaxPlayer.getLocation().getDirection().clone().setY(0);
				
				// Vector.angle returns radians, so 2.0 means moving at roughly 115 degrees or more
				// away from where the player was facing.
				if(direct.angle(lookDirection) >= 2.0F && baymaxPlayer.getPlayer().isSprinting() && ! baymaxPlayer.isVeloctiyChanged() && baymaxPlayer.canUse()) {
					
					long headTimingDelta = System.currentTimeMillis() - baymaxPlayer.getheadTiming();

					// A warning needs at least seven mismatches in a row, with this one under 70
					// ms after the last; for example, an eighth mismatch 50 ms after the previous
					// one triggers it, while any matching packet resets the count in the else
					// branch.
					if(headTimingDelta < 70L && baymaxPlayer.getHeadThreshold() >= 7) {
						if(Baymax.getChecksConfig().isPatched(Category.SPRINT)) {
							Location inverted_locatrion = baymaxPlayer.getLocation();
							
							inverted_locatrion.setDirection(lookDirection.multiply(-1));
							
							PlayerUtils.teleport(baymaxPlayer.getPlayer(), inverted_locatrion);
						}
						ChatMessages.warning(baymaxPlayer.getPlayer(), new Result(Category.SPRINT, 100.0D));
					}

					baymaxPlayer.addHeadThreshold();
					
				}else {
					baymaxPlayer.resetHeadThreshold();
				}

				// Updated after every evaluation, so the delta above is the gap between
				// consecutive sprint evaluations.
				baymaxPlayer.updateHeadTiming();
			}

			if(baymaxPlayer.canUse()) {
				
				double distance = loc.distance(Players.get(uuid).getLocation());
				
				// A distance of zero means the player did not move, and the stored location is
				// kept.
				if(distance != 0.0D) {

					// For example, a 1.5-block move in one packet, with no velocity change, a fall
					// distance under 0.5 and motion under 0.5, is cancelled and the player is
					// teleported to the stored location when SPRINT patching is on.
					if(distance > 1.0D) {
						if(baymaxPlayer.isVeloctiyChanged() == false) {

							if(event.getPlayer().getFallDistance() < 0.5D ) {
								if(baymaxPlayer.getMotion() < 0.5D) {

									if(baymaxPlayer.canUse() && (Baymax.getChecksConfig().isPatched(Category.SPRINT))) {
										event.setCancelled(true);

										PlayerUtils.teleport(baymaxPlayer.getPlayer(), baymaxPlayer.getLocation());

									}

								}
							}
						}
					}

					// This runs for every nonzero move, including a cancelled one, so the next
					// packet is measured from this point.
					Players.get(uuid).setLocation(loc);
				}
			}
			
			Players.get(uuid).setPacketOnGround(packet.getOnGround());

			if(packet.getOnGround() && baymaxPlayer.getBoundingBox().getGroundDistance(baymaxPlayer.getPlayer().getWorld()) >= 2.0D) {
				// The new position is passed so that the box is built where the packet places the
				// player.
				checkNoFall(Players.get(uuid), loc, packet.getOnGround());
				if(Baymax.getChecksConfig().isPatched(Category.NOFALL)) {
					packet.setOnGround(Players.get(uuid).isOnGround());
					event.setPacket(packet.getHandle());
				}
			}

		}else if (event.getPacketType() == Play.Client.LOOK) {

			WrapperPlayClientLook packet = new WrapperPlayClientLook(event.getPacket());
			

			Players.get(uuid).setPacketOnGround(packet.getOnGround());
			
			// Stored here so that later POSITION packets, which lack rotation, can build a full
			// location.
			baymaxPlayer.setPitch(packet.getPitch());
			baymaxPlayer.setYaw(packet.getYaw());

			Players.get(uuid).updateLookTiming();
			

			if(packet.getOnGround() && baymaxPlayer.getBoundingBox().getGroundDistance(baymaxPlayer.getPlayer().getWorld()) >= 2.0D) {
				
				checkNoFall(Players.get(uuid), null, packet.getOnGround());
				if(Baymax.getChecksConfig().isPatched(Category.NOFALL)) {
					packet.setOnGround(Players.get(uuid).isOnGround());
					event.setPacket(packet.getHandle());
				}
			}

			
		}else if (event.getPacketType() == Play.Client.POSITION_LOOK) {

			WrapperPlayClientPositionLook packet = new WrapperPlayClientPositionLook(event.getPacket());

			// Position-look packets bring their own yaw and pitch, so no stored angles are used.
			Location loc = new Location(event.getPlayer().getWorld(), packet.getX(), packet.getY(), packet.getZ(), packet.getYaw(), packet.getPitch());


			if(baymaxPlayer.getLocation() != null && Baymax.getChecksConfig().isEnabled(Category.SPRINT)) {
				
				Vector direct = loc.clone().toVector().subtract(baymaxPlayer.getLocation().toVector()).setY(0);
				
				Vector lookDirection = baymaxPlayer.getLocation().getDirection().clone().setY(0);
				
				// This branch uses looser limits than the position branch: an angle of 3.0 radians
				// and a 200 ms window.
				if(direct.angle(lookDirection) >= 3.0F && baymaxPlayer.getPlayer().isSprinting() && ! baymaxPlayer.isVeloctiyChanged() && baymaxPlayer.canUse()) {
					
					long headTimingDelta = System.currentTimeMillis() - baymaxPlayer.getheadTiming();

					if(headTimingDelta < 200L && baymaxPlayer.getHeadThreshold() >= 7) {
						if(Baymax.getChecksConfig().isPatched(Category.SPRINT)) {
							Location inverted_locatrion = baymaxPlayer.getLocation();
							
							inverted_locatrion.setDirection(lookDirection.multiply(-1));
							
							PlayerUtils.teleport(baymaxPlayer.getPlayer(), inverted_locatrion);
						}
						ChatMessages.warning(baymaxPlayer.getPlayer(), new Result(Category.SPRINT, 100.0D));
					}

					baymaxPlayer.addHeadThreshold();
					
				}else {
					baymaxPlayer.resetHeadThreshold();
				}

				baymaxPlayer.updateHeadTiming();
			}
				
			if(baymaxPlayer.canUse()) {

				// Look timing is refreshed here only when canUse is true, unlike the LOOK branch,
				// which always refreshes it.
				Players.get(uuid).updateLookTiming();
				double distance = loc.distance(Players.get(uuid).getLocation());

				if(distance != 0.0D) {
					
					if(distance > 1.0D) {
						if(baymaxPlayer.isVeloctiyChanged() == false) {

							if(event.getPlayer().getFallDistance() < 0.5D ) {
								if(baymaxPlayer.getMotion() < 0.5D) {

									if(baymaxPlayer.canUse() && (Baymax.getChecksConfig().isPatched(Category.SPRINT))) {
										event.setCancelled(true);
										
										PlayerUtils.teleport(event.getPlayer(), baymaxPlayer.getLocation());

									}

								}
							}
						}
					}

					Players.get(uuid).setLocation(loc);
				}
			}
				
			Players.get(uuid).setPacketOnGround(packet.getOnGround());
			
			if(packet.getOnGround() && baymaxPlayer.getBoundingBox().getGroundDistance(baymaxPlayer.getPlayer().getWorld()) >= 2.0D) {
				checkNoFall(Players.get(uuid), loc, packet.getOnGround());
				if(Baymax.getChecksConfig().isPatched(Category.NOFALL)) {
					packet.setOnGround(Players.get(uuid).isOnGround());
					event.setPacket(packet.getHandle());
				}
			}
			
		}
		
		// After any movement packet, the code stops when getLastMovementTiming is below 400 or
		// checks are not allowed.
		if(baymaxPlayer.getLastMovementTiming() < 400L || ! baymaxPlayer.canUse()) {
			return;
		}
		
		// Continues only when the stored location exactly matches the server's current player
		// location.
		if(baymaxPlayer.getLocation().distance(baymaxPlayer.getPlayer().getLocation()) != 0.0D) {
			return;
		}

		baymaxPlayer.setLocation(baymaxPlayer.getLocation(), false);
	}

	/**
	 * Returns true when the client's ground claim differs from what a box at the location reports
	 * and the fall distance is over 3; it returns false when NOFALL is disabled or no such
	 * mismatch occurs.
	 */
	public boolean checkNoFall(BaymaxPlayer baymaxPlayer, Location loc, boolean onGround) {
		
		final boolean enabled = Baymax.getChecksConfig().isEnabled(Category.NOFALL);
		
		if(!enabled) {
			return false;
		}

		if (loc == null) {
			// Callers pass null for packets without a position, so the last known location is
			// used.
			loc = baymaxPlayer.getLastLocation();
		}

		final BoundingBox bb = new BoundingBox(loc);

		// The vertical motion is passed along with the world when the box decides whether the
		// player is grounded.
		final boolean needsPatch = onGround != bb.isOnGround(baymaxPlayer.getPlayer().getWorld(), baymaxPlayer.motionY);
		
		if(needsPatch && baymaxPlayer.getPlayer().getFallDistance() > 3) {
			baymaxPlayer.addOnGroundThreshold();
			// Every fifth counted mismatch sends a warning and resets the counter to zero, so the
			// next warning again needs five more.
			if(baymaxPlayer.getOnGroundThreshold() >= 5) {
				ChatMessages.warning(baymaxPlayer.getPlayer(), new Result(Category.NOFALL, 100.0D));			
				baymaxPlayer.resetOnGroundThreshold();
			}
			
			return true;
		}
	
		return false;
	}
	
	// Decodes the obfuscated string table: length-prefixed parts, each char XORed with a rotating key.
	static {
		final String[] decodedParts = new String[2];
		int decodedCount = 0;
		final String encoded = "";
		final int encodedLength = encoded.length();
		int partLength = 6;
		int position = -1;

		while (true) {
			// Position starts at -1, so the first part begins at index 0, and each later increment
			// steps past the length character read at the end of the loop.
			position++;
			final char[] bufferPart = encoded.substring(position, position + partLength).toCharArray();

			for (int currentBufferPart = 0; currentBufferPart < bufferPart.length; currentBufferPart++) {
				// The character index modulo 7 picks one of seven key values from getFirstKeyPart,
				// so the key pattern repeats every seven characters.
				bufferPart[currentBufferPart] = (char) (bufferPart[currentBufferPart] ^ getFirstKeyPart(currentBufferPart % 7));
			}

			decodedParts[decodedCount++] = new String(bufferPart).intern();

			position += partLength;
			if (position >= encodedLength) {
				break;
			}
			// The character right after each part gives the length of the next part.
			partLength = encoded.charAt(position);
		}

		nmsClassNames = decodedParts;
	}
		
	
	/**
	 * Indices 0 to 5 each have their own value; 6 and any other input fall to the default.
	 */
	private static int getFirstKeyPart(int c)
	{
		switch (c)
		{
			case 0:
				return 109;
			case 1:
				return 44;
			case 2:
				return 58;
			case 3:
				return 82;
			case 4:
				return 14;
			case 5:
				return 94;
			default:
				return 56;
		}
	}
	
}
