package me.torvirel.frozentpa.gui;

import java.util.List;

import me.torvirel.frozentpa.FrozenTPA;
import me.torvirel.frozentpa.models.TPARequest;
import me.torvirel.frozentpa.utils.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds and opens the four custom confirmation / accept GUIs.
 *
 * Titles and all layout data are loaded from {@code gui.yml} via {@link GuiConfig}.
 * The opened GUI is recorded on the viewer through fixed metadata keys.
 *
 * <pre>
 * Menu keys:
 *   confirm-tpa        →  /tpa   confirmation  (sender's GUI)
 *   confirm-tpahere    →  /tpahere confirmation (sender's GUI)
 *   accept-tpa         →  /tpaccept for a TPA request    (acceptor's GUI, sender = requester)
 *   accept-tpahere     →  /tpaccept for a TPAHERE request (acceptor's GUI, sender = requester)
 * </pre>
 */
public class TPAGui {

    // ─────────────────────────────────────────────────────────────
    //  Metadata keys
    // ─────────────────────────────────────────────────────────────
    public static final String META_CONFIRM_TPA    = "frozentpa:confirm_tpa";
    public static final String META_CONFIRM_TPAHERE = "frozentpa:confirm_tpahere";
    public static final String META_ACCEPT_TPA     = "frozentpa:accept_tpa";
    public static final String META_ACCEPT_TPAHERE = "frozentpa:accept_tpahere";

    /** Stores the title string of whichever GUI is currently open. */
    public static final String META_ACTIVE_GUI_TITLE = "frozentpa:active_gui_title";
    /** Stores the guiKey of whichever GUI is currently open  (e.g. "confirm-tpa"). */
    public static final String META_ACTIVE_GUI_KEY   = "frozentpa:active_gui_key";

    // ─────────────────────────────────────────────────────────────
    //  Internal gui keys  (match gui.yml top-level keys)
    // ─────────────────────────────────────────────────────────────
    public static final String KEY_CONFIRM_TPA      = "confirm-tpa";
    public static final String KEY_CONFIRM_TPAHERE  = "confirm-tpahere";
    public static final String KEY_ACCEPT_TPA       = "accept-tpa";
    public static final String KEY_ACCEPT_TPAHERE   = "accept-tpahere";

    private final FrozenTPA plugin;

    public TPAGui(FrozenTPA plugin) {
        this.plugin = plugin;
    }

    // ─────────────────────────────────────────────────────────────
    //  Public open methods
    // ─────────────────────────────────────────────────────────────

    /** Opens the /tpa confirmation GUI for the sender. */
    public void openConfirmTPA(Player sender, Player target) {
        // In confirm GUIs the request sender is the viewer and the target is the subject.
        open(KEY_CONFIRM_TPA, META_CONFIRM_TPA, sender, target, TPARequest.Type.TPA, false);
    }

    /** Opens the /tpahere confirmation GUI for the sender. */
    public void openConfirmTPAHere(Player sender, Player target) {
        open(KEY_CONFIRM_TPAHERE, META_CONFIRM_TPAHERE, sender, target, TPARequest.Type.TPA_HERE, false);
    }

    /** Opens the /tpaccept GUI for the acceptor on a TPA request. */
    public void openAcceptTPA(Player acceptor, Player sender) {
        // Argument order flips here: open takes the requester first, so the acceptor is passed as
        // subject.
        open(KEY_ACCEPT_TPA, META_ACCEPT_TPA, sender, acceptor, TPARequest.Type.TPA, true);
    }

    /** Opens the /tpaccept GUI for the acceptor on a TPAHERE request. */
    public void openAcceptTPAHere(Player acceptor, Player sender) {
        open(KEY_ACCEPT_TPAHERE, META_ACCEPT_TPAHERE, sender, acceptor, TPARequest.Type.TPA_HERE, true);
    }

    // ─────────────────────────────────────────────────────────────
    //  Internal builder
    // ─────────────────────────────────────────────────────────────

    /**
     * @param guiKey     key used to look up all config values in gui.yml
     * @param viewerMeta metadata key stored on the viewing player
     * @param actor      the player who sends the request
     * @param subject    the player the request is sent to
     * @param reqType    the request type this GUI represents
     * @param isAccept   true if this is the acceptor's GUI (viewer is the subject)
     */
    private void open(String guiKey, String viewerMeta,
                      Player actor, Player subject,
                      TPARequest.Type reqType, boolean isAccept) {

        GuiConfig cfg  = plugin.getGuiConfig();
        String title   = cfg.getTitle(guiKey);
        // Rows times 9 keeps the size a multiple of 9, e.g. 3 rows → 27 slots. Bukkit rejects
        // chest sizes that are not.
        int size       = cfg.getRows(guiKey) * 9;

        // A null holder ties the inventory to no block or entity.
        Inventory inv  = Bukkit.createInventory(null, size, title);
        buildContents(inv, guiKey, cfg, actor, subject, isAccept);

        // Record on the viewer which GUI is open and which player it is about
        Player metaHolder = isAccept ? subject : actor;
        // The stored value is always the other player's name: the requester for accept GUIs, the
        // target for confirm GUIs.
        GuiMetadata.set(metaHolder, viewerMeta,                isAccept ? actor.getName() : subject.getName());
        GuiMetadata.set(metaHolder, META_ACTIVE_GUI_TITLE,    title);
        GuiMetadata.set(metaHolder, META_ACTIVE_GUI_KEY,      guiKey);

        // Metadata is set before opening, so it is already present when the inventory becomes
        // visible to the viewer.
        metaHolder.openInventory(inv);
    }

    private void buildContents(Inventory inv, String guiKey, GuiConfig cfg,
                               Player actor, Player subject, boolean isAccept) {
        // Size comes from the inventory, so it always matches the rows used to create it.
        int size   = inv.getSize();
        String actorName   = actor.getName();
        String subjectName = subject.getName();

        // World, flying status and skull belong to the player the viewer is dealing with
        Player shown       = isAccept ? actor : subject;
        String worldName   = shown.getWorld().getName();
        // Flying text stays uncolored here; it is colorized once inserted into a name or lore
        // line.
        String flyingRaw   = cfg.getFlyingStatusRaw(shown.isFlying());

        // ── 1. Fill everything with the border/filler pane ─────────────────────
        ItemStack filler = new ItemBuilder(cfg.getFillerMaterial())
                .name(cfg.getFillerName())
                .build();
        // Filler goes in first, so every slot not claimed by an element below keeps a pane.
        for (int i = 0; i < size; i++) inv.setItem(i, filler);

        // ── 2. Deny / cancel button ────────────────────────────────────────────
        //    acceptors use "deny-button" element; senders use "cancel-button" element
        String dismissElement = isAccept ? "deny-button" : "cancel-button";
        // Items are placed in a fixed order, and later ones overwrite earlier ones on the same
        // slot. With every element left at slot 0, the confirm button ends up there. Every slot
        // must be below size.
        int dismissSlot = cfg.getSlot(guiKey, dismissElement);
        inv.setItem(dismissSlot, buildButton(cfg, guiKey, dismissElement,
                actorName, subjectName, worldName, flyingRaw));

        // ── 3. World indicator ─────────────────────────────────────────────────
        int worldSlot = cfg.getWorldSlot(guiKey);
        // The world name serves both as the key for picking the entry and as the {world} label.
        String worldDisplayName = cfg.getWorldName(guiKey, worldName, worldName);
        List<String> worldLore  = cfg.getWorldLore(guiKey, worldName);
        ItemStack worldItem = new ItemBuilder(cfg.getWorldMaterial(guiKey, worldName))
                .name(worldDisplayName)
                .lore(worldLore.toArray(new String[0]))
                .build();
        inv.setItem(worldSlot, worldItem);

        // ── 4. Player skull ────────────────────────────────────────────────────
        int skullSlot = cfg.getSlot(guiKey, "player-skull");
        String skullName  = cfg.getButtonName(guiKey, "player-skull",
                actorName, subjectName, flyingRaw);
        List<String> skullLore = cfg.getButtonLore(guiKey, "player-skull",
                actorName, subjectName, worldName, flyingRaw);
        // The skull shows the other player. Its lore is set after building and replaces whatever
        // lore playerSkull added.
        ItemStack skull = ItemBuilder.playerSkull(shown, skullName);
        ItemMeta skullMeta = skull.getItemMeta();
        // A null meta leaves the skull without lore rather than failing.
        if (skullMeta != null) {
            skullMeta.setLore(skullLore);
            skull.setItemMeta(skullMeta);
        }
        inv.setItem(skullSlot, skull);

        // ── 5. Info item ───────────────────────────────────────────────────────
        int infoSlot = cfg.getSlot(guiKey, "info-item");
        inv.setItem(infoSlot, buildButton(cfg, guiKey, "info-item",
                actorName, subjectName, worldName, flyingRaw));

        // ── 6. Confirm / accept button ─────────────────────────────────────────
        //    senders use "confirm-button"; acceptors use "accept-button"
        String confirmElement = isAccept ? "accept-button" : "confirm-button";
        int confirmSlot = cfg.getSlot(guiKey, confirmElement);
        inv.setItem(confirmSlot, buildButton(cfg, guiKey, confirmElement,
                actorName, subjectName, worldName, flyingRaw));
    }

    /**
     * Convenience wrapper: build an {@link ItemStack} from any named button
     * element in the config (material + name + lore).
     */
    private ItemStack buildButton(GuiConfig cfg, String guiKey, String element,
                                  String actorName, String subjectName,
                                  String worldName, String flyingRaw) {
        // Name and lore come from the same element path; the name gets no world, but the lore
        // does.
        List<String> lore = cfg.getButtonLore(guiKey, element,
                actorName, subjectName, worldName, flyingRaw);
        return new ItemBuilder(cfg.getButtonMaterial(guiKey, element))
                .name(cfg.getButtonName(guiKey, element, actorName, subjectName, flyingRaw))
                .lore(lore.toArray(new String[0]))
                .build();
    }
}
