package me.torvirel.frozentpa.managers;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.torvirel.frozentpa.FrozenTPA;
import me.torvirel.frozentpa.models.TPARequest;
import me.torvirel.frozentpa.utils.MessageUtils;
import me.torvirel.frozentpa.utils.NotificationUtils;
import me.torvirel.frozentpa.utils.SoundUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Runs an "auto TPA" feature: a player sends the same type of TPA request to
 * every other online player, one at a time. When the current outgoing request
 * is denied, expires, or the other side leaves, the next player in the queue
 * is sent a request automatically. When the request is accepted or cancelled
 * by the sender, the queue is exhausted, or the player toggles the feature
 * off, the loop stops.
 *
 * <p>Each in-progress loop is held as an {@link AutoSession} keyed by the
 * sender's UUID. An entry exists iff the player is currently using the auto
 * loop; toggling the feature on adds one, toggling it off or exhausting the
 * queue removes it.</p>
 */
public class AutoTpaManager implements RequestManager.ResolutionListener {

    /** State kept for one active auto TPA loop. */
    private static final class AutoSession {
        /**
         * Only resolutions of requests with this type drive the loop.
         */
        final TPARequest.Type type;
        final Deque<UUID> queue;
        /**
         * Fixed at start. Skipped players still count, so the loop can finish at, say, 3/5 when
         * two targets were offline, disabled or refused.
         */
        final int total;
        /**
         * Counts only requests that createRequest accepted; it is used as {current}.
         */
        int sent;

        AutoSession(TPARequest.Type type, Deque<UUID> queue) {
            this.type = type;
            this.queue = queue;
            this.total = queue.size();
            this.sent = 0;
        }
    }

    private final FrozenTPA plugin;
    private final RequestManager requestManager;

    /** Active auto loops, keyed by sender UUID. */
    private final Map<UUID, AutoSession> sessions = new ConcurrentHashMap<>();

    public AutoTpaManager(FrozenTPA plugin) {
        this.plugin = plugin;
        this.requestManager = plugin.getRequestManager();
    }

    /**
     * Toggles an auto TPA loop of the given type for {@code sender}. If a loop
     * of the same type is already active, it is stopped; if a loop of a
     * different type is active, it is restarted with the new type. Otherwise a
     * new loop is started.
     */
    public void toggle(Player sender, TPARequest.Type type) {
        // Same type: stop with a message. Different type: stop silently, which cancels the old
        // type's pending request, then start a fresh queue.
        AutoSession active = sessions.get(sender.getUniqueId());
        if (active != null && active.type == type) {
            stop(sender.getUniqueId(), true);
            return;
        }
        if (active != null) {
            stop(sender.getUniqueId(), false);
        }
        start(sender, type);
    }

    /** Whether the sender currently has an active auto TPA loop. */
    public boolean isActive(UUID senderUUID) {
        return sessions.containsKey(senderUUID);
    }

    private void start(Player sender, TPARequest.Type type) {
        Deque<UUID> queue = new ArrayDeque<>();
        // The queue is a snapshot of who is online at start, excluding the sender. Players who
        // join later are never added.
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (!online.equals(sender)) queue.add(online.getUniqueId());
        }

        // No session is stored here, so isActive stays false.
        if (queue.isEmpty()) {
            MessageUtils.sendMessage(sender, plugin.getConfig().getString(
                    "messages.autotpa-no-players",
                    "&cThere are no other online players to send requests to."));
            SoundUtils.playError(sender, plugin);
            return;
        }

        AutoSession session = new AutoSession(type, queue);
        // This must happen before advance, which returns at once when no session exists.
        sessions.put(sender.getUniqueId(), session);

        String startMsgKey = (type == TPARequest.Type.TPA_HERE)
                ? "messages.autotpahere-started" : "messages.autotpa-started";
        MessageUtils.sendMessage(sender, plugin.getConfig().getString(startMsgKey,
                "&aStarted auto TPA — sending requests to online players one by one."));
        SoundUtils.playSound(sender, "toggle", plugin);

