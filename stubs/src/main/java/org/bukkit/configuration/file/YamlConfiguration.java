// Stand-in for Bukkit's org.bukkit.configuration.file.YamlConfiguration, reading YAML with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /** As Bukkit's: a missing file gives an empty configuration, an unreadable one is logged and gives one too. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return load(reader);
        } catch (FileNotFoundException e) {
            return new YamlConfiguration();
        } catch (IOException | YAMLException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            return new YamlConfiguration();
        }
    }

    /** As Bukkit's: reads the reader and closes it. */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        try (Reader in = reader) {
            return load(in);
        } catch (IOException | YAMLException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e);
            return new YamlConfiguration();
        }
    }

    private static YamlConfiguration load(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        Object data = new Yaml().load(reader);
        if (data instanceof Map) config.load((Map<?, ?>) data);
        return config;
    }
}
