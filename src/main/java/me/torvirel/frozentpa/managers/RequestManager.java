/*
 * Keeps all in-memory teleport request state: one pending request per sender, per-player blocks on
 * incoming TPA and TPA-here, per sender-target cooldowns, and the warmup countdowns that check for
 * movement. A request enters the pending map through createRequest and leaves it by acceptance,
 * denial, sender cancellation, expiry or the target quitting; each of these reports its outcome
 * once to the registered ResolutionListener, while cancelRequest, clearAll and the sender's own
 * quit remove requests silently. Accepting sets the cooldown and starts a warmup that ticks once
 * per second through the scheduler and teleports at zero unless cancelWarmup, handlePlayerQuit or
 * clearAll removes its saved location first.
 */
package me.torvirel.frozentpa.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.torvirel.frozentpa.FrozenTPA;
import me.torvirel.frozentpa.models.TPARequest;
import me.torvirel.frozentpa.utils.MessageUtils;
import me.torvirel.frozentpa.utils.SoundUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class RequestManager {

    private final FrozenTPA plugin;

    /** Listener notified when a request reaches a terminal state. */
    public interface ResolutionListener {
        void onResolved(TPARequest request, Resolution resolution);
    }

    public enum Resolution {
        ACCEPTED, DENIED, EXPIRED, CANCELLED_BY_SENDER, TARGET_LEFT
    }

    /**
     * Single listener slot: setting a new one replaces the old, and null turns notification off.
     */
    private ResolutionListener resolutionListener;

    public void setResolutionListener(ResolutionListener listener) {
        this.resolutionListener = listener;
    }

    private void notifyResolution(TPARequest r, Resolution how) {
        // Every caller removes the request from the pending map before calling this, so a listener
        // that creates a new request for the same sender does not have it wiped by a later
        // removal.
        if (resolutionListener != null) resolutionListener.onResolved(r, how);
    }

    /**
     * Keyed by sender UUID, so a sender holds at most one outgoing request while a target can have
     * several incoming ones.
     */
    private final Map<UUID, TPARequest> pendingRequests = new HashMap<>();
    private final Set<UUID> tpaDisabled = new HashSet<>();
    private final Set<UUID> tpaHereDisabled = new HashSet<>();
    /**
     * Keys are "senderUUID:targetUUID" strings and values are end times in epoch milliseconds; the
     * order is kept, so A to B and B to A cool down separately.
     */
    private final Map<String, Long> cooldowns = new HashMap<>();
    /**
     * Both warmup maps are keyed by the travelling player; a key in warmupLocations marks a live
     * countdown and holds where that player stood when it began.
     */
    private final Map<UUID, BukkitTask> warmupTasks = new HashMap<>();
    private final Map<UUID, Location> warmupLocations = new HashMap<>();

    public RequestManager(FrozenTPA plugin) {
        this.plugin = plugin;
    }

    // ==================== REQUESTS ====================

    public boolean createRequest(Player sender, Player target, TPARequest.Type type) {
        // Checks run in order: cooldown, then the toggle for this request type. Each sends its own
        // error message and sound and returns false, and the matching bypass permission skips it.
        UUID senderUUID = sender.getUniqueId();
        UUID targetUUID = target.getUniqueId();

        // Cooldown only applies when no request to this target is already pending
        if (getRequest(senderUUID, targetUUID) == null && isOnCooldown(senderUUID, targetUUID)
                && !sender.hasPermission("frozentpa.bypass.cooldown")) {
            MessageUtils.sendMessage(sender,
                plugin.getConfig().getString("messages.request-cooldown",
                    "&cYou're on cooldown. Please wait."));
            SoundUtils.playError(sender, plugin);
            return false;
        }

        if (type == TPARequest.Type.TPA && tpaDisabled.contains(targetUUID) &&
            !sender.hasPermission("frozentpa.bypass.toggle")) {
            MessageUtils.sendMessage(sender,
                plugin.getConfig().getString("messages.tpa-disabled",
                    "&c{player} disabled TPA.").replace("{player}", target.getName()));
            SoundUtils.playError(sender, plugin);
            return false;
        }

        if (type == TPARequest.Type.TPA_HERE && tpaHereDisabled.contains(targetUUID) &&
            !sender.hasPermission("frozentpa.bypass.toggle")) {
            MessageUtils.sendMessage(sender,
                plugin.getConfig().getString("messages.tpahere-disabled",
                    "&c{player} disabled TPAHere.").replace("{player}", target.getName()));
            SoundUtils.playError(sender, plugin);
            return false;
        }

        // Any earlier outgoing request from this sender is dropped without notifying the listener,
        // so sending to B while a request to A is pending replaces the A request and its outcome
        // is never reported.
        cancelRequest(senderUUID);

        TPARequest request = new TPARequest(sender, target, type);
        pendingRequests.put(senderUUID, request);

        // The delay is in ticks at 20 per second, so the default 60 seconds becomes 1200 ticks;
        // the task is neither stored nor cancelled, which is why expireRequest compares against
        // this exact request object.
        long expirySeconds = plugin.getConfig().getLong("teleport.expiry", 60);
        Bukkit.getScheduler().runTaskLater(plugin,
            () -> expireRequest(senderUUID, request), expirySeconds * 20L);

        return true;
    }

    public TPARequest getRequest(UUID senderUUID, UUID targetUUID) {
        // Only the sender's single slot is looked up, so this returns null when that sender's
        // pending request targets someone else.
        TPARequest request = pendingRequests.get(senderUUID);
        if (request != null && request.getTargetUUID().equals(targetUUID))
            return request;
        return null;
    }

    public TPARequest getAnyRequestFor(UUID targetUUID) {
        // HashMap iteration order decides which request is returned when several senders target
        // the same player.
        for (TPARequest request : pendingRequests.values()) {
            if (request.getTargetUUID().equals(targetUUID))
                return request;
        }
        return null;
    }

    public TPARequest getAnyRequestFrom(UUID senderUUID) {
        return pendingRequests.get(senderUUID);
    }

    /** All pending requests addressed to a target (supports multiple incoming). */
    public List<TPARequest> getAllRequestsFor(UUID targetUUID) {
        List<TPARequest> out = new ArrayList<>();
        for (TPARequest request : pendingRequests.values()) {
            if (request.getTargetUUID().equals(targetUUID))
                out.add(request);
        }
        return out;
    }

    public void acceptRequest(TPARequest request) {
        // Removal, notification and the cooldown all happen before the online check, so the
        // request counts as ACCEPTED even when a participant has gone offline and no warmup
        // starts.
        pendingRequests.remove(request.getSenderUUID());
        notifyResolution(request, Resolution.ACCEPTED);
        setCooldown(request.getSenderUUID(), request.getTargetUUID());

        Player sender = Bukkit.getPlayer(request.getSenderUUID());
        Player target = Bukkit.getPlayer(request.getTargetUUID());
        if (sender == null || target == null) return;

        // For TPA the sender travels to the target; for TPA_HERE the target travels to the sender.
        // Example: A sends a TPA-here request to B and B accepts, so B counts down and lands at A.
        Player traveler = request.getType() == TPARequest.Type.TPA ? sender : target;
        Player destination = request.getType() == TPARequest.Type.TPA ? target : sender;
        startWarmup(traveler, destination);
    }

    /** Accept the pending request from sender to target, notifying both players. */
    public boolean acceptRequestBetween(Player sender, Player target) {
        // Returns false without any message when nothing from sender to this exact target is
        // pending; the accept messages go out before acceptRequest runs.
        TPARequest request = getRequest(sender.getUniqueId(), target.getUniqueId());
        if (request == null) return false;

        String acceptSender = plugin.getConfig().getString("messages.request-accepted-sender",
            "&b{player} &7accepted your TPA request.");
        String acceptTarget = plugin.getConfig().getString("messages.request-accepted-receiver",
            "&7You accepted the TPA request.");

        MessageUtils.sendMessage(sender, acceptSender.replace("{player}", target.getName()));
        MessageUtils.sendMessage(target, acceptTarget.replace("{player}", sender.getName()));
        SoundUtils.playSound(sender, "request-accepted", plugin);
        SoundUtils.playSound(target, "request-accepted", plugin);

        acceptRequest(request);
        return true;
    }

    public TPARequest denyRequest(UUID senderUUID, UUID targetUUID) {
        // Returns the removed request so the caller can message both players; null means nothing
        // from this sender to this target was pending.
        TPARequest request = getRequest(senderUUID, targetUUID);
        if (request == null) return null;
        pendingRequests.remove(senderUUID);
        notifyResolution(request, Resolution.DENIED);
        return request;
    }

    /** Cancel a sender's outgoing pending request. */
    public TPARequest cancelOutgoingRequest(UUID senderUUID) {
        TPARequest req = pendingRequests.remove(senderUUID);
        if (req != null) notifyResolution(req, Resolution.CANCELLED_BY_SENDER);
        return req;
    }

    public void cancelRequest(UUID senderUUID) {
        pendingRequests.remove(senderUUID); // silent cleanup; never notifies the listener
    }

    // ==================== WARMUP ====================

    private void startWarmup(Player player, Player destination) {
        // The warmup length in seconds is also the number of countdown messages; with the default
        // 5 the player sees 5, 4, 3, 2, 1 and teleports about five seconds after accepting.
        int warmupSeconds = plugin.getConfig().getInt("teleport.warmup", 5);
        // A countdown already running for this player is stopped, so only the newest accept goes on.
        BukkitTask running = warmupTasks.remove(player.getUniqueId());
        if (running != null) running.cancel();
        // The cloned location is the reference point for movement checks read through
        // getWarmupLocation, and its presence in the map is what keeps the countdown going.
        warmupLocations.put(player.getUniqueId(), player.getLocation().clone());
        scheduleCountdown(player, destination, warmupSeconds);
    }

    private void scheduleCountdown(Player player, Player destination, int secondsLeft) {
        // At zero the state is cleared first, so isInWarmup is false during the teleport; a zero
        // or negative warmup teleports at once from inside startWarmup. The destination's current
        // location is used here, not where it was at acceptance.
        if (secondsLeft <= 0) {
            warmupLocations.remove(player.getUniqueId());
            warmupTasks.remove(player.getUniqueId());
            // If either player has left, the countdown ends with no teleport and no message.
            if (!player.isOnline() || !destination.isOnline()) return;
            player.teleport(destination.getLocation());
            String success = plugin.getConfig().getString("messages.teleport-success",
                    "&7You have been teleported!");
            MessageUtils.sendMessage(player, success);
            MessageUtils.sendActionBar(player, success);
            SoundUtils.playSound(player, "teleport-success", plugin);
            SoundUtils.playSound(destination, "teleport-success", plugin);
            return;
        }

        String warmupMsg = plugin.getConfig().getString("messages.teleport-warmup",
                "&7Teleporting in &b{seconds} &7seconds... Don't move!")
                .replace("{seconds}", String.valueOf(secondsLeft));
        MessageUtils.sendMessage(player, warmupMsg);
        MessageUtils.sendActionBar(player, warmupMsg);
        SoundUtils.playSound(player, "teleport-tick", plugin);

        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin,
                () -> {
                    // Cancellation is checked through the location map, so a tick already queued
                    // when cancelWarmup or a quit removed the location stops here.
                    if (!warmupLocations.containsKey(player.getUniqueId())) return;
                    scheduleCountdown(player, destination, secondsLeft - 1);
                }, 20L);
        // Overwrites the previous tick's task, which has already run, so the map holds the next
        // pending tick.
        warmupTasks.put(player.getUniqueId(), task);
    }

    public void cancelWarmup(Player player) {
        // Returns at once when no countdown is running, so repeated calls after the first send no
        // further messages.
        if (!warmupLocations.containsKey(player.getUniqueId())) {
            return;
        }

        warmupLocations.remove(player.getUniqueId());
        BukkitTask task = warmupTasks.remove(player.getUniqueId());
        if (task != null) {
            task.cancel();
        }

        String msg = plugin.getConfig().getString("messages.teleport-cancelled-move",
                "&cTeleport cancelled! You moved.");
        MessageUtils.sendMessage(player, msg);
        MessageUtils.sendActionBar(player, msg);
        SoundUtils.playError(player, plugin);
    }

    public boolean isInWarmup(UUID uuid) {
        return warmupLocations.containsKey(uuid);
    }

    public Location getWarmupLocation(UUID uuid) {
        return warmupLocations.get(uuid);
    }

    // ==================== TOGGLE ====================

    public boolean isTpaDisabled(UUID uuid) {
        return tpaDisabled.contains(uuid);
    }

    public boolean isTpaHereDisabled(UUID uuid) {
        return tpaHereDisabled.contains(uuid);
    }

    public void setTpaDisabled(UUID uuid, boolean disabled) {
        if (disabled) tpaDisabled.add(uuid);
        else tpaDisabled.remove(uuid);
    }

    public void setTpaHereDisabled(UUID uuid, boolean disabled) {
        if (disabled) tpaHereDisabled.add(uuid);
        else tpaHereDisabled.remove(uuid);
    }

    // ==================== COOLDOWN ====================

    private String cooldownKey(UUID sender, UUID target) {
        return sender + ":" + target;
    }

    public boolean isOnCooldown(UUID senderUUID, UUID targetUUID) {
        // An expired entry is removed on the first check after its end time, so the map is pruned
        // lazily rather than by a timer.
        Long end = cooldowns.get(cooldownKey(senderUUID, targetUUID));
        if (end == null) return false;
        if (System.currentTimeMillis() >= end) {
            cooldowns.remove(cooldownKey(senderUUID, targetUUID));
            return false;
        }
        return true;
    }

    public void setCooldown(UUID senderUUID, UUID targetUUID) {
        long seconds = plugin.getConfig().getLong("teleport.cooldown", 60);
        // Example: a cooldown of 60 at a clock of 1,000,000 ms stores 1,060,000, and isOnCooldown
        // stays true until the clock reaches that value.
        cooldowns.put(cooldownKey(senderUUID, targetUUID), System.currentTimeMillis() + seconds * 1000L);
    }

    // ==================== CLEANUP ====================

    private void expireRequest(UUID senderUUID, TPARequest request) {
        // The identity check, not equals, makes timers left over from a request that was replaced,
        // accepted or denied do nothing; only the exact object still pending for this sender
        // expires.
        TPARequest current = pendingRequests.get(senderUUID);
        if (current == null || current != request) {
            return;
        }

        pendingRequests.remove(senderUUID);
        notifyResolution(current, Resolution.EXPIRED);

        // Each message is skipped for whoever is offline, and both use the names saved on the
        // request.
        Player sender = Bukkit.getPlayer(senderUUID);
        Player target = Bukkit.getPlayer(current.getTargetUUID());

        if (sender != null) {
            MessageUtils.sendMessage(sender,
                plugin.getConfig().getString("messages.request-expired",
                    "&cYour TPA request to &b{player} &chas expired.")
                    .replace("{player}", current.getTargetName()));
        }

        if (target != null) {
            MessageUtils.sendMessage(target,
                plugin.getConfig().getString("messages.request-expired-receiver",
                    "&cTPA request from &b{player} &chas expired.")
                    .replace("{player}", current.getSenderName()));
        }
    }

    public void clearAll() {
        // Pending expiry timers are not cancelled here; they later find no request and return. The
        // TPA and TPA-here toggle sets are kept.
        warmupTasks.values().forEach(BukkitTask::cancel);
        warmupTasks.clear();
        warmupLocations.clear();
        pendingRequests.clear();
        cooldowns.clear();
    }

    public void handlePlayerQuit(UUID uuid) {
        // The quitter's warmup is stopped without the moved message that cancelWarmup would send.
        if (warmupLocations.containsKey(uuid)) {
            warmupLocations.remove(uuid);
            BukkitTask task = warmupTasks.remove(uuid);
            if (task != null) {
                task.cancel();
            }
        }

        // The quitter's own outgoing request is dropped without a listener notification.
        pendingRequests.remove(uuid);

        // Requests aimed at the quitter are reported as TARGET_LEFT only after the walk, since the
        // listener may put new requests into the map (an auto loop moving on).
        List<TPARequest> removed = new ArrayList<>();
        // Removing through the iterator avoids a ConcurrentModificationException while scanning
        // the map.
        Iterator<Map.Entry<UUID, TPARequest>> iterator = pendingRequests.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, TPARequest> entry = iterator.next();
            if (entry.getValue().getTargetUUID().equals(uuid)) {
                removed.add(entry.getValue());
                iterator.remove();
            }
        }
        for (TPARequest request : removed) notifyResolution(request, Resolution.TARGET_LEFT);
    }
}
