package eu.syrono.baymax;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;

import eu.syrono.baymax.ai.AI;
import eu.syrono.baymax.ai.AIListener;
import eu.syrono.baymax.ai.AIPacketListener;
import eu.syrono.baymax.checks.AttackBlock;
import eu.syrono.baymax.checks.Criticals;
import eu.syrono.baymax.checks.IncorrectPacketFlow;
import eu.syrono.baymax.checks.InfiniteReach;
import eu.syrono.baymax.checks.Reach;
import eu.syrono.baymax.checks.Scaffold;
import eu.syrono.baymax.checks.SpeedClick;
import eu.syrono.baymax.checks.ThroughBotAura;
import eu.syrono.baymax.commands.PingSpoofCheck;
import eu.syrono.baymax.commands.Replay;
import eu.syrono.baymax.commands.TrainModeCommand;
import eu.syrono.baymax.commands.VelocityCommand;
import eu.syrono.baymax.commands.VerboseSetting;
import eu.syrono.baymax.config.BaymaxConfiguration;
import eu.syrono.baymax.config.ChecksConfig;
import eu.syrono.baymax.config.Language;
import eu.syrono.baymax.encryption.Encryption;
import eu.syrono.baymax.events.NormalEvents;
import eu.syrono.baymax.heuristics.Heuristics;
import eu.syrono.baymax.listeners.CriticalsOnGroundModifier;
import eu.syrono.baymax.listeners.GeneralPacketsListener;
import eu.syrono.baymax.listeners.OnGroundModifier;
import eu.syrono.baymax.listeners.PacketFlowListener;
import eu.syrono.baymax.listeners.PacketSpamming;
import eu.syrono.baymax.listeners.VelocityChange;
import eu.syrono.baymax.movement.MovementHelper;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.replay.ReplayRecorder;
import eu.syrono.baymax.utils.NMSUtils;
import eu.syrono.baymax.utils.connection.PingThread;
import eu.syrono.baymax.utils.discord.DiscordBot;
import eu.syrono.baymax.utils.movementgraphic.Movements;
import eu.syrono.baymax.utils.printing.Color;
import eu.syrono.baymax.utils.printing.PermissionsUtil;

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
    private static Encryption encryption;
    private static ProtocolManager protocolManager;
    static AI ai;
    private static boolean debugEnabled;
    private static BaymaxConfiguration baymaxConfiguration;
    private DiscordBot discordBot;
    private static Language language;
    private static ChecksConfig checksConfig;
    private static Heuristics heuristics;
    public static boolean pending;

    @Override
    public void onEnable() {
        instance = this;
        encryption = new Encryption();
        logger = getLogger();
        language = new Language(this, messages[22]);
        checksConfig = new ChecksConfig();
        saveDefaultConfig();
        language.reload();
        checksConfig.reload();
        baymaxConfiguration = new BaymaxConfiguration().imgurKey(this.getConfig().getString(messages[13])).usePublicNetwork(this.getConfig().getBoolean(messages[19])).discordBotWebHook(this.getConfig().getString(messages[7]));
        heuristics = new Heuristics(checksConfig.getHeuristicsList(), checksConfig.getHeuristicsMode());
        protocolManager = ProtocolLibrary.getProtocolManager();
        Baymax.log(messages[18]);
        String version = NMSUtils.getVersion();
        if (version.contains(messages[24])) {
            Baymax.logError(messages[4]);
        } else {
            Baymax.log(messages[16]);
            if (Baymax.getBaymaxConfiguration().usesPublicNetwork()) {
                Baymax.log(messages[10]);
            } else {
                Baymax.log(messages[17]);
                Baymax.log(messages[15]);
                PluginManager pluginManager = this.getServer().getPluginManager();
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
            new AIStartTask(this).runTaskAsynchronously(this);
        }
        Class<?> cls = NMSUtils.getCraftNMSClass(messages[2]);
        Object obj = cls.cast(this.getServer());
        SimpleCommandMap commandMap = null;
        try {
            commandMap = (SimpleCommandMap) NMSUtils.getMethodWithoutArgs(cls, messages[12]).invoke(obj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        commandMap.register(this.getName(), new PingSpoofCheck());
        commandMap.register(this.getName(), new VerboseSetting());
        commandMap.register(this.getName(), new VelocityCommand());
        commandMap.register(this.getName(), new TrainModeCommand());
        commandMap.register(this.getName(), new Replay());

        Baymax.log(messages[27]);
        this.getDataFolder().mkdir();
        new File(this.getDataFolder().getAbsolutePath() + messages[8]).mkdir();
        Baymax.log(messages[6]);
        Baymax.log(messages[14]);
        Baymax.log(messages[11]);
        this.getServer().getPluginManager().getPermissions().add(PermissionsUtil.WARNING);
        this.getServer().getPluginManager().getPermissions().add(PermissionsUtil.COMMAND_CHECK);
        this.getServer().getPluginManager().getPermissions().add(PermissionsUtil.COMMAND_TRAIN);
        new PingThread().runTaskTimerAsynchronously(this, 0L, 5L);
        Baymax.log(messages[5]);
        protocolManager.addPacketListener(new GeneralPacketsListener());
        version = NMSUtils.getVersion();
        if (!version.contains(messages[24])) {
            protocolManager.addPacketListener(new AIPacketListener());
        } else {
            logError(messages[28]);
        }
        protocolManager.addPacketListener(new PacketFlowListener());
        protocolManager.addPacketListener(new PacketSpamming());
        version = NMSUtils.getVersion();
        if (!version.contains(messages[24])) {
            protocolManager.addPacketListener(new Reach());
        } else {
            logError(messages[20]);
        }

        protocolManager.addPacketListener(new OnGroundModifier());
        protocolManager.addPacketListener(new CriticalsOnGroundModifier());
        protocolManager.addPacketListener(new Criticals());
        protocolManager.addPacketListener(new InfiniteReach());
        protocolManager.addPacketListener(new AttackBlock());
        protocolManager.addPacketListener(new IncorrectPacketFlow());
        if (getChecksConfig().getBoolean(messages[3])) {
            protocolManager.addPacketListener(new ThroughBotAura());
        }
        protocolManager.addPacketListener(new SpeedClick());
        Movements.setup();
        protocolManager.addPacketListener(new MovementHelper());
        protocolManager.addPacketListener(new VelocityChange());
        protocolManager.addPacketListener(new ReplayRecorder());
        this.getServer().getPluginManager().registerEvents(new AIListener(), this);
        this.getServer().getPluginManager().registerEvents(new NormalEvents(), this);
        this.getServer().getPluginManager().registerEvents(new Scaffold(), this);
        Baymax.log(messages[11]);
        boolean bl2 = Baymax.getBaymaxConfiguration().hasDiscordBot();
        if (!bl2) return;
        this.discordBot = new DiscordBot();
    }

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
            saveResource(messages[22], false);
            bl = checksConfig.exists();
        }
        if (!bl) {
            saveResource(messages[21], false);
        }
    }

    public static void log(String message) {
        logger.log(Level.INFO, message);
    }

    public static Baymax getInstance() {
        return instance;
    }

    public static AI getAI() {
        return ai;
    }

    public static void debug(String message) {
        if (!debugEnabled) {
            return;
        }
        Baymax.log(messages[0] + message);
    }

    public boolean isDebug() {
        return debugEnabled;
    }

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static BaymaxConfiguration getBaymaxConfiguration() {
        return baymaxConfiguration;
    }

    public static void logError(String message) {
        boolean flag = pending;
        Level level = Level.SEVERE;
        logger.log(level, Color.toAnsi(ChatColor.RED) + message + Color.toAnsi(ChatColor.RESET));
        if (AbstractPacket.inverted) {
            pending = !flag;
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

    private static final String[] messages;

    // decodes the string table used by this class
    static {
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
            while (true) {
                int stage = nextStage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int end = charCount;
                char[] buffer = chars;
                int checkEnd;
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
