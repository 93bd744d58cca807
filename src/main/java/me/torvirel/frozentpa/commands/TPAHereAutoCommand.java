/*
 * Handles /tpahereauto by checking that the sender is a player holding frozentpa.tpahereauto, then
 * asking the shared auto-mode manager to toggle auto mode for the TPA_HERE request type.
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

/** {@code /tpahereauto} – toggles auto mode for TPAHere requests. */
public class TPAHereAutoCommand implements CommandExecutor {

    private final FrozenTPA      plugin;
    private final AutoTpaManager autoTpaManager;

    public TPAHereAutoCommand(FrozenTPA plugin) {
        this.plugin         = plugin;
        // Captured once in the constructor, so FrozenTPA must build its AutoTpaManager before
        // creating this command.
        this.autoTpaManager = plugin.getAutoTpaManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Non-player senders get the configured not-player message and no sound.
        if (!(sender instanceof Player)) {
            MessageUtils.sendMessage(sender, plugin.getConfig()
                    .getString("messages.not-player", "&cOnly players can use this."));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("frozentpa.tpahereauto")) {
            MessageUtils.sendMessage(player, plugin.getConfig()
                    .getString("messages.no-permission", "&cNo permission."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        // Uses the same manager call as /tpaauto with the other request type; any feedback to the
        // player happens inside toggle.
        autoTpaManager.toggle(player, TPARequest.Type.TPA_HERE);
        return true;
    }
}
