package me.torvirel.frozentpa.gui;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.torvirel.frozentpa.FrozenTPA;
import me.torvirel.frozentpa.utils.ColorUtils;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads and provides typed access to the GUI settings defined in
 * {@code gui.yml} (titles, rows, filler, buttons, world indicator and
 * flying status strings).
 */
public class GuiConfig {

    private final FrozenTPA plugin;
    private FileConfiguration cfg;

    public GuiConfig(FrozenTPA plugin) {
        this.plugin = plugin;
        // The bundled file must be copied before load, so the first start reads a real gui.yml
        // rather than an empty one.
        saveDefault();
        load();
    }

    // ─────────────────────────────────────────────────────────────
    //  Load / Reload
    // ─────────────────────────────────────────────────────────────

    private void saveDefault() {
        // Copies only when the file is missing, so edits in the data folder are never overwritten.
        if (!new File(plugin.getDataFolder(), "gui.yml").exists()) {
            plugin.saveResource("gui.yml", false);
        }
    }

    public void load() {
        File file = new File(plugin.getDataFolder(), "gui.yml");
        cfg = YamlConfiguration.loadConfiguration(file);

        // When the jar carries gui.yml, its contents are attached as defaults for keys the file on
        // disk lacks.
        InputStream defaultStream = plugin.getResource("gui.yml");
        if (defaultStream != null) {
            YamlConfiguration defaults = YamlConfiguration.loadConfiguration(
                    new InputStreamReader(defaultStream, StandardCharsets.UTF_8));
            cfg.setDefaults(defaults);
            // Defaults stay in memory; nothing is written back to disk here.
            cfg.options().copyDefaults(true);
        }
    }

    /**
     * Does not rerun saveDefault, so a gui.yml deleted after startup is not recreated by a reload.
     */
    public void reload() {
        load();
    }

    // ─────────────────────────────────────────────────────────────
    //  Title / Layout
    // ─────────────────────────────────────────────────────────────

    /**
     * Returns the color-coded title string for a GUI type.
     *
     * @param guiKey one of: confirm-tpa, confirm-tpahere, accept-tpa, accept-tpahere
     */
    public String getTitle(String guiKey) {
        return ColorUtils.colorize(cfg.getString(guiKey + ".title", "&9&l TPA "));
    }

    /** Inventory rows for this GUI (default 3 → 27 slots). */
    public int getRows(String guiKey) {
        // Callers multiply by 9 for the inventory size, e.g. 3 rows → 27 slots. The value must
        // stay within what a chest inventory allows.
        return cfg.getInt(guiKey + ".rows", 3);
    }

    // ─────────────────────────────────────────────────────────────
    //  Filler item
    // ─────────────────────────────────────────────────────────────

    public Material getFillerMaterial() {
        return safeMat(
                cfg.getString("filler.material", "BLUE_STAINED_GLASS_PANE"),
                cfg.getString("filler.material-fallback", "STAINED_GLASS_PANE")
        );
    }

    public String getFillerName() {
        return ColorUtils.colorize(cfg.getString("filler.name", "&#1D9DFB "));
    }

    // ─────────────────────────────────────────────────────────────
    //  Slot accessors
    // ─────────────────────────────────────────────────────────────

    /**
     * Returns the configured slot index for a named element inside a GUI.
     *
     * @param guiKey  e.g. "confirm-tpa"
     * @param element e.g. "cancel-button", "confirm-button", "player-skull",
     *                     "info-item"
     */
    public int getSlot(String guiKey, String element) {
        // A missing slot falls back to 0, so several unset elements all land on the first slot.
        return cfg.getInt(guiKey + "." + element + ".slot", 0);
    }

    // ─────────────────────────────────────────────────────────────
    //  Item material + display  (generic — works for any element)
    // ─────────────────────────────────────────────────────────────

    public Material getButtonMaterial(String guiKey, String element) {
        // The same fallback material serves every element, so a button with no material settings
        // shows as stone.
        String path = guiKey + "." + element;
        return safeMat(
                cfg.getString(path + ".material", "STONE"),
                cfg.getString(path + ".material-fallback", "STONE")
        );
    }

    /**
     * Names never see a world: {world} and its aliases become empty text. Only lore receives
     * worldName.
     */
    public String getButtonName(String guiKey, String element,
                                String senderName, String targetName, String flyingStatus) {
        String raw = cfg.getString(guiKey + "." + element + ".name", "");
        return ColorUtils.colorize(applyPlaceholders(raw, senderName, targetName, "", flyingStatus));
    }

    public List<String> getButtonLore(String guiKey, String element,
                                      String senderName, String targetName,
                                      String worldName, String flyingStatus) {
        List<String> raw = cfg.getStringList(guiKey + "." + element + ".lore");
        List<String> result = new ArrayList<>();
        for (String line : raw)
            result.add(ColorUtils.colorize(applyPlaceholders(line, senderName, targetName, worldName, flyingStatus)));
        return result;
    }

