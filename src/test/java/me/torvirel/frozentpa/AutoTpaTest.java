/*
 * Covers the auto loop, which sends one request at a time to every other online player and counts
 * them as reached out of total. A deny or an expiry moves the loop to the next player. An accept,
 * a second run or /tpcancel stops it, and it finishes when no eligible player is left. Three
 * players join first, so counts read n/2.
 */
package me.torvirel.frozentpa;

import static me.torvirel.frozentpa.TestServer.has;
import static me.torvirel.frozentpa.TestServer.hasNot;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 11: /tpaauto and /tpahereauto send a request to every other online player in turn. */
class AutoTpaTest {

    @TempDir
    Path dir;
    TestServer s;

    @BeforeEach
    void start() throws Exception {
        s = new TestServer(dir);
        s.run("join Alex", "join Steve", "join Bob");
    }

    @Test
    void movesOnWhenDeniedOrExpiredAndFinishesWhenNobodyIsLeft() {
        has(s.run("Alex /tpaauto"), "[Alex] chat: [FrozenTPA] Started auto TPA",
                "[Alex] chat: [FrozenTPA] [Auto TPA] Sent a request to Steve (1/2)",
                "[Steve] chat: [FrozenTPA] Alex sent you a TPA request.", "[click: /tpaquickaccept Alex]");
        has(s.run("Steve /tpdeny"), "[Auto TPA] Sent a request to Bob (2/2)", "[Bob] chat: [FrozenTPA] Alex sent you a TPA request.");
        // 1200 ticks let Bob's request expire; with nobody left, the loop finishes.
        has(s.ticks(1200), "Your TPA request to Bob has expired.",
                "[Alex] chat: [FrozenTPA] Auto TPA finished — no more online players to send a request to.");
        // A finished loop starts again from the first player.
        has(s.run("Alex /tpaauto"), "Started auto TPA", "Sent a request to Steve (1/2)");
    }

    @Test
    void stopsOnAccept() {
        s.run("Alex /tpaauto");
        String accept = s.run("Steve /tpaquickaccept Alex");
        has(accept, "[Alex] chat: [FrozenTPA] Your request was accepted — auto TPA has been stopped.");
        hasNot(accept, "[Bob]");
        // Bob gets no request, not even after a full expiry span.
        hasNot(s.ticks(1200), "[Bob]");
    }

    @Test
    void stopsWhenRunAgainOrOnTpcancel() {
        s.run("Alex /tpaauto");
        // Running the command a second time stops the loop and withdraws its pending request.
        has(s.run("Alex /tpaauto"), "[Alex] chat: [FrozenTPA] Auto TPA stopped.");
        has(s.run("Steve /tpaccept"), "No pending request.");

        s.run("Alex /tpaauto");
        String cancel = s.run("Alex /tpcancel");
        has(cancel, "TPA request to Steve cancelled.");
        // /tpcancel ends the loop too, so Bob gets nothing afterwards.
        hasNot(cancel, "[Bob]");
        has(s.run("Alex /tpaauto"), "Started auto TPA");
    }

    @Test
    void skipsPlayersWhoLeftSwitchedOffOrAreOnCooldown() {
        s.run("join Carl", "join Dana");
        s.request("tpa", "Alex", "Carl");
        s.run("Carl /tpaquickaccept Alex", "Steve /tpaoff");
        String auto = s.run("Alex /tpaauto");
        // Carl's accept put Alex on cooldown towards him, and Steve switched TPA off. The total of
        // 4 still counts both, but the first request goes to Bob.
        has(auto, "Sent a request to Bob (1/4)");
        hasNot(auto, "[Steve]");
        String deny = s.run("Dana quit", "Bob /tpdeny");
        // Dana left before Bob denied, so nobody is left and the loop finishes without a new
        // request.
        has(deny, "Auto TPA finished");
        hasNot(deny, "[Carl]", "Sent a request");
    }

    @Test
    void switchingTypesRestartsTheLoop() {
        has(s.run("Alex /tpahereauto"), "Started auto TPAHere", "[Auto TPAHere] Sent a request to Steve (1/2)",
                "[Steve] chat: [FrozenTPA] Alex wants you to teleport to them.");
        // Starting the other type restarts the loop from the first player with TPA requests.
        has(s.run("Alex /tpaauto"), "Started auto TPA ", "[Auto TPA] Sent a request to Steve (1/2)");
        // Steve's pending request is now the TPA one.
        has(s.run("Steve /tpaccept"), "[Steve] inventory \"TPA » Request\"");
    }

    @Test
    void nobodyElseOnline() {
        s.run("Steve quit", "Bob quit");
        // With nobody else online, the loop does not start and Alex gets the error sound.
        has(s.run("Alex /tpaauto"), "There are no other online players to send requests to.", "[Alex] sound: ENTITY_VILLAGER_NO");
    }
}
