/*
 * Tests TimeOutManager and TimeOutParticle directly, with players added by hand to a test server
 * whose console output is thrown away. A frozen player's move and velocity must be undone by a
 * tick until unfreeze, and a freeze must last through a tick that finds the player offline. One
 * particle tick must draw an 800-particle sphere in dark red.
 */
package net.galravan.amace.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

class TimeOutTest {

    private final MinecraftServer server = new MinecraftServer(new PrintStream(OutputStream.nullOutputStream()));

    private class_3222 join(String name) {
        class_3222 player = new class_3222(server, name, 0);
        // The tick methods find players through this list, and clearing it below is how the tests
        // take a player offline.
        server.method_3760().players.put(name, player);
        return player;
    }

    private static void move(class_3222 player, double x) {
        player.method_48105(player.method_51469(), x, 64, 0, Set.of(), 0, 0, false);
    }

    @Test
    void frozenPlayerIsHeldUntilUnfrozenAndKeptWhileOffline() {
        class_3222 player = join("Frozen");
        TimeOutManager.freeze(player);
        move(player, 5);
        player.method_18800(1, 1, 1);
        TimeOutManager.tick(server);
        // Both the move to x 5 and the velocity set above must be undone by the tick.
        assertEquals(0, player.method_73189().field_1352);
        assertEquals(0, player.velocity.field_1351);
        assertTrue(player.field_64356);

        TimeOutManager.unfreeze(player);
        move(player, 5);
        TimeOutManager.tick(server);
        assertEquals(5, player.method_73189().field_1352);

        TimeOutManager.freeze(player);
        server.method_3760().players.clear();
        TimeOutManager.tick(server);
        // A tick with the player missing from the list must not lift the freeze.
        assertTrue(TimeOutManager.isFrozen(player));
        // The freeze state is static, so it is lifted here to keep it out of other tests.
        TimeOutManager.unfreeze(player);
    }

    @Test
    void sphereIs800RedDustParticlesAndGoneOfflinePlayersAreDropped() {
        class_3222 player = join("Glowing");
        TimeOutParticle.enable(player);
        TimeOutParticle.tick(server);
        assertEquals(800, server.world.particles);
        // 127 << 16 is red 127 with green and blue 0, the 7f0000 shown in the console tests.
        assertEquals(127 << 16, server.world.lastDustColor);

        server.method_3760().players.clear();
        TimeOutParticle.tick(server);
        server.method_3760().players.put("Glowing", player);
        TimeOutParticle.tick(server);
        assertEquals(800, server.world.particles);
    }
}
