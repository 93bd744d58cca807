package me.torvirel.frozentpa.utils;

import me.torvirel.frozentpa.FrozenTPA;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Plays the sound configured under sounds.* in config.yml.
 * A blank value disables that sound. Invalid sound names are ignored (no crash).
 */
public class SoundUtils {

    private SoundUtils() {
    }

    public static void playSound(Player player, String key, FrozenTPA plugin) {
        // Turning sounds.enabled off silences every sound, errors included.
        if (player == null || !plugin.getConfig().getBoolean("sounds.enabled", true)) return;
        // A missing key plays the default sound; only an explicitly blank value disables it.
        String soundName = plugin.getConfig().getString("sounds." + key, "ENTITY_EXPERIENCE_ORB_PICKUP");
        playByName(player, soundName);
    }

    public static void playError(Player player, FrozenTPA plugin) {
        playSound(player, "error", plugin);
    }

    private static void playByName(Player player, String soundName) {
        if (soundName == null || soundName.isEmpty()) return;
        try {
            // Upper-cased so lower-case config names work; unknown names are ignored. Heard only
            // by this player, at volume and pitch 1.
            Sound sound = Sound.valueOf(soundName.toUpperCase());
            player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
