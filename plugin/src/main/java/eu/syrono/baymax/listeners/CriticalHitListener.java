/*
 * Flags suspected critical hits from incoming entity-use packets. When the criticals category is
 * enabled, each attack is checked against the player's tracked falling state, the client's
 * on-ground flag and the ground distance of the bounding box. A hit near the ground with a combo
 * of five or more raises a full alert and resets the combo. Combos of three or four raise a scaled
 * alert, but only in verbose mode.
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
import eu.syrono.baymax.packetwrapper.WrapperPlayClientUseEntity;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.messaging.ChatMessages;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CriticalHitListener extends PacketAdapter
{
	public CriticalHitListener()
	{
		super(Baymax.getInstance(), ListenerPriority.NORMAL, PacketType.Play.Client.USE_ENTITY);
	}
	
	public void onPacketReceiving(PacketEvent packetEvent)
	{
		WrapperPlayClientUseEntity useEntityWrapper = new WrapperPlayClientUseEntity(packetEvent.getPacket());
		
		BaymaxPlayer playerData;
		if (!Baymax.getStorage().isEnabled(Category.CRITICALS))
			return;
		
		if (useEntityWrapper.getAction() != EnumWrappers.EntityUseAction.ATTACK)
			return;
		
		useEntityWrapper.getTarget(packetEvent);
		
		Player player = packetEvent.getPlayer();
		playerData = PlayerRegistry.get(player);
		
		boolean drifting = playerData.isFalling();
		// Continues only when the tracked falling state and the client's on-ground flag disagree.
		if (drifting == player.isOnGround())
			return;
		
		
		if (playerData.getBoundingBox().getGroundDistance(playerData.getPlayer().getWorld()) < 0.3)
		{
			playerData.clearJumpState();
			if (playerData.getComboCount() >= 5)
			{
				playerData.resetCombo();
				
				ChatMessages.alert(player, new Estimate(Category.CRITICALS, 100));
				return;
			}
			// The flag is reused to hold the verbose setting; a combo of 4 then gives a score of
			// 20 × 4 = 80.
			drifting = Baymax.getStorage().isVerbose(Category.CRITICALS);
		}
		else
			return;
		if (drifting)
			if (playerData.getComboCount() >= 3)
				ChatMessages.alert(player, new Estimate(Category.CRITICALS, 20 * playerData.getComboCount()), ChatColor.DARK_GRAY + "[" + playerData.getComboCount() + "]");
			
	}
}
