// Stand-in for Bukkit's org.bukkit.configuration.MemorySection: dotted paths over nested sections, reading
// the root's defaults as Bukkit does (an explicit default argument wins over them for a missing path).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final Configuration root;
    private final String fullPath;

    /** For a root section: the subclass must be the Configuration. */
    protected MemorySection() {
        this.root = (Configuration) this;
        this.fullPath = "";
    }

    protected MemorySection(MemorySection parent, String key) {
        this.root = parent.root;
        this.fullPath = parent.fullPath.isEmpty() ? key : parent.fullPath + "." + key;
    }

    /** Puts YAML data here: nested maps become sections and null values are left out. */
    protected void load(Map<?, ?> values) {
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (entry.getValue() instanceof Map) {
                MemorySection child = new MemorySection(this, key);
                child.load((Map<?, ?>) entry.getValue());
                map.put(key, child);
            } else if (entry.getValue() != null) {
                map.put(key, entry.getValue());
            }
        }
    }

    @Override
    public Object get(String path) {
        Configuration defaults = root.getDefaults();
        return get(path, defaults == null ? null : defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path));
    }

    public Object get(String path, Object def) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            Object value = map.get(path);
            return value == null ? def : value;
        }
        Object child = map.get(path.substring(0, dot));
        return child instanceof MemorySection ? ((MemorySection) child).get(path.substring(dot + 1), def) : def;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path, int def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public long getLong(String path, long def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /** The list at the path (or in the defaults) as strings; an empty list when there is none. */
    public List<String> getStringList(String path) {
        Object value = get(path);
        List<String> result = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item instanceof String || item instanceof Number || item instanceof Boolean) result.add(String.valueOf(item));
            }
        }
        return result;
    }

    /** The section at the path; one that only the defaults have is created here, empty, as Bukkit does. */
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path, null);
        if (value != null) return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
        return get(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    private MemorySection createSection(String path) {
        MemorySection section = this;
        for (String key : path.split("\\.")) {
            Object child = section.map.get(key);
            if (!(child instanceof MemorySection)) {
                child = new MemorySection(section, key);
                section.map.put(key, child);
            }
            section = (MemorySection) child;
        }
        return section;
    }
}
