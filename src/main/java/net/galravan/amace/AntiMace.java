/*
 * Registers the server commands that grant and revoke per-player protection and timeouts, and the
 * Fabric hooks that enforce the freeze. /plugin, gated by one permission check, flips the global
 * switch and edits the allow-list that AntiMaceService saves through ConfigManager. /antimace and
 * /Timeout both go through setPlayer, which updates the protected set and keeps at most one expiry
 * timer per UUID in TASKS; /Timeout also freezes the player and shows particles through setFrozen.
 * Timed variants parse their duration with parseTime and schedule removal on a single daemon
 * thread that shares the AntiMace class lock with setPlayer.
 */
package net.galravan.amace;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.galravan.amace.config.ConfigManager;
import net.galravan.amace.logic.AntiMaceService;
import net.galravan.amace.particle.TimeOutManager;
import net.galravan.amace.particle.TimeOutParticle;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1269;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Fabric calls onInitialize once; all state here is static, so TASKS and the scheduler are shared
 * by every command source.
 */
public class AntiMace implements ModInitializer {

    // uuid-timeout tasks, used under the AntiMace class lock
    private static final Map<UUID, ScheduledFuture<?>> TASKS = new HashMap<>();

    // bg daemon thread, so it never holds the JVM open
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        // One thread serves all timers, so expiries run one after another rather than in parallel.
        Thread thread = new Thread(r, "AntiMace timers");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The command callback fires later, when Fabric runs command registration, so the config
     * loaded below is in place before any requires test reads it.
     */
    @Override
    public void onInitialize() {

        // init particle timeout
        ServerTickEvents.END_SERVER_TICK.register(TimeOutParticle::tick);
        // Both tick handlers run at the end of every server tick, TimeOutParticle's first because
        // Fabric invokes listeners in registration order.
        ServerTickEvents.END_SERVER_TICK.register(TimeOutManager::tick);

        // block item usage
        UseItemCallback.EVENT.register((player, world, hand) ->
                TimeOutManager.isFrozen(player)
                        ? class_1269.field_5814
                        : class_1269.field_5811
        );

        // block block interaction
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) ->
                TimeOutManager.isFrozen(player)
                        ? class_1269.field_5814
                        : class_1269.field_5811
        );

        // block entity interaction
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) ->
                TimeOutManager.isFrozen(player)
                        ? class_1269.field_5814
                        : class_1269.field_5811
        );

        // Loads the saved switch and allow-list now, so isEnabled and isAllowed see stored values
        // before any command or hit is checked.
        ConfigManager.load();

        // This callback registers /plugin inline and then /antimace and /Timeout through the
        // helpers below; each tree's requires test decides whether a source may use it.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {

            // owner toggle and acces command
            dispatcher.register(class_2170.method_9247("plugin")
                    .requires(class_2170.method_71774(class_2170.field_31839))

                    // gloabl toggle
                    .then(class_2170.method_9247("antimace")
                            .then(class_2170.method_9247("toggle")
                                    .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                            .executes(ctx -> {
                                                // setEnabled writes the switch and saves the config
                                                // at once, so the value survives a restart.
                                                boolean value = BoolArgumentType.getBool(ctx, "enabled");
                                                AntiMaceService.setEnabled(value);

                                                // The reply goes only to the command source, with a
                                                // colour code before each word.
                                                ctx.getSource().method_45068(class_2561.method_43470(
                                                        "AntiMace global: " + (value ? "\u00a7aACTIVATED" : "\u00a7cDEACTIVATED")
                                                ));
                                                return 1;
                                            })
                                    )
                            )
                    )

                    // specific permission toggle here
                    .then(class_2170.method_9247("allow")
                            .then(class_2170.method_9244("player", class_2186.method_9305())
                                    .then(class_2170.method_9244("state", BoolArgumentType.bool())
                                            .executes(ctx -> {
                                                class_3222 player = class_2186.method_9315(ctx, "player");
                                                boolean state = BoolArgumentType.getBool(ctx, "state");
                                                // The UUID is kept so the player can be found again
                                                // through the server after the allow-list changes.
                                                UUID uuid = player.method_5667();

                                                // Adds or removes the UUID and saves; allowing an
                                                // already allowed player or revoking an absent one
                                                // leaves the set unchanged but still saves.
                                                AntiMaceService.setAllowed(player, state);

                                                MinecraftServer server = ctx.getSource().method_9211();
                                                class_3222 target =
                                                        server.method_3760().method_14602(uuid);

                                                // The refresh call below runs only when the lookup
                                                // by UUID returned a player.
                                                if (target != null) {
                                                    // The allow-list has already been updated and saved
                                                    // before this call, so whatever it sends reflects
                                                    // the new state.
                                                    server.method_3734()
                                                            .method_9241(target);
                                                }

                                                ctx.getSource().method_45068(class_2561.method_43470(
                                                        "\u00a7cCommand access for " + player.method_5477().getString() + ": " + state
                                                ));

                                                return 1;
                                            })
                                    )
                            )
                    )
            );

            // main /antimace command
            registerAntiMace(dispatcher);

            // timeout command
            registerTimeout(dispatcher);

        });
    }

    // antimace cmd access
    private boolean canUseAntiMace(class_2168 src) {
        // The global switch is checked first, so while it is off nobody, permission holders
        // included, can use /antimace; /Timeout has no such check.
        if (!AntiMaceService.isEnabled()) return false;

        // Otherwise a source passing the permission check is accepted, or one whose entity is a
        // player on the allow-list; a source whose entity is not a player needs the permission.
        return class_2170.method_71774(class_2170.field_31839).method_75032(src)
                || (src.method_9228() instanceof class_3222 p && AntiMaceService.isAllowed(p));
    }

    /**
     * Builds /antimace <player> <state> [time]; the untimed form sets protection with no expiry,
     * the timed form also schedules its removal.
     */
    private void registerAntiMace(CommandDispatcher<class_2168> d) {

        d.register(
                class_2170.method_9247("antimace")
                        .requires(this::canUseAntiMace)

                        .then(
                                class_2170.method_9244("player", class_2186.method_9305())
                                        .then(
                                                class_2170.method_9244("state", BoolArgumentType.bool())

                                                        // state only activate
                                                        .executes(ctx -> {
                                                            class_3222 player =
                                                                    class_2186.method_9315(ctx, "player");

                                                            boolean state =
                                                                    BoolArgumentType.getBool(ctx, "state");

                                                            // Duration 0 means no timer, and any earlier timer
                                                            // for this player is cancelled first, so an untimed
                                                            // true lasts until protection is changed again.
                                                            setPlayer(player, state, 0);

                                                            // Only the source gets this reply; nothing is sent
                                                            // to the target player here.
                                                            ctx.getSource().method_45068(
                                                                    class_2561.method_43470(
                                                                            "AntiMace for "
                                                                                    + player.method_5477().getString()
                                                                                    + ": " + state
                                                                    )
                                                            );
                                                            return 1;
                                                        })

                                                        .then(
                                                                class_2170.method_9244("time", StringArgumentType.word())
                                                                        .executes(ctx -> {

                                                                            class_3222 player =
                                                                                    class_2186.method_9315(ctx, "player");

                                                                            boolean state =
                                                                                    BoolArgumentType.getBool(ctx, "state");

                                                                            String time =
                                                                                    StringArgumentType.getString(ctx, "time");

                                                                            // parseTime gives 0 for an unknown suffix or an
                                                                            // unparsable number and a negative value for a
                                                                            // negative number, so both fail here; e.g. '5m' is
                                                                            // rejected, '5min' gives 300000.
                                                                            long ms = parseTime(time);
                                                                            if (ms <= 0) {
                                                                                ctx.getSource().method_45068(class_2561.method_43470("\u00a7cInvalid time: " + time));
                                                                                // Returning 0 marks the command unsuccessful, and
                                                                                // nothing has been changed yet.
                                                                                return 0;
                                                                            }

                                                                            // With state false the time is still validated, but
                                                                            // only removal happens, since setPlayer schedules
                                                                            // nothing for a false state.
                                                                            setPlayer(player, state, ms);

                                                                            ctx.getSource().method_45068(
                                                                                    class_2561.method_43470(
                                                                                            "AntiMace for "
                                                                                                    + player.method_5477().getString()
                                                                                                    + ": " + state
                                                                                                    + " (" + time + ")"
                                                                                    )
                                                                            );

                                                                            return 1;
                                                                        }))
                                        )
                        )
        );
    }

    // /Timeout logic
    private void registerTimeout(CommandDispatcher<class_2168> d) {

        // /Timeout combines protection with a freeze; its requires test repeats canUseAntiMace
        // without the global switch, so it stays usable while AntiMace is globally off. The
        // literal is matched as written, capital T included.
        d.register(
                class_2170.method_9247("Timeout")

                        // op or allowed players
                        .requires(source ->
                                class_2170.method_71774(class_2170.field_31839).method_75032(source) ||
                                        (source.method_9228() instanceof class_3222 p &&
                                                AntiMaceService.isAllowed(p))
                        )

                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .then(class_2170.method_9244("state", BoolArgumentType.bool())

                                        // state ON/OFF add/remove
                                        .executes(ctx -> {

                                            class_3222 player =
                                                    class_2186.method_9315(ctx, "player");
                                            boolean state =
                                                    BoolArgumentType.getBool(ctx, "state");

                                            // Protection is set before the freeze; with state
                                            // false both are undone, and setPlayer first cancels
                                            // any pending timer.
                                            setPlayer(player, state, 0);

                                            // An untimed freeze has no expiry; it lasts until
                                            // /Timeout <player> false or until a later timed
                                            // call's timer runs out and unfreezes.
                                            setFrozen(player, state);

                                            ctx.getSource().method_45068(
                                                    class_2561.method_43470(
                                                            "\u00a7cTimeout for "
                                                                    + player.method_5477().getString()
                                                                    + ": " + state
                                                    )
                                            );

                                            return 1;
                                        })

                                        // timed variant
                                        .then(class_2170.method_9244("time", StringArgumentType.word())
                                                .executes(ctx -> {

                                                    class_3222 player =
                                                            class_2186.method_9315(ctx, "player");

                                                    boolean state =
                                                            BoolArgumentType.getBool(ctx, "state");

                                                    String time =
                                                            StringArgumentType.getString(ctx, "time");

                                                    long ms = parseTime(time);
                                                    // Same validation as /antimace: for example '0s',
                                                    // '-5s' and 'abc' are all rejected before any state
                                                    // changes.
                                                    if (ms <= 0) {
                                                        ctx.getSource().method_45068(class_2561.method_43470("\u00a7cInvalid time: " + time));
                                                        return 0;
                                                    }
                                                    // The freeze and particles end with the
                                                    // protection when the time is up.
                                                    setPlayer(player, state, ms);

                                                    // The freeze follows right after scheduling; the
                                                    // timer's unfreeze fires no sooner than 1000 ms
                                                    // later, since '1s' is the shortest positive time
                                                    // parseTime yields.
                                                    setFrozen(player, state);

                                                    ctx.getSource().method_45068(
                                                            class_2561.method_43470(
                                                                    "\u00a7cTimeout for "
                                                                            + player.method_5477().getString()
                                                                            + ": " + state
                                                                            + " (" + time + ")"
                                                            )
                                                    );

                                                    return 1;
                                                })
                                        )
                                )
                        )
        );
    }


    /**
     * Replaces any earlier timer for the player, then sets protection. A removal is scheduled on
     * the single background thread only when state is true and durationMs is above 0. Example:
     * durationMs 30000 removes protection, and any freeze and particles, about 30 s later. A false
     * state, or a zero or negative duration, leaves no timer.
     */
    public static synchronized void setPlayer(class_3222 player, boolean state, long durationMs) {

        // TASKS and the protected set are both keyed by this UUID.
        UUID uuid = player.method_5667();

        // cancel pending task
        if (TASKS.containsKey(uuid)) {
            // cancel(false) does not interrupt a timer already running; such a timer then waits on
            // the class lock, finds its entry removed below, and returns without acting.
            TASKS.get(uuid).cancel(false);
            TASKS.remove(uuid);
        }

        // Adding an already protected UUID or removing an absent one leaves the set unchanged.
        if (state) AntiMaceService.addProtected(player);
        else AntiMaceService.removeProtected(player);

        // schedule automatic removal
        if (state && durationMs > 0) {
            // A one-element array lets the lambda read its own future, which exists only after
            // schedule returns.
            ScheduledFuture<?>[] task = new ScheduledFuture<?>[1];
            task[0] = SCHEDULER.schedule(() -> {
                // This is the same lock the static synchronized setPlayer holds, so the body
                // cannot check TASKS until setPlayer has stored task[0] and put it in the map.
                synchronized (AntiMace.class) {
                    // A task that a later setPlayer replaced no longer owns the entry.
                    if (!TASKS.remove(uuid, task[0])) return;
                    AntiMaceService.removeProtected(player);
                    // Expiry also unfreezes and hides particles, even for a player who was only
                    // protected through /antimace and never frozen; this runs on the timer thread.
                    setFrozen(player, false);
                }
            }, durationMs, TimeUnit.MILLISECONDS);

            // Storing under the lock completes the handshake: the map now holds exactly this
            // future for the UUID, which the remove check above compares against.
            TASKS.put(uuid, task[0]);
        }
    }

    // Freezes the player inside the particle sphere, or releases them.
    private static void setFrozen(class_3222 player, boolean state) {
        if (state) {
            // Freeze and particles are switched together, and the else branch undoes both, so the
            // two managers stay in step.
            TimeOutManager.freeze(player);
            TimeOutParticle.enable(player);
        } else {
            TimeOutManager.unfreeze(player);
            TimeOutParticle.disable(player);
        }
    }

    // s/min/h/d
    public static long parseTime(String s) {
        // Suffixes are tried in the order s, min, h, d; '5min' reaches the min branch because it
        // does not end in s, and replace strips every copy of the suffix before parsing.
        try {
            // For example '90s' gives 90 * 1000 = 90000 ms.
            if (s.endsWith("s")) return Long.parseLong(s.replace("s", "")) * 1000;
            if (s.endsWith("min")) return Long.parseLong(s.replace("min", "")) * 60_000;
            // For example '2h' gives 2 * 3600000 = 7200000 ms.
            if (s.endsWith("h")) return Long.parseLong(s.replace("h", "")) * 3_600_000;
            // For example '1d' gives 86400000 ms.
            if (s.endsWith("d")) return Long.parseLong(s.replace("d", "")) * 86_400_000;
        } catch (Exception ignored) {}
        // Reached for an unknown suffix such as '5m' or a bare '30', or after a parse error, null
        // input included; callers treat 0 as invalid.
        return 0;
    }

}
