/*
 * Deletes earlier cmdtest templates, then runs one server that exports a house around the player,
 * saves variants of it and tidies it, and checks each printed answer. The error cases are typed
 * after the successful ones. At the end, a fresh StructureTemplateManager over world/generated
 * reads the files back. This checks size, entities and the variant list as a later start would see
 * them.
 */
package dev.selrolix.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.SelroLix;
import dev.selrolix.mixin.StructureTemplateAccessor;
import dev.selrolix.world.Variants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.junit.jupiter.api.Test;

/** /nzw export, tidy and variant: templates written from the world and read back by the template manager. */
class TemplateCommandsTest {
    @Test
    void exportTidyAndVariantSaveTemplatesTheManagerReadsBack() throws Exception {
        // This is where the run saves town templates. Clearing it means the manager reads only
        // this run's files.
        Path town = Path.of("world/generated/selrolix/structure/town");
        if (Files.isDirectory(town)) {
            try (var files = Files.walk(town)) {
                // Reverse order deletes files before the folders holding them. Only paths
                // containing cmdtest go, which takes in cmdtest_small and the variant folders too.
                for (Path f : files.sorted(Comparator.reverseOrder()).filter(f -> f.toString().contains("cmdtest")).toList()) Files.delete(f);
            }
        }
        // Around the player standing in a house: a box 13 blocks square, two below the feet.
        String box = " ~-6 ~-2 ~-6 ~6 ~20 ~6";
        // Two stands share ~2 ~ ~2 and one stands at ~-2 ~ ~-2. The gold blocks are set after the
        // "same" variant and before "gilded".
        Answers run = new Answers("/nzw roll", "/nzw enter", "/nzw inside plain_house 0",
            "/summon minecraft:armor_stand ~2 ~ ~2", "/summon minecraft:armor_stand ~2 ~ ~2",
            "/summon minecraft:armor_stand ~-2 ~ ~-2", "/nzw export cmdtest" + box, "/nzw variant cmdtest same" + box,
            "/setblock ~1 ~1 ~1 minecraft:gold_block", "/setblock ~1 ~1 ~2 minecraft:gold_block",
            "/nzw variant cmdtest gilded" + box, "/nzw tidy cmdtest", "/nzw export cmdtest_small ~ ~-1 ~ ~2 ~1 ~2",
            "/nzw export Bad ~ ~ ~ ~1 ~1 ~1", "/nzw export far 5000 60 5000 5001 61 5001",
            "/nzw variant nosuch v" + box, "/nzw variant cmdtest narrow ~-6 ~-2 ~-6 ~5 ~20 ~6", "/nzw tidy nothing");

        String saved = run.to("/nzw export cmdtest" + box);
        assertTrue(saved.matches("Saved cmdtest \\(13 x \\d+ x 13\\) to .*\n"), saved);
        // Read back from the file, the copy has the world's blocks still.
        assertEquals("[error] Nothing differs from town/cmdtest\n", run.to("/nzw variant cmdtest same" + box));
        // The two gold blocks set just before are the two that differ.
        assertTrue(run.to("/nzw variant cmdtest gilded" + box).startsWith("Saved variant cmdtest/gilded (2 blocks differ) to "));
        // The export's three stands become two, and the template read back below holds two
        // entities.
        assertTrue(run.to("/nzw tidy cmdtest").startsWith("Tidied cmdtest: 3 things to 2 -> "));
        // From ~ to ~2 is 3 blocks on x.
        assertTrue(run.to("/nzw export cmdtest_small ~ ~-1 ~ ~2 ~1 ~2").startsWith("Saved cmdtest_small (3 x "));
        // The answer names the lower-cased form of the name.
        assertEquals("[error] A template's name is lower case: bad\n", run.to("/nzw export Bad ~ ~ ~ ~1 ~1 ~1"));
        assertEquals("[error] That position is not loaded\n", run.to("/nzw export far 5000 60 5000 5001 61 5001"));
        assertEquals("[error] No building town/nosuch in the mod\n", run.to("/nzw variant nosuch v" + box));
        // Ending at ~5 makes the box 12 wide on x, so it no longer matches the 13 x 13 plot.
        assertEquals("[error] The copy's plot must be the building's size, 13 x 13\n",
            run.to("/nzw variant cmdtest narrow ~-6 ~-2 ~-6 ~5 ~20 ~6"));
        assertEquals("[error] No template town/nothing\n", run.to("/nzw tidy nothing"));

        // A new start's template manager reads what was saved, and Variants offers the variant.
        StructureTemplateManager manager = new StructureTemplateManager(new ClassPathResourceManager(), Path.of("world/generated"));
        StructureTemplate read = manager.get(SelroLix.id("town/cmdtest")).orElseThrow();
        assertEquals(13, read.getSize().getX());
        // The accessor reaches the template's entity list, which holds the two stands left by
        // tidy.
        assertEquals(2, ((StructureTemplateAccessor) read).selrolix$entities().size());
        // Only gilded is listed: "same" was refused, and so was narrow.
        assertEquals(List.of(SelroLix.id("town/variant/cmdtest/gilded")), Variants.of(manager, SelroLix.id("town/cmdtest")));
        // Variants.changed gives the positions that differ, the two gold blocks.
        assertEquals(2, Variants.changed(manager.get(SelroLix.id("town/variant/cmdtest/gilded")).orElseThrow()).size());
    }
}
