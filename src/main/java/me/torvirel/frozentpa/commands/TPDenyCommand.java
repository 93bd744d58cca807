/*
 * Refuses a pending request made to the calling player. The lookup works the same way as for
 * accepting: a named requester selects that exact request, otherwise any request aimed at the
 * caller is used. Unlike accepting, the request is resolved directly through the manager with no
 * GUI. The requester is notified only if online, while the denier is always told.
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

public class TPDenyCommand implements CommandExecutor, TabCompleter {

    private final FrozenTPA plugin;
    private final RequestManager manager;

    public TPDenyCommand(FrozenTPA plugin) {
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
        if (!player.hasPermission("frozentpa.tpdeny")) {
            MessageUtils.sendMessage(player, plugin.getConfig().getString("messages.no-permission", "&cNo permission."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        TPARequest request = null;

        if (args.length > 0) {
            Player requester = Bukkit.getPlayerExact(args[0]);
            if (requester == null) {
                MessageUtils.sendMessage(player, plugin.getConfig().getString("messages.player-not-found", "&cPlayer not found."));
                SoundUtils.playError(player, plugin);
                return true;
            }
            // Finds only the request from the named player to the caller. A request in the
            // opposite direction does not match.
            request = manager.getRequest(requester.getUniqueId(), player.getUniqueId());
        } else {
            request = manager.getAnyRequestFor(player.getUniqueId());
        }

        if (request == null) {
            MessageUtils.sendMessage(player, plugin.getConfig().getString("messages.no-pending-request", "&cNo pending request."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        // Both UUIDs come from the stored request, so the deny works even if the requester has
        // since logged off.
        manager.denyRequest(request.getSenderUUID(), request.getTargetUUID());

        // The online check happens after denying, so an offline requester still has their request
        // removed and just misses the notice.
        Player requester = Bukkit.getPlayer(request.getSenderUUID());

        // Both templates use the {player} placeholder, which is filled with the other party's
        // name: the denier for the requester, and the requester for the denier.
        String senderMsg = plugin.getConfig().getString("messages.request-denied-sender", "&b{player} &7denied your TPA request.");
        String receiverMsg = plugin.getConfig().getString("messages.request-denied-receiver", "&7You denied &b{player}&7's TPA request.");

        if (requester != null) {
            MessageUtils.sendMessage(requester, senderMsg.replace("{player}", player.getName()));
            SoundUtils.playError(requester, plugin);
        }

        // The stored sender name is used here, so the message stays correct even when the
        // requester is offline and the lookup above returned null.
        MessageUtils.sendMessage(player, receiverMsg.replace("{player}", request.getSenderName()));
        SoundUtils.playError(player, plugin);

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> suggestions = new ArrayList<>();
        if (args.length == 1 && sender instanceof Player) {
            // Case-insensitive prefix matching over every sender with a pending request to the
            // caller. For example, "st" offers "Steve".
            String partial = args[0].toLowerCase();
            Player player = (Player) sender;
            for (TPARequest req : manager.getAllRequestsFor(player.getUniqueId())) {
                if (req.getSenderName().toLowerCase().startsWith(partial)) {
                    suggestions.add(req.getSenderName());
                }
            }
        }
        return suggestions;
    }
}
