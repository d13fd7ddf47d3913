/*
 * Watches incoming use-entity packets and flags a player who sends an attack while the server
 * reports them as blocking. It raises a full-confidence warning under the unfair-advantage
 * category and cancels the packet only when that category is marked patched.
 */
package eu.syrono.baymax.checks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.ai.Result;
import eu.syrono.baymax.messaging.ChatMessages;
import eu.syrono.baymax.packetwrapper.WrapperPlayClientUseEntity;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.utils.Validator;

import org.bukkit.entity.Player;

public class AttackBlock extends PacketAdapter {

    public AttackBlock() {
        super(Baymax.getInstance(), ListenerPriority.NORMAL, PacketType.Play.Client.USE_ENTITY);
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Returns before any player lookup when the category is switched off.
        if (!Category.UNFAIR_ADVANTAGE.isEnabled()) {
            return;
        }
        Player player = event.getPlayer();
        if (Validator.isNull(player)) {
            return;
        }
        BaymaxPlayer baymaxPlayer = Players.get(player);
        // Players without tracking data, or whose data refuses checking, are ignored.
        if (Validator.isNull(baymaxPlayer) || !baymaxPlayer.canUse()) {
            return;
        }
        WrapperPlayClientUseEntity packet = new WrapperPlayClientUseEntity(event.getPacket());
        // Interact and other use actions, and attacks made while not blocking, pass untouched.
        if (packet.getAction() != EnumWrappers.EntityUseAction.ATTACK || !player.isBlocking()) {
            return;
        }
        if (Category.UNFAIR_ADVANTAGE.isPatched()) {
            event.setCancelled(true);
        }
        // The warning is sent whether or not the packet was cancelled.
        ChatMessages.warning(player, new Result(Category.UNFAIR_ADVANTAGE, 100.0));
    }
}
