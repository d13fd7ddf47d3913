/*
 * Checks PluginFile and Language with the same cases as ConfigFileTest, using settings.yml and
 * lang.yml and without a reload step. A value in the file beats its default, a missing default is
 * added and saved, a missing file is made from the defaults, and language strings take positional
 * arguments.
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

class PluginFileTest {

    @TempDir
    File folder;

    @Test
    void loadsTheFileAndSavesTheMissingDefaultsIntoIt() throws IOException {
        File file = write("settings.yml", "kept: 1\n");
        // The file's kept 1 must survive against the default 5, and added comes only from the
        // defaults.
        PluginFile config = new PluginFile(new TestPlugin(folder, "kept: 5\nadded: x\n"), "settings.yml", TestPlugin.DEFAULTS);

        assertEquals(1, config.getInt("kept"));
        assertEquals("x", config.getString("added"));
        // Reading the file back shows that both the kept value and the added default were written
        // to disk.
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(Files.newBufferedReader(file.toPath()));
        assertEquals(1, saved.getInt("kept"));
        assertEquals("x", saved.getString("added"));
    }

    @Test
    void createsAMissingFileFromTheDefaults() throws IOException {
        PluginFile config = new PluginFile(new TestPlugin(folder, "added: x\n"), "settings.yml", TestPlugin.DEFAULTS);

        assertEquals("x", config.getString("added"));
        assertEquals("x", YamlConfiguration.loadConfiguration(Files.newBufferedReader(new File(folder, "settings.yml").toPath())).getString("added"));
    }

    @Test
    void languageFormatsArguments() throws IOException {
        write("lang.yml", "greeting: 'Hello {0}, {1}'\n");
        Language language = new Language(new TestPlugin(folder, ""), "lang.yml");

        // getFormatedString fills {0} with Steve and {1} with 3.
        assertEquals("Hello Steve, 3", language.getFormatedString("greeting", "Steve", 3));
    }

    private File write(String name, String yaml) throws IOException {
        File file = new File(folder, name);
        Files.write(file.toPath(), yaml.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
