/*
 * Routes clicks in the plugin's TPA inventory menus to sender-side confirm actions or to
 * receiver-side accept and deny actions. A click is handled only when the player's metadata holds
 * both an active GUI key and a title, and the open view's title equals that stored title. The raw
 * slot is then matched against the pair of button slots configured for that key. Each handler
 * reads and clears its own metadata entry naming the other player, closes the inventory, and then
 * asks RequestManager to create, accept or deny a request. Closing any inventory clears the stored
 * key and title.
 */
package me.torvirel.frozentpa.listeners;

import me.torvirel.frozentpa.FrozenTPA;
import me.torvirel.frozentpa.gui.GuiMetadata;
import me.torvirel.frozentpa.gui.TPAGui;
import me.torvirel.frozentpa.managers.RequestManager;
import me.torvirel.frozentpa.models.TPARequest;
import me.torvirel.frozentpa.utils.MessageUtils;
import me.torvirel.frozentpa.utils.NotificationUtils;
import me.torvirel.frozentpa.utils.SoundUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * Handles interactions with the inventory GUIs opened by FrozenTPA.
 *
 * <p>The receiver GUIs (accept-tpa / accept-tpahere) offer accept and deny
 * buttons. The sender GUIs (confirm-tpa / confirm-tpahere) offer confirm and
 * cancel buttons before a request is sent.</p>
 *
 * <p>Each open GUI writes the entries it is waiting on into the player's
 * metadata (see {@link GuiMetadata}); the click handler reads them back to
 * know which player/sender the click applies to.</p>
 */
public class GUIListener implements Listener {

    private final FrozenTPA plugin;
    private final RequestManager manager;

    /**
     * The request manager is fetched once here, so the plugin must already have created it when
     * this listener is built.
     */
    public GUIListener(FrozenTPA plugin) {
        this.plugin = plugin;
        this.manager = plugin.getRequestManager();
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Clicks by non-player entities are ignored.
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();

        String key = GuiMetadata.get(player, TPAGui.META_ACTIVE_GUI_KEY);
        String title = GuiMetadata.get(player, TPAGui.META_ACTIVE_GUI_TITLE);
        // Both entries must be present; if either is missing, no plugin menu is being tracked and
        // the click is left alone.
        if (key == null || title == null) return;

        // Only handle clicks in the view whose title matches the tracked GUI.
        if (!event.getView().getTitle().equals(title)) return;

        // Always cancel so the player cannot take items out of the GUI.
        event.setCancelled(true);

        // Raw slots number the top inventory first and then the player's own inventory. With a
        // 27-slot menu, for example, the player's first inventory slot reads as 27, so only clicks
        // in the menu itself can match a button.
        int clickedSlot = event.getRawSlot();

        // Confirm pages use cancel/confirm button IDs, accept pages use
        // deny/accept button IDs.
        boolean isConfirm = key.equals(TPAGui.KEY_CONFIRM_TPA) || key.equals(TPAGui.KEY_CONFIRM_TPAHERE);
        // The key picks which button names to look up. For example, the confirm-tpa key reads
        // "cancel-button" and "confirm-button", while the accept keys read "deny-button" and
        // "accept-button".
        int denySlot = plugin.getGuiConfig().getSlot(key, isConfirm ? "cancel-button" : "deny-button");
        int acceptSlot = plugin.getGuiConfig().getSlot(key, isConfirm ? "confirm-button" : "accept-button");

        // Clicks on any other slot stay cancelled but trigger nothing.
        if (clickedSlot != denySlot && clickedSlot != acceptSlot) return;

        // If both buttons were configured to the same slot, a click there counts as approval.
        boolean approved = clickedSlot == acceptSlot;

        // A key that matches none of the four cases does nothing beyond the cancel above.
        switch (key) {
            case TPAGui.KEY_CONFIRM_TPA:
                handleConfirmTpa(player, approved);
                break;
            case TPAGui.KEY_CONFIRM_TPAHERE:
                handleConfirmTpaHere(player, approved);
                break;
            case TPAGui.KEY_ACCEPT_TPA:
                handleAcceptTpa(player, approved);
                break;
            case TPAGui.KEY_ACCEPT_TPAHERE:
                handleAcceptTpaHere(player, approved);
                break;
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) return;
        Player player = (Player) event.getPlayer();

        // Clear tracked GUI state once the inventory is closed.
        GuiMetadata.remove(player, TPAGui.META_ACTIVE_GUI_KEY);
        GuiMetadata.remove(player, TPAGui.META_ACTIVE_GUI_TITLE);
    }

    // ------------------------------------------------------------------
    // Confirm page handlers (sender side)
    // ------------------------------------------------------------------

