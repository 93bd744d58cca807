// Stand-in for Bukkit's org.bukkit.command.Command: a named command that a server runs and completes.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /** As Bukkit's default: the online names that start with the last argument, ignoring case. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> names = new ArrayList<>();
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getName().toLowerCase().startsWith(last)) names.add(player.getName());
        }
        return names;
    }
}
