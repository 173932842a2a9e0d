/*
 * Writes a world data pack of four building files, runs the server with stderr captured, and asks
 * /nzw what at one spot before and after /reload. The pack is then deleted. Both loads must warn
 * about the same two files, report the same count of added buildings and put the cottage template
 * on the settlement lot there.
 */
package dev.selrolix.world.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** A world data pack's buildings list is read at the start and again on /reload: its heavy entry
 *  takes the settlement lot, its bad files are skipped with a warning. */
class BuildingsTest {
    @Test
    void dataPackBuildingsTakeTheLots() throws Exception {
        Path pack = Path.of("world/datapacks/handlers_test");
        Path folder = pack.resolve("data/test/selrolix/buildings");
        Files.createDirectories(folder);
        Files.writeString(folder.resolve("cottages.json"),
                "{\"template\": \"selrolix:town/plain_cottage\", \"kind\": \"s\", \"districts\": {\"settlement\": 1000}}");
        // An unknown kind and an empty districts map are expected to fail with
        // IllegalArgumentException.
        Files.writeString(folder.resolve("bad.json"), "{\"template\": \"selrolix:town/x\", \"kind\": \"huge\", \"districts\": {}}");
        // A misspelt district skips the whole file; a file whose weights are all zero is read but adds nothing.
        Files.writeString(folder.resolve("typo.json"), "{\"template\": \"selrolix:town/y\", \"kind\": \"s\", \"districts\": {\"settlement\": 9, \"setlement\": 9}}");
        // Read without a warning, but its zero weight keeps it from being picked.
        Files.writeString(folder.resolve("zero.json"), "{\"template\": \"selrolix:town/z\", \"kind\": \"s\", \"districts\": {\"settlement\": 0}}");
        PrintStream err = System.err;
        ByteArrayOutputStream warned = new ByteArrayOutputStream();
        // The warnings go to stderr; autoflush pushes each write into the buffer as it is made.
        System.setErr(new PrintStream(warned, true));
        String out;
        try {
            // /nzw what runs at 900 -700 before and after /reload, so each expected line must
            // appear twice.
            out = Server.run("/nzw roll", "/nzw enter", "/tp 900 80 -700", "/nzw what", "/reload", "/nzw what");
        } finally {
            // Stderr is restored and the pack removed even if the run throws, so the files do not
            // leak into later server runs in the same folder.
            System.setErr(err);
            try (Stream<Path> files = Files.walk(pack)) {
                // Reverse order puts children before their folders, so each folder is already
                // empty when it is deleted.
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
            // Also removes world/datapacks itself.
            pack.getParent().toFile().delete();
        }
        String log = warned.toString();
        // Two warnings per bad file: one from the start and one from /reload.
        assertEquals(2, log.split("Skipping the building test:selrolix/buildings/bad.json: java.lang.IllegalArgumentException", -1).length - 1, log);
        assertEquals(2, log.split("Skipping the building test:selrolix/buildings/typo.json: java.lang.IllegalArgumentException", -1).length - 1, log);
        assertEquals(2, log.split("Added 6 building\\(s\\) from data packs", -1).length - 1, log);
        assertEquals(2, out.split("SETTLEMENT SETTLEMENT: BUILDING selrolix:town/plain_cottage ", -1).length - 1, out);
    }
}
