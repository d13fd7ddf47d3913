// Stand-in for the host (ProtocolLib 4.x), see README.md.
package com.comphenix.protocol.events;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import com.comphenix.protocol.PacketType;

/**
 * Keeps only a priority and packet types, whereas ProtocolLib's whitelist also holds a game phase
 * and options.
 */
public class ListeningWhitelist {

    private final ListenerPriority priority;
    private final Set<PacketType> types;

    public ListeningWhitelist(ListenerPriority priority, Collection<PacketType> types) {
        this.priority = priority;
        this.types = Collections.unmodifiableSet(new LinkedHashSet<>(types));
    }

    public ListenerPriority getPriority() {
        return priority;
    }

    public Set<PacketType> getTypes() {
        return types;
    }
}
