// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@SuppressWarnings("unchecked")
public abstract class FileConfiguration {
    protected final Map<String, Object> values;

    protected FileConfiguration(Map<String, Object> values) {
        this.values = values == null ? new LinkedHashMap<>() : values;
    }

    public abstract void save(File file) throws IOException;

    public Object get(String path) {
        Object value = values;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map)) return null;
            value = ((Map<String, Object>) value).get(part);
        }
        return value;
    }

    public void set(String path, Object value) {
        Map<String, Object> section = values;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            // Bukkit replaces a non-section value on the path and creates no sections when
            // removing. Here a scalar on the path throws ClassCastException, and removing a value
            // leaves empty sections behind.
            section = (Map<String, Object>) section.computeIfAbsent(parts[i], part -> new LinkedHashMap<>());
        }
        if (value == null) {
            section.remove(parts[parts.length - 1]);
        } else {
            section.put(parts[parts.length - 1], value);
        }
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        return Objects.toString(get(path), def);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public FileConfiguration getConfigurationSection(String path) {
        return get(path) instanceof Map section ? new YamlConfiguration(section) : null;
    }

    /** Only the keys of this section: deep ones are not listed. */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }
}
