/*
 * Turns a player's incoming TPA or TPAHere requests on or off. Four instances are registered, each
 * with fixed turningOn and isHere flags, so the flags pick the behaviour instead of parsing
 * arguments. Both paths read the current disabled flag from the shared request manager, keyed by
 * player UUID. A request that would not change the state is rejected with an error sound, and any
 * other request updates the flag and confirms it in chat and on the action bar.
 */
package me.torvirel.frozentpa.commands;

import me.torvirel.frozentpa.FrozenTPA;
import me.torvirel.frozentpa.managers.RequestManager;
import me.torvirel.frozentpa.utils.MessageUtils;
import me.torvirel.frozentpa.utils.SoundUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles all 4 on/off toggle commands:
 *   /tpaoff      → disable TPA   (turningOn=false, isHere=false)
 *   /tpaon       → enable TPA    (turningOn=true,  isHere=false)
 *   /tpahereoff  → disable TPAHere (turningOn=false, isHere=true)
 *   /tpahereon   → enable TPAHere  (turningOn=true,  isHere=true)
 */
public class TPAToggleCommand implements CommandExecutor {

    private final FrozenTPA          plugin;
    private final RequestManager     manager;
    /**
     * True for the "on" commands: the request type is enabled by clearing its disabled flag.
     */
    private final boolean            turningOn;
    /**
     * Chooses which flag is changed: TPAHere requests when true, plain TPA requests when false.
     */
    private final boolean            isHere;

    public TPAToggleCommand(FrozenTPA plugin, boolean turningOn, boolean isHere) {
        this.plugin    = plugin;
        this.manager   = plugin.getRequestManager();
        this.turningOn = turningOn;
        this.isHere    = isHere;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (!(sender instanceof Player)) {
            MessageUtils.sendMessage(sender, plugin.getConfig()
                    .getString("messages.not-player", "&cOnly players can use this."));
            return true;
        }

        Player player = (Player) sender;

        // All four toggle commands share the single frozentpa.toggle permission.
        if (!player.hasPermission("frozentpa.toggle")) {
            MessageUtils.sendMessage(player, plugin.getConfig()
                    .getString("messages.no-permission", "&cNo permission."));
            SoundUtils.playError(player, plugin);
            return true;
        }

        if (isHere) {
            handleHereToggle(player);
        } else {
            handleTpaToggle(player);
        }
        return true;
    }

    // ── TPA Toggle ────────────────────────────────────────────────────────

    private void handleTpaToggle(Player player) {
        // The manager keeps a "disabled" flag, so turning on means writing false. For example,
        // /tpaon while the flag is already false is refused as already on.
        boolean currentlyDisabled = manager.isTpaDisabled(player.getUniqueId());

        // A change that would leave the state as it is gets the already-on or already-off message
        // and the error sound, and the flag is left untouched.
        if (turningOn) {
            if (!currentlyDisabled) {
                MessageUtils.sendMessage(player, plugin.getConfig()
                        .getString("messages.already-tpa-on", "&cYou already have TPA requests enabled."));
                SoundUtils.playError(player, plugin);
                return;
            }
            manager.setTpaDisabled(player.getUniqueId(), false);
            String msg = plugin.getConfig().getString("messages.tpa-toggled-on",
                    "&aYou have enabled incoming TPA requests.");
            // The same text goes to both chat and the action bar, then the "toggle" sound key
            // plays through SoundUtils.
            MessageUtils.sendMessage(player, msg);
            MessageUtils.sendActionBar(player, msg);
            SoundUtils.playSound(player, "toggle", plugin);
        } else {
            if (currentlyDisabled) {
                MessageUtils.sendMessage(player, plugin.getConfig()
                        .getString("messages.already-tpa-off", "&cYou already have TPA requests disabled."));
                SoundUtils.playError(player, plugin);
                return;
            }
            // For /tpaoff on a player whose flag is false, this stores true under their UUID; only
            // TPA is affected, and the separate TPAHere flag keeps its value.
            manager.setTpaDisabled(player.getUniqueId(), true);
            String msg = plugin.getConfig().getString("messages.tpa-toggled-off",
                    "&cYou have disabled incoming TPA requests.");
            MessageUtils.sendMessage(player, msg);
            MessageUtils.sendActionBar(player, msg);
            SoundUtils.playSound(player, "toggle", plugin);
        }
    }

    // ── TPAHere Toggle ───────────────────────────────────────────────────

    private void handleHereToggle(Player player) {
        // Same logic as handleTpaToggle, but it reads and writes the independent TPAHere disabled
        // flag and uses the tpahere message keys.
        boolean currentlyDisabled = manager.isTpaHereDisabled(player.getUniqueId());

        if (turningOn) {
            if (!currentlyDisabled) {
                MessageUtils.sendMessage(player, plugin.getConfig()
                        .getString("messages.already-tpahere-on", "&cYou already have TPAHere requests enabled."));
                SoundUtils.playError(player, plugin);
                return;
            }
            // Clears the TPAHere disabled flag. This branch is reached only when the flag was
            // true, so /tpahereon always changes the state here.
            manager.setTpaHereDisabled(player.getUniqueId(), false);
            String msg = plugin.getConfig().getString("messages.tpahere-toggled-on",
                    "&aYou have enabled incoming TPAHere requests.");
            MessageUtils.sendMessage(player, msg);
            MessageUtils.sendActionBar(player, msg);
            SoundUtils.playSound(player, "toggle", plugin);
        } else {
            if (currentlyDisabled) {
                MessageUtils.sendMessage(player, plugin.getConfig()
                        .getString("messages.already-tpahere-off", "&cYou already have TPAHere requests disabled."));
                SoundUtils.playError(player, plugin);
                return;
            }
            // Sets the TPAHere disabled flag only if it was false before, which /tpahereoff was
            // checked for just above.
            manager.setTpaHereDisabled(player.getUniqueId(), true);
            String msg = plugin.getConfig().getString("messages.tpahere-toggled-off",
                    "&cYou have disabled incoming TPAHere requests.");
            MessageUtils.sendMessage(player, msg);
            MessageUtils.sendActionBar(player, msg);
            SoundUtils.playSound(player, "toggle", plugin);
        }
    }
}
