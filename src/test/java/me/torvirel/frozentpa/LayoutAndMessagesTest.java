/*
 * Checks that GUI layouts come from gui.yml, and messages, sounds and timings from config.yml, by
 * changing those written files between steps. Output from run has colour codes stripped, while raw
 * keeps the § codes, so only the raw test checks colour translation. Alex and Steve are online
 * throughout, and the world indicator in slot 12 follows the world of the shown player.
 */
package me.torvirel.frozentpa;

import static me.torvirel.frozentpa.TestServer.has;
import static me.torvirel.frozentpa.TestServer.hasNot;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 17 and 18: GUI layouts from gui.yml, and messages, sounds and timings from config.yml. */
class LayoutAndMessagesTest {

    @TempDir
    Path dir;
    TestServer s;

    @BeforeEach
    void start() throws Exception {
        s = new TestServer(dir);
        s.run("join Alex", "join Steve");
    }

    @Test
    void theWorldIndicatorFollowsTheShownPlayersWorld() {
        // Steve is in the world named world, which shows GRASS_BLOCK.
        has(s.run("Alex /tpa Steve", "Alex close"), "slot 12: GRASS_BLOCK \"Overworld\" lore [World: world]");
        // Moving Steve to world_nether changes both the indicator and the world in the head's
        // lore.
        has(s.run("Steve move 0 64 0 world_nether", "Alex /tpa Steve", "Alex close"),
                "slot 12: CRIMSON_NYLIUM \"The Nether\" lore [World: world_nether]",
                "slot 13: PLAYER_HEAD \"Steve\" lore [Status: Not Flying, World: world_nether] of Steve");
        has(s.run("Steve move 0 64 0 world_the_end", "Alex /tpa Steve", "Alex close"), "slot 12: END_STONE \"The End\"");
        // A world named spawn has its own entry.
        has(s.run("Steve move 0 64 0 spawn", "Alex /tpa Steve", "Alex close"), "slot 12: BEACON \"Spawn\"");

        // The accept GUI shows the requester.
        s.request("tpa", "Steve", "Alex");
        // Steve flying shows in the head's status, and the accept GUI describes the requester.
        has(s.run("Steve fly", "Alex /tpaccept"), "slot 12: BEACON \"Spawn\" lore [World: spawn]",
                "slot 13: PLAYER_HEAD \"Steve\" lore [Status: Flying, World: spawn] of Steve");
    }

    @Test
    void ampersandAndHexColoursAreTranslated() {
        // &#1D9DFB becomes §x with each hex digit behind its own §, and every & code becomes the
        // matching § code.
        has(s.raw("Alex /tpa Steve"), "[Alex] inventory \"\u00a7x\u00a71\u00a7D\u00a79\u00a7D\u00a7F\u00a7B\u00a7lTPA \u00a78» \u00a77Confirm\"",
                "RED_CONCRETE \"\u00a7c\u00a7lCancel\" lore [\u00a77Close without sending a request.]");
        has(s.raw("Alex click 16"), "[Alex] chat: \u00a77[\u00a7x\u00a71\u00a7D\u00a79\u00a7D\u00a7F\u00a7BFrozenTPA\u00a77] \u00a77You sent a TPA request to \u00a7bSteve\u00a77.");
    }

    @Test
    void anUnknownMaterialFallsBackToItsFallback() throws Exception {
        s.edit("gui.yml", "material: CRIMSON_NYLIUM", "material: WARPED_NYLIUM");
        s.edit("gui.yml", "material: BOOK", "material: NO_SUCH_ITEM");
        // The book slot 14 now names a material that does not exist, and shows STONE instead.
        has(s.run("Steve move 0 64 0 world_nether", "Alex /tpa Steve"), "slot 12: NETHERRACK \"The Nether\"", "slot 14: STONE \"Teleport to Steve\"");
    }

    @Test
    void thePrefixAndTextsComeFromConfig() throws Exception {
        // Only the prefix changes here, and both the sender's and the target's lines carry the new
        // one.
        s.edit("config.yml", "prefix: \"&7[&#1D9DFBFrozenTPA&7] \"", "prefix: \"&8(TPA) \"");
        s.edit("config.yml", "&b{player} &7sent you a TPA request.", "&b{player} &7would like to come over.");
        // {player} is filled with the sender's name.
        has(s.request("tpa", "Alex", "Steve"), "[Alex] chat: (TPA) You sent", "[Steve] chat: (TPA) Alex would like to come over.");
    }

    @Test
    void soundsCanBeSwitchedOffOneByOneOrAltogether() throws Exception {
        // An empty name silences that one sound only; Steve's request-received sound still plays.
        s.edit("config.yml", "request-sent: ENTITY_EXPERIENCE_ORB_PICKUP", "request-sent: ''");
        String one = s.request("tpa", "Alex", "Steve");
        hasNot(one, "[Alex] sound");
        has(one, "[Steve] sound: BLOCK_NOTE_BLOCK_PLING");

        // With enabled set to false, every sound is off, including the error sound of a refusal
        // and the teleport sound.
        s.edit("config.yml", "enabled: true", "enabled: false");
        // Joining the outputs lets one check cover a request, a refusal, a quick accept and a
        // finished warmup.
        String none = s.request("tpahere", "Steve", "Alex") + s.run("Alex /tpa Alex", "Alex /tpaquickaccept Steve") + s.ticks(100);
        has(none, "Steve wants you to teleport to them.", "You cannot send a request to yourself.", "[Alex] teleported");
        hasNot(none, "sound:");
    }

    @Test
    void aWarmupOfZeroTeleportsAtOnce() throws Exception {
        // With a warmup of 0, the teleport happens inside the accept command, with no countdown
        // messages.
        s.edit("config.yml", "warmup: 5", "warmup: 0");
        s.run("Steve move 7 70 7");
        s.request("tpa", "Alex", "Steve");
        String accept = s.run("Steve /tpaquickaccept Alex");
        has(accept, "[Alex] teleported to world 7.0 70.0 7.0", "You have been teleported!");
        hasNot(accept, "Teleporting in");
    }
}
