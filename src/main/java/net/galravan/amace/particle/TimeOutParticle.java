/*
 * Draws a pulsing red sphere of dust particles around each enabled player. enable stores the
 * player's UUID with frame 0 and disable removes it. On each call, tick draws one frame per player
 * and then advances that player's counter. Players the server lookup no longer finds are removed
 * while the map is iterated.
 */
package net.galravan.amace.particle;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class TimeOutParticle {

    private static final Map<UUID, Integer> ACTIVE_PLAYERS = new ConcurrentHashMap<>();

    public static void enable(class_3222 player) {
        ACTIVE_PLAYERS.put(player.method_5667(), 0);
    }

    public static void disable(class_3222 player) {
        ACTIVE_PLAYERS.remove(player.method_5667());
    }

    public static void tick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, Integer>> iterator = ACTIVE_PLAYERS.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = iterator.next();
            class_3222 player = server.method_3760().method_14602(entry.getKey());

            if (player == null) {
                iterator.remove();
                continue;
            }

            int frame = entry.getValue();
            spawnSphere(
                player.method_51469(),
                player.method_73189().method_1031(0, 1, 0),
                frame
            );

            // The frame runs from 0 to 19 and then wraps to 0. Because spawnSphere divides by 40,
            // these frames cover half a sine period: brightness goes from 0.5 at frame 0 to 1.0 at
            // frame 10, down to about 0.58 at frame 19, then back to 0.5.
            entry.setValue((frame + 1) % 20);
        }
    }

    private static void spawnSphere(class_3218 world, class_243 center, int frame) {
        double radius = 3.0;
        int points = 20;

        // Stays between 0.5 and 1.0, so red ranges from 127 (frame 0) to 255 (frame 10) after
        // truncation.
        float glowiness = (float)(0.5 + 0.5 * Math.sin(frame * 2 * Math.PI / 40));
        int red = (int)(255 * glowiness);
        // Packs red into bits 16 to 23 of an RGB int, leaving green and blue at zero.
        int color = (red << 16);

        class_2390 dust = new class_2390(color, 1.0f);

        // 20 polar steps times 40 azimuth steps gives 800 particles per player per tick. Phi never
        // reaches π, so the bottom pole is never drawn, while at phi 0 all 40 points fall on the
        // top pole.
        for (int phiI = 0; phiI < points; phiI++) {
            double phi = Math.PI * phiI / points;

            for (int thetaI = 0; thetaI < points * 2; thetaI++) {
                double theta = 2 * Math.PI * thetaI / (points * 2);

                double x = radius * Math.sin(phi) * Math.cos(theta);
                double y = radius * Math.cos(phi);
                double z = radius * Math.sin(phi) * Math.sin(theta);

                world.method_65096(
                    dust,
                    center.field_1352 + x,
                    center.field_1351 + y,
                    center.field_1350 + z,
                    1,
                    0, 0, 0, 0
                );
            }
        }
    }
}
