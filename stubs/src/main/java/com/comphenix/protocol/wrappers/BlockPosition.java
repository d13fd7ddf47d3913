// Stand-in for the host (ProtocolLib 4.x), see README.md.
package com.comphenix.protocol.wrappers;

import org.bukkit.util.Vector;

public class BlockPosition {

    private final int x;
    private final int y;
    private final int z;

    public BlockPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The block the vector lies in. */
    public BlockPosition(Vector vector) {
        if (vector == null) {
            throw new IllegalArgumentException("Vector cannot be NULL.");
        }
        this.x = vector.getBlockX();
        this.y = (int) Math.floor(vector.getY());
        this.z = vector.getBlockZ();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
