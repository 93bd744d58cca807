/*
 * Tells a target about a new incoming request in four steps: a header chosen by request type, a
 * clickable accept line with a hover tooltip, a warning line and the request-received sound.
 * Clicking runs the tpaquickaccept command with the sender's name, so acceptance goes through that
 * command's handler.
 */
package me.torvirel.frozentpa.utils;

import me.torvirel.frozentpa.FrozenTPA;
import me.torvirel.frozentpa.models.TPARequest;

import org.bukkit.entity.Player;

/**
 * Sends the incoming-request notification: a header line, a clickable
 * accept line with hover tooltip, and a warning.
 */
public class NotificationUtils {

    private NotificationUtils() {
    }

    public static void notifyIncomingRequest(FrozenTPA plugin, Player sender, Player target, TPARequest.Type type) {
        boolean isTpaHere = type == TPARequest.Type.TPA_HERE;
        // Any type other than TPA_HERE uses the plain TPA header.
        String headerKey = isTpaHere ? "messages.tpahere-received" : "messages.request-received";
        String headerDefault = isTpaHere
                ? "&b{player} &7wants you to teleport to them."
                : "&b{player} &7sent you a TPA request.";

        String header = plugin.getConfig().getString(headerKey, headerDefault)
                .replace("{player}", sender.getName());
        MessageUtils.sendMessage(target, header);

        String button = plugin.getConfig().getString("messages.request-received-click",
                        "&b[CLICK TO ACCEPT] &7or type &b/tpaccept {player}")
                .replace("{player}", sender.getName());

        String hover = plugin.getConfig().getString("messages.request-click-hover",
                        "&7Click to instantly accept &b{player}&7's request")
                .replace("{player}", sender.getName());

        // When the chat component classes are unavailable, the button text still arrives
        // unprefixed and not clickable, so the typed /tpaccept hint in the default text still
        // works.
        MessageUtils.sendClickable(target, button, "tpaquickaccept " + sender.getName(), hover);

        MessageUtils.sendMessage(target,
                plugin.getConfig().getString("messages.request-warning",
                        "&c\u26A0 This teleport request might be a TP trap. Be careful!"));

        SoundUtils.playSound(target, "request-received", plugin);
    }
}
