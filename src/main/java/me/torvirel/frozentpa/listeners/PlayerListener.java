package me.torvirel.frozentpa.listeners;

import me.torvirel.frozentpa.FrozenTPA;
import me.torvirel.frozentpa.gui.GuiMetadata;
import me.torvirel.frozentpa.managers.AutoTpaManager;
import me.torvirel.frozentpa.managers.RequestManager;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Handles players leaving the server, and players moving while a teleport warmup counts down.
 */
public class PlayerListener implements Listener {

    private final RequestManager manager;
    private final AutoTpaManager autoManager;

    public PlayerListener(FrozenTPA plugin) {
        this.manager = plugin.getRequestManager();
        this.autoManager = plugin.getAutoTpaManager();
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // Requests to the leaver end (an auto loop aimed at them moves on), and their own request,
        // warmup and auto loop are dropped.
        manager.handlePlayerQuit(player.getUniqueId());
        autoManager.handleQuit(player.getUniqueId());

        // Player metadata can outlive a log-out, so the GUI state is cleared here.
        GuiMetadata.clearAll(player);
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (!manager.isInWarmup(player.getUniqueId())) return;

        // Only a move to another block (or world) cancels; turning the head on the same block does
        // not.
        Location start = manager.getWarmupLocation(player.getUniqueId());
        Location to = event.getTo();
        if (!to.getWorld().equals(start.getWorld())
                || to.getBlockX() != start.getBlockX()
                || to.getBlockY() != start.getBlockY()
                || to.getBlockZ() != start.getBlockZ()) {
            manager.cancelWarmup(player);
        }
    }
}
