/*
 * Drives /frozentpa reload through a test server in a temporary folder, editing the written
 * config.yml and gui.yml on disk between commands. An edit shows up only after a reload. Players
 * without the permission, and wrong arguments, get an error text and sound. Tab completion offers
 * the single subcommand.
 */
package me.torvirel.frozentpa;

import static me.torvirel.frozentpa.TestServer.has;
import static me.torvirel.frozentpa.TestServer.hasNot;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 16: /frozentpa reload. */
class AdminCommandTest {

    @TempDir
    Path dir;

    @Test
    void reloadAppliesNewTextsAndLayoutsToTheNextUse() throws Exception {
        TestServer s = new TestServer(dir);
        s.run("join Alex", "join Steve");
        // Steve is not op, so he lacks frozentpa.admin and gets the no-permission text plus the
        // error sound.
        has(s.run("Steve /frozentpa reload"), "[Steve] chat: [FrozenTPA] You don't have permission to do that.",
                "[Steve] sound: ENTITY_VILLAGER_NO");

        replace(dir.resolve("plugins/FrozenTPA/config.yml"), "You sent a TPA request to", "Request on its way to");
        replace(dir.resolve("plugins/FrozenTPA/gui.yml"), "&lTPA &8» &7Confirm", "&lTeleport?");
        // The edited files have not been read yet, so the old title and text still show.
        has(s.request("tpa", "Alex", "Steve"), "inventory \"TPA » Confirm\"", "You sent a TPA request to Steve.");

        // op gives Alex the permission, and the confirmation he sees is read after the reload.
        has(s.run("op Alex", "Alex /frozentpa reload"), "[Alex] chat: [FrozenTPA] FrozenTPA configuration reloaded.");
        has(s.request("tpa", "Alex", "Steve"), "[Alex] inventory \"Teleport?\"", "Request on its way to Steve.");
        // A line with no player name runs from the console, which holds every permission.
        has(s.run("/frozentpa reload"), "[console] [FrozenTPA] FrozenTPA configuration reloaded.");
    }

    @Test
    void otherArgumentsGetTheUsageLine() throws Exception {
        TestServer s = new TestServer(dir);
        s.run("join Alex", "op Alex");
        has(s.run("Alex /frozentpa"), "[Alex] chat: [FrozenTPA] Usage: /frozentpa reload", "[Alex] sound: ENTITY_VILLAGER_NO");
        String other = s.run("Alex /frozentpa save");
        has(other, "Usage: /frozentpa reload");
        hasNot(other, "reloaded");
        // Completion lowercases the typed prefix, so "R" still matches reload.
        has(s.run("Alex tab /frozentpa R"), "[Alex] tab: [reload]");
        has(s.run("Alex tab /frozentpa x"), "[Alex] tab: []");
    }

    /**
     * Replaces every occurrence of from in the file, reading and writing UTF-8 so that signs such
     * as » survive the rewrite.
     */
    private static void replace(Path file, String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        Files.write(file, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }
}
