/*
 * Covers /tpa and /tpahere: the checks on sender and target, the 27-slot confirm GUI each opens,
 * and what each slot does when clicked. The output of s.request includes the click on slot 16 that
 * confirms. Only Alex and Steve are online.
 */
package me.torvirel.frozentpa;

import static me.torvirel.frozentpa.TestServer.has;
import static me.torvirel.frozentpa.TestServer.hasNot;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2 to 4: /tpa and /tpahere open the confirm GUIs, whose clicks send the request. */
class RequestTest {

    @TempDir
    Path dir;
    TestServer s;

    @BeforeEach
    void start() throws Exception {
        s = new TestServer(dir);
        s.run("join Alex", "join Steve");
    }

    @Test
    void tpaChecksItsSenderAndTargetThenOpensTheConfirmGui() {
        // The console is refused.
        has(s.run("/tpa Steve"), "[console] [FrozenTPA] Only players can use this.");
        has(s.run("Alex /tpa"), "[Alex] chat: [FrozenTPA] Usage: /tpa <player>", "[Alex] sound: ENTITY_VILLAGER_NO");
        has(s.run("Alex /tpa Nobody"), "Player not found.");
        has(s.run("Alex /tpa Alex"), "You cannot send a request to yourself.");
        // The lowercase name still finds Steve.
        String gui = s.run("Alex /tpa steve");
        has(gui, "[Alex] inventory \"TPA » Confirm\" (27 slots)",
                "slot 10: RED_CONCRETE \"Cancel\"", "slot 13: PLAYER_HEAD \"Steve\"",
                "slot 14: BOOK \"Teleport to Steve\" lore [You will be teleported to Steve, once they accept.]",
                "slot 16: LIME_CONCRETE \"Send Request\"");
        // Opening the GUI sends nothing to Steve.
        hasNot(gui, "[Steve]");
        // Completion lists the other online players, so Alex sees only Steve.
        has(s.run("Alex close", "Alex tab /tpa "), "[Alex] tab: [Steve]");
        has(s.run("Alex tab /tpa x"), "[Alex] tab: []");
    }

    @Test
    void tpahereOpensItsOwnConfirmGui() {
        has(s.run("Alex /tpahere"), "Usage: /tpahere <player>");
        has(s.run("Alex /tpahere Steve"), "[Alex] inventory \"TPAHere » Confirm\"", "BOOK \"Bring Steve here\"");
        has(s.run("Alex close", "Alex tab /tpahere St"), "[Alex] tab: [Steve]");
    }

    @Test
    void confirmSendsTheRequestAndNotifiesTheTarget() {
        String sent = s.request("tpa", "Alex", "Steve");
        // Confirming closes the GUI and tells both players. Steve gets a clickable line that runs
        // /tpaquickaccept, plus a warning, and the click itself is cancelled.
        has(sent, "[Alex] inventory closed", "[Alex] chat: [FrozenTPA] You sent a TPA request to Steve.",
                "[Alex] sound: ENTITY_EXPERIENCE_ORB_PICKUP",
                "[Steve] chat: [FrozenTPA] Alex sent you a TPA request.",
                "[Steve] clickable: [CLICK TO ACCEPT] or type /tpaccept Alex [click: /tpaquickaccept Alex]"
                        + " [hover: Click to instantly accept Alex's request]",
                "[Steve] chat: [FrozenTPA] ⚠ This teleport request might be a TP trap. Be careful!",
                "[Steve] sound: BLOCK_NOTE_BLOCK_PLING", "[Alex] click 16: cancelled");

        has(s.request("tpahere", "Steve", "Alex"), "You sent a TPAHere request to Alex.",
                "[Alex] chat: [FrozenTPA] Steve wants you to teleport to them.", "[click: /tpaquickaccept Steve]");
    }

    @Test
    void cancelSendsNothingAndOtherSlotsOnlyCancelTheClick() {
        s.run("Alex /tpa Steve");
        // Filler slot 0 and head slot 13 only cancel the click; the GUI stays open and nothing is
        // sent.
        String filler = s.run("Alex click 0", "Alex click 13");
        has(filler, "[Alex] click 0: cancelled", "[Alex] click 13: cancelled");
        hasNot(filler, "inventory closed", "[Steve]");

        // Slot 10 closes the GUI with the error sound and no chat line.
        String cancel = s.run("Alex click 10");
        has(cancel, "[Alex] inventory closed", "[Alex] sound: ENTITY_VILLAGER_NO", "[Alex] click 10: cancelled");
        hasNot(cancel, "[Steve]", "chat:");
        has(s.run("Steve /tpaccept"), "No pending request.");
    }

    @Test
    void theTargetLeavingWhileTheGuiIsOpenIsReported() {
        // Steve leaves while Alex's GUI is open, so confirming reports the missing player.
        s.run("Alex /tpa Steve", "Steve quit");
        String click = s.run("Alex click 16");
        has(click, "[Alex] chat: [FrozenTPA] Player not found.");
        hasNot(click, "You sent");
    }
}
