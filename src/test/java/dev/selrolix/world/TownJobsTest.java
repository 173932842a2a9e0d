package dev.selrolix.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Town jobs of the /nzw command, typed at the console of one server run, answers checked
 *  against the blocks the generation put there (read back by /nzw ground). */
class TownJobsTest {
    private static final Pattern COLUMN = Pattern.compile("\\[(-?\\d+),(-?\\d+) ([SLA])(b?)p? plan (-?\\d+) now (-?\\d+) ([a-z_]+)]");
    private static String out;

    @BeforeAll
    static void run() throws Exception {
        out = Server.run("/nzw roll", "/nzw enter", "/nzw what", "/nzw ground", "/nzw groundmap",
                "/nzw region DESERT", "/nzw what", "/nzw ground", "/nzw region desrt",
                "/nzw quarter CENTRE", "/nzw what",
                "/nzw find market", "/nzw what", "/nzw ground",
                "/nzw find refuge", "/nzw stock", "/setblock ~ ~ ~ nookworks:generator[lit=true]", "/nzw stock",
                "/nzw find shelter", "/nzw ground",
                "/nzw find salvation", "/nzw what", "/nzw ground",
                "/nzw find roofcamp", "/nzw ground",
                "/nzw find capital", "/nzw ground",
                "/nzw find ascent", "/nzw ground",
                "/nzw find graves", "/tp ~ ~-24 ~18", "/nzw ground");
    }

    /** What the n-th (from 1) run of the command printed. */
    private static String after(String command, int n) {
        String[] parts = out.split("\n> ");
        for (String part : parts) if (part.startsWith(command + "\n") && --n == 0) return part;
        throw new AssertionError("no answer " + n + " to " + command + " in\n" + out);
    }

    private static boolean has(String text, String regex) {
        return Pattern.compile(regex, Pattern.MULTILINE).matcher(text).find();
    }

    private static List<Matcher> columns(int n) {
        Matcher m = COLUMN.matcher(after("/nzw ground", n));
        List<Matcher> found = m.results().map(r -> {
            Matcher one = COLUMN.matcher(r.group());
            one.matches();
            return one;
        }).toList();
        assertEquals(9, found.size(), after("/nzw ground", n));
        return found;
    }

    @Test
    void rollThenEnterStandsOnGeneratedGround() {
        assertTrue(has(after("/nzw roll", 1), "The If No\\. \\d+ is open"), out);
        // On the avenue at 0 0 the ground placed is the plan's, paved.
        for (Matcher c : columns(1)) {
            assertEquals(c.group(5), c.group(6), c.group());
            assertEquals("S", c.group(3), c.group());
        }
    }

    @Test
    void whatNamesRegionQuarterAndLot() {
        assertTrue(has(after("/nzw what", 1), "\\[chat] at 0 0 [A-Z]+ [A-Z_]+:$"), out);
        assertTrue(has(after("/nzw what", 3), "CITY CENTRE: BUILDING selrolix:town/\\S+ \\w+ NONE corner "), out);
    }

    @Test
    void groundmapWritesThePlanAroundThePlayer() throws Exception {
        Matcher m = Pattern.compile("Ground map: (\\S+)").matcher(after("/nzw groundmap", 1));
        assertTrue(m.find(), out);
        Path map = Path.of(m.group(1));
        List<String> lines = Files.readAllLines(map);
        Files.delete(map);
        assertEquals("x -32..31, z -32..31 (rows are z, north at the top)", lines.get(0));
        // The player's own column (index 32 of row z = 0) is the avenue /nzw ground found there.
        assertEquals('S', lines.get(1 + 32).charAt(32));
        assertTrue(lines.subList(1, 65).stream().allMatch(l -> l.matches("[SAPpCBFYR.]{64}")));
    }

    @Test
    void regionAndQuarterFlyToTheirCell() {
        assertTrue(has(after("/nzw region DESERT", 1), "\\[chat] DESERT at -?\\d+ -?\\d+$"), out);
        assertTrue(after("/nzw what", 2).contains(" DESERT "), out);
        assertTrue(columns(2).stream().allMatch(c -> c.group(7).equals("sand")), out);
        assertTrue(after("/nzw region desrt", 1).contains("[chat] No region desrt: [CITY, WILDS"), out);
        assertTrue(has(after("/nzw quarter CENTRE", 1), "\\[chat] CENTRE at -?\\d+ -?\\d+$"), out);
    }

    @Test
    void findMarketStandsInTheMarketHall() {
        assertTrue(after("/nzw find market", 1).contains("[chat] market at "), out);
        assertTrue(after("/nzw what", 4).contains("BUILDING selrolix:town/market "), out);
        // Under its roof: spruce roofing above the lot's floor.
        for (Matcher c : columns(3)) {
            assertTrue(Integer.parseInt(c.group(6)) > Integer.parseInt(c.group(5)) + 4, c.group());
            assertTrue(c.group(7).startsWith("spruce_") || c.group(7).endsWith("_wool"), c.group());
        }
    }

    @Test
    void findRefugeStandsInTheRefuge() {
        assertTrue(after("/nzw find refuge", 1).contains("[chat] refuge BoundingBox["), out);
        // Its chests hold what their loot tables rolled (cooked beef: only the food table has it); a lit generator burns.
        assertTrue(after("/nzw stock", 1).matches("(?s).*\\[chat] refuge chests: \\{.*cooked_beef=.*generators burning: 0;.*"), out);
        assertTrue(after("/nzw stock", 2).contains("generators burning: 1;"), out);
    }

    @Test
    void findShelterSalvationAndRoofCampStandAtWhatWasBuilt() {
        assertTrue(after("/nzw find shelter", 1).contains("[chat] shelter at "), out);
        assertTrue(columns(4).stream().anyMatch(c -> c.group(7).startsWith("spruce_")), out);
        assertTrue(after("/nzw find salvation", 1).contains("[chat] salvation at "), out);
        assertTrue(after("/nzw what", 5).contains(": BUILDING selrolix:"), out);
        assertTrue(columns(5).stream().allMatch(c -> Integer.parseInt(c.group(6)) > Integer.parseInt(c.group(5))), out);
        assertTrue(after("/nzw find roofcamp", 1).contains("[chat] roof camp on selrolix:"), out);
        // The player stands on the building's roof.
        Matcher roof = columns(6).get(0);
        assertTrue(roof.group(4).equals("b") && Integer.parseInt(roof.group(6)) > Integer.parseInt(roof.group(5)) + 4, out);
    }

    @Test
    void findCapitalAscentAndGravesReachTheirBlocks() {
        assertTrue(after("/nzw find capital", 1).contains("[chat] capital at "), out);
        assertTrue(columns(7).stream().allMatch(c -> Integer.parseInt(c.group(6)) > 100), out);
        assertTrue(after("/nzw find ascent", 1).contains("[chat] second institute at "), out);
        assertTrue(columns(8).stream().allMatch(c -> Integer.parseInt(c.group(6)) > Integer.parseInt(c.group(5))), out);
        assertTrue(after("/nzw find graves", 1).contains("[chat] graves at "), out);
        assertTrue(columns(9).stream().anyMatch(c -> c.group(7).matches("coarse_dirt|rooted_dirt|.*cobblestone_wall|spruce_fence")), out);
    }
}
