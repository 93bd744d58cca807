package me.torvirel.frozentpa.gui;

import me.torvirel.frozentpa.FrozenTPA;

import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * Thin wrapper around Bukkit's {@link org.bukkit.metadata.Metadatable} API
 * used to persist transient GUI state on {@link Player} objects.
 */
public class GuiMetadata {

    /**
     * Static helpers only; never instantiated.
     */
    private GuiMetadata() {}

    // ───────────────────────────────────────────────────────────────
    //  Core read / write / delete
    // ───────────────────────────────────────────────────────────────

    public static void set(Player player, String key, String value) {
        // Owned by the plugin instance, and remove() deletes only values with that same owner.
        player.setMetadata(key, new FixedMetadataValue(FrozenTPA.getInstance(), value));
    }

    /**
     * @return the stored string value, or {@code null} if the key is absent
     */
    public static String get(Player player, String key) {
        if (!player.hasMetadata(key)) return null;
        // Reads only the first value Bukkit holds for the key.
        return player.getMetadata(key).get(0).asString();
    }

    public static void remove(Player player, String key) {
        player.removeMetadata(key, FrozenTPA.getInstance());
    }

    public static boolean has(Player player, String key) {
        return player.hasMetadata(key);
    }

    // ───────────────────────────────────────────────────────────────
    //  Bulk cleanup
    // ───────────────────────────────────────────────────────────────

    /**
     * Removes every frozentpa metadata entry from the given player.
     */
    public static void clearAll(Player player) {
        // Clears all six keys TPAGui writes. A new key added there has to be added here too.
        remove(player, TPAGui.META_CONFIRM_TPA);
        remove(player, TPAGui.META_CONFIRM_TPAHERE);
        remove(player, TPAGui.META_ACCEPT_TPA);
        remove(player, TPAGui.META_ACCEPT_TPAHERE);
        remove(player, TPAGui.META_ACTIVE_GUI_KEY);
        remove(player, TPAGui.META_ACTIVE_GUI_TITLE);
    }
}
