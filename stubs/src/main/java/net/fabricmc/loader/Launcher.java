// Stand-in for Fabric Loader's launcher: reads fabric.mod.json from the class path, applies its
// mixin configs with the real Mixin library, creates the main entrypoints in a class loader that
// weaves them, calls onInitialize(), then starts the stand-in server in that same loader.
package net.fabricmc.loader;

import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ModInitializer;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public class Launcher {
    /** Mixin makes one transformer per JVM; every later weaving loader reuses it. */
    private static IMixinTransformer transformer;

    public static void main(String[] args) throws Exception {
        run(new InputStreamReader(System.in, StandardCharsets.UTF_8), System.out);
    }

    /** Loads the mod and runs the server's console on in, printing to out, until it stops. */
    public static void run(Reader in, PrintStream out) throws Exception {
        JsonObject mod;
        try (Reader json = new InputStreamReader(Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(json).getAsJsonObject();
        }
        ClassLoader loader = new WeavingClassLoader(Launcher.class.getClassLoader(), transformer(mod));
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) loader.loadClass(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        loader.loadClass("net.minecraft.server.MinecraftServer").getMethod("run", Reader.class, PrintStream.class).invoke(null, in, out);
    }

    private static synchronized IMixinTransformer transformer(JsonObject mod) {
        if (transformer == null) {
            MixinBootstrap.init();
            for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
            LoaderMixinService service = (LoaderMixinService) MixinService.getService();
            service.gotoPhase(Phase.INIT);
            service.gotoPhase(Phase.DEFAULT);
            transformer = service.createTransformer();
        }
        return transformer;
    }

    /**
     * Defines the game, Brigadier, Fabric API and mod classes itself, woven by Mixin, and leaves
     * the mixin classes (which Mixin only reads), the JDK, Mixin, Gson and the loader to its parent.
     */
    private static class WeavingClassLoader extends ClassLoader {
        private final IMixinTransformer transformer;

        WeavingClassLoader(ClassLoader parent, IMixinTransformer transformer) {
            super(parent);
            this.transformer = transformer;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            boolean woven = (name.startsWith("net.minecraft.") || name.startsWith("com.mojang.brigadier.")
                    || name.startsWith("net.fabricmc.fabric.") || name.startsWith("net.galravan.amace."))
                    && !name.startsWith("net.galravan.amace.mixin.");
            if (!woven) return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) return loaded;
                try {
                    byte[] bytes = LoaderMixinService.classBytes(name);
                    if (bytes == null) throw new ClassNotFoundException(name);
                    bytes = transformer.transformClassBytes(name, name, bytes);
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        }
    }
}
