/*
 * Bootstraps the teleport-request plugin: on enable it saves the default config and builds the GUI
 * config, the request manager and the auto-mode manager. It links the two managers, then registers
 * every command executor and both event listeners. The managers are created before any command
 * object because command constructors fetch them through the getters below and keep the
 * references. On disable both managers are cleared, and reload() refreshes the main and GUI
 * configuration without rebuilding managers or commands.
 */
package me.torvirel.frozentpa;

import java.util.logging.Logger;

import me.torvirel.frozentpa.commands.AdminCommand;
import me.torvirel.frozentpa.commands.TPAAutoCommand;
import me.torvirel.frozentpa.commands.TPACommand;
import me.torvirel.frozentpa.commands.TPAHereAutoCommand;
import me.torvirel.frozentpa.commands.TPAHereCommand;
import me.torvirel.frozentpa.commands.TPAQuickAcceptCommand;
import me.torvirel.frozentpa.commands.TPAToggleCommand;
import me.torvirel.frozentpa.commands.TPAcceptCommand;
import me.torvirel.frozentpa.commands.TPCancelCommand;
import me.torvirel.frozentpa.commands.TPDenyCommand;
import me.torvirel.frozentpa.gui.GuiConfig;
import me.torvirel.frozentpa.listeners.GUIListener;
import me.torvirel.frozentpa.listeners.PlayerListener;
import me.torvirel.frozentpa.managers.AutoTpaManager;
import me.torvirel.frozentpa.managers.RequestManager;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;

/** FrozenTPA main plugin class. */
public final class FrozenTPA extends JavaPlugin {

    /**
     * Static handle to the running plugin, assigned at the start of onEnable; getInstance()
     * returns null before the plugin is enabled.
     */
    private static FrozenTPA instance;

    /**
     * Each manager and the GUI config is built once per enable and handed out by the getters, so
     * every command and listener shares the same instances.
     */
    private RequestManager requestManager;
    private AutoTpaManager autoTpaManager;
    private GuiConfig guiConfig;

    // ── Lifecycle ─────────────────────────────────────────────────────────

    @Override
    public void onEnable() {
        // Assigned before anything else so that objects constructed later in onEnable can reach
        // the plugin through getInstance().
        instance = this;

        // Save default files
        saveDefaultConfig();

        // Load managers
        guiConfig       = new GuiConfig(this);
        // Must run before registerCommands(): the auto and quick-accept commands read these
        // managers in their constructors, and moving this later would leave them holding null.
        requestManager  = new RequestManager(this);
        autoTpaManager  = new AutoTpaManager(this);
        // The request manager is given the auto-mode manager as its resolution listener, so this
        // call needs both managers to exist first.
        requestManager.setResolutionListener(autoTpaManager);

        // Register commands
        registerCommands();

        // Register listeners
        registerListeners();

        // Startup banner
        printStartupBanner();
    }

    @Override
    public void onDisable() {
        // Null checks cover a disable that follows an enable which failed before the managers were
        // assigned; auto-mode state is cleared before pending requests.
        if (autoTpaManager != null) autoTpaManager.clearAll();
        if (requestManager != null) requestManager.clearAll();
        getLogger().info("FrozenTPA has been disabled. Goodbye!");
    }

    // ── Internal Setup ────────────────────────────────────────────────────

    private void registerCommands() {
        // GUI commands
        TPACommand tpaCmd = new TPACommand(this);
        // The same command object is passed twice because it implements both CommandExecutor and
        // TabCompleter.
        register("tpa", tpaCmd, tpaCmd);

        TPAHereCommand tpaHereCmd = new TPAHereCommand(this);
        register("tpahere", tpaHereCmd, tpaHereCmd);

        // Decision commands
        TPAcceptCommand tpaccept = new TPAcceptCommand(this);
        register("tpaccept",  tpaccept,  tpaccept);

        TPDenyCommand tpdeny = new TPDenyCommand(this);
        register("tpdeny",    tpdeny,    tpdeny);

        TPCancelCommand tpcancel = new TPCancelCommand(this);
        register("tpcancel",  tpcancel,  tpcancel);

        // On/off toggles (one executor per command, configured by constructor flags)
        getCommand("tpaoff").setExecutor(new TPAToggleCommand(this, false, false));
        getCommand("tpaon").setExecutor(new TPAToggleCommand(this, true, false));
        getCommand("tpahereoff").setExecutor(new TPAToggleCommand(this, false, true));
        getCommand("tpahereon").setExecutor(new TPAToggleCommand(this, true, true));

        // Auto modes and quick accept
        getCommand("tpaauto").setExecutor(new TPAAutoCommand(this));
        getCommand("tpahereauto").setExecutor(new TPAHereAutoCommand(this));
        getCommand("tpaquickaccept").setExecutor(new TPAQuickAcceptCommand(this));

        // Admin
        AdminCommand adminCmd = new AdminCommand(this);
        register("frozentpa", adminCmd, adminCmd);
    }

    /**
     * Binds an executor and tab completer to a command; if getCommand returns null because the
     * name is not declared in the plugin descriptor, the command is skipped silently.
     */
    private void register(String name, CommandExecutor executor, TabCompleter completer) {
        PluginCommand cmd = getCommand(name);
        if (cmd == null) return;
        cmd.setExecutor(executor);
        cmd.setTabCompleter(completer);
    }

    private void registerListeners() {
        // Registering with this plugin as owner lets Bukkit unregister both listeners
        // automatically when the plugin is disabled.
        Bukkit.getPluginManager().registerEvents(new GUIListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerListener(this), this);
    }

    private void printStartupBanner() {
        Logger log = getLogger();
        // The banner's version is this literal, not a value read from the plugin descriptor.
        String v = "1.0.0";
        log.info(" ");
        log.info("╔══════════════════════════════════════════════════╗");
        log.info("║                                                  ║");
        log.info("║          ❄  FrozenTPA  ❄   v" + v + "               ║");
        log.info("║                                                  ║");
        log.info("║   Built with ❤ by  Sample Dev                   ║");
        log.info("║   A feature-rich TPA GUI Plugin                  ║");
        log.info("║   Supports Minecraft 1.13 → 1.21.x              ║");
        log.info("║                                                  ║");
        log.info("║   Commands : /tpa  /tpahere  /tpaccept           ║");
        log.info("║              /tpdeny  /tpcancel                  ║");
        log.info("║   Auto     : /tpaauto  /tpahereauto              ║");
        log.info("║   Toggles  : /tpaoff  /tpaon                     ║");
        log.info("║              /tpahereoff  /tpahereon             ║");
        log.info("║                                                  ║");
        log.info("║   GitHub : dev.example/sampledev                 ║");
        log.info("║                                                  ║");
        log.info("╚══════════════════════════════════════════════════╝");
        log.info(" ");
        log.info("FrozenTPA enabled successfully!");
    }

    // ── Getters ───────────────────────────────────────────────────────────

    public static FrozenTPA getInstance() { return instance; }

    public RequestManager getRequestManager() { return requestManager; }

    public AutoTpaManager getAutoTpaManager() { return autoTpaManager; }

    public GuiConfig getGuiConfig() { return guiConfig; }

    /** Reloads the main config and the GUI config. */
    public void reload() {
        // Commands read their message strings from getConfig() on each call, so reloaded text
        // applies at once; managers and command objects are not recreated.
        reloadConfig();
        guiConfig.reload();
    }
}
