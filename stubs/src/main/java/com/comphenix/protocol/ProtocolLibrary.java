// Stand-in for the host (ProtocolLib 4.x), see README.md.
package com.comphenix.protocol;

import com.comphenix.protocol.injector.PacketFilterManager;

public class ProtocolLibrary {

    private static final PacketFilterManager manager = new PacketFilterManager();

    private ProtocolLibrary() {
    }

    public static ProtocolManager getProtocolManager() {
        return manager;
    }
}