        // Kick off the loop by sending the first request.
        advance(sender.getUniqueId());
    }

    /**
     * Stops the auto loop for {@code senderUUID}. Also cancels the player's
     * currently pending outgoing request of the matching type, if any.
     *
     * @param notify whether to tell the player the loop has stopped
     */
    public void stop(UUID senderUUID, boolean notify) {
        // Removing first makes a repeated stop a no-op.
        AutoSession session = sessions.remove(senderUUID);
        if (session == null) return;

        Player sender = Bukkit.getPlayer(senderUUID);

        // Only a pending request of the session's type is cancelled; one of the other type is left
        // alone.
        TPARequest outgoing = requestManager.getAnyRequestFrom(senderUUID);
        if (outgoing != null && outgoing.getType() == session.type) {
            // The session has already been removed, so onResolved ignores
            // this cancellation.
            requestManager.cancelRequest(senderUUID);
        }

        if (notify && sender != null) {
            String stopMsgKey = (session.type == TPARequest.Type.TPA_HERE)
                    ? "messages.autotpahere-stopped" : "messages.autotpa-stopped";
            MessageUtils.sendMessage(sender, plugin.getConfig().getString(stopMsgKey, "&cAuto TPA stopped."));
            SoundUtils.playSound(sender, "toggle", plugin);
        }
    }

    /** Removes any state tied to a player who has left the server. */
    public void handleQuit(UUID playerUUID) {
        // Only the session is dropped. Any later resolution of this sender's request finds no
        // session and is ignored.
        sessions.remove(playerUUID);
    }

    /** Drops all active loops. */
    public void clearAll() {
        sessions.clear();
    }

    // ------------------------------------------------------------------
    // Loop advancement
    // ------------------------------------------------------------------

    /** Pops the next valid target for {@code senderUUID} and sends them a request. */
    private void advance(UUID senderUUID) {
        AutoSession session = sessions.get(senderUUID);
        if (session == null) return;

        Player sender = Bukkit.getPlayer(senderUUID);
        // The sender can be offline when advance runs from onResolved; the loop then ends without
        // a message.
        if (sender == null) {
            sessions.remove(senderUUID);
            return;
        }

        boolean isHere = session.type == TPARequest.Type.TPA_HERE;
        while (!session.queue.isEmpty()) {
            // Each polled player is removed whether or not they get a request, so a skipped player
            // is never retried in this session.
            UUID targetUUID = session.queue.poll();
            Player target = Bukkit.getPlayer(targetUUID);

            // Skip players who have logged off or have the relevant request
            // type toggled off, unless the sender has the toggle bypass perm.
            if (target == null || !target.isOnline()) continue;
            boolean targetDisabled = isHere
                    ? requestManager.isTpaHereDisabled(targetUUID)
                    : requestManager.isTpaDisabled(targetUUID);
            if (targetDisabled && !sender.hasPermission("frozentpa.bypass.toggle")) continue;
            // Same per-pair cooldown a manual request would obey, with bypass.
            if (requestManager.isOnCooldown(senderUUID, targetUUID)
                    && !sender.hasPermission("frozentpa.bypass.cooldown")) continue;

            // If creation fails, the loop moves on to the next queued player.
            if (requestManager.createRequest(sender, target, session.type)) {
                session.sent++;
                String msgKey = isHere ? "messages.autotpahere-sent" : "messages.autotpa-sent";
                String fallback = isHere
                        ? "&7[Auto TPAHere] &7Sent a request to &b{player} &7({current}/{total})"
                        : "&7[Auto TPA] &7Sent a request to &b{player} &7({current}/{total})";
                String msg = plugin.getConfig().getString(msgKey, fallback)
                        .replace("{player}", target.getName())
                        .replace("{current}", String.valueOf(session.sent))
                        .replace("{total}", String.valueOf(session.total));
                MessageUtils.sendMessage(sender, msg);
                SoundUtils.playSound(sender, "request-sent", plugin);
                NotificationUtils.notifyIncomingRequest(plugin, sender, target, session.type);
                // The session stays in place; the next step waits for onResolved on this request.
                return;
            }
        }

        // Nothing left to send.
        sessions.remove(senderUUID);
        String finishedKey = isHere ? "messages.autotpahere-finished" : "messages.autotpa-finished";
        MessageUtils.sendMessage(sender, plugin.getConfig().getString(finishedKey,
                "&7Auto TPA finished — no more online players to send a request to."));
    }

    // ------------------------------------------------------------------
    // RequestManager.ResolutionListener
    // ------------------------------------------------------------------

    @Override
    public void onResolved(TPARequest request, RequestManager.Resolution resolution) {
        UUID senderUUID = request.getSenderUUID();
        AutoSession session = sessions.get(senderUUID);
        // Requests of another type from the same sender do not affect the loop.
        if (session == null || session.type != request.getType()) return;

        switch (resolution) {
            case ACCEPTED: {
                // The receiver accepted - the auto loop is done. Stop and tell
                // the sender.
                sessions.remove(senderUUID);
                Player sender = Bukkit.getPlayer(senderUUID);
                if (sender != null) {
                    String msgKey = (session.type == TPARequest.Type.TPA_HERE)
                            ? "messages.autotpahere-accepted-stop"
                            : "messages.autotpa-accepted-stop";
                    MessageUtils.sendMessage(sender, plugin.getConfig().getString(msgKey,
                            "&aYour request was accepted — auto TPA has been stopped."));
                }
                break;
            }
            // The session is removed without a message to the sender.
            case CANCELLED_BY_SENDER:
                // Cancelling the current request also stops the loop.
                sessions.remove(senderUUID);
                break;
            case DENIED:
            case EXPIRED:
            case TARGET_LEFT:
                // Move on to the next person in the queue.
                advance(senderUUID);
                break;
        }
    }
}
