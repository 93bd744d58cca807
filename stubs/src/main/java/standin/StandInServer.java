// Stand-in for a Bukkit server (no Minecraft server can be had here, and it is not rebuilt): it loads one plugin
// jar as a server loads one from plugins/, keeps the players, permissions, events and a 20-tick scheduler, and
// takes the console lines that the README lists, printing what each player gets.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

/**
 * Acts as both the Server and the PluginManager for one plugin. load reads the plugin's plugin.yml
 * permission defaults and enables it, handle turns console lines into commands, tab completions,
 * clicks, moves and quits, and callEvent passes events to the handlers that registerEvents found.
 * main reads standard input on a daemon thread and runs the lines and the scheduler ticks on one
 * thread, 50 ms per tick, until stop.
 */
public class StandInServer implements Server, PluginManager {

    private final File root;
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final StandInScheduler scheduler = new StandInScheduler(logger);
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<UUID, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<SimpleEntry<Listener, Method>> handlers = new ArrayList<>();
    private JavaPlugin plugin;
    private boolean running = true;

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println("[console] " + message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public Server getServer() {
            return StandInServer.this;
        }

        @Override
        public boolean hasPermission(String name) {
            // This is always true, unlike a server's console, which is an operator and so lacks
            // permissions whose default is false or not op.
            return true;
        }
    };

