/*
 * Cancels the caller's outgoing teleport request and notifies both sides. The manager returns at
 * most one request from the caller, so an optional name argument only confirms who the target is.
 * If the name does not match, nothing changes and the no-pending-request message is sent. After
 * cancelling, the caller is always told and the target is told only if they are online. Tab
 * completion offers the target of that single outgoing request.
 */
package me.torvirel.frozentpa.commands;

import java.util.ArrayList;
import java.util.List;

import me.torvirel.frozentpa.FrozenTPA;
import me.torvirel.frozentpa.managers.RequestManager;
import me.torvirel.frozentpa.models.TPARequest;
import me.torvirel.frozentpa.utils.MessageUtils;
import me.torvirel.frozentpa.utils.SoundUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class TPCancelCommand implements CommandExecutor, TabCompleter {

    private final FrozenTPA plugin;
    private final RequestManager manager;

    public TPCancelCommand(FrozenTPA plugin) {
        this.plugin  = plugin;
        this.manager = plugin.getRequestManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (!(sender instanceof Player)) {
            MessageUtils.sendMessage(sender, plugin.getConfig().getString("messages.not-player", "&cOnly players can use this."));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("frozentpa.tpcancel")) {
            MessageUtils.sendMessage(player, plugin.getConfig().getString("messages.no-permission", "&cNo permission."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        TPARequest request = getOutgoingRequest(player);
        if (request == null) {
            MessageUtils.sendMessage(player, plugin.getConfig().getString("messages.no-pending-request", "&cYou have no outgoing request."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        // If a specific player was named, check it matches
        if (args.length > 0) {
            Player specified = Bukkit.getPlayerExact(args[0]);
            // An offline name and a name that is not the request's target get the same reply. For
            // example, "/tpcancel Bob" while the request targets Alex is rejected and the request
            // is kept.
            if (specified == null || !request.getTargetUUID().equals(specified.getUniqueId())) {
                MessageUtils.sendMessage(player, plugin.getConfig().getString("messages.no-pending-request", "&cNo request to that player."));
                SoundUtils.playError(player, plugin);
                return true;
            }
        }

        // The request is removed first, and the local copy still supplies the target's name and
        // UUID for the messages below.
        manager.cancelOutgoingRequest(player.getUniqueId());

        MessageUtils.sendMessage(player, plugin.getConfig()
                .getString("messages.request-cancelled", "&7TPA request to &b{player} &7cancelled.")
                .replace("{player}", request.getTargetName()));
        // The error sound also serves as the confirmation sound for a successful cancel.
        SoundUtils.playError(player, plugin);

        // The target is looked up by UUID, so an offline target is skipped silently while the
        // sender still gets the confirmation.
        Player target = Bukkit.getPlayer(request.getTargetUUID());
        if (target != null) {
            MessageUtils.sendMessage(target, plugin.getConfig()
                    .getString("messages.request-cancelled-receiver", "&b{player} &7cancelled their TPA request.")
                    .replace("{player}", player.getName()));
        }

        return true;
    }

    private TPARequest getOutgoingRequest(Player sender) {
        return manager.getAnyRequestFrom(sender.getUniqueId());
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> suggestions = new ArrayList<>();
        if (args.length == 1 && sender instanceof Player) {
            Player player = (Player) sender;
            // Only one name can be suggested, and it is not filtered by what has been typed so
            // far.
            TPARequest outgoing = manager.getAnyRequestFrom(player.getUniqueId());
            if (outgoing != null) {
                suggestions.add(outgoing.getTargetName());
            }
        }
        return suggestions;
    }
}
