// Stand-in for Bukkit's org.bukkit.plugin.Plugin.
package org.bukkit.plugin;

public interface Plugin {

    String getName();

    void onEnable();

    void onDisable();
}
