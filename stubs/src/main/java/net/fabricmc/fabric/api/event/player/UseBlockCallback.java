// Stand-in for Fabric API's UseBlockCallback: the first listener's result that is not PASS wins.
// World, hand and hit result are placeholders the mod never touches.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1269;
import net.minecraft.class_1657;

@FunctionalInterface
public interface UseBlockCallback {
    Event<UseBlockCallback> EVENT = new Event<>(listeners -> (player, world, hand, hitResult) -> listeners.stream()
            .map(listener -> listener.interact(player, world, hand, hitResult))
            .filter(result -> result != class_1269.field_5811).findFirst().orElse(class_1269.field_5811));

    class_1269 interact(class_1657 player, Object world, Object hand, Object hitResult);
}
