// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockPlaceEvent extends Event implements Cancellable {

    private final Block placedAgainst;
    private final Player player;

    public BlockPlaceEvent(Block placedAgainst, Player thePlayer) {
        this.placedAgainst = placedAgainst;
        this.player = thePlayer;
    }

    public Block getBlockAgainst() {
        return placedAgainst;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Cancelling does nothing in this stub. In Bukkit the flag is kept and the placement is
     * undone.
     */
    @Override
    public void setCancelled(boolean cancel) {
    }
}
