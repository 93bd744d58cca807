// Stand-in for Bukkit's org.bukkit.inventory.InventoryView (an interface from 1.21 on): an open inventory.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {

    Inventory getTopInventory();

    HumanEntity getPlayer();

    String getTitle();
}
