/*
 * Turns each player's incoming client packets into server-side packets and stores them per player
 * through ReplayManager, so the session can be replayed later. Each player has an anchor location
 * in lastLocations. The first packet, or a move of more than 10 blocks from the anchor, moves the
 * anchor and records nearby blocks before the action itself. A world change drops the anchor and
 * clears that player's recorded list.
 */
package eu.syrono.baymax.replay;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerAnimation;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerBlockChange;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityEquipment;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityStatus;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityTeleport;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.replay.packets.ReplayPacketSet;
import eu.syrono.baymax.utils.Validator;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class ReplayRecorder extends PacketAdapter {
    /**
     * 1. Check if player moved more than 10 blocks
     * 2. Report the blocks around the last recorded location
     * 3. Report movement, attacks, arm swings and held item changes
     */
    Map<UUID, Location> lastLocations;
    /**
     * Registered at LOWEST priority for four movement packets plus entity use, arm animation and
     * held slot changes; no other packet type reaches onPacketReceiving.
     */
    public ReplayRecorder() {
        super(Baymax.getInstance(), ListenerPriority.LOWEST, PacketType.Play.Client.FLYING, PacketType.Play.Client.POSITION,
                PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK, PacketType.Play.Client.USE_ENTITY,
                PacketType.Play.Client.ARM_ANIMATION, PacketType.Play.Client.HELD_ITEM_SLOT);
        lastLocations = new ConcurrentHashMap<>();
        if (ReplayManager.flipped) AbstractPacket.inverted = !AbstractPacket.inverted;
    }

    public void onPacketReceiving(PacketEvent event) {
        Player player = event.getPlayer();
        // Packets with no player, or with no BaymaxPlayer, are ignored and nothing is recorded for
        // them.
        if (Validator.isNull(player)) return;
        BaymaxPlayer bp = Players.get(player);
        if (bp == null) return;
        boolean proceed;
        // A player with no anchor yet takes the current location as the anchor and gets an
        // immediate block snapshot.
        if (!lastLocations.containsKey(bp.getUUID())) {
            lastLocations.put(bp.getUUID(), bp.getLocation());
            proceed = true;
        } else {
            // After a world change this packet is not recorded, and the next packet sets a fresh
            // anchor in the new world. Returning here also keeps distance below from comparing
            // locations in two worlds, which Bukkit rejects.
            if (lastLocations.get(bp.getUUID()).getWorld() != bp.getPlayer().getWorld()) {
                ReplayManager.clear(bp.getUUID());
                lastLocations.remove(bp.getUUID());
                return;
            }
            double distance = lastLocations.get(bp.getUUID()).distance(bp.getLocation());
            // The check is strictly greater: a move of 10.5 blocks re-anchors and takes a new
            // snapshot, while a move of exactly 10 does not.
            if (distance > 10) {
                lastLocations.put(bp.getUUID(), bp.getLocation());
                proceed = true;
            } else {
                proceed = false;
            }
        }
        if (proceed) {
            proceed = lastLocations.containsKey(bp.getUUID());
        }
        if (proceed) {
            ReplayPacketSet set = new ReplayPacketSet();
            // Covers 4 × 4 × 6 = 96 blocks around the anchor: x and z run from -2 to 1, and y runs
            // from -2 to 3.
            for (int x = -2; x < 2; x++) {
                for (int z = -2; z < 2; z++) {
                    for (int y = -2; y < 4; y++) {
                        Location loc = lastLocations.get(bp.getUUID());
                        if (loc == null) continue;
                        Block b = loc.clone().add(x, y, z).getBlock();
                        if (b != null) {
                            // Record the block as it currently is
                            WrapperPlayServerBlockChange bc = new WrapperPlayServerBlockChange();
                            bc.setLocation(new BlockPosition(b.getLocation().toVector().add(new Vector(0, 0, 0))));
                            bc.setBlockData(WrappedBlockData.createData(b.getType(), b.getData()));
                            set.add(bc);
                        }
                    }
                }
            }
            // The snapshot is reported before this packet's action, so in the recorded list it
            // comes ahead of the movement it belongs to.
            ReplayManager.report(bp.getUUID(), set);
        }
        // Every movement packet becomes a teleport to the location the server currently holds for
        // the player, not to the values in the incoming packet.
        if (event.getPacketType() == PacketType.Play.Client.FLYING || event.getPacketType() == PacketType.Play.Client.POSITION || event.getPacketType() == PacketType.Play.Client.LOOK || event.getPacketType() == PacketType.Play.Client.POSITION_LOOK) {
            WrapperPlayServerEntityTeleport teleport = new WrapperPlayServerEntityTeleport();
            teleport.setX(bp.getLocation().getX());
            teleport.setY(bp.getLocation().getY());
            teleport.setZ(bp.getLocation().getZ());
            teleport.setPitch(bp.getLocation().getPitch());
            teleport.setYaw(bp.getLocation().getYaw());
            ReplayManager.report(bp.getUUID(), teleport);
        }

        if (event.getPacketType() == PacketType.Play.Client.USE_ENTITY) {
                WrapperPlayServerEntityStatus status = new WrapperPlayServerEntityStatus();
                // Every entity use, whatever its action, is stored as the same status code 2.
                status.setEntityStatus(2);
                ReplayManager.report(bp.getUUID(), status);
        }

        if (event.getPacketType() == PacketType.Play.Client.ARM_ANIMATION) {
            WrapperPlayServerAnimation animation = new WrapperPlayServerAnimation();
            animation.setAnimation(0);
            ReplayManager.report(bp.getUUID(), animation);
        }

        if (event.getPacketType() == PacketType.Play.Client.HELD_ITEM_SLOT) {
            WrapperPlayServerEntityEquipment equipment = new WrapperPlayServerEntityEquipment();
            // The first integer of the held slot packet is the new hotbar index, and the item in
            // that slot is recorded as the equipment in slot 0.
            equipment.setItem(bp.getPlayer().getInventory().getItem(event.getPacket().getIntegers().read(0)));
            equipment.setSlot((short) 0);
            ReplayManager.report(bp.getUUID(), equipment);
        }
    }
}
