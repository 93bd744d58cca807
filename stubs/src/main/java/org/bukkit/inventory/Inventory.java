// Stand-in for Bukkit's org.bukkit.inventory.Inventory: a fixed number of item slots.
package org.bukkit.inventory;

public interface Inventory {

    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);
}
