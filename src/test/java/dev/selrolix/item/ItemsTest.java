package dev.selrolix.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;
import dev.selrolix.registry.ZwItems;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

import org.junit.jupiter.api.Test;

/** The mod's items used as a player uses them: the map, grenades by hand and dispenser, keys, eggs, the tab. */
class ItemsTest {
    @Test
    void itemsDoWhatTheyAreFor() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        String out;
        // Seed 3: the If's capital lies nearest a group's site that has no institute.
        Path properties = Path.of("server.properties");
        Files.writeString(properties, "level-seed=3\n");
        try {
            out = Server.run(
                    "/give @s selrolix:scrawled_map", "use",
                    "/give @s selrolix:grenade 2", "slot 1", "/summon minecraft:zombie 0 -60 4", "/summon minecraft:husk 0 -60 12",
                    "use", "/tick step 60", "mobs", "/kill @e",
                    "/setblock 0 -60 -6 minecraft:dispenser", "put 0 -60 -6 0", "/setblock 1 -60 -6 minecraft:redstone_block",
                    "/tick step 1", "mobs",
                    "/give @s selrolix:launch_key", "drop", "/give @s bread", "drop", "/tp @s 20 -60 0", "/tick step 6001", "mobs", "/kill @e",
                    "/setblock 20 -60 2 minecraft:cactus", "/give @s bread", "drop", "/give @s selrolix:launch_key", "drop",
                    "/tick step 20", "mobs", "/kill @e", "/setblock 20 -60 2 minecraft:air",
                    "/give @s selrolix:infected_rat_spawn_egg", "use 20 -61 3", "mobs",
                    "/summon selrolix:grenade 10 -60 10", "/summon minecraft:villager 12 -60 10", "/summon minecraft:villager 8 -60 10",
                    "/setblock 9 -60 10 minecraft:stone", "/setblock 9 -59 10 minecraft:stone", "/tick step 60", "mobs",
                    "/tp @s 30 -60 -12", "/setblock 27 -57 -7 minecraft:stone", "/setblock 27 -60 -7 minecraft:dispenser[facing=up]", "/give @s selrolix:grenade",
                    "put 27 -60 -7 0", "/summon minecraft:villager 28 -60 -7 {CustomName:\"Below\"}",
                    "/setblock 26 -60 -7 minecraft:redstone_block", "/tick step 60", "mobs",
                    "/nzw roll", "/nzw enter", "/tick step 600", "slot 0", "use",
                    "/nzw find capital", "/give @s selrolix:scrawled_map", "slot 1", "use", "inventory",
                    "/tp @s -920 100 -1480", "/nzw what");
        } finally {
            System.setErr(err);
            Files.delete(properties);
        }
        // The map matches nothing outside the If, and two places in it give two institutes; the
        // one marked from the capital is where an institute stands.
        assertTrue(out.contains("> use\n[overlay] message.selrolix.map_matches_nothing"), out);
        Matcher marks = Pattern.compile("filled_map \"item.selrolix.institute_map\" marked at (\\S+ \\S+ \\S+)").matcher(out);
        assertTrue(marks.find());
        String first = marks.group(1);
        assertTrue(marks.find());
        assertFalse(first.equals(marks.group(1)), out);
        assertEquals("-920, 63, -1480", marks.group(1), out);
        assertTrue(out.matches("(?s).*\\[chat] at -920 -1480 [A-Z ]+: BUILDING selrolix:institute .*"), out);

        // The thrown grenade hurts the zombie 3.5 blocks off, not the husk 11.5 off.
        String blast = out.split("> mobs\n")[1];
        assertFalse(blast.contains("minecraft:zombie #2 at 0.5 -60.0 4.5 health 20.0"), blast);
        assertTrue(blast.matches("(?s).*minecraft:husk #3 .* health 20\\.0/20\\.0.*"), blast);
        // The powered dispenser shoots one.
        assertTrue(out.split("> mobs\n")[2].contains("selrolix:grenade"), out);
        // A dropped key outlives the bread; killed, it is counted lost.
        String later = out.split("> mobs\n")[3];
        assertTrue(later.contains("holding 1 selrolix:launch_key") && !later.contains("holding 1 minecraft:bread"), later);
        assertTrue(log.toString().contains("1 launch key(s) lost"), log.toString());
        // Both dropped onto a cactus: its pricks destroy the bread, the key is not hurt.
        String pricked = out.split("> mobs\n")[4];
        assertTrue(pricked.contains("holding 1 selrolix:launch_key") && !pricked.contains("minecraft:bread"), pricked);
        assertTrue(out.split("> mobs\n")[5].contains("[mob] selrolix:infected_rat"), out);
        // Two villagers as far from a planted grenade; the one behind the wall takes half.
        Matcher health = Pattern.compile("villager #\\d+ at \\S+ \\S+ \\S+ health (\\S+)/20").matcher(out.split("> mobs\n")[6]);
        assertTrue(health.find());
        double open = 20 - Double.parseDouble(health.group(1));
        assertTrue(health.find());
        assertEquals(open / 2, 20 - Double.parseDouble(health.group(1)), 0.1);
        // One shot up onto a ceiling blasts the villager below it in the open: it takes the full 17.
        assertTrue(out.split("> mobs\n")[7].matches("(?s).*named Below health [23]\\.\\d/20.*"), out);

        // The tab: the six suppressants first, then the eggs and items in the code's order.
        CreativeModeTab tab = ZwItems.TAB.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        List<String> shown = tab.getDisplayItems().stream()
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()
                        + s.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).potion().map(p -> "/" + p.getRegisteredName()).orElse(""))
                .toList();
        assertEquals(List.of("potion/selrolix:suppressant", "splash_potion/selrolix:suppressant", "lingering_potion/selrolix:suppressant",
                "potion/selrolix:long_suppressant", "splash_potion/selrolix:long_suppressant", "lingering_potion/selrolix:long_suppressant",
                "mutated_zombie_spawn_egg", "mutated_zombie_villager_spawn_egg", "vandal_spawn_egg", "grenade"), shown.subList(0, 10));
        assertEquals(29, shown.size());

        // Vandal blood wears one point per craft and is gone at the last.
        ItemStack vial = new ItemStack(ZwItems.VANDAL_BLOOD.get());
        assertEquals(1, vial.getItem().getCraftingRemainder(vial).create().getDamageValue());
        vial.setDamageValue(VandalBloodItem.USES - 1);
        assertNull(vial.getItem().getCraftingRemainder(vial));
    }
}
