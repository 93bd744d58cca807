/*
 * Handles the accept command by finding one pending request addressed to the calling player and
 * opening the matching accept GUI for it, rather than completing the teleport here. The request
 * comes from the named requester when an argument is given, or from any pending request otherwise.
 * Each failure (console sender, missing permission, unknown player, no request, requester offline)
 * sends a configurable message and stops. Tab completion lists the names of players whose requests
 * are pending for the caller.
 */
package me.torvirel.frozentpa.commands;

import java.util.ArrayList;
import java.util.List;

import me.torvirel.frozentpa.FrozenTPA;
import me.torvirel.frozentpa.gui.TPAGui;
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

public class TPAcceptCommand implements CommandExecutor, TabCompleter {

    private final FrozenTPA plugin;
    private final RequestManager manager;
    private final TPAGui gui;

    public TPAcceptCommand(FrozenTPA plugin) {
        this.plugin  = plugin;
        this.manager = plugin.getRequestManager();
        // The GUI holds only the plugin reference and reads gui.yml each time a menu opens, so one
        // instance per command is enough.
        this.gui     = new TPAGui(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            MessageUtils.sendMessage(sender, plugin.getConfig().getString("messages.not-player", "&cOnly players can use this."));
            return true;
        }

        Player player = (Player) sender;
        if (!player.hasPermission("frozentpa.tpaccept")) {
            MessageUtils.sendMessage(player, plugin.getConfig().getString("messages.no-permission", "&cNo permission."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        TPARequest request = null;

        // With a name, only a request from that exact online player to the caller counts; without
        // one, the manager picks any request aimed at the caller.
        if (args.length > 0) {
            Player requester = Bukkit.getPlayerExact(args[0]);
            if (requester == null) {
                MessageUtils.sendMessage(player, plugin.getConfig().getString("messages.player-not-found", "&cPlayer not found."));
                SoundUtils.playError(player, plugin);
                return true;
            }
            request = manager.getRequest(requester.getUniqueId(), player.getUniqueId());
        } else {
            request = manager.getAnyRequestFor(player.getUniqueId());
        }

        if (request == null) {
            MessageUtils.sendMessage(player, plugin.getConfig().getString("messages.no-pending-request", "&cNo pending TPA request."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        // The stored sender may have logged off since the request was made. In that case their
        // request is cancelled so it cannot be picked again, and the command stops.
        Player requester = Bukkit.getPlayer(request.getSenderUUID());
        if (requester == null) {
            manager.cancelRequest(request.getSenderUUID());
            MessageUtils.sendMessage(player, plugin.getConfig().getString("messages.player-not-found", "&cThat player is no longer online."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        // The request is not removed here. The GUI is opened with the acceptor as viewer, and
        // every type other than TPA is shown in the tpahere layout.
        if (request.getType() == TPARequest.Type.TPA) {
            gui.openAcceptTPA(player, requester);
        } else {
            gui.openAcceptTPAHere(player, requester);
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Returning an empty list instead of null stops Bukkit from falling back to suggesting
        // every online player name.
        List<String> suggestions = new ArrayList<>();
        if (args.length == 1 && sender instanceof Player) {
            String prefix = args[0].toLowerCase();
            Player player = (Player) sender;
            for (TPARequest request : manager.getAllRequestsFor(player.getUniqueId())) {
                // Matching is a case-insensitive prefix. For example, typing "al" suggests "Alex"
                // in its stored casing.
                if (request.getSenderName().toLowerCase().startsWith(prefix)) {
                    suggestions.add(request.getSenderName());
                }
            }
        }
        return suggestions;
    }
}
