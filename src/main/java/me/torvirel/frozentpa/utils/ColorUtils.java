package me.torvirel.frozentpa.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;

/**
 * Translates config color codes to bukkit formatting.
 *
 * Supports legacy '&' codes plus hex colors written as &#RRGGBB.
 * Hex sequences are converted to §x§R§R§G§G§B§B.
 */
public class ColorUtils {

    private static final Pattern HEX_PATTERN = Pattern.compile("&#([A-Fa-f0-9]{6})");

    private ColorUtils() {
    }

    /**
     * Null yields an empty string. Hex runs first, so "&#1A2B3C" becomes "§x§1§A§2§B§3§C", and
     * then the remaining & codes are translated.
     */
    public static String colorize(String text) {
        if (text == null) return "";

        // If hex conversion throws, the text goes on unchanged to the & translation.
        try {
            Matcher matcher = HEX_PATTERN.matcher(text);
            StringBuffer buffer = new StringBuffer();
            while (matcher.find()) {
                String hex = matcher.group(1);
                StringBuilder replacement = new StringBuilder("\u00A7x");
                for (char c : hex.toCharArray()) {
                    replacement.append('\u00A7').append(c);
                }
                // The replacement holds only § and hex digits, so appendReplacement needs no
                // quoting.
                matcher.appendReplacement(buffer, replacement.toString());
            }
            matcher.appendTail(buffer);
            text = buffer.toString();
        } catch (Exception ignored) {
        }

        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Colorizes first so both & and hex codes are stripped instead of left as raw text.
     */
    public static String strip(String text) {
        if (text == null) return "";
        return ChatColor.stripColor(colorize(text));
    }
}
