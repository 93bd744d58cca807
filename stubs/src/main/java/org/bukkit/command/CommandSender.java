// Stand-in for Bukkit's org.bukkit.command.CommandSender (with Permissible's hasPermission).
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {

    void sendMessage(String message);

    String getName();

    Server getServer();

    boolean hasPermission(String name);
}
