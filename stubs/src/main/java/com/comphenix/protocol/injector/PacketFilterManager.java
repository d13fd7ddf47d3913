// Stand-in for the host (ProtocolLib 4.x), see README.md.
package com.comphenix.protocol.injector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.logging.Level;

import org.bukkit.entity.Player;

import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListeningWhitelist;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;

/**
 * Keeps the packet listeners and hands each packet to those listening for its type, lowest priority first.
 */
public final class PacketFilterManager implements ProtocolManager {

    private final List<PacketListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addPacketListener(PacketListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void sendServerPacket(Player receiver, PacketContainer packet) {
        // Only runs the sending listeners and delivers nothing to a client, whereas ProtocolLib
        // passes the packet on to the player's connection unless a listener cancelled it.
        PacketEvent event = PacketEvent.fromServer(this, packet, receiver);
        dispatch(event, PacketListener::getSendingWhitelist, listener -> listener.onPacketSending(event), "onPacketSending");
    }

    private void dispatch(PacketEvent event, Function<PacketListener, ListeningWhitelist> whitelist,
            Consumer<PacketListener> call, String method) {
        List<PacketListener> targets = new ArrayList<>();
        for (PacketListener listener : listeners) {
            if (whitelist.apply(listener).getTypes().contains(event.getPacketType())) {
                targets.add(listener);
            }
        }
        targets.sort(Comparator.comparing(listener -> whitelist.apply(listener).getPriority()));
        for (PacketListener listener : targets) {
            try {
                call.accept(listener);
            } catch (RuntimeException ex) {
                listener.getPlugin().getLogger().log(Level.SEVERE, "Unhandled exception occured in " + method
                        + "(PacketEvent) for " + listener.getPlugin().getName(), ex);
            }
        }
    }
}
