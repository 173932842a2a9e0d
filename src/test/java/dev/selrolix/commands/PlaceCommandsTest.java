/*
 * Runs one server through the plan's reading and finding commands, then checks every answer after
 * the run. The order of the lines is what the tests read. /nzw region comes before roll, so it
 * meets the refusal. seams 4 runs before a cobblestone cliff is placed and seams 1 after it. /nzw
 * stock runs three times: away from an institute, at the refuge, and after a lit generator is set
 * at the player's feet. Each /nzw what follows the finder it checks. The finds for every name in
 * NAMES come last, so their moves disturb none of the readings before them.
 */
package dev.selrolix.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The /nzw readers and finders of the If's plan, typed at the console in one run. */
class PlaceCommandsTest {
    /**
     * Each of these names must be found by /nzw find; each is typed once, at the very end of the
     * run.
     */
    static final String[] NAMES = {"trap", "capital", "ascent", "shelter", "salvation", "market", "roofcamp",
        "sinkhole", "bloom", "hideout", "refuge", "bunker", "nest", "room", "shaft", "cart", "sea", "peak", "cave",
        "lake", "walled", "burnt", "graves", "fallen", "grown", "square", "barricade", "pyramid", "village", "portal",
        "plain_house"};
    static Answers run;

    @BeforeAll
    static void start() throws Exception {
        // Deleting the file first means the later read sees only what this run's /nzw seams wrote.
        Files.deleteIfExists(Path.of("nzw_seams.txt"));
        List<String> lines = new java.util.ArrayList<>(List.of("/nzw region desert", "/nzw roll", "/nzw enter",
            "/nzw what", "/nzw groundmap", "/nzw seams 4"));
        // A cliff three blocks high and five long on the chunk edge x = 16, then the scan again.
        for (int x = 16; x <= 17; x++) for (int z = 0; z <= 4; z++) for (int y = 65; y <= 67; y++)
            lines.add("/setblock " + x + " " + y + " " + z + " minecraft:cobblestone");
        // The generator goes at the player's feet just after /nzw find refuge, so the third stock,
        // still at the refuge, counts one burning.
        lines.addAll(List.of("/nzw seams 1", "/nzw stock", "/nzw find refuge",
            "/nzw stock", "/setblock ~ ~ ~ nookworks:generator[lit=true]", "/nzw stock", "/nzw find market", "/nzw what", "/nzw region desert", "/nzw what", "/nzw quarter centre",
            "/nzw what", "/nzw region ocean", "/nzw quarter suburb", "/nzw inside plain_house 0", "/nzw what",
            "/nzw inside plain_house 1", "/nzw find nosuch", "/nzw capspots",
            "/nzw capgo 0 0 90", "/nzw capgo 150 0 0", "/nzw capin 150 0 0",
            "/nzw capin -150 50 2", "/nzw capmap", "/nzw region capital", "/nzw what"));
        for (String name : NAMES) lines.add("/nzw find " + name);
        // Answers runs the server at once, so every test reads this one finished run.
        run = new Answers(lines.toArray(String[]::new));
    }

    @Test
    void whatGroundmapSeamsAndStockReadThePlanAndTheWorld() throws Exception {
        // Index 0 is read just after entering, before anything moves the player, and it reads the
        // origin 0 0 as CITY.
        assertTrue(run.to("/nzw what", 0).startsWith("[chat] at 0 0 CITY "), run.to("/nzw what", 0));
        // groundmap prints a file path after its prefix; the map itself is read from that file.
        List<String> map = Files.readAllLines(Path.of(run.to("/nzw groundmap").substring("[chat] Ground map: ".length()).strip()));
        assertEquals("x -32..31, z -32..31 (rows are z, north at the top)", map.get(0));
        // Rows 1 to 64 are one per z from -32 to 31, each 64 characters, one letter or dot per
        // block column from a fixed set.
        assertTrue(map.subList(1, 65).stream().allMatch(row -> row.matches("[SApCBFYR.]{64}")), map.toString());
        String seams = run.to("/nzw seams 4");
        // Radius 4 gives 9 chunks a side: 4 each way around the centre chunk, 2 * 4 + 1.
        assertTrue(seams.contains(", round 0 0 (9 chunks a side): "), seams);
        // The chat answer, without its prefix and outer space, must also appear in the written
        // file.
        assertTrue(Files.readString(Path.of("nzw_seams.txt")).contains(seams.substring("[chat] ".length()).strip()));
        // With radius 1 the only seam is the placed cliff: x 16, starting at z 0, five blocks
        // long, three high.
        assertTrue(run.to("/nzw seams 1").contains(": 1 seams on chunk edges, ")
            && run.to("/nzw seams 1").contains("\n[chat]   seam x= 16 0 along z 5 long, step 3 (CITY)\n"), run.to("/nzw seams 1"));
        assertEquals("[chat] Not at an institute\n", run.to("/nzw stock", 0));
        // The refuge's chests hold what their loot tables rolled (dried kelp: only the food table gives it); a lit generator burns.
        assertTrue(run.to("/nzw stock", 1).matches("\\[chat] refuge chests: \\{.*dried_kelp=.*}; generators burning: 0; levers: .*\n"),
            run.to("/nzw stock", 1));
        // Index 2 comes after the lit generator was set, with the player still at the refuge.
        assertTrue(run.to("/nzw stock", 2).contains("generators burning: 1;"), run.to("/nzw stock", 2));
    }

