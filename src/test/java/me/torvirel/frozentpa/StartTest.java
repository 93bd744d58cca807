/*
 * Checks start-up and shutdown. The two files are written and all 13 commands get an executor,
 * while only six get a tab completer. Both listeners react, and after stop the plugin is gone and
 * pending timers no longer fire. A second test restarts on the same folder and finds an edited
 * file kept.
 */
package me.torvirel.frozentpa;

import static me.torvirel.frozentpa.TestServer.has;
import static me.torvirel.frozentpa.TestServer.hasNot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: start and stop. */
class StartTest {

    @TempDir
    Path dir;

    @Test
    void startWritesTheFilesRegistersEverythingAndStopClearsState() throws Exception {
        TestServer s = new TestServer(dir);
        // run with no lines returns the start-up log.
        has(s.run(), "Enabling FrozenTPA v1.0.0", "FrozenTPA  ❄   v1.0.0", "FrozenTPA enabled successfully!");
        assertTrue(Files.exists(dir.resolve("plugins/FrozenTPA/config.yml")));
        assertTrue(Files.exists(dir.resolve("plugins/FrozenTPA/gui.yml")));

        JavaPlugin plugin = s.server.getPlugin();
        for (String name : Arrays.asList("tpa", "tpahere", "tpaccept", "tpdeny", "tpcancel", "tpaoff", "tpaon",
                "tpahereoff", "tpahereon", "tpaauto", "tpahereauto", "tpaquickaccept", "frozentpa")) {
            PluginCommand command = plugin.getCommand(name);
            assertNotNull(command.getExecutor(), name);
            // Only these six commands complete; the toggles, auto commands and quick accept do
            // not.
            boolean completes = Arrays.asList("tpa", "tpahere", "tpaccept", "tpdeny", "tpcancel", "frozentpa").contains(name);
            assertEquals(completes, command.getTabCompleter() != null, name);
        }

        // Both listeners: the GUI click is cancelled, and leaving ends the request to the leaver.
        s.run("join Alex", "join Steve");
        // The cancelled click shows the GUI listener is registered, and the request ending on
        // Steve's quit shows the player listener.
        has(s.request("tpa", "Alex", "Steve"), "click 16: cancelled", "You sent a TPA request to Steve");
        s.run("Steve quit");
        has(s.run("Alex /tpcancel"), "No pending request.");

        s.run("join Bob");
        s.request("tpa", "Alex", "Bob");
        has(s.run("stop"), "Disabling FrozenTPA", "FrozenTPA has been disabled. Goodbye!");
        assertNull(s.server.getPlugin());
        // Bob's request was pending at stop, yet no expiry follows 1200 ticks later.
        hasNot(s.ticks(1200), "expired");
    }

    @Test
    void filesAlreadyThereAreKept() throws Exception {
        TestServer first = new TestServer(dir);
        first.edit("config.yml", "You sent a TPA request to", "Asked");
        first.run("stop");

        TestServer again = new TestServer(dir);
        again.run("join Alex", "join Steve");
        // The first server's edit to config.yml is still in effect on the second server.
        has(again.request("tpa", "Alex", "Steve"), "Asked Steve");
    }
}
