// Stand-in for Minecraft's PlayerManager (class_3324): the online players, by name.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_3324 {
    public final Map<String, class_3222> players = new LinkedHashMap<>();

    public class_3222 method_14602(UUID uuid) {
        return players.values().stream().filter(player -> player.method_5667().equals(uuid)).findFirst().orElse(null);
    }
}
