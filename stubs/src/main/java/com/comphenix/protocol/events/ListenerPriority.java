// Stand-in for the host (ProtocolLib 4.x), see README.md.
package com.comphenix.protocol.events;

/**
 * Order in which listeners see a packet: lowest first.
 */
public enum ListenerPriority {
    LOWEST,
    NORMAL,
    HIGH,
    HIGHEST
}
