/*
 * Bukkit event that carries a tracked player and the new velocity they were given. Bukkit finds
 * the listeners for it through the static HandlerList that every instance returns from
 * getHandlers.
 */
package eu.syrono.baymax.internal.events;

import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.players.BaymaxPlayer;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.util.Vector;

public class BaymaxVelocityChangeEvent extends Event {

    /**
     * Shared by every instance, so handlers registered for this event class are found whichever
     * instance is fired.
     */
    private static final HandlerList handlers = new HandlerList();

    private BaymaxPlayer player;
    /**
     * Stored as passed in; the constructor makes no copy of the vector.
     */
    private Vector velocity;

    public static boolean active;

    /**
     * Event for a change of a player's velocity
     * @param player the player
     * @param velocity the new velocity
     */
    public BaymaxVelocityChangeEvent(BaymaxPlayer player, Vector velocity) {
        boolean flag = active;
        this.player = player;
        this.velocity = velocity;
        if(flag) {
            AbstractPacket.inverted = !AbstractPacket.inverted;
        }
    }

    public HandlerList getHandlers() {
        return handlers;
    }
}
