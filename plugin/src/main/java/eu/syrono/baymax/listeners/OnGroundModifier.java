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
		
		super(Baymax.getInstance(), ListenerPriority.HIGH, new PacketType[] { Play.Client.FLYING, Play.Client.POSITION, Play.Client.LOOK, Play.Client.POSITION_LOOK});
		
		NMSUtils.getNMSClass(nmsClassNames[0]);
		
		NMSUtils.getCraftNMSClass(nmsClassNames[1]);
		
	}
	
	private static final  String[] nmsClassNames;
	
	@Override
	public void onPacketReceiving(final PacketEvent event) {
		
		final Player player = event.getPlayer();
		
		if(Validator.isNull(player)) {
			return;
		}

		BaymaxPlayer sunPlayer = Players.get(player);
		
		final UUID uuid = event.getPlayer().getUniqueId();
		
		if(sunPlayer == null) {
			return;
		}
		
		if(event.getPacketType() == Play.Client.FLYING) {
			
			if(! Players.get(uuid).canUse()) {
				return;
			}

			final WrapperPlayClientFlying packet = new WrapperPlayClientFlying(event.getPacket());
		  
			Players.get(uuid).setPacketOnGround(packet.getOnGround());
			
			if(packet.getOnGround() && sunPlayer.getBoundingBox().getGroundDistance(sunPlayer.getPlayer().getWorld()) >= 2.0D) {
			
				checkNoFall(Players.get(uuid), null, packet.getOnGround());
				
				if(Baymax.getChecksConfig().isPatched(Category.NOFALL)) {
					packet.setOnGround(Players.get(uuid).isOnGround());
					event.setPacket(packet.getHandle());
				}
			}
			
		}else if (event.getPacketType() == Play.Client.POSITION) {
			
			WrapperPlayClientPosition packet = new WrapperPlayClientPosition(event.getPacket());

			Location loc = new Location(event.getPlayer().getWorld(), packet.getX(), packet.getY(), packet.getZ(), sunPlayer.getYaw(), sunPlayer.getPitch());


			if(sunPlayer.getLocation() != null && Baymax.getChecksConfig().isEnabled(Category.SPRINT)) {
				
				Vector direct = loc.clone().toVector().subtract(sunPlayer.getLocation().toVector()).setY(0);
				
				Vector lookDirection = sunPlayer.getLocation().getDirection().clone().setY(0);
				
				if(direct.angle(lookDirection) >= 2.0F && sunPlayer.getPlayer().isSprinting() && ! sunPlayer.isVeloctiyChanged() && sunPlayer.canUse()) {
					
					long headTimingDelta = System.currentTimeMillis() - sunPlayer.getheadTiming();

					if(headTimingDelta < 70L && sunPlayer.getHeadThreshold() >= 7) {
						if(Baymax.getChecksConfig().isPatched(Category.SPRINT)) {
							Location inverted_locatrion = sunPlayer.getLocation();
							
							inverted_locatrion.setDirection(lookDirection.multiply(-1));
							
							PlayerUtils.teleport(sunPlayer.getPlayer(), inverted_locatrion);
						}
						ChatMessages.warning(sunPlayer.getPlayer(), new Result(Category.SPRINT, 100.0D));
					}

					sunPlayer.addHeadThreshold();
					
				}else {
					sunPlayer.resetHeadThreshold();
				}

				sunPlayer.updateHeadTiming();
			}

			if(sunPlayer.canUse()) {
				
				double distance = loc.distance(Players.get(uuid).getLocation());
				
				if(distance != 0.0D) {

					if(distance > 1.0D) {
						if(sunPlayer.isVeloctiyChanged() == false) {

							if(event.getPlayer().getFallDistance() < 0.5D ) {
								if(sunPlayer.getMotion() < 0.5D) {

									if(sunPlayer.canUse() && (Baymax.getChecksConfig().isPatched(Category.SPRINT))) {
										event.setCancelled(true);

										PlayerUtils.teleport(sunPlayer.getPlayer(), sunPlayer.getLocation());

									}

								}
							}
						}
					}

					Players.get(uuid).setLocation(loc);
				}
			}
			
			Players.get(uuid).setPacketOnGround(packet.getOnGround());

			if(packet.getOnGround() && sunPlayer.getBoundingBox().getGroundDistance(sunPlayer.getPlayer().getWorld()) >= 2.0D) {
				checkNoFall(Players.get(uuid), loc, packet.getOnGround());
				if(Baymax.getChecksConfig().isPatched(Category.NOFALL)) {
					packet.setOnGround(Players.get(uuid).isOnGround());
					event.setPacket(packet.getHandle());
				}
			}

		}else if (event.getPacketType() == Play.Client.LOOK) {

			WrapperPlayClientLook packet = new WrapperPlayClientLook(event.getPacket());
			

			Players.get(uuid).setPacketOnGround(packet.getOnGround());
			
			sunPlayer.setPitch(packet.getPitch());
			sunPlayer.setYaw(packet.getYaw());

			Players.get(uuid).updateLookTiming();
			

			if(packet.getOnGround() && sunPlayer.getBoundingBox().getGroundDistance(sunPlayer.getPlayer().getWorld()) >= 2.0D) {
				
				checkNoFall(Players.get(uuid), null, packet.getOnGround());
				if(Baymax.getChecksConfig().isPatched(Category.NOFALL)) {
					packet.setOnGround(Players.get(uuid).isOnGround());
					event.setPacket(packet.getHandle());
				}
			}

			
		}else if (event.getPacketType() == Play.Client.POSITION_LOOK) {

			WrapperPlayClientPositionLook packet = new WrapperPlayClientPositionLook(event.getPacket());

			Location loc = new Location(event.getPlayer().getWorld(), packet.getX(), packet.getY(), packet.getZ(), packet.getYaw(), packet.getPitch());


			if(sunPlayer.getLocation() != null && Baymax.getChecksConfig().isEnabled(Category.SPRINT)) {
				
				Vector direct = loc.clone().toVector().subtract(sunPlayer.getLocation().toVector()).setY(0);
				
				Vector lookDirection = sunPlayer.getLocation().getDirection().clone().setY(0);
				
				if(direct.angle(lookDirection) >= 3.0F && sunPlayer.getPlayer().isSprinting() && ! sunPlayer.isVeloctiyChanged() && sunPlayer.canUse()) {
					
					long headTimingDelta = System.currentTimeMillis() - sunPlayer.getheadTiming();

					if(headTimingDelta < 200L && sunPlayer.getHeadThreshold() >= 7) {
						if(Baymax.getChecksConfig().isPatched(Category.SPRINT)) {
							Location inverted_locatrion = sunPlayer.getLocation();
							
							inverted_locatrion.setDirection(lookDirection.multiply(-1));
							
							PlayerUtils.teleport(sunPlayer.getPlayer(), inverted_locatrion);
						}
						ChatMessages.warning(sunPlayer.getPlayer(), new Result(Category.SPRINT, 100.0D));
					}

					sunPlayer.addHeadThreshold();
					
				}else {
					sunPlayer.resetHeadThreshold();
				}

				sunPlayer.updateHeadTiming();
			}
				
			if(sunPlayer.canUse()) {

				Players.get(uuid).updateLookTiming();
				double distance = loc.distance(Players.get(uuid).getLocation());

				if(distance != 0.0D) {
					
					if(distance > 1.0D) {
						if(sunPlayer.isVeloctiyChanged() == false) {

							if(event.getPlayer().getFallDistance() < 0.5D ) {
								if(sunPlayer.getMotion() < 0.5D) {

									if(sunPlayer.canUse() && (Baymax.getChecksConfig().isPatched(Category.SPRINT))) {
										event.setCancelled(true);
										
										PlayerUtils.teleport(event.getPlayer(), sunPlayer.getLocation());

									}

								}
							}
						}
					}

					Players.get(uuid).setLocation(loc);
				}
			}
				
			Players.get(uuid).setPacketOnGround(packet.getOnGround());
			
			if(packet.getOnGround() && sunPlayer.getBoundingBox().getGroundDistance(sunPlayer.getPlayer().getWorld()) >= 2.0D) {
				checkNoFall(Players.get(uuid), loc, packet.getOnGround());
				if(Baymax.getChecksConfig().isPatched(Category.NOFALL)) {
					packet.setOnGround(Players.get(uuid).isOnGround());
					event.setPacket(packet.getHandle());
				}
			}
			
		}
		
		if(sunPlayer.getLastMovementTiming() < 400L || ! sunPlayer.canUse()) {
			return;
		}
		
		if(sunPlayer.getLocation().distance(sunPlayer.getPlayer().getLocation()) != 0.0D) {
			return;
		}

		sunPlayer.setLocation(sunPlayer.getLocation(), false);
	}

	public boolean checkNoFall(BaymaxPlayer baymaxPlayer, Location loc, boolean onGround) {
		
		final boolean enabled = Baymax.getChecksConfig().isEnabled(Category.NOFALL);
		
		if(!enabled) {
			return false;
		}

		if (loc == null) {
			loc = baymaxPlayer.getLastLocation();
		}

		final BoundingBox bb = new BoundingBox(loc);

		final boolean needsPatch = onGround != bb.isOnGround(baymaxPlayer.getPlayer().getWorld(), baymaxPlayer.motionY);
		
		if(needsPatch && baymaxPlayer.getPlayer().getFallDistance() > 3) {
			baymaxPlayer.addOnGroundThreshold();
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
			position++;
			final char[] bufferPart = encoded.substring(position, position + partLength).toCharArray();

			for (int currentBufferPart = 0; currentBufferPart < bufferPart.length; currentBufferPart++) {
				bufferPart[currentBufferPart] = (char) (bufferPart[currentBufferPart] ^ getFirstKeyPart(currentBufferPart % 7));
			}

			decodedParts[decodedCount++] = new String(bufferPart).intern();

			position += partLength;
			if (position >= encodedLength) {
				break;
			}
			partLength = encoded.charAt(position);
		}

		nmsClassNames = decodedParts;
	}
		
	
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
