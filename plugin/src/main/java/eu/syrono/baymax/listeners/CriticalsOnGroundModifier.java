package eu.syrono.baymax.listeners;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.combat.PlayerRegistry;
import eu.syrono.baymax.packetwrapper.WrapperPlayClientPosition;
import eu.syrono.baymax.packetwrapper.WrapperPlayClientPositionLook;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.Validator;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Follows the jumps in the client's position packets for CriticalHitListener: a jump starts when
 * the player rises off the ground, turns into a fall at its highest point and ends on the ground.
 * Jumps that stay lower than HOP_HEIGHT add to the combo, a higher one ends the combo.
 */
public class CriticalsOnGroundModifier extends PacketAdapter {

    // The distance CriticalHitListener counts as close to the ground
    private static final double HOP_HEIGHT = 0.3D;

    private final Map<UUID, Double> lastHeights = new ConcurrentHashMap<>();

    public CriticalsOnGroundModifier() {
        super(Baymax.getInstance(), ListenerPriority.LOWEST, PacketType.Play.Client.POSITION, PacketType.Play.Client.POSITION_LOOK);
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        Player player = event.getPlayer();
        if (Validator.isNull(player)) {
            return;
        }
        BaymaxPlayer user = PlayerRegistry.get(player);
        if (Validator.isNull(user)) {
            return;
        }

        double y;
        boolean onGround;
        if (event.getPacketType() == PacketType.Play.Client.POSITION) {
            WrapperPlayClientPosition packet = new WrapperPlayClientPosition(event.getPacket());
            y = packet.getY();
            onGround = packet.getOnGround();
        } else {
            WrapperPlayClientPositionLook packet = new WrapperPlayClientPositionLook(event.getPacket());
            y = packet.getY();
            onGround = packet.getOnGround();
        }

        Double lastY = lastHeights.put(player.getUniqueId(), y);
        if (onGround) {
            user.clearJumpState();
            return;
        }
        if (lastY == null) {
            return;
        }

        if (!user.isJumping()) {
            if (y > lastY) {
                user.startJump(lastY);
            }
            return;
        }

        if (y < lastY && !user.isFalling()) {
            // The previous position was the top of the jump
            if (lastY - user.getJumpStart() < HOP_HEIGHT) {
                user.addCombo();
            } else {
                user.resetCombo();
            }
            user.setFalling(true);
        }
    }
}
