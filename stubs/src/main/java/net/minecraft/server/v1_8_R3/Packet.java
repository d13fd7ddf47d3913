// Stand-in for the host (NMS v1_8_R3), see README.md.
package net.minecraft.server.v1_8_R3;

/**
 * A packet of the game protocol; T is the side that handles it.
 */
public interface Packet<T> {
}
