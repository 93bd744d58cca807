/*
 * Covers answering a pending request: /tpaccept and its accept GUI, /tpaquickaccept, /tpdeny and
 * /tpcancel. Each test starts with Alex, Steve and Bob online and Steve at 10 64 10. A TPA to
 * Steve therefore lands there, while a TPAHere from Alex lands at 0 64 0. At 20 ticks a second,
 * the 5-second warmup ends on tick 100, and the tests count to that tick.
 */
package me.torvirel.frozentpa;

import static me.torvirel.frozentpa.TestServer.has;
import static me.torvirel.frozentpa.TestServer.hasNot;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 5 to 9: answering a request by /tpaccept and its GUI, /tpaquickaccept, /tpdeny and /tpcancel. */
class AnswerTest {

    @TempDir
    Path dir;
    TestServer s;

    @BeforeEach
    void start() throws Exception {
        s = new TestServer(dir);
        s.run("join Alex", "join Steve", "join Bob", "Steve move 10 64 10");
    }

    @Test
    void tpacceptOpensTheAcceptGuiOfTheRequestsType() {
        s.request("tpa", "Alex", "Steve");
        s.request("tpahere", "Bob", "Steve");
        // Steve holds requests from Alex and Bob, so completion lists both senders; their order is
        // not checked.
        has(s.run("Steve tab /tpaccept "), "[Steve] tab: [", "Alex", "Bob");
        // The lowercase "b" still completes Bob.
        has(s.run("Steve tab /tpaccept b"), "[Steve] tab: [Bob]");

        // Slot 10 denies, 13 shows the sender's head and 16 accepts; the title and book text
        // follow the request's type.
        has(s.run("Steve /tpaccept Alex"), "[Steve] inventory \"TPA » Request\"",
                "slot 10: RED_CONCRETE \"Deny\" lore [Deny Alex's request.]", "slot 13: PLAYER_HEAD \"Alex\"",
                "BOOK \"Alex wants to teleport to you\"", "slot 16: LIME_CONCRETE \"Accept\"");
        // The first GUI is closed so that the next command opens a fresh one.
        has(s.run("Steve close", "Steve /tpaccept Bob"), "[Steve] inventory \"TPAHere » Request\"",
                "BOOK \"Bob wants you to teleport to them\"");
    }

    @Test
    void acceptingTpaCountsDownThenMovesTheSenderToTheTarget() {
        s.request("tpa", "Alex", "Steve");
        // With no name and one request, /tpaccept opens that request's GUI, and click 16 accepts
        // it.
        String accept = s.run("Steve /tpaccept", "Steve click 16");
        has(accept, "[Alex] chat: [FrozenTPA] Steve accepted your TPA request.",
                "[Steve] chat: [FrozenTPA] You accepted Alex's TPA request.",
                "[Alex] sound: ENTITY_PLAYER_LEVELUP", "[Steve] sound: ENTITY_PLAYER_LEVELUP",
                "[Alex] chat: [FrozenTPA] Teleporting in 5 seconds... Don't move!",
                "[Alex] action bar: Teleporting in 5 seconds... Don't move!", "[Alex] sound: BLOCK_NOTE_BLOCK_HAT");
        // 80 ticks cover the countdown messages for 4 down to 1 seconds.
        has(s.ticks(80), "Teleporting in 4", "Teleporting in 1");
        hasNot(s.ticks(19), "teleported");
        // 80 + 19 ticks have passed without a move, so the teleport lands exactly on tick 100.
        has(s.ticks(1), "[Alex] teleported to world 10.0 64.0 10.0", "[Alex] chat: [FrozenTPA] You have been teleported!",
                "[Alex] action bar: You have been teleported!", "[Alex] sound: ENTITY_ENDERMAN_TELEPORT",
                "[Steve] sound: ENTITY_ENDERMAN_TELEPORT");
        // The cooldown of job 13 starts with the accept.
        has(s.request("tpa", "Alex", "Steve"), "You're on cooldown.");
    }

    @Test
    void acceptingTpahereMovesTheTargetToTheSender() {
        s.request("tpahere", "Alex", "Steve");
        s.run("Steve /tpaccept", "Steve click 16");
        String done = s.ticks(100);
        // TPAHere moves Steve to Alex's spot at 0 64 0, and Alex stays put.
        has(done, "[Steve] teleported to world 0.0 64.0 0.0");
        hasNot(done, "[Alex] teleported");

        // A second accept during the countdown starts it again, towards the newer sender alone.
        s.run("join Dana", "Dana move 20 64 20");
        s.request("tpahere", "Bob", "Steve");
        s.request("tpahere", "Dana", "Steve");
        s.run("Steve /tpaccept Bob", "Steve click 16");
        // 40 of Bob's 100 warmup ticks pass before Steve accepts Dana's request.
        s.ticks(40);
        s.run("Steve /tpaccept Dana", "Steve click 16");
        String again = s.ticks(100);
        // Only Dana's spot at 20 64 20 is reached, so Bob's countdown was replaced rather than
        // queued.
        has(again, "[Steve] teleported to world 20.0 64.0 20.0");
        hasNot(again, "teleported to world 0.0");
    }

