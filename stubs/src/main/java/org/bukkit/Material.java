// Stand-in for Bukkit's org.bukkit.Material: the names FrozenTPA, config.yml and gui.yml use, as on 1.21
// (legacy names such as STAINED_GLASS_PANE, SKULL_ITEM and GRASS are absent).
package org.bukkit;

public enum Material {
    AIR,
    STONE,
    GRASS_BLOCK,
    NETHERRACK,
    CRIMSON_NYLIUM,
    END_STONE,
    BEACON,
    BOOK,
    PLAYER_HEAD,
    RED_CONCRETE,
    LIME_CONCRETE,
    BLUE_STAINED_GLASS_PANE,
    GRAY_STAINED_GLASS_PANE
}
