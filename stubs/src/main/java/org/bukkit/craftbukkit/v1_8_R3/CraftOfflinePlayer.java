// Stand-in for the host (CraftBukkit v1_8_R3), see README.md.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class CraftOfflinePlayer implements OfflinePlayer {

    private final CraftServer server;
    private final UUID id;
    private final String name;

    CraftOfflinePlayer(CraftServer server, UUID id, String name) {
        this.server = server;
        this.id = id;
        this.name = name;
    }

    /** The name last seen for this player, or null if the server never saw the player. */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public Player getPlayer() {
        return server.getPlayer(id);
    }
}
