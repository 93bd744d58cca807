// Stand-in for Bukkit's org.bukkit.OfflinePlayer: the members FrozenTPA calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    String getName();

    UUID getUniqueId();

    boolean isOnline();
}
