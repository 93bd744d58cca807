/*
 * Covers what a request must pass before it is sent: the per-type toggles, op's bypass
 * permissions, the cooldown that an accept starts, and expiry after 1200 ticks, one minute at 20
 * ticks a second. A newer request replaces the sender's older one. Alex, Steve and Bob are online
 * in each test.
 */
package me.torvirel.frozentpa;

import static me.torvirel.frozentpa.TestServer.has;
import static me.torvirel.frozentpa.TestServer.hasNot;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 10, 12 and 13: the toggles, expiry and the cooldown that a request must pass. */
class RulesTest {

    @TempDir
    Path dir;
    TestServer s;

    @BeforeEach
    void start() throws Exception {
        s = new TestServer(dir);
        s.run("join Alex", "join Steve", "join Bob");
    }

    @Test
    void togglesRefuseRequestsOfTheirTypeOnly() {
        has(s.run("Steve /tpaoff"), "[Steve] chat: [FrozenTPA] You have disabled incoming TPA requests.",
                "[Steve] action bar: You have disabled incoming TPA requests.", "[Steve] sound: UI_BUTTON_CLICK");
        // Switching to a state already set is refused with the error sound.
        has(s.run("Steve /tpaoff"), "You already have TPA requests disabled.", "[Steve] sound: ENTITY_VILLAGER_NO");
        String refused = s.request("tpa", "Alex", "Steve");
        has(refused, "[Alex] chat: [FrozenTPA] Steve has disabled TPA requests.", "[Alex] sound: ENTITY_VILLAGER_NO");
        // A refused request never reaches Steve.
        hasNot(refused, "[Steve]");
        // The TPA toggle leaves TPAHere requests through.
        has(s.request("tpahere", "Alex", "Steve"), "You sent a TPAHere request to Steve.");

        has(s.run("Steve /tpahereoff"), "You have disabled incoming TPAHere requests.");
        has(s.request("tpahere", "Bob", "Steve"), "Steve has disabled TPAHere requests.");
        has(s.run("Steve /tpahereon"), "You have enabled incoming TPAHere requests.");
        has(s.run("Steve /tpahereon"), "You already have TPAHere requests enabled.");
        has(s.request("tpahere", "Bob", "Steve"), "You sent a TPAHere request to Steve.");

        has(s.run("Steve /tpaon"), "You have enabled incoming TPA requests.");
        has(s.request("tpa", "Alex", "Steve"), "You sent a TPA request to Steve.");
        // The console is refused.
        has(s.run("/tpaon"), "[console] [FrozenTPA] Only players can use this.");
    }

    @Test
    void bypassPermissionsPassTheToggleAndTheCooldown() {
        // op gives Alex the bypass permissions, so neither Steve's toggle nor the cooldown after
        // the accept stops him.
        s.run("Steve /tpaoff", "op Alex");
        has(s.request("tpa", "Alex", "Steve"), "You sent a TPA request to Steve.");
        s.run("Steve /tpaquickaccept Alex");
        has(s.request("tpa", "Alex", "Steve"), "You sent a TPA request to Steve.");
    }

    @Test
    void theCooldownHoldsForTheSameSenderAndTargetOnly() {
        s.request("tpa", "Alex", "Steve");
        s.run("Steve /tpaquickaccept Alex");
        // The cooldown from Alex to Steve covers both request types.
        String again = s.request("tpahere", "Alex", "Steve");
        has(again, "[Alex] chat: [FrozenTPA] You're on cooldown.", "[Alex] sound: ENTITY_VILLAGER_NO");
        hasNot(again, "[Steve]");
        has(s.request("tpa", "Alex", "Bob"), "You sent a TPA request to Bob.");
        // Other targets, and the reverse direction, are not held back.
        has(s.request("tpa", "Steve", "Alex"), "You sent a TPA request to Alex.");
    }

    @Test
    void aDeniedRequestSetsNoCooldown() {
        s.request("tpa", "Alex", "Steve");
        s.run("Steve /tpdeny");
        // A deny sets no cooldown.
        has(s.request("tpa", "Alex", "Steve"), "You sent a TPA request to Steve.");
    }

    @Test
    void anUnansweredRequestExpiresAndTellsBothPlayers() {
        s.request("tpa", "Alex", "Steve");
        // 1199 ticks leave the request standing; the 1200th expires it and tells both players.
        hasNot(s.ticks(1199), "expired");
        has(s.ticks(1), "[Alex] chat: [FrozenTPA] Your TPA request to Steve has expired.",
                "[Steve] chat: [FrozenTPA] TPA request from Alex has expired.");
        has(s.run("Steve /tpaccept"), "No pending request.");
    }

    @Test
    void anOldExpiryTimerLeavesANewerRequestAlone() {
        s.request("tpa", "Alex", "Steve");
        s.ticks(600);
        s.request("tpa", "Alex", "Steve");
        // The first timer fires at tick 1200, finds the newer request from tick 600 and leaves it.
        // That request expires at 600 + 1200 = 1800.
        hasNot(s.ticks(600), "expired");
        has(s.run("Steve /tpaccept"), "[Steve] inventory \"TPA » Request\"");
        has(s.run("Steve close") + s.ticks(600), "Your TPA request to Steve has expired.");
    }

    @Test
    void aNewRequestReplacesTheSendersEarlierOne() {
        s.request("tpa", "Alex", "Steve");
        // Alex's request to Bob replaces the one to Steve.
        s.request("tpa", "Alex", "Bob");
        has(s.run("Steve /tpaccept"), "No pending request.");
        has(s.run("Bob /tpaccept"), "[Bob] inventory \"TPA » Request\"");
    }

}
