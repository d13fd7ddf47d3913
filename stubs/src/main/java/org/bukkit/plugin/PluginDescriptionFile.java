// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Reads only name, version, main and depend. Bukkit also reads softdepend, loadbefore, commands,
 * permissions and other keys.
 */
public final class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;
    private final List<String> depend;

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Map<?, ?> map;
        try {
            Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
            if (!(loaded instanceof Map)) {
                throw new InvalidDescriptionException("plugin.yml is not a map");
            }
            map = (Map<?, ?>) loaded;
        } catch (YAMLException ex) {
            throw new InvalidDescriptionException(ex);
        }
        this.name = required(map, "name");
        if (!name.matches("^[A-Za-z0-9 _.-]+$")) {
            throw new InvalidDescriptionException("name '" + name + "' contains invalid characters.");
        }
        // Bukkit replaces spaces in the validated name with underscores. This constructor keeps
        // them, unlike the three-argument one.
        this.version = required(map, "version");
        // Bukkit also rejects a main class in the org.bukkit namespace. There is no such check
        // here.
        this.main = required(map, "main");
        List<String> dependencies = new ArrayList<>();
        Object value = map.get("depend");
        if (value instanceof Iterable) {
            for (Object dependency : (Iterable<?>) value) {
                dependencies.add(dependency.toString().replace(' ', '_'));
            }
        } else if (value != null) {
            throw new InvalidDescriptionException("depend is of wrong type");
        }
        this.depend = Collections.unmodifiableList(dependencies);
    }

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.name = pluginName.replace(' ', '_');
        this.version = pluginVersion;
        this.main = mainClass;
        this.depend = Collections.emptyList();
    }

    private static String required(Map<?, ?> map, String key) throws InvalidDescriptionException {
        Object value = map.get(key);
        if (value == null) {
            throw new InvalidDescriptionException(key + " is not defined");
        }
        return value.toString();
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public List<String> getDepend() {
        return depend;
    }

    public String getFullName() {
        return name + " v" + version;
    }
}
