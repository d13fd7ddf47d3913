// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values in a tree of maps, addressed by paths whose parts are separated by '.'.
 */
public class MemorySection {

    protected final Map<String, Object> map = new LinkedHashMap<>();

    public Object get(String path) {
        return get(path, getDefault(path));
    }

    public Object get(String path, Object def) {
        Map<String, Object> section = map;
        String[] parts = path.split("\\.", -1);
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = section.get(parts[i]);
            if (!(child instanceof Map)) {
                return def;
            }
            section = asSection(child);
        }
        // A nested section comes back as its raw map, where Bukkit gives a ConfigurationSection,
        // and an empty path finds nothing instead of returning this section.
        Object value = section.get(parts[parts.length - 1]);
        return value == null ? def : value;
    }

    /**
     * Only stored keys are listed, even with copyDefaults set; Bukkit then adds the keys of the
     * default section too.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collectKeys(map, "", deep, keys);
        return keys;
    }

    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, def != null ? def.toString() : null);
    }

    public String getString(String path, String def) {
        Object val = get(path, def);
        return val != null ? val.toString() : def;
    }

    public int getInt(String path) {
        Object def = getDefault(path);
        return getInt(path, def instanceof Number ? ((Number) def).intValue() : 0);
    }

    public int getInt(String path, int def) {
        Object val = get(path, def);
        return val instanceof Number ? ((Number) val).intValue() : def;
    }

    public boolean getBoolean(String path) {
        Object def = getDefault(path);
        return getBoolean(path, def instanceof Boolean ? (Boolean) def : false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object val = get(path, def);
        return val instanceof Boolean ? (Boolean) val : def;
    }

    public List<String> getStringList(String path) {
        Object val = get(path);
        List<String> result = new ArrayList<>();
        if (!(val instanceof List)) {
            return result;
        }
        for (Object object : (List<?>) val) {
            if (object instanceof String || object instanceof Number || object instanceof Boolean
                    || object instanceof Character) {
                result.add(String.valueOf(object));
            }
        }
        return result;
    }

    /** Sets the value at the path, creating the sections on the way; null removes it. */
    protected void set(String path, Object value) {
        setIn(map, path, value);
    }

    protected Object getDefault(String path) {
        return null;
    }

    protected static void setIn(Map<String, Object> root, String path, Object value) {
        Map<String, Object> section = root;
        String[] parts = path.split("\\.", -1);
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = section.get(parts[i]);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new LinkedHashMap<String, Object>();
                section.put(parts[i], child);
            }
            section = asSection(child);
        }
        String key = parts[parts.length - 1];
        if (value == null) {
            section.remove(key);
        } else {
            section.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asSection(Object child) {
        return (Map<String, Object>) child;
    }

    private static void collectKeys(Map<String, Object> section, String prefix, boolean deep, Set<String> keys) {
        for (Map.Entry<String, Object> entry : section.entrySet()) {
            String path = prefix + entry.getKey();
            keys.add(path);
            if (deep && entry.getValue() instanceof Map) {
                collectKeys(asSection(entry.getValue()), path + ".", true, keys);
            }
        }
    }
}
