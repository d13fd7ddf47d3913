// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.command;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SimpleCommandMap {

    private final Map<String, Command> knownCommands = new HashMap<>();

    /**
     * Registers the command under its name and under fallbackPrefix:name; returns false when the plain
     * name was already taken and only the prefixed label was registered.
     */
    public boolean register(String fallbackPrefix, Command command) {
        String label = command.getName().toLowerCase(Locale.ENGLISH).trim();
        fallbackPrefix = fallbackPrefix.toLowerCase(Locale.ENGLISH).trim();
        knownCommands.put(fallbackPrefix + ":" + label, command);
        if (knownCommands.containsKey(label)) {
            return false;
        }
        knownCommands.put(label, command);
        return true;
    }
}
