/*
 * Measures how far an attacker is from the entity they hit when an attack packet arrives, and
 * counts hits that exceed the player's maximum reach by more than 30 percent. The distance comes
 * from a ray traced from the eye along the look direction into the target's bounding box, with a
 * flat fallback when the ray misses. The count lives on the player object. It triggers a warning
 * and a reset at 10, and when printing is enabled it shows a count message at each multiple of 5.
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
import eu.syrono.baymax.packetwrapper.WrapperPlayClientUseEntity;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.BoundingBox;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.utils.RayTrace;
import eu.syrono.baymax.utils.Validator;
import eu.syrono.baymax.messaging.ChatMessages;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class Reach extends PacketAdapter {
    /**
     * ProtocolLib calls LOWEST-priority listeners first, so this sees entity-use packets before
     * higher-priority listeners such as the infinite reach check.
     */
    public Reach() { super(Baymax.getInstance(),
            ListenerPriority.LOWEST, PacketType.Play.Client.USE_ENTITY); }

    @Override
    public void onPacketReceiving(PacketEvent event) {

        Player player = event.getPlayer();
        if(Validator.isNull(player)) return;
        BaymaxPlayer p = Players.get(player);
        WrapperPlayClientUseEntity packet = new WrapperPlayClientUseEntity(event.getPacket());
        //Ignore players speed clicking
        if(p.wasSpeedClicking()) return;
        if(packet.getAction() == EnumWrappers.EntityUseAction.ATTACK) {
            if(!Baymax.getChecksConfig().isEnabled(Category.REACH)) return;
            if(packet.getTarget(event) == null) return;
            Location loc = packet.getTarget(event).getLocation();
            RayTrace rayTrace = new RayTrace(p.getPlayer().getEyeLocation().toVector(),
                    p.getPlayer().getEyeLocation().getDirection());

            Vector intersection;
            intersection = rayTrace.positionOfIntersection(new BoundingBox(packet.getTarget(event)), 10.0D, 0.01D);

            double distance;
            // The intersection call is given 10.0 and 0.01 and may return null; when it hits, the
            // distance runs from the ray's vector to the hit point on the box.
            if (intersection != null) {
                distance = rayTrace.getVector().distance(intersection);
            } else {
                // Fallback: the attacker point is lifted 1.5 and then set to the target's y, and
                // the target point is raised by 1. The result is the horizontal gap combined with
                // a vertical step of 1; e.g. a 4-block horizontal gap gives sqrt(17), about 4.12.
                intersection = loc.toVector();
                distance = p.getLocation().clone()
                        .add(0.0D, 1.5D, 0.0D)
                        .toVector().setY(intersection.getY())
                        .distance(intersection.add(new Vector(0, 1, 0)));
            }

            double maxReach = p.getMaxReach();
            boolean invalid = false;
            double percent = 0;
            //Sprinting hits are only checked from 4.1 blocks on, others from 3.99
            if(!(p.getPlayer().isSprinting() && distance >= 4.1)) {
                if(p.getPlayer().isSprinting() || !(distance >= 3.99)) return;
            }
            // With a max reach of 3.0 and a distance of 4.5, (1 - 3.0 / 4.5) * 100 is about 33.3,
            // which is over 30 and counts.
            percent = (1 - maxReach / distance) * 100;
            invalid = percent > 30;
            if(invalid) {
                p.addReachThreshold();
                invalid = Baymax.getChecksConfig().isPatched(Category.REACH);
                //Cancel damage
                if(invalid) {
                    event.setCancelled(true);
                }
            }

            // At 10 the count is reset and a warning with the last percent is sent; below that,
            // the bracketed count is only sent when printing is enabled and the count is a
            // non-zero multiple of 5, such as 5.
            if(p.getReachThreshold() >= 10) {
                p.resetReach();
                ChatMessages.warning(p.getPlayer(), new Result(Category.REACH, percent));
                return;
            }

            if(Baymax.getChecksConfig().canPrintVL(Category.REACH)) {
                if((p.getReachThreshold()) % 5 != 0)
                    return;
            } else return;

            // Zero also passes the modulo test above, so it is filtered out here.
            if(p.getReachThreshold() == 0) return;

            ChatMessages.warning(p.getPlayer(), new Result(Category.REACH, -1.0),
                    ChatColor.DARK_GRAY + "[" + p.getReachThreshold() + "]");
        }
    }
}
