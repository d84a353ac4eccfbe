/*
 * Holds players in place. freeze stores a player's current position under their UUID, and each
 * tick moves every stored player who is found back to that position, keeping their yaw and pitch
 * and zeroing velocity. unfreeze deletes the entry and isFrozen checks for it. A ConcurrentHashMap
 * lets entries change while tick iterates without throwing.
 */
package net.galravan.amace.particle;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class TimeOutManager {

    /**
     * Calling freeze again replaces the saved position with the player's current one.
     */
    private static final Map<UUID, class_243> FROZEN_PLAYERS = new ConcurrentHashMap<>();

    public static void freeze(class_3222 player) {
        FROZEN_PLAYERS.put(player.method_5667(), player.method_73189());
    }

    public static void unfreeze(class_3222 player) {
        FROZEN_PLAYERS.remove(player.method_5667());
    }

    public static boolean isFrozen(class_1657 player) {
        return FROZEN_PLAYERS.containsKey(player.method_5667());
    }

    public static void tick(MinecraftServer server) {
        for (Map.Entry<UUID, class_243> entry : FROZEN_PLAYERS.entrySet()) {
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            // Players the lookup doesn't find are skipped but kept in the map, unlike in
            // TimeOutParticle.
            if (player == null) continue;

            class_243 pos = entry.getValue();
            // Teleporte o jogador para a posição congelada, sem mudar yaw/pitch
            player.method_48105(player.method_51469(), pos.field_1352, pos.field_1351, pos.field_1350, Set.of(), player.method_36454(), player.method_36455(), true);
            // Cancela qualquer velocidade
            player.method_18800(0.0, 0.0, 0.0);
            player.field_64356 = true;
        }
    }
}
