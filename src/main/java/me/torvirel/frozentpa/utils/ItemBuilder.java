/*
 * Builds inventory items with colorized names and lore, plus two static helpers that pick the
 * player-head and gray-pane materials by name so the same code runs against either the flattened
 * or the legacy material set. The builder edits one ItemMeta and writes it back only in build, so
 * name and lore changes take effect only once build is called.
 */
package me.torvirel.frozentpa.utils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemBuilder {

    private final ItemStack item;
    /**
     * May be null for materials without meta, such as air; every setter then does nothing and
     * build returns the bare item.
     */
    private final ItemMeta meta;

    public ItemBuilder(Material material) {
        this.item = new ItemStack(material);
        this.meta = item.getItemMeta();
    }

    public ItemBuilder name(String name) {
        if (meta != null) meta.setDisplayName(ColorUtils.colorize(name));
        return this;
    }

    public ItemBuilder lore(String... lines) {
        if (meta != null) {
            // Replaces any lore set earlier rather than appending to it.
            List<String> lore = Arrays.stream(lines)
                    .map(ColorUtils::colorize)
                    .collect(Collectors.toList());
            meta.setLore(lore);
        }
        return this;
    }

    public ItemStack build() {
        if (meta != null) item.setItemMeta(meta);
        return item;
    }

    /** Player head, resolving the skull material across server versions. */
    @SuppressWarnings("deprecation")
    public static ItemStack playerSkull(OfflinePlayer owner, String displayName) {
        Material skull;
        short data = 0;
        try {
            skull = Material.valueOf("PLAYER_HEAD"); // 1.13+
        } catch (IllegalArgumentException e) {
            try {
                skull = Material.valueOf("SKULL_ITEM"); // 1.8–1.12
                data = 3; // the legacy player head; 0 is a skeleton skull
            } catch (IllegalArgumentException e2) {
                // Stone has no SkullMeta, so in this case the owner and display name are not
                // applied.
                skull = Material.STONE;
            }
        }

        ItemStack head = new ItemStack(skull, 1, data);
        ItemMeta im = head.getItemMeta();
        if (im instanceof SkullMeta) {
            SkullMeta sm = (SkullMeta) im;
            try {
                sm.setOwningPlayer(owner);
            } catch (Exception | NoSuchMethodError e) {
                try {
                    sm.getClass().getMethod("setOwner", String.class)
                            .invoke(sm, owner.getName());
                } catch (Exception ignored) {
                }
            }
            sm.setDisplayName(ColorUtils.colorize(displayName));
            head.setItemMeta(sm);
        }
        return head;
    }

    /** Blank pane filler used to decorate inventory layouts. */
    public static ItemStack filler() {
        Material pane;
        short data = 0;
        try {
            pane = Material.valueOf("GRAY_STAINED_GLASS_PANE");
        } catch (IllegalArgumentException e) {
            pane = Material.valueOf("STAINED_GLASS_PANE");
            data = 7; // gray; 0 is white
        }
        ItemStack item = new ItemStack(pane, 1, data);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // A single space hides the item's default name in its tooltip.
            meta.setDisplayName(" ");
            item.setItemMeta(meta);
        }
        return item;
    }
}
