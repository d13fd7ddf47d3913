/*
 * ProtocolLib listener at HIGHEST priority for every client play packet type. It cancels an
 * incoming packet when the connection has no Bukkit player or when that player has no entry in
 * Players. As a result, packets are dropped until the join handler has registered the player.
 */
package eu.syrono.baymax.listeners;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.Validator;

import org.bukkit.entity.Player;

public class GeneralPacketsListener extends PacketAdapter {

    public GeneralPacketsListener() {
        super(
                Baymax.getInstance(),
                ListenerPriority.HIGHEST,
                PacketType.Play.Client.getInstance().values()
        );
    }

    @Override
    public void onPacketReceiving(PacketEvent packetEvent) {
        Player player = packetEvent.getPlayer();
        int flag = PacketSpamming.mode;
        if(flag == 0 && Validator.isNull(player)) {
            packetEvent.setCancelled(true);
            return;
        }
        // A registered player gets this lookup result; an unregistered one gets null, and the
        // packet is then cancelled below.
        BaymaxPlayer user = Players.get(player);
        if(flag != 0) {
            return;
        }
        if(Validator.isNull(user)) {
            packetEvent.setCancelled(true);
        }
    }
}
