// Stand-in for Minecraft's CommandManager (class_2170): holds the server's dispatcher, fires
// CommandRegistrationCallback when created, runs typed commands and sends command trees.
package net.minecraft;

import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.server.MinecraftServer;

public class class_2170 {
    /** The game-master permission level. */
    public static final int field_31839 = 2;

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final MinecraftServer server;

    public class_2170(MinecraftServer server) {
        this.server = server;
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static PermissionCheck method_71774(int level) {
        return new PermissionCheck(level);
    }

    /** Passes a source whose permission level is at least level. */
    public record PermissionCheck(int level) implements Predicate<class_2168> {
        public boolean method_75032(class_2168 source) {
            return source.level >= level;
        }

        @Override
        public boolean test(class_2168 source) {
            return method_75032(source);
        }
    }

    /** Runs a typed command (without its slash); a refused one is answered to the source. */
    public void execute(class_2168 source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_45068(class_2561.method_43470(e.getMessage()));
        }
    }

    /** Sends the player its command tree: the commands whose requirement it passes. */
    public void method_9241(class_3222 player) {
        class_2168 source = new class_2168(server, player);
        player.method_7353(class_2561.method_43470("commands: " + dispatcher.getCommands().stream()
                .filter(command -> command.getRequirement().test(source))
                .map(LiteralArgumentBuilder::getLiteral).collect(Collectors.joining(", "))), false);
    }
}
