/*
 * Records each player's incoming client packets as equivalent server packets for replays. For
 * every received packet it looks up the PlayerRegistry player. When that player is first seen,
 * changes world, or is more than ten blocks from the stored location, it snapshots the surrounding
 * blocks as block-change packets. It then translates the packet itself into a matching server
 * packet and appends both through ReplayManager.addPacketSet under the player's UUID.
 */
package eu.syrono.baymax.replay;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.combat.PlayerRegistry;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerAnimation;
import eu.syrono.baymax.packets.HeldItemSlotPacket;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerBlockChange;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityTeleport;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityEquipment;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityStatus;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.effects.EffectGroup;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class MovementListener extends PacketAdapter {

    /**
     * Centre of the last block snapshot for each player. It is a ConcurrentHashMap because
     * ProtocolLib packet-receive callbacks can run on network threads.
     */
    Map<UUID, Location> lastLocations;

    public MovementListener() {
        super(Baymax.getInstance(),
                ListenerPriority.LOWEST,
                PacketType.Play.Client.FLYING,
                PacketType.Play.Client.POSITION,
                PacketType.Play.Client.LOOK,
                PacketType.Play.Client.POSITION_LOOK,
                PacketType.Play.Client.USE_ENTITY,
                PacketType.Play.Client.ARM_ANIMATION,
                PacketType.Play.Client.HELD_ITEM_SLOT);
        lastLocations = new ConcurrentHashMap<>();

        // Each construction flips the shared ReplayManager.paused flag when
        // AbstractPacket.inverted is set, so two constructions cancel each other out.
        if(AbstractPacket.inverted) {
            ReplayManager.paused = !ReplayManager.paused;
        }
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {

        BaymaxPlayer player = PlayerRegistry.get(event.getPlayer());

        boolean moved = false;
        if(!lastLocations.containsKey(player.getUniqueId())) {
            lastLocations.put(player.getUniqueId(), player.getLocation());
            moved = true;
        } else {
            // The world check runs first because Location.distance throws IllegalArgumentException
            // when the two locations are in different worlds.
            if (lastLocations.get(player.getUniqueId()).getWorld() != player.getLocation().getWorld()
                    || lastLocations.get(player.getUniqueId()).distance(player.getLocation()) > 10) {
                lastLocations.put(player.getUniqueId(), player.getLocation());
                moved = true;
            }
        }

        // Snapshot the blocks around the stored location
        if(moved) {
            EffectGroup effects = new EffectGroup();

            // The box spans x and z from -10 to 9 and y from -20 to 29. That gives 20 × 20 × 50 =
            // 20,000 block-change packets per snapshot, all added as one EffectGroup.
            for(int x = -10;x < 10;x++) {
                for(int z = -10;z < 10;z++) {
                    for(int y = -20;y < 30;y++) {
                        // Offsets are applied to a clone so the stored centre location is not
                        // shifted.
                        Block b = lastLocations.get(player.getUniqueId()).clone().add(x, y, z).getBlock();
                        WrapperPlayServerBlockChange blockChange = new WrapperPlayServerBlockChange();
                        blockChange.setLocation(new BlockPosition(b.getLocation().toVector().add(new Vector(0,0,0))));
                        // Each block is recorded from its type and its legacy data byte.
                        blockChange.setBlockData(WrappedBlockData.createData(b.getType(), b.getData()));
                        effects.add(blockChange);
                    }
                }
            }
            ReplayManager.addPacketSet(player.getUniqueId(), effects);
        }

        // Add the packet
        if(event.getPacketType() == PacketType.Play.Client.FLYING ||
                event.getPacketType() == PacketType.Play.Client.POSITION ||
                event.getPacketType() == PacketType.Play.Client.LOOK ||
                event.getPacketType() == PacketType.Play.Client.POSITION_LOOK) {
            // Every movement packet, look-only ones included, records the player's full current
            // server-side position and rotation rather than fields from the client packet.
            WrapperPlayServerEntityTeleport p = new WrapperPlayServerEntityTeleport();
            p.setX(player.getLocation().getX());
            p.setY(player.getLocation().getY());
            p.setZ(player.getLocation().getZ());
            p.setPitch(player.getLocation().getPitch());
            p.setYaw(player.getLocation().getYaw());
            ReplayManager.addPacketSet(player.getUniqueId(), p);
        } else if(event.getPacketType() == PacketType.Play.Client.USE_ENTITY) {

            WrapperPlayServerEntityStatus status = new WrapperPlayServerEntityStatus();
            // Status 2 is recorded for every use-entity packet, without reading the packet's
            // target or action.
            status.setEntityStatus(2);

            ReplayManager.addPacketSet(player.getUniqueId(), status);
        } else if(event.getPacketType() == PacketType.Play.Client.ARM_ANIMATION) {
            WrapperPlayServerAnimation p = new WrapperPlayServerAnimation();
            // Animation 0 is recorded for every arm swing.
            p.setAnimation(0);
            ReplayManager.addPacketSet(player.getUniqueId(), p);
        } else if(event.getPacketType() == PacketType.Play.Client.HELD_ITEM_SLOT) {
            new HeldItemSlotPacket(event.getPacket());
            WrapperPlayServerEntityEquipment equipment = new WrapperPlayServerEntityEquipment();
            // The new slot index is read from the packet's first integer field. The item in that
            // inventory slot is recorded as equipment slot 0.
            equipment.setItem(player.getPlayer().getInventory().getItem(event.getPacket().getIntegers().read(0)));
            equipment.setSlot((short)0);
            ReplayManager.addPacketSet(player.getUniqueId(), equipment);
        }
    }

}