    // ─────────────────────────────────────────────────────────────
    //  Flying status
    // ─────────────────────────────────────────────────────────────

    /**
     * Returns the configured "flying" or "not-flying" string, uncolored;
     * it is inserted as the {flying} placeholder when building lore/name.
     */
    public String getFlyingStatusRaw(boolean isFlying) {
        String key = isFlying ? "flying-status.flying" : "flying-status.not-flying";
        String fallback = isFlying ? "&a&lFlying" : "&7Not Flying";
        return cfg.getString(key, fallback);
    }

    // ─────────────────────────────────────────────────────────────
    //  World indicator  (per-world material / name / lore)
    // ─────────────────────────────────────────────────────────────

    /** Slot for the world-indicator item. */
    public int getWorldSlot(String guiKey) {
        return cfg.getInt(guiKey + ".world-indicator.slot", 12);
    }

    public Material getWorldMaterial(String guiKey, String worldName) {
        String worldKey = resolveWorldKey(guiKey, worldName);
        String path = guiKey + ".world-indicator.worlds." + worldKey;
        return safeMat(
                cfg.getString(path + ".material", "GRASS_BLOCK"),
                cfg.getString(path + ".material-fallback", "GRASS")
        );
    }

    /**
     * @param worldName  world name used to pick the configured entry
     * @param worldLabel text substituted for {world} in the name
     */
    public String getWorldName(String guiKey, String worldName, String worldLabel) {
        String worldKey = resolveWorldKey(guiKey, worldName);
        String raw = cfg.getString(
                guiKey + ".world-indicator.worlds." + worldKey + ".name",
                "&aOverworld");
        return ColorUtils.colorize(raw.replace("{world}", worldLabel));
    }

    /** World lore is shared across all world types; only the name/material vary. */
    public List<String> getWorldLore(String guiKey, String worldName) {
        // Only {world} is replaced in world lore; the other placeholders are left as typed.
        List<String> raw = cfg.getStringList(guiKey + ".world-indicator.lore");
        List<String> result = new ArrayList<>();
        for (String line : raw)
            result.add(ColorUtils.colorize(line.replace("{world}", worldName)));
        return result;
    }

    // ─────────────────────────────────────────────────────────────
    //  Private helpers
    // ─────────────────────────────────────────────────────────────

    /**
     * Maps a world name to one of: nether, end, spawn, default.
     * A key is only chosen if it exists under the GUI's
     * {@code world-indicator.worlds} section.
     *
     * <p>Examples:</p>
     * <pre>
     * "world_nether"   → "nether"
     * "world_the_end"  → "end"
     * "spawn"          → "spawn"
     * anything else    → "default"
     * </pre>
     */
    private String resolveWorldKey(String guiKey, String worldName) {
        // Matching is by substring and in this order, so a name containing both "nether" and "end"
        // resolves to "nether".
        String lower = worldName.toLowerCase();
        ConfigurationSection worldsSection = cfg.getConfigurationSection(guiKey + ".world-indicator.worlds");
        // Without a worlds section, every world maps to "default".
        if (worldsSection == null) return "default";

        if (lower.contains("nether") && worldsSection.contains("nether")) return "nether";
        if ((lower.contains("end") || lower.contains("the_end")) && worldsSection.contains("end")) return "end";
        if (lower.contains("spawn") && worldsSection.contains("spawn")) return "spawn";
        return "default";
    }

    /**
     * All lore / name fields support these placeholders:
     * <ul>
     *   <li>{@code {sender}} — sender name</li>
     *   <li>{@code {target}} — target name</li>
     *   <li>{@code {flying}} — flying status string (already configured)</li>
     *   <li>{@code {world}} — the relevant world name</li>
     *   <li>{@code {sender_world}} — alias of {@code {world}} for sender context</li>
     *   <li>{@code {target_world}} — alias of {@code {world}} for target context</li>
     * </ul>
     */
    private String applyPlaceholders(String line, String senderName, String targetName,
                                     String worldName, String flyingStatus) {
        // A null line or a null value becomes empty text instead of throwing.
        if (line == null) return "";
        return line
                .replace("{sender}", senderName == null ? "" : senderName)
                .replace("{target}", targetName == null ? "" : targetName)
                .replace("{world}", worldName == null ? "" : worldName)
                .replace("{sender_world}", worldName == null ? "" : worldName)
                .replace("{target_world}", worldName == null ? "" : worldName)
                .replace("{flying}", flyingStatus == null ? "" : flyingStatus);
    }

    private Material safeMat(String primary, String fallback) {
        // Names are upper-cased first, so lowercase entries work. A primary name unknown to this
        // server's Material enum falls through to the fallback, then to STONE.
        try { return Material.valueOf(primary.toUpperCase()); }
        catch (IllegalArgumentException ignored) {}
        try { return Material.valueOf(fallback.toUpperCase()); }
        catch (IllegalArgumentException ignored) {}
        return Material.STONE;
    }
}
