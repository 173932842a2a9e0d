/*
 * Runs one server with a fixed list of console lines before any test, then checks what each line
 * printed, looked up through Answers by the line as typed and its run index. The order of the
 * lines matters. "/nzw enter" and "/nzw film opening" come before "/nzw roll", so they meet an If
 * that is not rolled and a player not inside it. The three "inventory" lines read the inventory at
 * three points: after the plain start, after the strong start, and after the diaries. The
 * infection lines read, set, overshoot and clear the timer in sequence.
 */
package dev.selrolix.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /nzw roll, enter, start, infection, diary and film, typed at the console in one run. */
class KitCommandsTest {
    /**
     * Filled once in start and only read by the tests, so the order the tests run in does not
     * matter.
     */
    static Answers run;

    @BeforeAll
    static void start() throws Exception {
        // A repeated line is told apart by its k in Answers, counting in typed order: "inventory"
        // 0 follows /nzw start, 1 follows /nzw start strong, and 2 follows both diaries.
        run = new Answers("/nzw enter", "/nzw film opening", "/gamemode creative", "/nzw start", "inventory",
            "/nzw ground", "/nzw roll", "/nzw start strong", "inventory",
            "/nzw infection", "/nzw infection 30", "/nzw infection", "/nzw infection 901", "/nzw infection clear",
            "/nzw infection", "/nzw diary 1", "/nzw diary 43", "inventory", "/nzw film nosuch");
    }

    @Test
    void rollAndEnter() {
        assertEquals("[chat] The If is not rolled: /nzw roll\n", run.to("/nzw enter"));
        // The If's number is the first line /nzw start prints: four digits, each from 1 to 6.
        String number = run.to("/nzw start").lines().findFirst().orElseThrow();
        assertTrue(number.matches("The If No\\. [1-6]{4} is open"), number);
        // A rolled If gains no throws.
        assertEquals(number, run.to("/nzw roll").strip());
    }

    @Test
    void startGivesTheKitInSurvivalAndSetsTheMirrorBeside() {
        // Index 0 is read after the plain start, typed while in creative mode, yet it must report
        // survival.
        String plain = run.to("inventory", 0);
        assertTrue(plain.startsWith("[inventory] survival\n"), plain);
        for (String bit : new String[] {"1 minecraft:iron_sword", "1 minecraft:shield", "16 minecraft:bread",
                "32 minecraft:torch", "32 minecraft:oak_planks", "1 minecraft:potion selrolix:suppressant"}) {
            // Each item must fill a whole inventory line: slot, count and id, then optionally more
            // text. The id is quoted so that its colons and dots match literally.
            assertTrue(plain.lines().anyMatch(l -> l.matches("\\[inventory] \\d+: " + java.util.regex.Pattern.quote(bit) + "( .*)?")), bit);
        }
        // Netherite belongs only to the strong kit.
        assertTrue(!plain.contains("netherite"), plain);
        // The mirror stands two blocks ahead, on the ground.
        assertTrue(run.to("/nzw ground").matches("(?s).*\\[0,2 \\S+ plan \\d+ now \\d+ if_mirror].*"), run.to("/nzw ground"));

        String strong = run.to("inventory", 1);
        assertTrue(strong.contains("head: 1 minecraft:netherite_helmet minecraft:protection 4 minecraft:unbreaking 3 "
            + "minecraft:mending 1 minecraft:respiration 3 minecraft:aqua_affinity 1"), strong);
        assertTrue(strong.contains(": 1 minecraft:netherite_sword minecraft:smite 5 minecraft:sweeping_edge 3 "
            + "minecraft:fire_aspect 2 minecraft:looting 3 minecraft:unbreaking 3 minecraft:mending 1"), strong);
        // 32 grenades in stacks of 8; six drinkable and four splash suppressants more.
        assertEquals(4, strong.lines().filter(l -> l.endsWith(": 8 selrolix:grenade")).count(), strong);
        // The suffix "minecraft:potion ..." cannot match a splash line, because there "splash_"
        // stands before "potion" instead of "minecraft:". So the counts of seven and four do not
        // overlap.
        assertEquals(7, strong.lines().filter(l -> l.endsWith("minecraft:potion selrolix:suppressant")).count());
        assertEquals(4, strong.lines().filter(l -> l.endsWith("minecraft:splash_potion selrolix:suppressant")).count());
    }

    @Test
    void infectionIsReadSetAndCleared() {
        assertTrue(run.to("/nzw infection", 0).matches("\\[chat] Infection: \\d+ s left\n"), run.to("/nzw infection", 0));
        assertEquals("[chat] Infection: 30 s left\n", run.to("/nzw infection 30"));
        assertEquals("[chat] Infection: 30 s left\n", run.to("/nzw infection", 1));
        // 901 is one past the argument's bound of 900, so the parser's error is printed instead of
        // a chat answer.
        assertTrue(run.to("/nzw infection 901").startsWith("[error] Integer must not be more than 900, found 901\n"));
        assertEquals("[chat] Infection cleared\n", run.to("/nzw infection clear"));
        // After clear, a read reports no infection at all rather than zero seconds.
        assertEquals("[chat] Not infected\n", run.to("/nzw infection", 2));
    }

    @Test
    void diaryGivesTheWrittenBookOfThatNumber() {
        String books = run.to("inventory", 2);
        // Diary 1 is a two-page book and diary 43 a ten-page one; the title and first page print
        // as translation keys.
        assertTrue(books.contains(": 1 minecraft:written_book \"item.selrolix.diary\" 2 pages: diary.selrolix.1.1\n"), books);
        assertTrue(books.contains(": 1 minecraft:written_book \"item.selrolix.diary\" 10 pages: diary.selrolix.43.1\n"), books);
    }

    @Test
    void filmRefusesOutsideTheIfAndAnUnknownName() {
        // Index 0 is the second line of the run, typed before roll or enter.
        assertEquals("[chat] Not in the If: /nzw enter\n", run.to("/nzw film opening"));
        assertEquals("[chat] Films: opening, ending, vandal, ascent, base\n", run.to("/nzw film nosuch"));
    }
}