    @Test
    void denyingInTheGuiTellsBothPlayers() {
        s.request("tpa", "Alex", "Steve");
        // Slot 10 denies, and both sides get the deny text and the error sound.
        has(s.run("Steve /tpaccept", "Steve click 10"), "[Alex] chat: [FrozenTPA] Steve denied your TPA request.",
                "[Steve] chat: [FrozenTPA] You denied Alex's TPA request.",
                "[Alex] sound: ENTITY_VILLAGER_NO", "[Steve] sound: ENTITY_VILLAGER_NO");
        // The denied request is gone.
        has(s.run("Steve /tpaccept"), "No pending request.");
    }

    @Test
    void quickAcceptAcceptsWithoutAGui() {
        s.request("tpa", "Alex", "Steve");
        String accept = s.run("Steve /tpaquickaccept Alex");
        has(accept, "Steve accepted your TPA request.", "[Alex] chat: [FrozenTPA] Teleporting in 5");
        // No inventory line appears, so quick accept skips the GUI.
        hasNot(accept, "inventory");
        has(s.ticks(100), "[Alex] teleported to world 10.0 64.0 10.0");
        // The first accept used the request up; an unknown name gives "Player not found." instead.
        has(s.run("Steve /tpaquickaccept Alex"), "[Steve] chat: [FrozenTPA] No pending request.");
        has(s.run("Steve /tpaquickaccept Nobody"), "Player not found.");
    }

    @Test
    void tpdenyEndsOneIncomingRequest() {
        s.request("tpa", "Alex", "Steve");
        s.request("tpa", "Bob", "Steve");
        // Completion names only the players who sent Steve a request.
        has(s.run("Steve tab /tpdeny A"), "[Steve] tab: [Alex]");
        String deny = s.run("Steve /tpdeny Alex");
        has(deny, "[Alex] chat: [FrozenTPA] Steve denied your TPA request.", "[Steve] chat: [FrozenTPA] You denied Alex's TPA request.");
        // Naming Alex ends only his request; Bob's stays pending until the bare /tpdeny below
        // reaches it.
        hasNot(deny, "[Bob]");
        has(s.run("Steve /tpdeny"), "You denied Bob's TPA request.");
        has(s.run("Steve /tpdeny"), "No pending request.");
    }

    @Test
    void aNamedPlayerWhoSentNothingIsRefused() {
        s.request("tpa", "Alex", "Steve");
        // Bob is online but sent nothing, so naming him finds no request, while an unknown name is
        // reported as not found.
        has(s.run("Steve /tpaccept Bob"), "[Steve] chat: [FrozenTPA] No pending request.");
        has(s.run("Steve /tpdeny Bob"), "[Steve] chat: [FrozenTPA] No pending request.");
        has(s.run("Steve /tpdeny Nobody"), "Player not found.");
        // Alex's request survived the failed commands.
        has(s.run("Steve /tpaquickaccept Alex"), "Steve accepted your TPA request.");
    }

    @Test
    void tpcancelEndsTheOutgoingRequestAndTellsBothSides() {
        s.request("tpa", "Alex", "Steve");
        has(s.run("Alex tab /tpcancel "), "[Alex] tab: [Steve]");
        String wrong = s.run("Alex /tpcancel Bob");
        has(wrong, "[Alex] chat: [FrozenTPA] No pending request.");
        // Alex's request went to Steve, so naming Bob fails and Steve hears nothing.
        hasNot(wrong, "[Steve]");

        String cancel = s.run("Alex /tpcancel Steve");
        has(cancel, "[Alex] chat: [FrozenTPA] TPA request to Steve cancelled.",
                "[Steve] chat: [FrozenTPA] Alex cancelled their TPA request.");
        // Cancelling has its own texts, not the deny ones.
        hasNot(cancel, "denied");
        has(s.run("Steve /tpaccept"), "No pending request.");

        s.request("tpahere", "Alex", "Bob");
        // A TPAHere request is cancelled the same way, with no name given.
        has(s.run("Alex /tpcancel"), "TPA request to Bob cancelled.", "[Bob] chat: [FrozenTPA] Alex cancelled their TPA request.");
        has(s.run("Alex /tpcancel"), "No pending request.");
    }
}
