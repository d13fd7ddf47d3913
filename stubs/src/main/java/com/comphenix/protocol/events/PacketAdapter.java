// Stand-in for the host (ProtocolLib 4.x), see README.md.
package com.comphenix.protocol.events;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.plugin.Plugin;

import com.comphenix.protocol.PacketType;

/**
 * A packet listener for the given types: server types are seen when sent.
 */
public abstract class PacketAdapter implements PacketListener {

    protected Plugin plugin;
    protected ListeningWhitelist sendingWhitelist;

    public PacketAdapter(Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        this(plugin, listenerPriority, Arrays.asList(types));
    }

    public PacketAdapter(Plugin plugin, ListenerPriority listenerPriority, Iterable<? extends PacketType> types) {
        if (plugin == null) {
            throw new IllegalArgumentException("plugin cannot be null");
        }
        // Client packet types are dropped here, whereas ProtocolLib's PacketAdapter builds a
        // receiving whitelist from them.
        List<PacketType> serverTypes = new ArrayList<>();
        for (PacketType type : types) {
            if (type.isServer()) {
                serverTypes.add(type);
            }
        }
        this.plugin = plugin;
        this.sendingWhitelist = new ListeningWhitelist(listenerPriority, serverTypes);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
    }

    @Override
    public ListeningWhitelist getSendingWhitelist() {
        return sendingWhitelist;
    }

    @Override
    public Plugin getPlugin() {
        return plugin;
    }
}
