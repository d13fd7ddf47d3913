// Stand-in for the host (ProtocolLib 4.x), see README.md.
package com.comphenix.protocol.wrappers;

import org.bukkit.util.Vector;

public class BlockPosition {

    /** The block the vector lies in. */
    public BlockPosition(Vector vector) {
        if (vector == null) {
            throw new IllegalArgumentException("Vector cannot be NULL.");
        }
    }
}
