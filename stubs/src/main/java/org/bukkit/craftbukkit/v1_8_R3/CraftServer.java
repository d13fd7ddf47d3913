// Stand-in for the host (CraftBukkit v1_8_R3), see README.md.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

import com.comphenix.protocol.ProtocolLib;

/**
 * The one server: its plugins, commands, scheduler, worlds and online players. Creating it makes it the server
 * {@link Bukkit} delegates to, and adds the ProtocolLib plugin.
 */
public final class CraftServer implements Server {

    private final Logger logger = Logger.getLogger("Minecraft");
    private final SimplePluginManager pluginManager;
    private final CraftScheduler scheduler = new CraftScheduler(logger);
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final Map<String, CraftWorld> worlds = new LinkedHashMap<>();
    private final List<CraftPlayer> players = new ArrayList<>();
    private final Map<UUID, String> knownNames = new HashMap<>();

    public CraftServer(File pluginFolder) {
        Bukkit.setServer(this);
        JavaPluginLoader loader = new JavaPluginLoader(this, pluginFolder);
        pluginManager = new SimplePluginManager(this, loader);
        ProtocolLib protocolLib = new ProtocolLib(loader, pluginFolder);
        pluginManager.addPlugin(protocolLib);
        pluginManager.enablePlugin(protocolLib);
    }

    @Override
    public SimplePluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CraftScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    /** Runs one server tick: the scheduler's due tasks. */
    public void tick() {
        scheduler.tick();
    }

    public CraftWorld createWorld(String name) {
        return worlds.computeIfAbsent(name, CraftWorld::new);
    }

    /**
     * Logs a player in: fires PlayerLoginEvent and, unless a listener disallows it, adds the player to the server
     * and its world and fires PlayerJoinEvent.
     *
     * @return whether the player joined
     */
    public boolean addPlayer(CraftPlayer player) {
        PlayerLoginEvent login = new PlayerLoginEvent(player);
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return false;
        }
        synchronized (this) {
            players.add(player);
            knownNames.put(player.getUniqueId(), player.getName());
        }
        player.getWorld().addEntity(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return true;
    }

    /** Takes a player off the server, firing PlayerQuitEvent first. */
    public void removePlayer(CraftPlayer player) {
        synchronized (this) {
            if (!players.contains(player)) {
                return;
            }
        }
        pluginManager.callEvent(new PlayerQuitEvent(player));
        synchronized (this) {
            players.remove(player);
        }
        player.getWorld().removeEntity(player);
    }

    public synchronized List<Player> getOnlinePlayers() {
        return new ArrayList<Player>(players);
    }

    @Override
    public synchronized Player getPlayer(UUID id) {
        for (CraftPlayer player : players) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** The online player with exactly this name or, failing that, the only one whose name starts with it. */
    @Override
    public synchronized Player getPlayer(String name) {
        Player found = null;
        String lowerName = name.toLowerCase();
        for (CraftPlayer player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
            if (player.getName().toLowerCase().startsWith(lowerName)) {
                found = found == null ? player : null;
            }
        }
        return found;
    }

    @Override
    public synchronized OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = getPlayer(id);
        if (online != null) {
            return online;
        }
        return new CraftOfflinePlayer(this, id, knownNames.get(id));
    }

    @Override
    public int broadcastMessage(String message) {
        List<Player> recipients = getOnlinePlayers();
        for (Player player : recipients) {
            player.sendMessage(message);
        }
        logger.info(message);
        return recipients.size();
    }
}
