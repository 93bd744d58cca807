package me.torvirel.frozentpa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ChatColor;

import standin.StandInServer;

/**
 * The stand-in server with the plugin loaded by its plugin.yml from target/classes, fed console
 * lines as a person types them; each call returns what it printed.
 */
final class TestServer {

    final Path dir;
    final StandInServer server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private int read;

    TestServer(Path dir) throws Exception {
        this.dir = dir;
        server = new StandInServer(dir.toFile(), new PrintStream(output, true, "UTF-8"));
        server.load(new File("target/classes"));
    }

    /** Runs the lines and returns what they printed, colour codes as sent. */
    String raw(String... lines) {
        for (String line : lines) server.handle(line);
        String all = new String(output.toByteArray(), StandardCharsets.UTF_8);
        String printed = all.substring(read);
        read = all.length();
        return printed;
    }

    /** Runs the lines and returns what they printed, without colour codes. */
    String run(String... lines) {
        return ChatColor.stripColor(raw(lines));
    }

    /** Lets the given number of ticks pass and returns what they printed, without colour codes. */
    String ticks(int ticks) {
        server.getScheduler().tick(ticks);
        return run();
    }

    /** Replaces text in a file of plugins/FrozenTPA/ and runs /frozentpa reload from the console. */
    void edit(String file, String from, String to) throws IOException {
        Path path = dir.resolve("plugins/FrozenTPA").resolve(file);
        String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        assertTrue(text.contains(from), from);
        Files.write(path, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        run("/frozentpa reload");
    }

    /** The sender asks the target by /tpa or /tpahere and confirms in the GUI (slot 16 of gui.yml). */
    String request(String command, String sender, String target) {
        return run(sender + " /" + command + " " + target, sender + " click 16");
    }

    static void has(String printed, String... parts) {
        for (String part : parts) assertTrue(printed.contains(part), () -> "no \"" + part + "\" in:\n" + printed);
    }

    static void hasNot(String printed, String... parts) {
        for (String part : parts) assertFalse(printed.contains(part), () -> "\"" + part + "\" in:\n" + printed);
    }
}
