// Stand-in for Bukkit's org.bukkit.entity.Player: the members FrozenTPA calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;

public interface Player extends HumanEntity, OfflinePlayer {

    boolean isFlying();

    void playSound(Location location, Sound sound, float volume, float pitch);
}
