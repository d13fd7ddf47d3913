package eu.syrono.baymax;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;

import eu.syrono.baymax.listeners.ClickSpeedListener;
import eu.syrono.baymax.listeners.CriticalHitListener;
import eu.syrono.baymax.listeners.InfiniteReachListener;
import eu.syrono.baymax.listeners.LagbackListener;
import eu.syrono.baymax.listeners.ReachListener;
import eu.syrono.baymax.combat.Analyzer;
import eu.syrono.baymax.combat.CombatPacketListener;
import eu.syrono.baymax.combat.PlayerListener;
import eu.syrono.baymax.commands.CommandHub;
import eu.syrono.baymax.commands.ParameterCommand;
import eu.syrono.baymax.commands.PingCommand;
import eu.syrono.baymax.commands.ToggleCommand;
import eu.syrono.baymax.config.Descriptor;
import eu.syrono.baymax.config.MessageFile;
import eu.syrono.baymax.config.Settings;
import eu.syrono.baymax.replay.MovementListener;
import eu.syrono.baymax.options.Config;
import eu.syrono.baymax.packets.ActionPacketListener;
import eu.syrono.baymax.packets.ChunkPacketListener;
import eu.syrono.baymax.packets.InventoryPacketListener;
import eu.syrono.baymax.packets.KeepAlivePacketListener;
import eu.syrono.baymax.packets.MovementPacketListener;
import eu.syrono.baymax.packets.SignPacketListener;
import eu.syrono.baymax.resourcepack.ResourcePackListener;
import eu.syrono.baymax.stats.Counters;
import eu.syrono.baymax.util.ReflectionUtil2;
import eu.syrono.baymax.http.HttpReporter;
import eu.syrono.baymax.util.messaging.ChatColors;
import eu.syrono.baymax.messaging.PermissionRecipients;
import eu.syrono.baymax.tracking.packets.PacketTracker;
import eu.syrono.baymax.n.tracking.PlayerCheckTask;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Baymax extends JavaPlugin {

    private static Logger logger;

    private static Baymax instance;

    private static Counters serviceManager;

    private static ProtocolManager protocolManager;

    static Analyzer controller;

    private static boolean debugMode;

    private static Descriptor config;

    private HttpReporter tracker;

    private static MessageFile configManager;

    private static Settings storage;

    public static int errorCount;

    private static final String[] strings;

    // Decodes the packed string table
    static {
        String[] decoded = new String[28];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\t';
        int index = -1;
        boolean lastBlock = false;

        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int position = 0;

            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 126;
                        break;
                    case 4:
                        key = 120;
                        break;
                    case 5:
                        key = 11;
                        break;
                    default:
                        key = 103;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
            } else if (!lastBlock) {
                data = "";
                dataLength = "".length();
                partLength = '\u0012';
                index = -1;
                lastBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
        debugMode = false;
    }

    @Override
    public void onEnable() {
        // Error count at the time the plugin started enabling
        final int initialErrors = errorCount;

        String version;

        Class<?>        craftServerClass;

        PluginManager   pluginManager;

        SimpleCommandMap commandMap;

        instance = this;
        serviceManager = new Counters();
        logger = getLogger();

        configManager = new MessageFile(this, strings[3]);
        storage = new Settings();

        saveDefaultConfig();
        configManager.reload();
        storage.load();

        config = new Descriptor().setName(getConfig().getString(strings[9])).setEnabled(getConfig().getBoolean(strings[26]))
                .setDescription(getConfig().getString(strings[27]));

        protocolManager = ProtocolLibrary.getProtocolManager();

        logInfo(strings[14]);

        version = ReflectionUtil2.getVersion();

        if (initialErrors != 0) {
            logError(version);

        } else if (version.contains(strings[11])) {
            logError(strings[21]);

        } else {
            logInfo(strings[4]);

            if (!getPluginConfig().isEnabled()) {
                logInfo(strings[7]);
                logInfo(strings[19]);
                pluginManager = getServer().getPluginManager();

                if (pluginManager.getPlugin(strings[0]) == null) {
                    logInfo(strings[22]);
                    logInfo(strings[20]);
                    pluginManager = getServer().getPluginManager();
                    pluginManager.disablePlugin(this);
                    return;
                }
                logInfo(strings[25]);
                logInfo(strings[2]);
                new StartupTask(this).runTaskAsynchronously(this);

            } else {
                logInfo(strings[23]);
            }
            new StartupTask2(this).runTaskAsynchronously(this);
        }

        craftServerClass = ReflectionUtil2.loadClass(strings[15]);
        final Object craftServer = craftServerClass.cast(getServer());

        commandMap = null;

        try {
            commandMap = (SimpleCommandMap) ReflectionUtil2.getMethod
                    (craftServerClass, strings[13]).invoke(craftServer);

        } catch(final Exception e) {
            e.printStackTrace();
        }
        commandMap.register(getName(), new PingCommand());
        commandMap.register(getName(), new ToggleCommand());
        commandMap.register(getName(), new CommandHub());
        commandMap.register(getName(), new ParameterCommand());
        logInfo(strings[18]);
        getDataFolder().mkdir();
        new File(getDataFolder().getAbsolutePath() + strings[16]).mkdir();
        logInfo(strings[1]);
        logInfo(strings[17]);
        logInfo(strings[8]);
        getServer().getPluginManager().getPermissions().add(PermissionRecipients.NOTIFY_PERMISSION);
        getServer().getPluginManager().getPermissions().add(PermissionRecipients.STAFF_PERMISSION);
        getServer().getPluginManager().getPermissions().add(PermissionRecipients.ADMIN_PERMISSION);

        new PlayerCheckTask().runTaskTimer(this, 0L, 20L);

        logInfo(strings[12]);

        if (initialErrors != 0 || ReflectionUtil2
                .getVersion().contains(strings[11])) {
            logError(strings[24]);
        } else protocolManager.addPacketListener(new CombatPacketListener());

        protocolManager.addPacketListener(new MovementPacketListener());
        protocolManager.addPacketListener(new ActionPacketListener());

        if (initialErrors != 0 || ReflectionUtil2
                .getVersion().contains(strings[11])) {
            logError(strings[5]);
        } else {
            protocolManager.addPacketListener(new ReachListener());
        }

        protocolManager.addPacketListener(new ChunkPacketListener());
        protocolManager.addPacketListener(new SignPacketListener());
        protocolManager.addPacketListener(new CriticalHitListener());
        protocolManager.addPacketListener(new InfiniteReachListener());
        protocolManager.addPacketListener(new LagbackListener());
        protocolManager.addPacketListener(new ClickSpeedListener());
        PacketTracker.start();
        protocolManager.addPacketListener(new ResourcePackListener());
        protocolManager.addPacketListener(new KeepAlivePacketListener());
        protocolManager.addPacketListener(new InventoryPacketListener());

        protocolManager.addPacketListener(new MovementListener());
        getServer().getPluginManager().registerEvents(new PlayerListener(), this);

        if (initialErrors != 0) {
            tracker = new HttpReporter();
        } else {
            getServer().getPluginManager().registerEvents(new eu.syrono.baymax.listeners.PlayerListener(), this);
            logInfo(strings[8]);

            if (getPluginConfig().hasDescription())
                tracker = new HttpReporter();
        }

        Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));
    }


	@Override
    public void saveDefaultConfig() {
        boolean saved;

        if (errorCount == 0) {
            super.saveDefaultConfig();
            saved = configManager.exists();

            if (errorCount == 0 && !saved)
                saveResource(strings[3], false);
            saved = storage.isLoaded();
        } else {
            saveResource(strings[3], false);
            saved = storage.isLoaded();
        }

        if (!saved)
            saveResource(strings[10], false);
    }

    public static void logInfo(final String message) {
        logger.log(Level.INFO, message);
    }

    public static Baymax getInstance() {
        return instance;
    }

    public static Analyzer getController() {
        return controller;
    }

    public static void logDebug(String message) {
        if (debugMode)
            logInfo(strings[6] + message);
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(final boolean debug) {
        debugMode = debug;
    }

    public static Descriptor getPluginConfig() {
        return config;
    }

    public static void logError(final String message) {
        logger.log(Level.SEVERE, ChatColors.colorize(ChatColor.RED) + message + ChatColors.colorize(ChatColor.RESET));

        if (Config.reportErrors)
            errorCount +=  1;
    }

    public HttpReporter getTracker() {
        return tracker;
    }

    public static MessageFile getConfigManager() {
        return configManager;
    }

    public static Settings getStorage() {
        return storage;
    }

}
