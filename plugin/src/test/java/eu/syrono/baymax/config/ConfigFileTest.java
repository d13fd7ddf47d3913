/*
 * Checks ConfigFile and MessageFile against a temporary data folder, with TestPlugin serving the
 * default YAML. A value already in the file wins over its default. Defaults missing from the file
 * are added both in memory and on disk. A missing file is created from the defaults, and reload
 * reads the file again.
 */
package eu.syrono.baymax.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFileTest {

    @TempDir
    File folder;

    @Test
    void loadsTheFileAndSavesTheMissingDefaultsIntoIt() throws IOException {
        File file = write("config.yml", "kept: 1\n");
        // kept is 1 in the file and 5 in the defaults, while added exists only in the defaults.
        ConfigFile config = new ConfigFile(new TestPlugin(folder, "kept: 5\nadded: x\n"), "config.yml", TestPlugin.DEFAULTS);

        assertEquals(1, config.getInt("kept"));
        assertEquals("x", config.getString("added"));
        // The file on disk must now hold the kept 1 and the added default, so the merged values
        // were written back.
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(Files.newBufferedReader(file.toPath()));
        assertEquals(1, saved.getInt("kept"));
        assertEquals("x", saved.getString("added"));

        // A change made on disk after construction shows up only after reload.
        write("config.yml", "kept: 3\n");
        config.reload();
        assertEquals(3, config.getInt("kept"));
    }

    @Test
    void createsAMissingFileFromTheDefaults() throws IOException {
        ConfigFile config = new ConfigFile(new TestPlugin(folder, "added: x\n"), "config.yml", TestPlugin.DEFAULTS);

        assertEquals("x", config.getString("added"));
        assertEquals("x", YamlConfiguration.loadConfiguration(Files.newBufferedReader(new File(folder, "config.yml").toPath())).getString("added"));
    }

    @Test
    void messagesFormatArguments() throws IOException {
        write("messages.yml", "greeting: 'Hello {0}, {1}'\n");
        MessageFile messages = new MessageFile(new TestPlugin(folder, ""), "messages.yml");

        // {0} and {1} are filled in order, with Steve and 3.
        assertEquals("Hello Steve, 3", messages.getMessage("greeting", "Steve", 3));
    }

    private File write(String name, String yaml) throws IOException {
        File file = new File(folder, name);
        Files.write(file.toPath(), yaml.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
