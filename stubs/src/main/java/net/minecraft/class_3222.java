// Stand-in for Minecraft's ServerPlayerEntity (class_3222): an online player of the stand-in
// server, with an offline-mode UUID made from the name, a position, a velocity and a facing.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final String name;
    public final int permissionLevel;
    private class_243 pos = new class_243(0, 64, 0);
    public class_243 velocity = new class_243(0, 0, 0);
    private float yaw;
    private float pitch;
    public boolean field_64356;

    public class_3222(MinecraftServer server, String name, int permissionLevel) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.server = server;
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_3218 method_51469() {
        return server.world;
    }

    public class_243 method_73189() {
        return pos;
    }

    /** Teleports the player to x, y, z with the given facing. */
    public boolean method_48105(class_3218 world, double x, double y, double z, Set<?> flags, float yaw, float pitch, boolean resetCamera) {
        pos = new class_243(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
        return true;
    }

    public void method_18800(double x, double y, double z) {
        velocity = new class_243(x, y, z);
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    /** Sends the player a message; overlay shows it in the action bar. */
    public void method_7353(class_2561 message, boolean overlay) {
        server.print(name + (overlay ? " action bar" : ""), message.getString());
    }
}
