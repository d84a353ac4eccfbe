// Stand-in for Minecraft's LivingEntity (class_1309): an entity with a UUID, health and a main hand.
package net.minecraft;

import java.util.UUID;

public class class_1309 {
    private final UUID uuid;
    public float health = 20.0f;
    public class_1799 mainHand = new class_1799(new class_1792());

    public class_1309(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1799 method_6047() {
        return mainHand;
    }

    /** The damage method: lowers health by amount and reports the hit as taken. */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        health -= amount;
        return true;
    }
}
