// Stand-in for Minecraft's ServerCommandSource (class_2168): the console (level 4) or a player
// (level 4 when op, else 0) running a command.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    public final int level;

    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
        this.level = player == null ? 4 : player.permissionLevel;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_1309 method_9228() {
        return player;
    }

    public void method_45068(class_2561 message) {
        if (player != null) player.method_7353(message, false);
        else server.print("Server", message.getString());
    }
}
