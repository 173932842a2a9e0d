package dev.selrolix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.server.Main;

/**
 * Runs the stand-in dedicated server as the README starts it, with the given console lines as its
 * standard input, and gives back what it printed. Each test class runs in a JVM of its own.
 */
public final class Server {
    private Server() {}

    public static String run(String... lines) throws Exception {
        freshWorld();
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            Main.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        out.print(text);
        return text;
    }

    /**
     * Starts the server again in a JVM of its own, as run.sh does, on the world the last run saved, with the given
     * console lines; gives back what it printed, once it has stopped cleanly.
     */
    public static String again(String... lines) throws Exception {
        Process again = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Xshare:off",
                "-Djava.system.class.loader=" + System.getProperty("java.system.class.loader"), "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "net.minecraft.server.Main")
                .redirectErrorStream(true).start();
        again.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        again.getOutputStream().close();
        String out = new String(again.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (again.waitFor() != 0) throw new IllegalStateException(out);
        return out;
    }

    /**
     * Deletes the working folder's world/ (which the server saves on stop), so each run starts on a
     * fresh world; only world/datapacks/ is kept, the data packs a test puts in before its run.
     */
    public static void freshWorld() throws IOException {
        Path world = Path.of("world"), packs = world.resolve("datapacks");
        if (!Files.exists(world)) return;
        try (Stream<Path> all = Files.walk(world)) {
            for (Path path : all.sorted(Comparator.reverseOrder()).toList())
                if (!path.startsWith(packs) && !path.equals(world)) Files.delete(path);
        }
    }
}
