// Stand-in for Bukkit's org.bukkit.Server: the members that Bukkit's static calls reach.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    Logger getLogger();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Player getPlayerExact(String name);

    Player getPlayer(UUID id);

    Collection<? extends Player> getOnlinePlayers();

    /** Throws IllegalArgumentException unless size is a multiple of 9 from 9 to 54. */
    Inventory createInventory(InventoryHolder owner, int size, String title);
}
