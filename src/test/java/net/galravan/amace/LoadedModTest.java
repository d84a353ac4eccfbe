/*
 * Runs whole scenarios end to end. Each test feeds console lines to Launcher.run, which loads and
 * weaves the mod and runs the test server until the input ends. The test then checks that the
 * expected lines appear in what the server printed. The scripts mix server commands, commands
 * typed by a named player, and world actions such as join, hit, use, move, tick and sleep.
 */
package net.galravan.amace;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.loader.Launcher;

/** Each test starts the mod on the stand-in server, the way the README does, and reads its console. */
class LoadedModTest {

    @BeforeEach
    void freshConfig() throws Exception {
        // Deleted before each test so that a switch or allowed-list change saved by an earlier
        // test cannot carry into the next one.
        Files.deleteIfExists(Path.of("config", "antimace.json"));
    }

    private static String start(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The lines are joined into one reader so the server reads them in order as typed input.
        // The PrintStream autoflushes and encodes UTF-8 to match the decode on the next line.
        Launcher.run(new StringReader(String.join("\n", lines)), new PrintStream(out, true, "UTF-8"));
        return out.toString("UTF-8");
    }

    private static void assertPrinted(String output, String... expected) {
        // Only presence is checked, not order. The added newline means each expected text must end
        // a printed line, so "health 1" would not match "health 15.0".
        for (String line : expected) assertTrue(output.contains(line + "\n"), () -> "missing '" + line + "' in:\n" + output);
    }

    @Test
    void maceHitOnProtectedPlayerIsCancelledUnlessSwitchedOff() throws Exception {
        // A hit takes 5 health, so Alex goes 20 to 15 to 10. The mace hit on protected Alex is
        // refused and leaves 20, the plain hit lands, and once the global switch is off the mace
        // hit lands too.
        assertPrinted(start("join Steve", "join Alex", "/antimace Alex true",
                        "hit Steve Alex mace", "hit Steve Alex", "/plugin antimace toggle false", "hit Steve Alex mace"),
                "[Server] AntiMace for Alex: true",
                "[Steve action bar] You are not allowed to mace this player!",
                "damage method returned false; Alex health 20.0",
                "damage method returned true; Alex health 15.0",
                "[Server] AntiMace global: DEACTIVATED",
                "damage method returned true; Alex health 10.0");
    }

    @Test
    void onlyOpsAndAllowedPlayersMayUseTheCommands() throws Exception {
        // Alex is not an op, so he first sees an empty command list and antimace is unknown to
        // him. Once allowed, he sees antimace and Timeout and can use them, but plugin stays
        // unknown.
        assertPrinted(start("join Alex", "Alex /antimace Alex true", "/plugin allow Alex true",
                        "Alex /antimace Alex true", "Alex /plugin allow Alex false"),
                "[Alex] commands: ",
                "[Alex] Unknown command: antimace",
                "[Alex] commands: antimace, Timeout",
                "[Server] Command access for Alex: true",
                "[Alex] AntiMace for Alex: true",
                "[Alex] Unknown command: plugin");
    }

    @Test
    void timeoutFreezesAndFalseReleases() throws Exception {
        // 800 particles is the sphere drawn for the frozen player in one tick. After release that
        // tick draws 0 while the last colour stays, and the move to 5 70 5 now holds where before
        // Alex stayed at 0 64 0.
        assertPrinted(start("join Alex", "/Timeout Alex true", "use Alex item", "use Alex block", "use Alex entity",
                        "move Alex 5 70 5", "tick", "look Alex", "/Timeout Alex false", "use Alex item", "move Alex 5 70 5",
                        "tick", "look Alex"),
                "[Server] Timeout for Alex: true",
                "Alex use item: FAIL", "Alex use block: FAIL", "Alex use entity: FAIL",
                "particles spawned: 800, last dust colour: 7f0000",
                "Alex at 0.0 64.0 0.0, health 20.0",
                "[Server] Timeout for Alex: false",
                "Alex use item: PASS",
                "particles spawned: 0, last dust colour: 7f0000",
                "Alex at 5.0 70.0 5.0, health 20.0");
    }

    @Test
    void timedTimeoutHoldsUntilItsTimeIsUp() throws Exception {
        // The 1s timeout gets 1500 ms of real sleep. The mace hit is refused while it lasts and
        // lands for 5 damage afterwards, with use and particles released too.
        assertPrinted(start("join Steve", "join Alex", "/Timeout Alex true 1s", "use Alex item", "tick",
                        "hit Steve Alex mace", "sleep 1500", "use Alex item", "tick", "hit Steve Alex mace"),
                "[Server] Timeout for Alex: true (1s)",
                "Alex use item: FAIL", "particles spawned: 800, last dust colour: 7f0000",
                "damage method returned false; Alex health 20.0",
                "Alex use item: PASS", "particles spawned: 0, last dust colour: 7f0000",
                "damage method returned true; Alex health 15.0");
    }

    @Test
    void switchAndAllowedListSurviveARestart() throws Exception {
        start("join Alex", "/plugin antimace toggle false", "/plugin allow Alex true");
        // The second start is a new server that reads only the saved file. antimace missing from
        // Alex's list shows the off switch was kept, and Timeout being listed shows he is still
        // allowed.
        assertPrinted(start("join Alex"), "[Alex] commands: Timeout");
    }

    @Test
    void badNamesStatesAndMissingArgumentsAreRefused() throws Exception {
        // An unknown player, a word other than true or false, and a missing argument are each
        // refused. The last hit landing for 5 shows that none of these lines protected Alex.
        assertPrinted(start("join Steve", "join Alex", "/antimace Bob true", "/antimace Alex maybe", "/antimace Alex",
                        "/Timeout Alex", "hit Steve Alex mace"),
                "[Server] No player was found",
                "[Server] Invalid boolean, expected true or false but found 'maybe'",
                "[Server] Unknown or incomplete command",
                "damage method returned true; Alex health 15.0");
    }
}
