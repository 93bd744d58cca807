package me.torvirel.frozentpa.commands;

import java.util.ArrayList;
import java.util.List;

import me.torvirel.frozentpa.FrozenTPA;
import me.torvirel.frozentpa.utils.MessageUtils;
import me.torvirel.frozentpa.utils.SoundUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/** {@code /frozentpa reload} – reloads config.yml and gui.yml. */
public class AdminCommand implements CommandExecutor, TabCompleter {

    private final FrozenTPA plugin;

    public AdminCommand(FrozenTPA plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true, so Bukkit's usage text is never shown. The console holds every
     * permission; players are refused without frozentpa.admin.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (!sender.hasPermission("frozentpa.admin")) {
            MessageUtils.sendMessage(sender, plugin.getConfig()
                    .getString("messages.no-permission", "&cNo permission."));
            if (sender instanceof Player) SoundUtils.playError((Player) sender, plugin);
            return true;
        }

        if (args.length == 0 || !args[0].equalsIgnoreCase("reload")) {
            MessageUtils.sendMessage(sender, "&cUsage: /frozentpa reload");
            if (sender instanceof Player) SoundUtils.playError((Player) sender, plugin);
            return true;
        }

        plugin.reload();
        // Read after the reload, so the confirmation already comes from the new file.
        MessageUtils.sendMessage(sender, plugin.getConfig()
                .getString("messages.reloaded", "&aFrozenTPA configuration reloaded."));
        return true;
    }

    /** Offers reload for the first argument when it matches the typed prefix, ignoring case. */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd,
                                      String label, String[] args) {
        List<String> result = new ArrayList<>();
        if (args.length == 1 && "reload".startsWith(args[0].toLowerCase())) {
            result.add("reload");
        }
        return result;
    }
}