    /** A server whose working folder is root (plugins/ lies in it) and which prints to out. */
    public StandInServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println((record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ") + record.getMessage());
                if (record.getThrown() != null) record.getThrown().printStackTrace(out);
            }

            @Override
            public void flush() {
                out.flush();
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    /** Loads a plugin jar (or a folder of its classes) by its plugin.yml and enables it. */
    public void load(File file) throws IOException, ReflectiveOperationException {
        PluginClassLoader loader = new PluginClassLoader(file, new File(root, "plugins"));
        Map<?, ?> description = loader.getDescription();
        Object permissions = description.get("permissions");
        if (permissions instanceof Map) {
            for (Map.Entry<?, ?> permission : ((Map<?, ?>) permissions).entrySet()) {
                Object byDefault = permission.getValue() instanceof Map ? ((Map<?, ?>) permission.getValue()).get("default") : null;
                permissionDefaults.put(String.valueOf(permission.getKey()), byDefault == null ? "op" : byDefault.toString());
            }
        }
        plugin = loader.createPlugin();
        logger.info("[" + plugin.getName() + "] Enabling " + plugin.getName() + " v" + description.get("version"));
        plugin.onEnable();
    }

    /** Disables the plugin and ends the console loop. */
    public void stop() {
        running = false;
        if (plugin == null) return;
        logger.info("[" + plugin.getName() + "] Disabling " + plugin.getName());
        plugin.onDisable();
        scheduler.cancelTasks(plugin);
        handlers.clear();
        plugin = null;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    /** Takes one console line (see the README). */
    public void handle(String line) {
        if (line.trim().isEmpty() || line.startsWith("#")) return;
        String[] words = line.trim().split(" +");
        boolean op = words[0].equals("op") && words.length == 2;
        String name = op ? words[1] : words[0];
        StandInPlayer player = (StandInPlayer) getPlayerExact(name);
        try {
            if (line.startsWith("/")) {
                dispatch(console, line.substring(1));
            } else if (words[0].equals("stop")) {
                stop();
            } else if (words[0].equals("join") && words.length == 2) {
                join(words[1]);
            } else if (player == null) {
                out.println("No player named " + name + " is online.");
            } else if (op) {
                player.op = true;
                out.println(player.getName() + " is now an operator.");
            } else {
                handlePlayer(player, line.substring(line.indexOf(' ') + 1), words);
            }
        } catch (RuntimeException e) {
            out.println("Cannot read the line \"" + line + "\": " + e);
        }
    }

    private void handlePlayer(StandInPlayer player, String rest, String[] words) {
        if (rest.startsWith("/")) {
            dispatch(player, rest.substring(1));
        } else if (rest.startsWith("tab /")) {
            complete(player, rest.substring(5));
        } else if (words[1].equals("click")) {
            click(player, Integer.parseInt(words[2]));
        } else if (words[1].equals("close")) {
            player.closeInventory();
        } else if (words[1].equals("move")) {
            World world = words.length > 5 ? world(words[5]) : player.getWorld();
            Location to = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
            // The move is applied even when a handler cancels the event or changes its
            // destination, whereas a server would send the player back or use the new destination.
            player.location = to;
        } else if (words[1].equals("fly")) {
            player.flying = !player.flying;
            print(player.getName(), "flying: " + player.flying);
        } else if (words[1].equals("quit")) {
            quit(player);
        } else {
            out.println("Unknown line (see the README): " + String.join(" ", words));
        }
    }

    private void join(String name) {
        StandInPlayer player = new StandInPlayer(this, name, new Location(world("world"), 0, 64, 0));
        // No PlayerJoinEvent is called, unlike a server.
        players.put(player.getUniqueId(), player);
        out.println(name + " joined the game.");
    }

    /** As a server does: the open inventory is closed, and the player is still online while the quit handlers run. */
    private void quit(StandInPlayer player) {
        player.closeInventory();
        callEvent(new PlayerQuitEvent(player));
        players.remove(player.getUniqueId());
        player.online = false;
        out.println(player.getName() + " left the game.");
    }

    private void click(StandInPlayer player, int rawSlot) {
        if (player.view == null) {
            print(player.getName(), "has no inventory open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(player.view, rawSlot);
        callEvent(event);
        print(player.getName(), "click " + rawSlot + (event.isCancelled() ? ": cancelled" : ": not cancelled"));
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = plugin == null ? null : plugin.getCommand(words[0]);
        if (command == null) {
            // Only the loaded plugin's commands are found, so built-in server commands such as
            // /help are unknown here.
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + words[0] + "' in plugin " + plugin.getName(), e);
        }
    }

    private void complete(StandInPlayer player, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = plugin == null ? null : plugin.getCommand(words[0]);
        if (command == null) {
            print(player.getName(), "tab: unknown command");
            return;
        }
        String[] args = words.length == 1 ? new String[] {""} : Arrays.copyOfRange(words, 1, words.length);
        print(player.getName(), "tab: " + command.tabComplete(player, words[0], args));
    }

    void print(String who, String text) {
        out.println("[" + who + "] " + text);
    }

    World world(String name) {
        return worlds.computeIfAbsent(name, n -> () -> n);
    }

    /** The console and operators have every permission; other players those that plugin.yml gives by default. */
    boolean hasPermission(boolean op, String permission) {
        String byDefault = permissionDefaults.get(permission);
        // An operator gets every permission here, even those whose default is false or not op,
        // which a server denies to operators.
        return op || "true".equalsIgnoreCase(byDefault) || "not op".equalsIgnoreCase(byDefault);
    }

    // ── Server ────────────────────────────────────────────────────────

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Player getPlayerExact(String name) {
        for (StandInPlayer player : players.values()) {
            if (player.getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots (" + size + ")");
        // The owner is dropped, whereas a server's inventory returns it from getHolder.
        return new StandInInventory(size, title);
    }

    // ── PluginManager ─────────────────────────────────────────────────

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // EventPriority and ignoreCancelled are not read, so handlers run in registration order
        // and get cancelled events too, unlike Bukkit, which sorts by priority and skips cancelled
        // events for ignoreCancelled handlers. Only public methods are found here, while Bukkit
        // also takes the listener's own non-public ones.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new SimpleEntry<>(listener, method));
            }
        }
    }

    /** Hands the event to each handler that takes it; a handler's exception is logged, as a server does. */
    @Override
    public void callEvent(Event event) {
        for (SimpleEntry<Listener, Method> handler : new ArrayList<>(handlers)) {
            if (!handler.getValue().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (InvocationTargetException e) {
                logger.log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ── Console ───────────────────────────────────────────────────────

    /** java -jar bukkit-stand-in-1.0.0-server.jar <plugin jar>: reads console lines until stop or the end of input. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar bukkit-stand-in-1.0.0-server.jar <plugin jar>");
            System.exit(2);
        }
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        StandInServer server = new StandInServer(new File("."), out);
        server.load(new File(args[0]));

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        // Lines run on this thread between ticks, 50 ms apart.
        long nextTick = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(50);
        while (server.running) {
            String line = lines.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line != null) server.handle(line);
            while (server.running && System.nanoTime() >= nextTick) {
                server.scheduler.tick();
                nextTick += TimeUnit.MILLISECONDS.toNanos(50);
            }
        }
    }
}
