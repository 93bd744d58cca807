/*
 * Accepts one specific pending request. The sender is the player accepting, and args[0] names the
 * requester. Once the sender and the permission check pass, the request manager looks up and
 * accepts a request between that requester and the sender.
 */
package me.torvirel.frozentpa.commands;

import me.torvirel.frozentpa.FrozenTPA;
import me.torvirel.frozentpa.managers.RequestManager;
import me.torvirel.frozentpa.utils.MessageUtils;
import me.torvirel.frozentpa.utils.SoundUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Requires the same frozentpa.tpaccept permission as the regular accept command.
 */
public class TPAQuickAcceptCommand implements CommandExecutor {

    private final FrozenTPA plugin;
    private final RequestManager manager;

    public TPAQuickAcceptCommand(FrozenTPA plugin) {
        this.plugin = plugin;
        this.manager = plugin.getRequestManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            MessageUtils.sendMessage(sender, plugin.getConfig()
                    .getString("messages.not-player", "&cOnly players can use this."));
            return true;
        }

        Player player = (Player) sender;
        if (!player.hasPermission("frozentpa.tpaccept")) {
            MessageUtils.sendMessage(player, plugin.getConfig()
                    .getString("messages.no-permission", "&cNo permission."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        // With no name given, the no-pending-request message is sent without an error sound,
        // unlike the other failure paths in this method.
        if (args.length == 0) {
            MessageUtils.sendMessage(player, plugin.getConfig()
                    .getString("messages.no-pending-request", "&cNo pending TPA request."));
            return true;
        }

        // An offline or unknown name gives null here, and the error is reported before the manager
        // is consulted.
        Player requester = Bukkit.getPlayerExact(args[0]);
        if (requester == null) {
            MessageUtils.sendMessage(player, plugin.getConfig()
                    .getString("messages.player-not-found", "&cThat player is no longer online."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        // The requester goes first and the accepting sender second. A false result means no
        // matching request was found between them. On success this method sends no message of its
        // own.
        if (!manager.acceptRequestBetween(requester, player)) {
            MessageUtils.sendMessage(player, plugin.getConfig()
                    .getString("messages.no-pending-request", "&cNo pending TPA request."));
            SoundUtils.playError(player, plugin);
        }
        return true;
    }
}
