// Stand-in (stubs/): net.minecraft.server.Main, the dedicated server's start, doing the host's part and no more.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.WeavingLoader;
import org.spongepowered.asm.mixin.MixinEnvironment;

/**
 * Starts the stand-in dedicated server: loads the mod as FML would, fills the registries, loads the
 * data, makes the overworld, logs in the operator {@code Dev} and runs console lines from standard
 * input until it ends. Every step is logged plainly.
 */
public final class Main {
    /** The seed used when server.properties names none. */
    public static final long DEFAULT_SEED = 20261217L;

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        // The event bus logs through log4j's API; without an implementation it would complain first.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        // The mods' common mixins are woven into the game's classes as they load.
        WeavingLoader.weave(MixinEnvironment.Side.SERVER);
        Path directory = Path.of("").toAbsolutePath();
        long seed = readSeed(directory.resolve("server.properties"));
        log("Starting the stand-in dedicated server in " + directory + ", seed " + seed);
        GameStart start = new GameStart(Dist.DEDICATED_SERVER, Main::log);
        MinecraftServer server = start.startServer(directory, seed, player -> { });
        ServerConsole console = new ServerConsole(server, start.player());
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                console.run(line);
            }
        }
        log("End of input: stopping the server");
        server.stopServer();
        log("Saved the players and the levels' data in " + server.getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT).normalize());
        log("Server stopped");
    }

    /** level-seed from server.properties: a number as it is, other text by its hash, as the game does. */
    public static long readSeed(Path properties) throws IOException {
        String text = properties(properties).getProperty("level-seed", "").trim();
        if (text.isEmpty()) {
            return DEFAULT_SEED;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException notANumber) {
            return text.hashCode();
        }
    }

    /** The world folder's name: level-name from server.properties, "world" when it names none. */
    public static String levelName(Path directory) {
        try {
            String name = properties(directory.resolve("server.properties")).getProperty("level-name", "").trim();
            return name.isEmpty() ? "world" : name;
        } catch (IOException unreadable) {
            return "world";
        }
    }

    private static Properties properties(Path file) throws IOException {
        Properties read = new Properties();
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                read.load(reader);
            }
        }
        return read;
    }

    static void log(String line) {
        System.out.println("[server] " + line);
    }
}
