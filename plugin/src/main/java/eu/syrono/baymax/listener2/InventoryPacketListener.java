/*
 * Watches outgoing velocity and position packets and tells the player's registry data that its
 * velocity changed. For velocity packets the entity is resolved from the packet and only players
 * are updated. For position packets the update goes to the player receiving the packet.
 */
package eu.syrono.baymax.listener2;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.combat.PlayerRegistry;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityVelocity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class InventoryPacketListener extends PacketAdapter {

    /**
     * Constructor for the velocity listener.
     *
     */
    public InventoryPacketListener() {
        super(Baymax.getInstance(), ListenerPriority.NORMAL, PacketType.Play.Server.ENTITY_VELOCITY, PacketType.Play.Server.POSITION);
    }

    /**
     * Sending events to velocity packet listener.
     *
     */
    @Override
    public void onPacketSending(PacketEvent event) {
        Entity affected;
        if (event.getPacketType() == PacketType.Play.Server.ENTITY_VELOCITY) {
            affected = new WrapperPlayServerEntityVelocity(event.getPacket()).getEntity(event);

            // Velocity sent for non-player entities is ignored.
            if (affected instanceof Player)
                PlayerRegistry.get(((Player) affected)).velocityChanged();
        } else if (event.getPacketType() == PacketType.Play.Server.POSITION) {
            // A server position packet moves the player it is sent to, so no entity lookup is
            // needed.
            PlayerRegistry.get(event.getPlayer()).velocityChanged();
        }
    }

    private Map<UUID, Long> lastVelocityTimes = new HashMap<>();

}
