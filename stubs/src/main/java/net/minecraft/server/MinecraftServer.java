// Stand-in for Minecraft's dedicated server: one world, the online players, the command manager,
// a server tick, and a console that reads lines until end of input or "stop". Every message is
// printed with whom it went to, colour codes left out.
package net.minecraft.server;

import java.io.*;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.*;
import net.minecraft.*;

public class MinecraftServer {
    public final class_3218 world = new class_3218();
    private final class_3324 playerManager = new class_3324();
    private final PrintStream out;
    private final class_2170 commandManager;

    public MinecraftServer(PrintStream out) {
        this.out = out;
        this.commandManager = new class_2170(this);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** Loads the world; called once at start. */
    public void method_3735() {
    }

    /**
     * Fires only the end-of-tick event; a real server tick first fires START_SERVER_TICK and ticks
     * the worlds before this event.
     */
    public void tick() {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void print(String to, String message) {
        out.println("[" + to + "] " + message.replaceAll("\u00a7.", ""));
    }

    /** Starts the server and runs its console; the loader calls this in the mod's class loader. */
    public static void run(Reader in, PrintStream out) throws IOException, InterruptedException {
        MinecraftServer server = new MinecraftServer(out);
        server.method_3735();
        BufferedReader lines = new BufferedReader(in);
        for (String line = lines.readLine(); line != null && !line.trim().equals("stop"); line = lines.readLine()) {
            if (line.isBlank()) continue;
            try {
                server.console(line.trim());
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                out.println("Cannot read console line '" + line.trim() + "': " + e.getMessage());
            }
        }
    }

    private void console(String line) throws InterruptedException {
        String[] words = line.split(" +");
        if (line.startsWith("/")) {
            commandManager.execute(new class_2168(this, null), line.substring(1));
            return;
        }
        if (words.length > 1 && words[1].startsWith("/")) {
            commandManager.execute(new class_2168(this, player(words[0])), line.substring(line.indexOf('/') + 1));
            return;
        }
        switch (words[0]) {
            case "join" -> {
                class_3222 player = new class_3222(this, words[1], words.length > 2 && words[2].equals("op") ? 4 : 0);
                playerManager.players.put(words[1], player);
                commandManager.method_9241(player);
            }
            case "leave" -> playerManager.players.values().remove(player(words[1]));
            case "hit" -> {
                class_3222 attacker = player(words[1]);
                class_3222 victim = player(words[2]);
                boolean mace = words.length > 3 && words[3].equals("mace");
                attacker.mainHand = new class_1799(mace ? class_1802.field_49814 : new class_1792());
                boolean hit = victim.method_64397(world, new class_1282(attacker), 5.0f);
                out.println("damage method returned " + hit + "; " + words[2] + " health " + victim.health);
            }
            case "use" -> {
                class_3222 player = player(words[1]);
                class_1269 result = switch (words[2]) {
                    // The hand, hit result and target entity are passed as null here, whereas
                    // Minecraft supplies a hand whenever these callbacks fire.
                    case "item" -> UseItemCallback.EVENT.invoker().interact(player, world, null);
                    case "block" -> UseBlockCallback.EVENT.invoker().interact(player, world, null, null);
                    case "entity" -> UseEntityCallback.EVENT.invoker().interact(player, world, null, null, null);
                    default -> throw new IllegalArgumentException("use takes item, block or entity");
                };
                out.println(words[1] + " use " + words[2] + ": " + result);
            }
            case "move" -> {
                class_3222 player = player(words[1]);
                player.method_48105(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), Set.of(), player.method_36454(), player.method_36455(), false);
            }
            case "tick" -> {
                int before = world.particles;
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) tick();
                out.printf("particles spawned: %d, last dust colour: %06x%n", world.particles - before, world.lastDustColor);
            }
            case "look" -> {
                class_3222 player = player(words[1]);
                class_243 pos = player.method_73189();
                out.println(words[1] + " at " + pos.field_1352 + " " + pos.field_1351 + " " + pos.field_1350 + ", health " + player.health);
            }
            case "sleep" -> Thread.sleep(Long.parseLong(words[1]));
            default -> throw new IllegalArgumentException("unknown console command");
        }
    }

    private class_3222 player(String name) {
        class_3222 player = playerManager.players.get(name);
        if (player == null) throw new IllegalArgumentException("no player named " + name + " is online");
        return player;
    }
}
