/*
 * One server session rolls the If, enters it and moves the player with region, quarter and find
 * commands, running /nzw ground after each move. Each test picks the n-th ground answer and parses
 * its nine column entries. It then compares planned height with current height, or checks block
 * names. The shaft test also loads the structure that /nzw export saved into world/generated
 * during the same session.
 */
package dev.selrolix.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.SelroLix;
import dev.selrolix.Server;
import dev.selrolix.mixin.StructureTemplateAccessor;

import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What the generation put where /nzw roll, enter, region and find stand the player, in one server run,
 *  read back by /nzw ground (the commands' answers are PlaceCommandsTest's). */
class TownJobsTest {
    /**
     * Groups: 1 and 2 are x and z, 3 is the letter S, L or A, 4 is an optional b, a trailing p is
     * matched but not captured, 5 is the plan height, 6 the current height and 7 the block path;
     * for example "[3,-2 Lb plan 64 now 70 spruce_planks]" gives group 4 "b" and 70 against 64.
     */
    private static final Pattern COLUMN = Pattern.compile("\\[(-?\\d+),(-?\\d+) ([SLA])(b?)p? plan (-?\\d+) now (-?\\d+) ([a-z_]+)]");
    /**
     * Filled once by run before any test, then only read by all of them.
     */
    private static String out;

    @BeforeAll
    static void run() throws Exception {
        // Each find moves the player and the ground that follows reads there, so the nine ground
        // answers are numbered 1 to 9 in this order, as columns(n) expects.
        out = Server.run("/nzw roll", "/nzw enter", "/nzw ground",
                "/nzw region DESERT", "/nzw ground", "/nzw quarter CENTRE",
                "/nzw find market", "/nzw ground",
                "/nzw find shelter", "/nzw ground", "/nzw export shaft ~ ~-16 ~-2 ~ ~ ~-2",
                "/nzw find salvation", "/nzw ground",
                "/nzw find roofcamp", "/nzw ground",
                "/nzw find capital", "/nzw ground",
                "/nzw find ascent", "/nzw ground",
                "/nzw find graves", "/tp ~ ~-24 ~18", "/nzw ground");
    }

    /** What the n-th (from 1) run of the command printed. */
    private static String after(String command, int n) {
        // Every answer after the first starts right after the echoed "> " prompt, so each part
        // begins with its command.
        String[] parts = out.split("\n> ");
        // n counts down on each matching part and the n-th one is returned; an answer with no
        // output after its command never matches, since the command must be followed by a newline.
        for (String part : parts) if (part.startsWith(command + "\n") && --n == 0) return part;
        throw new AssertionError("no answer " + n + " to " + command + " in\n" + out);
    }

    private static boolean has(String text, String regex) {
        // MULTILINE makes ^ and $ match at each line of the answer, not only at its ends.
        return Pattern.compile(regex, Pattern.MULTILINE).matcher(text).find();
    }

    private static List<Matcher> columns(int n) {
        Matcher m = COLUMN.matcher(after("/nzw ground", n));
        // Each found text is matched again on its own, because the stream yields results and the
        // tests need a Matcher whose groups can be read.
        List<Matcher> found = m.results().map(r -> {
            Matcher one = COLUMN.matcher(r.group());
            // matches() must run before group() is read, otherwise the Matcher throws
            // IllegalStateException.
            one.matches();
            return one;
        }).toList();
        // Every ground answer is expected to list exactly nine columns.
        assertEquals(9, found.size(), after("/nzw ground", n));
        return found;
    }

    @Test
    void rollThenEnterStandsOnGeneratedGround() {
        assertTrue(has(after("/nzw roll", 1), "The If No\\. \\d+ is open"), out);
        // On the avenue at 0 0 the ground placed is the plan's, paved.
        for (Matcher c : columns(1)) {
            // Plan and current height equal: the avenue was neither raised nor dug.
            assertEquals(c.group(5), c.group(6), c.group());
            assertEquals("S", c.group(3), c.group());
        }
    }

    @Test
    void theDesertIsSand() {
        assertTrue(columns(2).stream().allMatch(c -> c.group(7).equals("sand")), out);
    }

    @Test
    void findMarketStandsInTheMarketHall() {
        // Under its roof: spruce roofing above the lot's floor.
        for (Matcher c : columns(3)) {
            // More than four blocks above the plan means the player stands under the hall's roof,
            // not on its floor.
            assertTrue(Integer.parseInt(c.group(6)) > Integer.parseInt(c.group(5)) + 4, c.group());
            assertTrue(c.group(7).startsWith("spruce_") || c.group(7).endsWith("_wool"), c.group());
        }
    }

    @Test
    void findShelterSalvationAndRoofCampStandAtWhatWasBuilt() {
        assertTrue(columns(4).stream().anyMatch(c -> c.group(7).startsWith("spruce_")), out);
        // The well's shaft, saved from below the shelter's floor to its mouth: ladder all the way up from the floor.
        var shaft = new StructureTemplateManager(new ClassPathResourceManager(), Path.of("world/generated")).get(SelroLix.id("town/shaft")).orElseThrow();
        // The blocks of the first palette are sorted by height and turned into block names, bottom
        // first.
        List<String> column = ((StructureTemplateAccessor) shaft).selrolix$palettes().get(0).blocks().stream()
                .sorted(Comparator.comparingInt(b -> b.pos().getY())).map(b -> BuiltInRegistries.BLOCK.getKey(b.state().getBlock()).getPath()).toList();
        // The higher of the two last indexes marks the floor; if neither block is present the
        // result is -1 and the next assertion fails.
        int floor = Math.max(column.lastIndexOf("coarse_dirt"), column.lastIndexOf("packed_mud"));
        assertTrue(floor >= 0 && column.subList(floor + 1, column.size()).stream().allMatch("ladder"::equals), column.toString());
        assertTrue(columns(5).stream().allMatch(c -> Integer.parseInt(c.group(6)) > Integer.parseInt(c.group(5))), out);
        // The player stands on the building's roof, on the camp's floor one block over it.
        Matcher roof = columns(6).get(0);
        assertTrue(roof.group(4).equals("b") && Integer.parseInt(roof.group(6)) > Integer.parseInt(roof.group(5)) + 4, out);
        // The find answer must name the roof height plus one as its Y, set between ", "
        // separators.
        assertTrue(after("/nzw find roofcamp", 1).contains(", " + (Integer.parseInt(roof.group(6)) + 1) + ", "), out);
    }

    @Test
    void findCapitalAscentAndGravesReachTheirBlocks() {
        // Every column at the capital is above height 100.
        assertTrue(columns(7).stream().allMatch(c -> Integer.parseInt(c.group(6)) > 100), out);
        assertTrue(columns(8).stream().allMatch(c -> Integer.parseInt(c.group(6)) > Integer.parseInt(c.group(5))), out);
        // At least one column at the graves must show dirt, a cobblestone wall or a spruce fence.
        assertTrue(columns(9).stream().anyMatch(c -> c.group(7).matches("coarse_dirt|rooted_dirt|.*cobblestone_wall|spruce_fence")), out);
    }
}
