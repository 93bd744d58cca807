/*
 * Handles /tpa <player> by validating the sender, the permission, the argument and the target,
 * then opening a confirmation GUI instead of sending the request directly. Each failed check sends
 * a configured message, plays the error sound and returns true, so Bukkit never prints the
 * command's usage text. Tab completion offers the names of online players other than the sender.
 */
package me.torvirel.frozentpa.commands;

import java.util.ArrayList;
import java.util.List;

import me.torvirel.frozentpa.FrozenTPA;
import me.torvirel.frozentpa.gui.TPAGui;
import me.torvirel.frozentpa.utils.MessageUtils;
import me.torvirel.frozentpa.utils.SoundUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/** {@code /tpa <player>} – opens the TPA confirmation GUI. */
public class TPACommand implements CommandExecutor, TabCompleter {

    private final FrozenTPA plugin;
    private final TPAGui    gui;

    public TPACommand(FrozenTPA plugin) {
        this.plugin = plugin;
        // Each TPACommand builds its own TPAGui instance instead of sharing one with other
        // commands.
        this.gui    = new TPAGui(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (!(sender instanceof Player)) {
            MessageUtils.sendMessage(sender, plugin.getConfig()
                    .getString("messages.not-player", "&cOnly players can use this."));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("frozentpa.tpa")) {
            MessageUtils.sendMessage(player, plugin.getConfig()
                    .getString("messages.no-permission", "&cNo permission."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        // Only args[0] is used; any extra arguments are ignored.
        if (args.length == 0) {
            MessageUtils.sendMessage(player, "&cUsage: /tpa <player>");
            SoundUtils.playError(player, plugin);
            return true;
        }

        Player target = Bukkit.getPlayerExact(args[0]);
        // The isOnline check adds a second guard after the null test.
        if (target == null || !target.isOnline()) {
            MessageUtils.sendMessage(player, plugin.getConfig()
                    .getString("messages.player-not-found", "&cPlayer not found."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        // Checked after the lookup because it compares the resolved Player objects, not the typed
        // names.
        if (target.equals(player)) {
            MessageUtils.sendMessage(player, plugin.getConfig()
                    .getString("messages.cannot-tpa-self", "&cYou cannot TPA to yourself."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        gui.openConfirmTPA(player, target);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd,
                                      String label, String[] args) {
        List<String> result = new ArrayList<>();
        // Only the first argument gets suggestions. Matching is a case-insensitive prefix test, so
        // typing "st" suggests both "Steve" and "STAN" with their original casing. An empty list,
        // rather than null, stops Bukkit from falling back to its default player-name completion.
        if (args.length == 1) {
            String prefix = args[0].toLowerCase();
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (!p.equals(sender) && p.getName().toLowerCase().startsWith(prefix)) {
                    result.add(p.getName());
                }
            }
        }
        return result;
    }
}