    @Test
    void findersStandThePlayerWhereThePlanPutsIt() {
        // Index 0 is the first line of the run, typed before roll and enter.
        assertEquals("[chat] Not in the If: /nzw enter\n", run.to("/nzw region desert", 0));
        for (String name : NAMES) {
            // A failed search answers with a line beginning "No ", as /nzw find nosuch shows, so
            // no such text may appear.
            String said = run.to("/nzw find " + name);
            assertTrue(said.startsWith("[chat] ") && !said.contains("No "), name + ": " + said);
        }
        // What the player stands on after each search is what was searched for.
        assertTrue(run.to("/nzw what", 1).contains(" BUILDING selrolix:town/market "), run.to("/nzw what", 1));
        // Index 2 follows /nzw region desert, typed this time from inside the If.
        assertTrue(run.to("/nzw what", 2).matches("\\[chat] at \\S+ \\S+ DESERT .*\n"), run.to("/nzw what", 2));
        // Index 3 follows /nzw quarter centre; the quarter stands in the fourth field.
        assertTrue(run.to("/nzw what", 3).matches("\\[chat] at \\S+ \\S+ \\S+ CENTRE:.*\n"), run.to("/nzw what", 3));
        // Index 4 follows /nzw inside plain_house 0; the failed region and quarter lines come
        // between the two.
        assertTrue(run.to("/nzw what", 4).contains(" BUILDING selrolix:town/plain_house "), run.to("/nzw what", 4));
        // Indices 0 and 1 must land in different houses, so their answers differ.
        assertTrue(!run.to("/nzw inside plain_house 0").equals(run.to("/nzw inside plain_house 1")));
        // The capital's ground, though no cell is rolled CAPITAL.
        assertTrue(run.to("/nzw region capital").matches("\\[chat] capital at -?\\d+ -?\\d+\n"), run.to("/nzw region capital"));
        // Index 5 is the last what, typed after /nzw region capital.
        assertTrue(run.to("/nzw what", 5).contains(" CAPITAL "), run.to("/nzw what", 5));
        // An unknown name answers with the list of known names; only its start is checked.
        assertTrue(run.to("/nzw region ocean").startsWith("[chat] No region ocean: [CITY, WILDS,"));
        assertTrue(run.to("/nzw quarter suburb").startsWith("[chat] No quarter suburb: [CENTRE, RESIDENTIAL,"));
        assertEquals("[chat] No nosuch within 20 blocks of the grid\n", run.to("/nzw find nosuch"));
    }

    @Test
    void capitalCommandsReadTheCapitalsPlan() throws Exception {
        // The centre is taken from /nzw find capital, run near the end.
        Matcher centre = Pattern.compile("capital at (-?\\d+) (-?\\d+)").matcher(run.to("/nzw find capital"));
        assertTrue(centre.find());
        // capspots prints without the "[chat]" prefix.
        assertTrue(run.to("/nzw capspots").startsWith("capital " + centre.group(1) + " " + centre.group(2) + " river "));
        // Offset 0 0 from the centre lies on the castle; 150 east lies on some other kind of
        // ground.
        assertTrue(run.to("/nzw capgo 0 0 90").startsWith("[chat] capital 0 0: CASTLE ground "));
        assertTrue(run.to("/nzw capgo 150 0 0").matches("\\[chat] capital 150 0: (?!CASTLE)[A-Z]+ ground \\d+\n"));
        // The third argument picks the storey, so 0 and 2 come back in the answer.
        assertTrue(run.to("/nzw capin 150 0 0").matches("in -?\\d+ -?\\d+: storey 0 of \\d+, .*\n"));
        assertTrue(run.to("/nzw capin -150 50 2").matches("in -?\\d+ -?\\d+: storey 2 of \\d+, .*\n"));
        // The picture: one pixel a block around the centre, each kind its colour; the castle's
        // red pixels are as many as the count printed.
        String counts = run.to("/nzw capmap");
        assertTrue(counts.startsWith("capital at " + centre.group(1) + " " + centre.group(2) + ": apron="), counts);
        // capmap writes nzw_capital.png in the working directory.
        BufferedImage png = ImageIO.read(Path.of("nzw_capital.png").toFile());
        assertEquals(705, png.getWidth());
        // 705 pixels is 352 on each side of the centre plus the centre itself, so (352, 352) is
        // the centre and must be castle red. The mask drops the alpha byte.
        assertEquals(0xA03030, png.getRGB(352, 352) & 0xFFFFFF);
        int castle = 0;
        // Every pixel is counted, and the total must equal the castle figure capmap printed.
        for (int x = 0; x < 705; x++) for (int z = 0; z < 705; z++) if ((png.getRGB(x, z) & 0xFFFFFF) == 0xA03030) castle++;
        assertTrue(counts.contains(" castle=" + castle + " "), counts);
    }
}
