// Stand-in for Bukkit's org.bukkit.Sound (an enum up to 1.21.1): the names FrozenTPA and config.yml use.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_HAT,
    BLOCK_NOTE_BLOCK_PLING,
    ENTITY_ENDERMAN_TELEPORT,
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_PLAYER_LEVELUP,
    ENTITY_VILLAGER_NO,
    UI_BUTTON_CLICK
}
