// Stand-in for the host (ProtocolLib 4.x), see README.md.
package com.comphenix.protocol.wrappers;

import org.bukkit.Material;

public class WrappedBlockData {

    private WrappedBlockData() {
    }

    public static WrappedBlockData createData(Material type, int data) {
        return new WrappedBlockData();
    }
}
