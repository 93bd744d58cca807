/*
 * Handles /tpaauto by checking that the sender is a player holding frozentpa.tpaauto, then
 * delegating to the shared auto-mode manager to toggle the TPA request type for that player.
 */
package me.torvirel.frozentpa.commands;

import me.torvirel.frozentpa.FrozenTPA;
import me.torvirel.frozentpa.managers.AutoTpaManager;
import me.torvirel.frozentpa.models.TPARequest;
import me.torvirel.frozentpa.utils.MessageUtils;
import me.torvirel.frozentpa.utils.SoundUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** {@code /tpaauto} – toggles auto mode for TPA requests. */
public class TPAAutoCommand implements CommandExecutor {

    private final FrozenTPA      plugin;
    private final AutoTpaManager autoTpaManager;

    public TPAAutoCommand(FrozenTPA plugin) {
        this.plugin         = plugin;
        // The manager is read once at construction, so this command must be created after
        // FrozenTPA has built its AutoTpaManager.
        this.autoTpaManager = plugin.getAutoTpaManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Console and other non-player senders get the configured not-player message; no sound is
        // played because there is no player to hear it.
        if (!(sender instanceof Player)) {
            MessageUtils.sendMessage(sender, plugin.getConfig()
                    .getString("messages.not-player", "&cOnly players can use this."));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("frozentpa.tpaauto")) {
            MessageUtils.sendMessage(player, plugin.getConfig()
                    .getString("messages.no-permission", "&cNo permission."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        // Both switching on and off, and any feedback to the player, happen inside the manager's
        // toggle; this command sends nothing itself on success.
        autoTpaManager.toggle(player, TPARequest.Type.TPA);
        return true;
    }
}
