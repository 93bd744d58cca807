/*
 * Covers the player listener: moving during a warmup, and leaving the server. Steve stands at 10
 * 64 10 and Alex at 0 64 0, and each warmup is started by a quick accept.
 */
package me.torvirel.frozentpa;

import static me.torvirel.frozentpa.TestServer.has;
import static me.torvirel.frozentpa.TestServer.hasNot;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 14 and 15: moving during the warmup, and leaving the server. */
class PlayerListenerTest {

    @TempDir
    Path dir;
    TestServer s;

    @BeforeEach
    void start() throws Exception {
        s = new TestServer(dir);
        s.run("join Alex", "join Steve", "Steve move 10 64 10");
    }

    @Test
    void walkingToAnotherBlockCancelsTheWarmupAndTurningOnTheSpotDoesNot() {
        s.request("tpa", "Alex", "Steve");
        s.run("Steve /tpaquickaccept Alex");
        // Block coordinates round down, so 0.9 64.5 0.2 is still block 0 64 0 and the warmup goes
        // on.
        hasNot(s.run("Alex move 0.9 64.5 0.2"), "cancelled");
        // An x of 1.1 enters block 1, which cancels the warmup with text, action bar and error
        // sound.
        has(s.run("Alex move 1.1 64 0.2"), "[Alex] chat: [FrozenTPA] Teleport cancelled! You moved.",
                "[Alex] action bar: Teleport cancelled! You moved.", "[Alex] sound: ENTITY_VILLAGER_NO");
        // After a cancel nothing is left to run: no teleport within 200 ticks, and a later move
        // triggers nothing.
        String after = s.ticks(200) + s.run("Alex move 5 64 5");
        hasNot(after, "teleported", "Teleporting in", "cancelled");
    }

    @Test
    void changingWorldCancelsTheWarmup() {
        s.request("tpahere", "Alex", "Steve");
        s.run("Steve /tpaquickaccept Alex");
        // For TPAHere Steve is the one counting down; the same coordinates in another world still
        // cancel.
        has(s.run("Steve move 10 64 10 world_nether"), "[Steve] chat: [FrozenTPA] Teleport cancelled! You moved.");
        hasNot(s.ticks(100), "teleported");
    }

    @Test
    void leavingEndsRequestsToTheLeaverAndMovesAnAutoLoopOn() {
        // Dana's request comes after Alex's in the manager's map, so it is walked after the auto
        // loop has put its next request in.
        s.run("join Bob", "join Dana");
        s.request("tpa", "Dana", "Steve");
        // Alex's loop counts three others: Steve, Bob and Dana.
        has(s.run("Alex /tpaauto"), "Sent a request to Steve (1/3)");
        String quit = s.run("Steve quit");
        // Steve leaving ends both requests to him and moves the loop on to Bob, without an
        // exception.
        has(quit, "[Auto TPA] Sent a request to Bob (2/3)", "[Bob] chat: [FrozenTPA] Alex sent you a TPA request.");
        hasNot(quit, "Exception");
        // Dana's request to Steve was ended as well.
        has(s.run("Dana /tpcancel"), "No pending request.");
        // Bob's deny moves the loop on to Dana.
        has(s.run("Bob /tpdeny"), "Sent a request to Dana (3/3)");
    }

    @Test
    void leavingDropsTheLeaversOwnRequestAndWarmup() {
        s.run("join Bob");
        s.request("tpa", "Alex", "Steve");
        s.request("tpa", "Bob", "Steve");
        // Steve starts Bob's warmup, then Alex leaves, which drops Alex's own request.
        s.run("Steve /tpaquickaccept Bob", "Alex quit");
        has(s.run("Steve /tpaccept"), "No pending request.");

        // Bob leaving drops his warmup, so no teleport follows within 100 ticks.
        String quit = s.run("Bob quit") + s.ticks(100);
        hasNot(quit, "teleported", "Teleporting in");
    }
}
