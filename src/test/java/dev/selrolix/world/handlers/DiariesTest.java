package dev.selrolix.world.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.world.Diaries;
import dev.selrolix.world.Diaries.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.util.RandomSource;

import org.junit.jupiter.api.Test;

/** Diaries on the refuge's lecterns and piles open as entries of the place, each one not yet seen,
 *  the seen ones kept over a death; a handed-out entry opens as itself. */
class DiariesTest {
    @Test
    void lecternDiariesOpenAsUnseenEntries() throws Exception {
        Said said = new Said("/nzw roll", "/nzw enter", "/tick step 601", "/nzw find refuge",
                "use -186 44 -536", "use -186 44 -536", "use -197 44 -535",
                "/kill", "respawn", "/nzw enter", "use -186 44 -533", "use -193 52 -540", "use", "use",
                "/nzw diary 7", "slot 1", "use");
        assertTrue(said.to("use -186 44 -536", 1).contains("[book] Diary | diary.selrolix.41.1 | diary.selrolix.41.2"), said.to("use -186 44 -536", 1));
        assertTrue(said.to("use -186 44 -536", 2).contains("[book] Diary | diary.selrolix.41.1 |"), "an opened diary keeps its entry");
        assertTrue(said.to("use -197 44 -535").contains("[book] Diary | diary.selrolix.42.1"), said.to("use -197 44 -535"));
        // 41 and 42 are seen, kept through the death: the third refuge diary can only be 40.
        assertTrue(said.to("use -186 44 -533").contains("[book] Diary | diary.selrolix.40.1 | diary.selrolix.40.2"), said.to("use -186 44 -533"));
        // A diary picked up from a pile opens in hand: the refuge's own are all seen, so another entry.
        Matcher held = Pattern.compile("\\[book] Diary \\| diary\\.selrolix\\.(\\d+)\\.1").matcher(said.to("use", 1));
        assertTrue(held.find(), said.to("use", 1));
        assertTrue(!List.of("40", "41", "42").contains(held.group(1)), held.group());
        assertTrue(said.to("use", 2).startsWith(held.group()), "opened once, then read as it is");
        assertTrue(said.to("use", 3).contains("[book] Diary | diary.selrolix.7.1"), said.to("use", 3));
    }

    @Test
    void choiceFavoursThePlaceAndUnseenPages() {
        RandomSource random = RandomSource.create(5);
        List<Integer> seen = new ArrayList<>();
        // A capital place: its own pages first, then only its ONLY pages and the everyday ones.
        for (int i = 0; i < 14; i++) seen.add(Diaries.choose(seen, Place.CASTLE, random));
        assertEquals(List.of(46, 47, 56), seen.subList(0, 3).stream().sorted().toList());
        assertEquals(14, seen.stream().distinct().count());
        assertTrue(seen.stream().allMatch(n -> n == 46 || n == 47 || n == 56 || List.of(13, 15, 18, 21, 22, 24, 25, 28, 30, 31, 35).contains(n)));
        // All 14 seen: a seen page comes again rather than none.
        assertTrue(seen.contains(Diaries.choose(seen, Place.CASTLE, random)));
        // The town has no own pages and never draws a page that lives only elsewhere.
        for (int i = 0; i < 50; i++) assertTrue(!Diaries.ONLY.containsKey(Diaries.choose(List.of(), Place.TOWN, random)));
    }
}
