/*
 * Holds the mod's settings in the static CONFIG and moves them to and from a pretty-printed JSON
 * file with Gson. load replaces CONFIG with what the file holds, or, when the file is absent, with
 * defaults that it writes out at once. save writes CONFIG back, creating the config folder first.
 * Both methods rethrow I/O failures as UncheckedIOException, so a bad disk stops the caller
 * instead of being ignored.
 */
package net.galravan.amace.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Keeps the config in config/antimace.json under the server's folder: read at start, written on
 * every change.
 */
public class ConfigManager {

    /**
     * A relative path, so it resolves against the process's working directory.
     */
    private static final Path FILE = Path.of("config", "antimace.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static AntiMaceConfig CONFIG = new AntiMaceConfig();

    // A missing file gets the defaults, written at once.
    public static void load() {
        if (!Files.exists(FILE)) {
            CONFIG = new AntiMaceConfig();
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(FILE)) {
            CONFIG = GSON.fromJson(reader, AntiMaceConfig.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void save() {
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(CONFIG, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