    private void handleConfirmTpa(Player sender, boolean approved) {
        // The stored target name is cleared whether the player confirmed or cancelled.
        String targetName = GuiMetadata.get(sender, TPAGui.META_CONFIRM_TPA);
        GuiMetadata.remove(sender, TPAGui.META_CONFIRM_TPA);
        sender.closeInventory();

        if (!approved) {
            SoundUtils.playError(sender, plugin);
            return;
        }

        // The target is looked up by exact name at click time, so a player who left after the page
        // opened yields null.
        Player target = Bukkit.getPlayerExact(targetName);
        if (target == null) {
            MessageUtils.sendMessage(sender, plugin.getConfig().getString("messages.player-not-found", "&cPlayer not found."));
            SoundUtils.playError(sender, plugin);
            return;
        }

        // When the manager refuses to create the request, this stops without the sent message, the
        // sound or the target notification.
        if (!manager.createRequest(sender, target, TPARequest.Type.TPA)) return;

        String sentMsg = plugin.getConfig().getString("messages.request-sent", "&7You sent a TPA request to &b{player}&7.").replace("{player}", target.getName());
        MessageUtils.sendMessage(sender, sentMsg);
        SoundUtils.playSound(sender, "request-sent", plugin);
        NotificationUtils.notifyIncomingRequest(plugin, sender, target, TPARequest.Type.TPA);
    }

    private void handleConfirmTpaHere(Player sender, boolean approved) {
        String targetName = GuiMetadata.get(sender, TPAGui.META_CONFIRM_TPAHERE);
        GuiMetadata.remove(sender, TPAGui.META_CONFIRM_TPAHERE);
        sender.closeInventory();

        if (!approved) {
            SoundUtils.playError(sender, plugin);
            return;
        }

        Player target = Bukkit.getPlayerExact(targetName);
        if (target == null) {
            MessageUtils.sendMessage(sender, plugin.getConfig().getString("messages.player-not-found", "&cPlayer not found."));
            SoundUtils.playError(sender, plugin);
            return;
        }

        // This mirrors handleConfirmTpa, but with the TPA_HERE type and the tpahere-sent message.
        if (!manager.createRequest(sender, target, TPARequest.Type.TPA_HERE)) return;

        String sentMsg = plugin.getConfig().getString("messages.tpahere-sent", "&7You sent a TPAHere request to &b{player}&7.").replace("{player}", target.getName());
        MessageUtils.sendMessage(sender, sentMsg);
        SoundUtils.playSound(sender, "request-sent", plugin);
        NotificationUtils.notifyIncomingRequest(plugin, sender, target, TPARequest.Type.TPA_HERE);
    }

    // ------------------------------------------------------------------
    // Accept page handlers (receiver side)
    // ------------------------------------------------------------------

    private void handleAcceptTpa(Player receiver, boolean approved) {
        String senderName = GuiMetadata.get(receiver, TPAGui.META_ACCEPT_TPA);
        GuiMetadata.remove(receiver, TPAGui.META_ACCEPT_TPA);
        receiver.closeInventory();

        // The sender is resolved before the approved check so that a denial can still notify the
        // sender when they are online.
        Player sender = Bukkit.getPlayerExact(senderName);

        if (!approved) {
            // A denial goes ahead even when the sender is offline; only the receiver is messaged
            // then.
            denyRequest(sender, receiver, senderName);
            return;
        }

        if (sender == null) {
            MessageUtils.sendMessage(receiver, plugin.getConfig().getString("messages.player-not-found", "&cPlayer is no longer online."));
            return;
        }

        // A false result means the manager found no request between this pair to accept.
        boolean accepted = manager.acceptRequestBetween(sender, receiver);
        if (!accepted) {
            MessageUtils.sendMessage(receiver, plugin.getConfig().getString("messages.no-pending-request", "&cNo pending request."));
        }
    }

    private void handleAcceptTpaHere(Player receiver, boolean approved) {
        String senderName = GuiMetadata.get(receiver, TPAGui.META_ACCEPT_TPAHERE);
        GuiMetadata.remove(receiver, TPAGui.META_ACCEPT_TPAHERE);
        receiver.closeInventory();

        // This mirrors handleAcceptTpa; both accept paths call the same acceptRequestBetween, so
        // the request type is not checked here.
        Player sender = Bukkit.getPlayerExact(senderName);

        if (!approved) {
            denyRequest(sender, receiver, senderName);
            return;
        }

        if (sender == null) {
            MessageUtils.sendMessage(receiver, plugin.getConfig().getString("messages.player-not-found", "&cPlayer is no longer online."));
            return;
        }

        boolean accepted = manager.acceptRequestBetween(sender, receiver);
        if (!accepted) {
            MessageUtils.sendMessage(receiver, plugin.getConfig().getString("messages.no-pending-request", "&cNo pending request."));
        }
    }

    private void denyRequest(Player sender, Player receiver, String senderName) {
        if (sender != null) {
            // The request is denied in the manager only when the sender is online, because their
            // UUID comes from the Player object.
            manager.denyRequest(sender.getUniqueId(), receiver.getUniqueId());
            MessageUtils.sendMessage(sender, plugin.getConfig().getString("messages.request-denied-sender", "&b{player} &7denied your TPA request.").replace("{player}", receiver.getName()));
            SoundUtils.playError(sender, plugin);
        }
        // The stored name is used here rather than the Player, since the sender may be null.
        MessageUtils.sendMessage(receiver, plugin.getConfig().getString("messages.request-denied-receiver", "&7You denied &b{player}&7's TPA request.").replace("{player}", senderName));
        SoundUtils.playError(receiver, plugin);
    }
}
