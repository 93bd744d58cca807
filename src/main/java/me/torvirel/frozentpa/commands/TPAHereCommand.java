/*
 * Handles /tpahere <player> by checking the sender, the permission, the argument count, whether
 * the target is online and whether the target is the sender. It then opens the TPAHere
 * confirmation GUI, which asks another player to come to the sender. Every rejection sends a
 * configured message, plays the error sound and returns true, so Bukkit's usage text never
 * appears. Tab completion suggests online player names other than the sender's.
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

/** {@code /tpahere <player>} – opens the TPAHere confirmation GUI. */
public class TPAHereCommand implements CommandExecutor, TabCompleter {

    private final FrozenTPA plugin;
    private final TPAGui    gui;

    public TPAHereCommand(FrozenTPA plugin) {
        this.plugin = plugin;
        // This command owns a separate TPAGui from the one created by TPACommand.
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

        if (!player.hasPermission("frozentpa.tpahere")) {
            MessageUtils.sendMessage(player, plugin.getConfig()
                    .getString("messages.no-permission", "&cNo permission."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        // The usage text is hard-coded rather than read from the config, unlike the other messages
        // here.
        if (args.length == 0) {
            MessageUtils.sendMessage(player, "&cUsage: /tpahere <player>");
            SoundUtils.playError(player, plugin);
            return true;
        }

        // Only the first argument is looked up; anything after it is ignored.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null || !target.isOnline()) {
            MessageUtils.sendMessage(player, plugin.getConfig()
                    .getString("messages.player-not-found", "&cPlayer not found."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        // Shares the messages.cannot-tpa-self key with /tpa; only the fallback text used when that
        // key is absent differs.
        if (target.equals(player)) {
            MessageUtils.sendMessage(player, plugin.getConfig()
                    .getString("messages.cannot-tpa-self", "&cYou cannot TPAHere yourself."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        gui.openConfirmTPAHere(player, target);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd,
                                      String label, String[] args) {
        List<String> result = new ArrayList<>();
        // Suggestions apply only to the first argument and use a case-insensitive prefix match, so
        // "al" offers "Alex" and "ALICE" with their original casing. Returning an empty list
        // instead of null stops Bukkit's default name completion.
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
