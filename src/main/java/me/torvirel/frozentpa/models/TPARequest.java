package me.torvirel.frozentpa.models;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * One pending teleport request. Players are held by UUID, and their names are kept from creation so
 * that messages can still name a player who has left.
 */
public class TPARequest {

    /** TPA moves the sender to the target; TPA_HERE moves the target to the sender. */
    public enum Type { TPA, TPA_HERE }

    private final UUID senderUUID;
    private final UUID targetUUID;
    private final String senderName;
    private final String targetName;
    private final Type type;

    public TPARequest(Player sender, Player target, Type type) {
        this.senderUUID = sender.getUniqueId();
        this.targetUUID = target.getUniqueId();
        this.senderName = sender.getName();
        this.targetName = target.getName();
        this.type = type;
    }

    public UUID getSenderUUID() { return senderUUID; }

    public UUID getTargetUUID() { return targetUUID; }

    public String getSenderName() { return senderName; }

    public String getTargetName() { return targetName; }

    public Type getType() { return type; }
}
