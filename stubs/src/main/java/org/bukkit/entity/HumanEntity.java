// Stand-in for Bukkit's org.bukkit.entity.HumanEntity: its inventory members, and the Entity members FrozenTPA calls.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/**
 * This extends only CommandSender, where Bukkit's HumanEntity is a LivingEntity and an
 * InventoryHolder.
 */
public interface HumanEntity extends CommandSender {

    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    void setMetadata(String metadataKey, MetadataValue newMetadataValue);

    List<MetadataValue> getMetadata(String metadataKey);

    boolean hasMetadata(String metadataKey);

    void removeMetadata(String metadataKey, Plugin owningPlugin);
}
