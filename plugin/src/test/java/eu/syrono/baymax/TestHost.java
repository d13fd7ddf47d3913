package eu.syrono.baymax;

import java.io.File;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

/** The one stand-in server of the test JVM (Bukkit keeps a single server), with a world and players in it. */
public final class TestHost {

    private static CraftServer server;

    private TestHost() {
    }

    public static synchronized CraftServer server() {
        if (server == null) {
            server = new CraftServer(new File("target/test-plugins"));
        }
        return server;
    }

    public static CraftWorld world() {
        return server().createWorld("world");
    }

    /** A new player standing at (x, y, z) of the test world, logged in (login and join events fired). */
    public static CraftPlayer join(double x, double y, double z) {
        UUID id = UUID.randomUUID();
        CraftPlayer player = new CraftPlayer(server(), "p" + id.toString().substring(0, 8), id, new Location(world(), x, y, z));
        server().addPlayer(player);
        return player;
    }
}
