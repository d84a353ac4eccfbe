/*
 * Checks two parts of the mod without starting a server. The first is AntiMace.parseTime, which
 * turns a number with a unit suffix into milliseconds. The second is the timed protection that
 * AntiMace.setPlayer gives through AntiMaceService, where a later call must replace an earlier
 * timer and false must clear it.
 */
package net.galravan.amace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.galravan.amace.logic.AntiMaceService;
import net.minecraft.class_3222;

class AntiMaceTest {

    @Test
    void parseTimeReadsEachSuffixAndGivesZeroForTheRest() {
        // 90s is 90 × 1000 ms; min, h and d scale by 60 000, 3 600 000 and 86 400 000.
        assertEquals(90_000, AntiMace.parseTime("90s"));
        assertEquals(300_000, AntiMace.parseTime("5min"));
        assertEquals(7_200_000, AntiMace.parseTime("2h"));
        assertEquals(86_400_000, AntiMace.parseTime("1d"));
        // A suffix with extra letters is not read as minutes, so the expected result is 0, the
        // same as for text with no number.
        assertEquals(0, AntiMace.parseTime("5mins"));
        assertEquals(0, AntiMace.parseTime("abc"));
    }

    @Test
    void timedProtectionEndsByItself() throws InterruptedException {
        class_3222 player = new class_3222(null, "Timed", 0);
        AntiMace.setPlayer(player, true, 50);
        assertTrue(AntiMaceService.isProtected(player));
        // 300 ms gives the 50 ms timer a wide margin, since it ends protection on its own while
        // this thread sleeps.
        Thread.sleep(300);
        assertFalse(AntiMaceService.isProtected(player));
    }

    @Test
    void aNewCallReplacesTheEarlierTimerAndFalseLeavesNone() throws InterruptedException {
        class_3222 player = new class_3222(null, "Replaced", 0);
        AntiMace.setPlayer(player, true, 50);
        // A time of 0 gives protection with no end, and the earlier 50 ms timer must not fire
        // afterwards.
        AntiMace.setPlayer(player, true, 0);
        Thread.sleep(300);
        assertTrue(AntiMaceService.isProtected(player));

        AntiMace.setPlayer(player, true, 50);
        AntiMace.setPlayer(player, false, 0);
        assertFalse(AntiMaceService.isProtected(player));
        // Protection added right after the false call must outlive the sleep, which shows that
        // false also cancelled the pending 50 ms timer.
        AntiMaceService.addProtected(player);
        Thread.sleep(300);
        assertTrue(AntiMaceService.isProtected(player));
    }
}
