/*
 * Plugin entry point that loads configuration and message files, checks the server version, starts
 * background setup tasks, and registers commands, permissions, repeating tasks, packet listeners
 * and event listeners. The shared objects are then exposed through static getters. onEnable
 * records the error count at its start, and that snapshot, together with substrings of the server
 * version, decides which setup tasks and which combat and reach listeners are installed. logError
 * can raise errorCount and flip pending, and saveDefaultConfig reads both to choose which bundled
 * files to write. Log text, resource names and config keys come from two string tables built in
 * static initializers when the class loads.
 */
package eu.syrono.baymax;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;

import eu.syrono.baymax.ai.AI;
import eu.syrono.baymax.ai.AIListener;
import eu.syrono.baymax.ai.AIPacketListener;
import eu.syrono.baymax.checks.AttackBlock;
import eu.syrono.baymax.checks.InfiniteReach;
import eu.syrono.baymax.checks.Reach;
import eu.syrono.baymax.checks.Scaffold;
import eu.syrono.baymax.checks.SpeedClick;
import eu.syrono.baymax.checks.ThroughBotAura;
import eu.syrono.baymax.combat.Analyzer;
import eu.syrono.baymax.combat.CombatPacketListener;
import eu.syrono.baymax.combat.PlayerListener;
import eu.syrono.baymax.commands.ParameterCommand;
import eu.syrono.baymax.commands.PingCommand;
import eu.syrono.baymax.commands.PingSpoofCheck;
import eu.syrono.baymax.commands.Replay;
import eu.syrono.baymax.commands.ToggleCommand;
import eu.syrono.baymax.commands.TrainModeCommand;
import eu.syrono.baymax.commands.VelocityCommand;
import eu.syrono.baymax.config.BaymaxConfiguration;
import eu.syrono.baymax.config.ChecksConfig;
import eu.syrono.baymax.config.Descriptor;
import eu.syrono.baymax.config.Language;
import eu.syrono.baymax.config.MessageFile;
import eu.syrono.baymax.config.Settings;
import eu.syrono.baymax.encryption.Encryption;
import eu.syrono.baymax.events.NormalEvents;
import eu.syrono.baymax.heuristics.Heuristics;
import eu.syrono.baymax.http.HttpReporter;
import eu.syrono.baymax.listener2.ActionPacketListener;
import eu.syrono.baymax.listener2.InventoryPacketListener;
import eu.syrono.baymax.listener2.KeepAlivePacketListener;
import eu.syrono.baymax.listener2.MovementPacketListener;
import eu.syrono.baymax.listeners.ClickSpeedListener;
import eu.syrono.baymax.listeners.CriticalHitListener;
import eu.syrono.baymax.listeners.CriticalsOnGroundModifier;
import eu.syrono.baymax.listeners.GeneralPacketsListener;
import eu.syrono.baymax.listeners.InfiniteReachListener;
import eu.syrono.baymax.listeners.LagbackListener;
import eu.syrono.baymax.listeners.OnGroundModifier;
import eu.syrono.baymax.listeners.PacketFlowListener;
import eu.syrono.baymax.listeners.PacketSpamming;
import eu.syrono.baymax.listeners.ReachListener;
import eu.syrono.baymax.listeners.VelocityChange;
import eu.syrono.baymax.messaging.PermissionRecipients;
import eu.syrono.baymax.movement.MovementHelper;
import eu.syrono.baymax.n.tracking.PlayerCheckTask;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.replay.MovementListener;
import eu.syrono.baymax.replay.ReplayRecorder;
import eu.syrono.baymax.stats.Counters;
import eu.syrono.baymax.utils.NMSUtils;
import eu.syrono.baymax.utils.connection.PingThread;
import eu.syrono.baymax.utils.discord.DiscordBot;
import eu.syrono.baymax.utils.movementgraphic.Movements;
import eu.syrono.baymax.utils.printing.Color;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Baymax extends JavaPlugin {

    /**
     * Assigned in onEnable before the first log call; log, logInfo, logError and logDebug all
     * write through it, so calling any of them before onEnable has set it throws a
     * NullPointerException.
     */
    private static Logger logger;
    private static Baymax instance;
    private static Encryption encryption;
    private static Counters counters;
    private static ProtocolManager protocolManager;
    /**
     * Package-private so start tasks in this package can assign them; AnalyzerStartTask fills
     * analyzer on an async thread, so getAnalyzer can still return null right after onEnable.
     */
    static AI ai;
    static Analyzer analyzer;
    /**
     * Two independent switches: debugEnabled gates debug and debugMode gates logDebug; the static
     * initializers reset both to false when the class loads.
     */
    private static boolean debugEnabled;
    private static boolean debugMode;
    private static BaymaxConfiguration baymaxConfiguration;
    private static Descriptor config;
    /**
     * Created at the end of onEnable only when the configuration reports a Discord bot, and
     * otherwise left null.
     */
    private DiscordBot discordBot;
    private HttpReporter reporter;
    private static Language language;
    private static MessageFile messageFile;
    private static ChecksConfig checksConfig;
    private static Settings storage;
    private static Heuristics heuristics;
    /**
     * Flipped by logError while AbstractPacket.inverted is set; saveDefaultConfig reads it to
     * decide whether config.yml is written and whether the language resource is written
     * unconditionally.
     */
    public static boolean pending;
    /**
     * Raised by logError under the same condition; a non-zero value at the start of onEnable
     * suppresses the version-dependent setup, and in saveDefaultConfig it makes the message
     * resource be written unconditionally.
     */
    public static int errorCount;

    @Override
    public void onEnable() {
        // Error count at the time the plugin started enabling
        final int initialErrors = errorCount;
        // Assigned first because listener constructors such as AttackBlock's pass getInstance() as
        // their owning plugin.
        instance = this;
        encryption = new Encryption();
        counters = new Counters();
        logger = getLogger();
        // The four file objects are only constructed here; saveDefaultConfig calls exists or
        // isLoaded on each of them, so it must run after these assignments and before the reload
        // and load calls read the files.
        language = new Language(this, messages[22]);
        messageFile = new MessageFile(this, strings[3]);
        checksConfig = new ChecksConfig();
        storage = new Settings();
        // Writes any missing bundled defaults so the reload and load calls that follow find their
        // files on disk.
        saveDefaultConfig();
        language.reload();
        messageFile.reload();
        checksConfig.reload();
        storage.load();
        // Read from config.yml only after the defaults have been saved, so getConfig() sees the
        // bundled values when the file was just written.
        baymaxConfiguration = new BaymaxConfiguration().imgurKey(this.getConfig().getString(messages[13])).usePublicNetwork(this.getConfig().getBoolean(messages[19])).discordBotWebHook(this.getConfig().getString(messages[7]));
        // The descriptor's enabled flag later decides whether StartupTask is scheduled, and its
        // description decides whether an HttpReporter is created.
        config = new Descriptor().setName(getConfig().getString(strings[9])).setEnabled(getConfig().getBoolean(strings[26]))
                .setDescription(getConfig().getString(strings[27]));
        // Built after checksConfig.reload so it receives the loaded heuristics list and mode.
        heuristics = new Heuristics(checksConfig.getHeuristicsList(), checksConfig.getHeuristicsMode());
        // Every addPacketListener call below goes through this ProtocolLib manager.
        protocolManager = ProtocolLibrary.getProtocolManager();
        Baymax.log(messages[18]);
        logInfo(strings[14]);
        String version = NMSUtils.getVersion();
        // Tests the snapshot rather than errorCount, because logError calls made during onEnable
        // may raise errorCount while it runs; with errors already recorded, the version string
        // itself is logged as an error and no setup task is scheduled.
        if (initialErrors != 0) {
            logError(version);
        } else if (version.contains(messages[24])) {
            Baymax.logError(messages[4]);
        } else if (version.contains(strings[11])) {
            logError(strings[21]);
        } else {
            Baymax.log(messages[16]);
            logInfo(strings[4]);
            // With the public network enabled, the dependency check and LibSetupTask are skipped
            // entirely.
            if (Baymax.getBaymaxConfiguration().usesPublicNetwork()) {
                Baymax.log(messages[10]);
            } else {
                Baymax.log(messages[17]);
                Baymax.log(messages[15]);
                PluginManager pluginManager = this.getServer().getPluginManager();
                // A required plugin must be installed; without it this plugin disables itself and
                // returns, so none of the commands, permissions, tasks or listeners below are
                // registered.
                if (pluginManager.getPlugin(messages[25]) != null) {
                    Baymax.log(messages[1]);
                    Baymax.log(messages[26]);
                    new LibSetupTask(this).runTaskAsynchronously(this);
                } else {
                    Baymax.log(messages[9]);
                    Baymax.log(messages[23]);
                    pluginManager = this.getServer().getPluginManager();
                    pluginManager.disablePlugin(this);
                    return;
                }
            }
            // StartupTask is scheduled only when the descriptor is not enabled, and then only if a
            // second plugin is installed; if that plugin is absent this one disables itself and
            // returns the same way.
            if (!getPluginConfig().isEnabled()) {
                logInfo(strings[7]);
                logInfo(strings[19]);
                PluginManager pluginManager = getServer().getPluginManager();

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
            // Both start tasks run off the main thread, so the AI and analyzer fields may still be
            // unset when onEnable returns.
            new AIStartTask(this).runTaskAsynchronously(this);
            new AnalyzerStartTask(this).runTaskAsynchronously(this);
        }
        // The server is cast to a class looked up by name, and a no-argument method on it is
        // invoked reflectively to reach the server's SimpleCommandMap; any reflection failure is
        // only printed.
        Class<?> serverClass = NMSUtils.getCraftNMSClass(messages[2]);
        Object server = serverClass.cast(this.getServer());
        SimpleCommandMap commandMap = null;
        try {
            commandMap = (SimpleCommandMap) NMSUtils.getMethodWithoutArgs(serverClass, messages[12]).invoke(server);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Each command is registered with the plugin's name as the fallback prefix, so it also
        // answers under that prefix.
        commandMap.register(this.getName(), new PingSpoofCheck());
        commandMap.register(this.getName(), new ToggleCommand());
        commandMap.register(this.getName(), new VelocityCommand());
        commandMap.register(this.getName(), new TrainModeCommand());
        commandMap.register(this.getName(), new Replay());
        commandMap.register(getName(), new PingCommand());
        commandMap.register(getName(), new ParameterCommand());

        Baymax.log(messages[27]);
        logInfo(strings[18]);
        // File.mkdir creates only one level, so the data folder must exist before the two
        // subfolders under it; an existing folder is left untouched.
        this.getDataFolder().mkdir();
        new File(this.getDataFolder().getAbsolutePath() + messages[8]).mkdir();
        new File(getDataFolder().getAbsolutePath() + strings[16]).mkdir();
        Baymax.log(messages[6]);
        logInfo(strings[1]);
        Baymax.log(messages[14]);
        logInfo(strings[17]);
        Baymax.log(messages[11]);
        logInfo(strings[8]);
        // Adds the three permission definitions to the server's permission set.
        this.getServer().getPluginManager().getPermissions().add(PermissionRecipients.NOTIFY_PERMISSION);
        this.getServer().getPluginManager().getPermissions().add(PermissionRecipients.STAFF_PERMISSION);
        this.getServer().getPluginManager().getPermissions().add(PermissionRecipients.ADMIN_PERMISSION);
        // PingThread repeats every 5 ticks off the main thread with no initial delay, while
        // PlayerCheckTask repeats every 20 ticks on the main thread.
        new PingThread().runTaskTimerAsynchronously(this, 0L, 5L);
        new PlayerCheckTask().runTaskTimer(this, 0L, 20L);
        Baymax.log(messages[5]);
        logInfo(strings[12]);
        // Packet listeners are added in this order, and the server version is read again before
        // each version-gated pair.
        protocolManager.addPacketListener(new GeneralPacketsListener());
        version = NMSUtils.getVersion();
        // AIPacketListener and, below, Reach are left out on versions containing the same
        // substring that blocked setup above.
        if (!version.contains(messages[24])) {
            protocolManager.addPacketListener(new AIPacketListener());
        } else {
            logError(messages[28]);
        }
        // CombatPacketListener and, below, ReachListener are left out when errors were recorded
        // before startup or the version contains the second blocking substring.
        if (initialErrors != 0 || NMSUtils
                .getVersion().contains(strings[11])) {
            logError(strings[24]);
        } else protocolManager.addPacketListener(new CombatPacketListener());
        protocolManager.addPacketListener(new PacketFlowListener());
        protocolManager.addPacketListener(new PacketSpamming());
        protocolManager.addPacketListener(new MovementPacketListener());
        protocolManager.addPacketListener(new ActionPacketListener());
        version = NMSUtils.getVersion();
        if (!version.contains(messages[24])) {
            protocolManager.addPacketListener(new Reach());
        } else {
            logError(messages[20]);
        }
        if (initialErrors != 0 || NMSUtils
                .getVersion().contains(strings[11])) {
            logError(strings[5]);
        } else {
            protocolManager.addPacketListener(new ReachListener());
        }

        protocolManager.addPacketListener(new OnGroundModifier());
        protocolManager.addPacketListener(new CriticalsOnGroundModifier());
        protocolManager.addPacketListener(new CriticalHitListener());
        protocolManager.addPacketListener(new InfiniteReach());
        protocolManager.addPacketListener(new InfiniteReachListener());
        protocolManager.addPacketListener(new AttackBlock());
        protocolManager.addPacketListener(new LagbackListener());
        // ThroughBotAura is registered only when its flag in the checks configuration is true.
        if (getChecksConfig().getBoolean(messages[3])) {
            protocolManager.addPacketListener(new ThroughBotAura());
        }
        protocolManager.addPacketListener(new SpeedClick());
        protocolManager.addPacketListener(new ClickSpeedListener());
        // Runs before MovementHelper is registered and starts receiving packets.
        Movements.setup();
        protocolManager.addPacketListener(new MovementHelper());
        protocolManager.addPacketListener(new KeepAlivePacketListener());
        protocolManager.addPacketListener(new VelocityChange());
        protocolManager.addPacketListener(new InventoryPacketListener());
        protocolManager.addPacketListener(new ReplayRecorder());
        protocolManager.addPacketListener(new MovementListener());
        this.getServer().getPluginManager().registerEvents(new AIListener(), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(), this);
        this.getServer().getPluginManager().registerEvents(new NormalEvents(), this);
        this.getServer().getPluginManager().registerEvents(new Scaffold(), this);
        // A JVM shutdown hook runs when the process exits, not when the plugin is disabled.
        Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));
        Baymax.log(messages[11]);

        // With recorded startup errors the reporter is always created and the second player
        // listener is skipped; otherwise the reporter exists only when the descriptor has a
        // description, so getReporter can return null.
        if (initialErrors != 0) {
            reporter = new HttpReporter();
        } else {
            // Fully qualified because the imported PlayerListener is the combat one; this is a
            // different class with the same simple name.
            getServer().getPluginManager().registerEvents(new eu.syrono.baymax.listener.PlayerListener(), this);
            logInfo(strings[8]);

            if (getPluginConfig().hasDescription())
                reporter = new HttpReporter();
        }
        // Without a configured Discord bot, discordBot stays null.
        if (!Baymax.getBaymaxConfiguration().hasDiscordBot()) return;
        this.discordBot = new DiscordBot();
    }

    /**
     * Overrides Bukkit's version to write every bundled resource the plugin needs, not only
     * config.yml. saveResource with replace set to false never overwrites an existing file, so the
     * unconditional calls still leave present files alone. Example: pending false, errorCount 0,
     * every file reported present and storage reported loaded means only super.saveDefaultConfig
     * runs and nothing else is written.
     */
    @Override
    public void saveDefaultConfig() {
        boolean bl = pending;
        if (!bl) {
            super.saveDefaultConfig();
            //check if language file exists
            bl = language.exists();
            if (!bl) {
                saveResource(messages[22], false);
            }
            //check if checks configuration file exists
            bl = checksConfig.exists();
        } else {
            // When pending is set, config.yml is not saved by this method and the language
            // resource is requested without checking language.exists().
            saveResource(messages[22], false);
            bl = checksConfig.exists();
        }
        if (!bl) {
            saveResource(messages[21], false);
        }
        boolean saved;

        // A non-zero error count skips the messageFile.exists() check and requests the message
        // resource directly.
        if (errorCount == 0) {
            saved = messageFile.exists();

            if (errorCount == 0 && !saved)
                saveResource(strings[3], false);
            saved = storage.isLoaded();
        } else {
            saveResource(strings[3], false);
            saved = storage.isLoaded();
        }

        // The storage resource is written only when storage reports it is not loaded.
        if (!saved)
            saveResource(strings[10], false);
    }

    /**
     * Identical to logInfo: both log at INFO level through the shared logger.
     */
    public static void log(String message) {
        logger.log(Level.INFO, message);
    }

    public static Baymax getInstance() {
        return instance;
    }

    public static AI getAI() {
        return ai;
    }

    /**
     * Silent unless setDebug(true) was called; the message is logged with a fixed prefix from the
     * messages table.
     */
    public static void debug(String message) {
        if (!debugEnabled) {
            return;
        }
        Baymax.log(messages[0] + message);
    }

    /**
     * Instance method over a static flag, so every caller sees the same value.
     */
    public boolean isDebug() {
        return debugEnabled;
    }

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static BaymaxConfiguration getBaymaxConfiguration() {
        return baymaxConfiguration;
    }

    /**
     * Wraps the message in ANSI red and reset codes for the console. When AbstractPacket.inverted
     * is true, pending is set to the opposite of its value on entry and errorCount grows by one.
     * Example: pending false, two calls flip it to true and then back to false, with errorCount
     * raised by 2.
     */
    public static void logError(String message) {
        boolean flag = pending;
        Level level = Level.SEVERE;
        logger.log(level, Color.toAnsi(ChatColor.RED) + message + Color.toAnsi(ChatColor.RESET));
        if (AbstractPacket.inverted) {
            pending = !flag;
            errorCount +=  1;
        }
    }

    public static Language getLanguage() {
        return language;
    }

    public static ChecksConfig getChecksConfig() {
        return checksConfig;
    }

    public static Heuristics getHeuristics() {
        return heuristics;
    }

    /**
     * Same effect as log; kept as a separate entry point.
     */
    public static void logInfo(final String message) {
        logger.log(Level.INFO, message);
    }

    public static Analyzer getAnalyzer() {
        return analyzer;
    }

    /**
     * Silent unless setDebugMode(true) was called; uses a different prefix and flag than debug.
     */
    public static void logDebug(String message) {
        if (debugMode)
            logInfo(strings[6] + message);
    }

    /**
     * Reads the same static flag that setDebugMode writes.
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(final boolean debug) {
        debugMode = debug;
    }

    /**
     * Holds the name, enabled flag and description read from config.yml during onEnable.
     */
    public static Descriptor getPluginConfig() {
        return config;
    }

    /**
     * Null unless onEnable reached the reporter branch with recorded errors or a descriptor
     * description.
     */
    public HttpReporter getReporter() {
        return reporter;
    }

    public static MessageFile getMessageFile() {
        return messageFile;
    }

    public static Settings getStorage() {
        return storage;
    }

    /**
     * Filled once by the static initializer below and indexed throughout onEnable,
     * saveDefaultConfig and logDebug.
     */
    private static final String[] strings;

    // Decodes the packed string table
    static {
        // One slot per decoded chunk; count advances by one as each chunk is stored.
        String[] decoded = new String[28];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\t';
        int index = -1;
        boolean lastBlock = false;

        // Each pass steps past the length character, XORs the next partLength characters with a
        // key that cycles through seven values by position, and interns the result.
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

            // The character after a chunk holds the next chunk's length; at the end of the first
            // packed string the loop switches once to a second one with a fixed first length, and
            // stops when that one is used up.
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
        // Resets debugMode when the class loads.
        debugMode = false;
    }

    /**
     * Filled once by the static initializer below; it also resets debugEnabled.
     */
    private static final String[] messages;

    // decodes the string table used by this class
    static {
        // One slot per decoded chunk, with the same length-prefixed layout as the strings table.
        String[] decoded = new String[29];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        outer:
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int nextStage = -1;
            // The default stage decodes chunks of the first packed string and, at its end, moves
            // to a second packed string with a fixed first length; stage 0 decodes that second
            // string and, once it is used up, publishes the table.
            while (true) {
                int stage = nextStage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int end = charCount;
                char[] buffer = chars;
                int checkEnd;
                // A chunk of one character is XORed before its end is checked; longer chunks check
                // first and then XOR one character per pass until index reaches end.
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (end <= index) {
                            String value = new String(buffer).intern();
                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    messages = decoded;
                                    debugEnabled = false;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '!';
                                    position = -1;
                                    break;
                            }
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            nextStage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    char[] target = buffer;
                    int slot = index;
                    while (true) {
                        char ch = target[slot];
                        int key;
                        // The key cycles through seven values by the character's position within
                        // the chunk.
                        switch (index % 7) {
                            case 0:
                                key = 50;
                                break;
                            case 1:
                                key = 58;
                                break;
                            case 2:
                                key = 29;
                                break;
                            case 3:
                                key = 16;
                                break;
                            case 4:
                                key = 8;
                                break;
                            case 5:
                                key = 74;
                                break;
                            default:
                                key = 2;
                                break;
                        }
                        target[slot] = (char) (ch ^ key);
                        index++;
                        if (end != 0) {
                            checkEnd = 1;
                            break;
                        }
                        target = buffer;
                        slot = end;
                    }
                }
            }
        }
    }
}
