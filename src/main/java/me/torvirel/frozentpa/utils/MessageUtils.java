/*
 * Sends colorized chat, clickable chat and action-bar text to players while compiling only against
 * the Bukkit API. Clickable messages are built from Bungee chat classes looked up at runtime, and
 * action bars first try a sendActionBar method on the player, then fall back to building a chat
 * packet from the server's internal classes. Each path catches its failures, so a message is
 * downgraded to plain text or dropped rather than throwing to the caller.
 */
package me.torvirel.frozentpa.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.torvirel.frozentpa.FrozenTPA;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MessageUtils {

    private MessageUtils() {
    }

    /** Prefixed chat message (prefix read from config). */
    public static void sendMessage(CommandSender sender, String message) {
        if (sender == null || message == null) return;

        FrozenTPA plugin = FrozenTPA.getInstance();
        // The prefix is read from config on every call, so a reload applies at once; if the plugin
        // instance is unavailable the built-in default prefix is used.
        String prefix = plugin != null
                ? ColorUtils.colorize(plugin.getConfig().getString("messages.prefix", "&7[&bFrozenTPA&7] "))
                : ColorUtils.colorize("&7[&bFrozenTPA&7] ");

        sender.sendMessage(prefix + ColorUtils.colorize(message));
    }

    /** Unprefixed colorized message. */
    public static void sendRaw(CommandSender sender, String message) {
        if (sender == null || message == null) return;
        sender.sendMessage(ColorUtils.colorize(message));
    }

    /**
     * Clickable chat message using the Bungee chat API (reflection; no compile
     * dependency). Falls back to sendRaw on unexpected failure.
     */
    public static void sendClickable(Player player, String message, String command) {
        sendClickable(player, message, command, null);
    }

    /**
     * Clickable chat message with optional hover tooltip.
     */
    public static void sendClickable(Player player, String message, String command, String hoverText) {
        if (player == null) return;

        try {
            Class<?> textComponentClass = Class.forName("net.md_5.bungee.api.chat.TextComponent");
            Class<?> clickEventClass = Class.forName("net.md_5.bungee.api.chat.ClickEvent");
            Class<?> actionClass = Class.forName("net.md_5.bungee.api.chat.ClickEvent$Action");
            Class<?> baseComponentClass = Class.forName("net.md_5.bungee.api.chat.BaseComponent");

            Object runCommand = enumConstant(actionClass, "RUN_COMMAND");
            // The command gets a leading slash, so callers pass it without one; for example
            // "tpaquickaccept <name>" runs as "/tpaquickaccept <name>" when clicked.
            Object clickEvent = clickEventClass.getConstructor(actionClass, String.class)
                    .newInstance(runCommand, "/" + command);

            Object textComponent = textComponentClass.getConstructor(String.class)
                    .newInstance(ColorUtils.colorize(message));

            Method setClickEvent = textComponentClass.getMethod("setClickEvent", clickEventClass);
            setClickEvent.invoke(textComponent, clickEvent);

            if (hoverText != null && !hoverText.isEmpty()) {
                // The tooltip has its own catch, so if the hover classes or constructor are
                // missing the message is still sent as clickable, just without a tooltip.
                try {
                    Class<?> hoverEventClass = Class.forName("net.md_5.bungee.api.chat.HoverEvent");
                    Class<?> hoverActionClass = Class.forName("net.md_5.bungee.api.chat.HoverEvent$Action");
                    Class<?> baseComponentArrayClass = Array.newInstance(baseComponentClass, 0).getClass();

                    Object showText = enumConstant(hoverActionClass, "SHOW_TEXT");
                    Object hoverComponent = textComponentClass.getConstructor(String.class)
                            .newInstance(ColorUtils.colorize(hoverText));
                    Object hoverArray = Array.newInstance(baseComponentClass, 1);
                    Array.set(hoverArray, 0, hoverComponent);

                    Object hoverEvent = hoverEventClass
                            .getConstructor(hoverActionClass, baseComponentArrayClass)
                            .newInstance(showText, hoverArray);

                    Method setHoverEvent = textComponentClass.getMethod("setHoverEvent", hoverEventClass);
                    setHoverEvent.invoke(textComponent, hoverEvent);
                } catch (Exception ignored) {
                }
            }

            // The component goes through the player's spigot() view as a one-element BaseComponent
            // array, which matches the array signature looked up for sendMessage.
            Object spigot = player.getClass().getMethod("spigot").invoke(player);
            Class<?> baseComponentArrayClass = Array.newInstance(baseComponentClass, 0).getClass();
            Object componentArray = Array.newInstance(baseComponentClass, 1);
            Array.set(componentArray, 0, textComponent);

            Method sendMethod = spigot.getClass().getMethod("sendMessage", baseComponentArrayClass);
            sendMethod.invoke(spigot, componentArray);
        } catch (Exception e) {
            // Any failure while building or sending falls back to plain colorized text with no
            // click action and no prefix.
            sendRaw(player, message);
        }
    }

    private static Object enumConstant(Class<?> enumClass, String name) {
        // Constants are matched by toString because the enum type is known only as Class<?>; an
        // unknown name throws, and the callers' catch blocks turn that into their fallback.
        Object[] consts = enumClass.getEnumConstants();
        for (Object c : consts) {
            if (c.toString().equals(name)) return c;
        }
        throw new IllegalArgumentException("No enum constant " + name + " on " + enumClass);
    }

    /** Action bar message via the player's sendActionBar, with an NMS packet fallback. */
    public static void sendActionBar(Player player, String message) {
        if (player == null) return;

        try {
            // The lookup is on the runtime player class; only NoSuchMethodException leads to the
            // packet path, while any other failure, including one thrown inside the method, drops
            // the message.
            Method sendActionBar = player.getClass().getMethod("sendActionBar", String.class);
            sendActionBar.invoke(player, ColorUtils.colorize(message));
        } catch (NoSuchMethodException e) {
            sendActionBarNMS(player, ColorUtils.colorize(message));
        } catch (Exception ignored) {
        }
    }

    private static void sendActionBarNMS(Player player, String message) {
        try {
            // The version token is the fourth dot-separated part of the server implementation's
            // package name, and every internal class name below is built from it.
            String version = player.getServer().getClass().getPackage().getName()
                    .split("\\.")[3];

            Class<?> craftPlayerClass = Class.forName("org.bukkit.craftbukkit." + version + ".entity.CraftPlayer");
            Class<?> chatComponentClass = Class.forName("net.minecraft.server." + version + ".IChatBaseComponent");
            Class<?> chatSerializerClass = Class.forName("net.minecraft.server." + version + ".IChatBaseComponent$ChatSerializer");
            Class<?> packetClass = Class.forName("net.minecraft.server." + version + ".PacketPlayOutChat");
            Class<?> entityPlayerClass = Class.forName("net.minecraft.server." + version + ".EntityPlayer");
            Class<?> playerConnectionClass = Class.forName("net.minecraft.server." + version + ".PlayerConnection");

            Method serializeMethod = chatSerializerClass.getMethod("a", String.class);
            Object chatBaseComponent = serializeMethod.invoke(null,
                    "{\"text\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");

            // The byte argument 2 selects the action-bar position of the chat packet rather than
            // the chat window.
            Object packet = packetClass.getConstructor(chatComponentClass, byte.class)
                    .newInstance(chatBaseComponent, (byte) 2);

            Method getHandleMethod = craftPlayerClass.getMethod("getHandle");
            Object entityPlayer = getHandleMethod.invoke(craftPlayerClass.cast(player));

            Field connectionField = entityPlayerClass.getField("playerConnection");
            Object connection = connectionField.get(entityPlayer);

            Method sendPacketMethod = playerConnectionClass.getMethod("sendPacket",
                    Class.forName("net.minecraft.server." + version + ".Packet"));
            // Any missing class, method or field ends in the empty catch, so no action bar is
            // shown and nothing is reported.
            sendPacketMethod.invoke(connection, packet);
        } catch (Exception ignored) {
        }
    }
}
