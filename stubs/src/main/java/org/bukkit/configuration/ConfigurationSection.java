// Stand-in for Bukkit's org.bukkit.configuration.ConfigurationSection: the members FrozenTPA and the stand-in call.
package org.bukkit.configuration;

public interface ConfigurationSection {

    /** The value at the path, else the attached defaults' value there, else null. */
    Object get(String path);

    /** True when get(path) finds a value, the defaults' included. */
    boolean contains(String path);
}
