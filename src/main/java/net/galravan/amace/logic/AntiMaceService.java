package net.galravan.amace.logic;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.galravan.amace.config.ConfigManager;
import net.minecraft.class_3222;

public class AntiMaceService {

    /**
     * Held in memory only and never saved, so all protection is lost on restart. Because it is
     * keyed by UUID, protection survives relogs and respawns. Timers remove from it on their own
     * thread.
     */
    private static final Set<UUID> PROTECTED_PLAYERS = ConcurrentHashMap.newKeySet();

    public static boolean isProtected(class_3222 player) {
        return PROTECTED_PLAYERS.contains(player.method_5667());
    }

    public static void addProtected(class_3222 player) {
        PROTECTED_PLAYERS.add(player.method_5667());
    }

    public static void removeProtected(class_3222 player) {
        PROTECTED_PLAYERS.remove(player.method_5667());
    }

    public static boolean isEnabled() {
        return ConfigManager.CONFIG.enabled;
    }

    /**
     * Each change is saved at once, so the switch and the allowed list persist across restarts.
     */
    public static void setEnabled(boolean value) {
        ConfigManager.CONFIG.enabled = value;
        ConfigManager.save();
    }

    public static boolean isAllowed(class_3222 player) {
        return ConfigManager.CONFIG.allowedUsers.contains(player.method_5667());
    }

    public static void setAllowed(class_3222 player, boolean state) {
        UUID uuid = player.method_5667();
        if (state) ConfigManager.CONFIG.allowedUsers.add(uuid);
        else ConfigManager.CONFIG.allowedUsers.remove(uuid);
        ConfigManager.save();
    }
}
