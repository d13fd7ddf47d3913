/*
 * On join, registers the player and sends them a keep-alive whose id is their entity id negated.
 * On quit, stops the player's replay and then unregisters them. Two static flags link these
 * handlers to other code. A join while active is set flips AbstractPacket.inverted, and a quit
 * while inverted is set flips active.
 */
package eu.syrono.baymax.listener;

import eu.syrono.baymax.combat.PlayerRegistry;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.protocol.KeepAlivePacket;
import eu.syrono.baymax.replay.ReplayManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener
{
    public static boolean active;
    @EventHandler
    public void onPlayerJoin(final PlayerJoinEvent event) {
        PlayerRegistry.register(event.getPlayer());
        // Read before the packet is sent, so whether inverted flips depends on active as it stood
        // when the join began.
        final boolean wasActive = active;
        PlayerRegistry.get(event.getPlayer());
        final KeepAlivePacket keepAlive = new KeepAlivePacket();
        // The entity id is negated, so a player with entity id 42 gets a keep-alive with id -42.
        keepAlive.setId(-event.getPlayer().getEntityId());
        keepAlive.sendTo(event.getPlayer());
        if (wasActive) {
            AbstractPacket.inverted = !AbstractPacket.inverted;
        }
    }
    
    @EventHandler
    public void onPlayerQuit(final PlayerQuitEvent event) {
        ReplayManager.stop(event.getPlayer());
        // Captured before unregistering, so active becomes the opposite of the value it had when
        // the quit began.
        final boolean wasActive = active;
        PlayerRegistry.unregister(event.getPlayer());
        if (AbstractPacket.inverted) {
            active = !wasActive;
        }
    }
}
