package eu.syrono.baymax.listeners;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.combat.Estimate;
import eu.syrono.baymax.combat.PlayerRegistry;
import eu.syrono.baymax.common.UseEntityWrapper;
import eu.syrono.baymax.player.PlayerData;
import eu.syrono.baymax.util.CheatType;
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
		UseEntityWrapper useEntityWrapper = new UseEntityWrapper(packetEvent.getPacket());
		
		PlayerData playerData;
		if (!Baymax.getStorage().isEnabled(CheatType.CRITICALS))
			return;
		
		if (useEntityWrapper.getAction() != EnumWrappers.EntityUseAction.ATTACK)
			return;
		
		useEntityWrapper.bindEvent(packetEvent);
		
		Player player = packetEvent.getPlayer();
		playerData = PlayerRegistry.get(player);
		
		boolean drifting = playerData.isFalling();
		if (drifting == player.isOnGround())
			return;
		
		
		if (playerData.getMotion().measure(playerData.getPlayer().getWorld()) < 0.3)
		{
			playerData.clearJumpState();
			if (playerData.getComboCount() >= 5)
			{
				playerData.resetCombo();
				
				ChatMessages.alert(player, new Estimate(CheatType.CRITICALS, 100));
				return;
			}
			drifting = Baymax.getStorage().isVerbose(CheatType.CRITICALS);
		}
		else
			return;
		if (drifting)
			if (playerData.getComboCount() >= 3)
				ChatMessages.alert(player, new Estimate(CheatType.CRITICALS, 20 * playerData.getComboCount()), ChatColor.DARK_GRAY + "[" + playerData.getComboCount() + "]");
			
	}
}
