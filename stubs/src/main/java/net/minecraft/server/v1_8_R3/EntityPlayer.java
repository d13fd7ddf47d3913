// Stand-in for the host (NMS v1_8_R3), see README.md.
package net.minecraft.server.v1_8_R3;

public class EntityPlayer {

    public PlayerConnection playerConnection = new PlayerConnection();
}
