/*
 * Checks the config round trip through the real file. With no file, load must create one with the
 * switch on and an empty allowed set. Changes made through AntiMaceService must then reach disk,
 * because CONFIG is replaced by a blank object before the second load and the changes must still
 * read back.
 */
package net.galravan.amace.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.galravan.amace.logic.AntiMaceService;
import net.minecraft.class_3222;

class ConfigManagerTest {

    @Test
    void missingFileGetsDefaultsAndChangesSurviveALoad() throws Exception {
        Path file = Path.of("config", "antimace.json");
        Files.deleteIfExists(file);
        ConfigManager.load();
        assertTrue(Files.exists(file));
        assertTrue(AntiMaceService.isEnabled());
        assertEquals(Set.of(), ConfigManager.CONFIG.allowedUsers);

        class_3222 player = new class_3222(null, "Alex", 0);
        AntiMaceService.setEnabled(false);
        AntiMaceService.setAllowed(player, true);
        ConfigManager.CONFIG = new AntiMaceConfig();
        ConfigManager.load();
        assertFalse(AntiMaceService.isEnabled());
        assertTrue(AntiMaceService.isAllowed(player));
    }
}
