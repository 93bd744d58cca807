// Stand-in for Bukkit's org.bukkit.inventory.ItemStack: a material with item meta that getItemMeta hands out
// as a copy (null for AIR, a SkullMeta for PLAYER_HEAD) and setItemMeta stores.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Unlike Bukkit's, it keeps only a material and its meta, with no amount.
 */
public class ItemStack {

    private final Material type;
    private Meta meta;

    public ItemStack(Material type) {
        this.type = type;
        this.meta = type == Material.AIR ? null : type == Material.PLAYER_HEAD ? new Skull() : new Meta();
    }

    /** As Bukkit's deprecated constructor; the stand-in keeps neither amount nor damage, as nothing reads them. */
    public ItemStack(Material type, int amount, short damage) {
        this(type);
    }

    public Material getType() {
        return type;
    }

    public ItemMeta getItemMeta() {
        return meta == null ? null : meta.copy();
    }

    /**
     * Here null gives false and keeps the meta, where Bukkit's clears it and returns true; a meta
     * this class did not make throws ClassCastException.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        if (meta == null || itemMeta == null) return false;
        meta = ((Meta) itemMeta).copy();
        return true;
    }

    private static class Meta implements ItemMeta {
        String displayName;
        List<String> lore;

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            this.displayName = name;
        }

        @Override
        public List<String> getLore() {
            return lore == null ? null : new ArrayList<>(lore);
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore == null ? null : new ArrayList<>(lore);
        }

        Meta copy() {
            Meta copy = this instanceof Skull ? new Skull(((Skull) this).owner) : new Meta();
            copy.displayName = displayName;
            copy.lore = lore;
            return copy;
        }
    }

    private static final class Skull extends Meta implements SkullMeta {
        OfflinePlayer owner;

        Skull() {
        }

        Skull(OfflinePlayer owner) {
            this.owner = owner;
        }

        @Override
        public OfflinePlayer getOwningPlayer() {
            return owner;
        }

        @Override
        public boolean setOwningPlayer(OfflinePlayer owner) {
            this.owner = owner;
            return true;
        }
    }
}
