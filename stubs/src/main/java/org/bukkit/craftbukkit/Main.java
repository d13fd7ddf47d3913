// Stand-in for the host (CraftBukkit v1_8_R3), see README.md.
package org.bukkit.craftbukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.plugin.Plugin;

/**
 * Starts a server with one plugin jar: loads the plugin from the jar and enables it, printing the log lines and
 * the outcome. A plugin that fails to load or enable is reported and the run still ends normally.
 * Usage: Main &lt;plugin jar&gt; [plugins folder, default run/plugins]
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("Usage: java org.bukkit.craftbukkit.Main <plugin jar> [plugins folder]");
            System.exit(2);
        }
        File jar = new File(args[0]);
        File pluginFolder = new File(args.length > 1 ? args[1] : "run/plugins");
        Logger logger = setUpLogging(System.out);

        CraftServer server = new CraftServer(pluginFolder);
        Plugin plugin = null;
        try {
            plugin = server.getPluginManager().loadPlugin(jar);
        } catch (Throwable ex) {
            logger.log(Level.SEVERE, "Could not load '" + jar.getPath() + "' in folder '"
                    + pluginFolder.getPath() + "'", ex);
        }
        if (plugin != null) {
            logger.info("[" + plugin.getName() + "] Loading " + plugin.getDescription().getFullName());
            server.getPluginManager().enablePlugin(plugin);
        }
        if (plugin != null && plugin.isEnabled()) {
            logger.info("Done: plugin " + plugin.getDescription().getFullName() + " is enabled.");
        } else {
            logger.info("Done: plugin '" + jar.getName() + "' is NOT enabled (see the errors above).");
        }
        System.exit(0);
    }

    /** Prints every log record as "[LEVEL] message", then the cause chain of its exception. */
    private static Logger setUpLogging(PrintStream out) {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        Handler handler = new StreamHandler(out, new Formatter() {
            @Override
            public String format(LogRecord record) {
                StringBuilder line = new StringBuilder("[").append(record.getLevel()).append("] ")
                        .append(formatMessage(record)).append(System.lineSeparator());
                String prefix = "";
                for (Throwable cause = record.getThrown(); cause != null; cause = cause.getCause()) {
                    line.append("    ").append(prefix).append(cause).append(System.lineSeparator());
                    StackTraceElement frame = firstFrame(cause.getStackTrace());
                    if (frame != null) {
                        line.append("        at ").append(frame).append(System.lineSeparator());
                    }
                    prefix = "Caused by: ";
                }
                return line.toString();
            }
        }) {
            @Override
            public synchronized void publish(LogRecord record) {
                super.publish(record);
                flush();
            }
        };
        root.addHandler(handler);
        return Logger.getLogger("Minecraft");
    }

    /** The first frame outside the JDK, else the first frame. */
    private static StackTraceElement firstFrame(StackTraceElement[] trace) {
        for (StackTraceElement frame : trace) {
            String className = frame.getClassName();
            if (!className.startsWith("java.") && !className.startsWith("jdk.") && !className.startsWith("sun.")) {
                return frame;
            }
        }
        return trace.length > 0 ? trace[0] : null;
    }
}
