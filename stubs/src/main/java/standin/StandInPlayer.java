// Stand-in for a server's player (no Minecraft server can be had here): prints, marked with the player's name,
// the chat, action bar, clickable text, sounds, teleports and inventories the player gets.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/**
 * Prints everything a player would see or hear, tagged with the player's name, instead of sending
 * it to a client. Permission checks and inventory close events go through the StandInServer that
 * made the player, and that server also sets the package-private fields.
 */
public class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final UUID id;
    private final Map<String, Map<Plugin, MetadataValue>> metadata = new HashMap<>();
    boolean op;
    boolean flying;
    boolean online = true;
    Location location;
    InventoryView view;

    StandInPlayer(StandInServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        // As an offline-mode server makes it.
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(op, permission);
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location to) {
        location = to.clone();
        server.print(name, "teleported to " + to);
        return true;
    }

    @Override
    public void sendMessage(String message) {
        server.print(name, "chat: " + message);
    }

    /** As Paper's players have it. */
    public void sendActionBar(String message) {
        server.print(name, "action bar: " + message);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    /** The chat that Spigot sends as components: printed with each click command and hover text. */
    public class Spigot {
        public void sendMessage(BaseComponent... components) {
            // Each component prints as its own line, unlike Spigot, which sends all the components
            // as one chat message; hover contents other than Text throw ClassCastException here.
            for (BaseComponent component : components) {
                StringBuilder line = new StringBuilder("clickable: ").append(component.toPlainText());
                if (component.getClickEvent() != null) line.append(" [click: ").append(component.getClickEvent().getValue()).append(']');
                HoverEvent hover = component.getHoverEvent();
                if (hover != null) {
                    for (Content content : hover.getContents()) {
                        Object value = ((Text) content).getValue();
                        line.append(" [hover: ").append(value instanceof BaseComponent[]
                                ? BaseComponent.toPlainText((BaseComponent[]) value) : value).append(']');
                    }
                }
                server.print(name, line.toString());
            }
        }
    }

    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        server.print(name, "sound: " + sound);
    }

    // ── Inventories ───────────────────────────────────────────────────

    /** Closes the open inventory first, as a server does. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        StandInInventory top = (StandInInventory) inventory;
        // No InventoryOpenEvent is called, unlike a server, where cancelling that event keeps the
        // inventory from opening.
        view = new InventoryView() {
            @Override
            public Inventory getTopInventory() {
                return top;
            }

            @Override
            public HumanEntity getPlayer() {
                return StandInPlayer.this;
            }

            @Override
            public String getTitle() {
                return top.title;
            }
        };
        server.print(name, "inventory \"" + top.title + "\" (" + top.getSize() + " slots)");
        Map<String, List<Integer>> items = new LinkedHashMap<>();
        for (int slot = 0; slot < top.getSize(); slot++) {
            if (top.getItem(slot) != null) items.computeIfAbsent(describe(top.getItem(slot)), k -> new ArrayList<>()).add(slot);
        }
        for (Map.Entry<String, List<Integer>> item : items.entrySet()) {
            server.print(name, "  " + slots(item.getValue()) + ": " + item.getKey());
        }
        return view;
    }

    @Override
    public void closeInventory() {
        if (view == null) return;
        server.callEvent(new InventoryCloseEvent(view));
        view = null;
        server.print(name, "inventory closed");
    }

    private static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item.getType().name();
        String text = item.getType() + " \"" + meta.getDisplayName() + "\"";
        if (meta.getLore() != null && !meta.getLore().isEmpty()) text += " lore " + meta.getLore();
        if (meta instanceof SkullMeta && ((SkullMeta) meta).getOwningPlayer() != null) {
            text += " of " + ((SkullMeta) meta).getOwningPlayer().getName();
        }
        return text;
    }

    /** "slot 4", or "slots 0-3, 5, 7-8". */
    private static String slots(List<Integer> slots) {
        StringBuilder text = new StringBuilder(slots.size() == 1 ? "slot " : "slots ");
        for (int i = 0; i < slots.size(); i++) {
            int start = slots.get(i);
            while (i + 1 < slots.size() && slots.get(i + 1) == slots.get(i) + 1) i++;
            if (text.length() > 6) text.append(", ");
            text.append(start == slots.get(i) ? String.valueOf(start) : start + "-" + slots.get(i));
        }
        return text.toString();
    }

    // ── Metadata, kept per key and owning plugin ──────────────────────

    @Override
    public void setMetadata(String key, MetadataValue value) {
        metadata.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(value.getOwningPlugin(), value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        Map<Plugin, MetadataValue> values = metadata.get(key);
        return values == null ? Collections.<MetadataValue>emptyList() : new ArrayList<>(values.values());
    }

    @Override
    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    @Override
    public void removeMetadata(String key, Plugin owner) {
        Map<Plugin, MetadataValue> values = metadata.get(key);
        if (values == null) return;
        values.remove(owner);
        if (values.isEmpty()) metadata.remove(key);
    }
}
