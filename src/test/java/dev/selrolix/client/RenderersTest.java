/*
 * Starts the client with a scripted console, summons one of each of the mod's entity types beside
 * the player, and reads the printed log. Each type's renderer and submitted models are matched
 * against DRAWN with a regex. The test also checks the counts of model layers, renderers and
 * payload handlers. Two render dumps seven ticks apart must differ in the first pose line of four
 * animated models.
 */
package dev.selrolix.client;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The client start: the mod's layers and renderers, each creature drawn by its own renderer and model, posed anew each frame. */
class RenderersTest {
    /** Each entity type of the mod: the renderer ZwClient gives it and what that renderer submits. */
    private static final Map<String, String> DRAWN = Map.ofEntries(
            Map.entry("mutated_zombie", "MutatedRenderer: ZombieModel"),
            Map.entry("mutated_zombie_villager", "ZombieVillagerRenderer: ZombieModel"),
            Map.entry("vandal", "VandalRenderer: VandalModel entity_cutout_no_cull(selrolix:textures/entity/vandal.png), VandalModel eyes"),
            Map.entry("remains", "RemainsRenderer: SkeletonModel"),
            Map.entry("grenade", "ThrownItemRenderer: item selrolix:grenade"),
            Map.entry("zombie_cow", "ZombieCowRenderer: CowModel entity_cutout_no_cull(selrolix:textures/entity/zombie_cow.png)"),
            Map.entry("zombie_wolf", "WolfRenderer (tinted by ZwClient): QuadrupedModel entity_cutout_no_cull(minecraft:textures/entity/wolf/wolf.png) tint FF9EAA92"),
            Map.entry("infected_cat", "CatRenderer (tinted by ZwClient): QuadrupedModel entity_cutout_no_cull(minecraft:textures/entity/cat/tabby.png) tint FF9EAA92"),
            Map.entry("mutated_zombie_horse", "UndeadHorseRenderer: QuadrupedModel"),
            Map.entry("infected_bat", "BatRenderer (tinted by ZwClient): BatModel entity_cutout_no_cull(minecraft:textures/entity/bat.png) tint FFB08478"),
            Map.entry("infected_rat", "RatRenderer: RatModel entity_cutout_no_cull(selrolix:textures/entity/infected_rat.png)"),
            Map.entry("capital_crow", "CrowRenderer: CrowModel entity_cutout_no_cull(selrolix:textures/entity/capital_crow.png)"),
            Map.entry("mutated_husk", "MutatedHuskRenderer: ZombieModel entity_cutout_no_cull(minecraft:textures/entity/zombie/husk.png)"),
            Map.entry("infected_camel", "CamelHuskRenderer: QuadrupedModel"),
            Map.entry("infected_scorpion", "ScorpionRenderer: ScorpionModel"),
            Map.entry("sewer_bloom", "BloomRenderer: BloomModel entity_cutout_no_cull(selrolix:textures/entity/sewer_bloom.png), BloomModel eyes"),
            Map.entry("thin_air_zombie", "ThinAirRenderer: ThinAirModel entity_cutout_no_cull(selrolix:textures/entity/thin_air_zombie.png), ThinAirModel eyes"),
            Map.entry("sentry_golem", "SentryRenderer: SentryModel entity_cutout_no_cull(selrolix:textures/entity/sentry_golem.png), SentryModel eyes"));

    @Test
    void everyCreatureIsDrawnByItsRendererAndPosedEachFrame() throws Exception {
        // Roll a world, enter it, and skip the opening film with Esc before anything is summoned.
        String[] lines = {"/nzw roll", "/nzw enter", "esc"};
        // Each type is summoned 3 blocks along x from the player. The order follows the key set of
        // Map.ofEntries, which is unspecified, so no check may depend on it.
        String[] summons = DRAWN.keySet().stream().map(type -> "/summon selrolix:" + type + " ~3 ~ ~").toArray(String[]::new);
        // The two render dumps are nine ticks in total after the summons and seven ticks apart, so
        // animated poses have had time to change.
        String[] after = {"/tick step 2", "render", "/tick step 7", "render"};
        // The three arrays are joined in order: setup, summons, then the ticks and dumps.
        String out = Client.run(concat(lines, summons, after));

        assertTrue(out.contains("Model layers: 19 of the game, 7 registered by the mod"), out);
        // The 18 matches the number of entries in DRAWN.
        assertTrue(out.contains("Entity renderers (18)"), out);
        assertTrue(out.contains("Client payload handlers: [selrolix:film, selrolix:cured, selrolix:vaccine_ask_stop]"), out);
        // The slice runs from "> /tick step 2" up to the next console line, the first "> render".
        String drawn = Client.after(out, "/tick step 2");
        DRAWN.forEach((type, what) -> assertTrue(drawn.contains("[render] selrolix:" + type + " #"), type + out));
        // what is passed through Pattern.quote because it holds parentheses, dots and colons. The
        // type is left unquoted and holds only letters and underscores. A match looks like
        // "selrolix:remains #7 by RemainsRenderer: SkeletonModel".
        DRAWN.forEach((type, what) -> assertTrue(
                Pattern.compile("selrolix:" + type + " #\\d+ by " + Pattern.quote(what)).matcher(drawn).find(), type + out));
        // The rat's and the bloom's parts are posed again each frame from their state: time moved, so the pose moved.
        for (String model : new String[] {"RatModel", "BloomModel", "CrowModel", "VandalModel"}) {
            // The first argument is the slice after the first "render". The second runs from the
            // last "> render" to the end of the output.
            assertNotEquals(pose(Client.after(out, "render"), model), pose(out.substring(out.lastIndexOf("> render")), model), model + out);
        }
    }

    /** The pose line of the first submit of that model. */
    private static String pose(String dump, String model) {
        // Matches the submit numbered 0 at two-space indent, up to the end of its line. The
        // leading newline is included in both poses compared, so it never causes a difference.
        Matcher line = Pattern.compile("\n  0 " + model + " [^\n]*").matcher(dump);
        assertTrue(line.find(), model + dump);
        return line.group();
    }

    /**
     * Flattens the arrays in argument order into one array of console lines.
     */
    private static String[] concat(String[]... parts) {
        return java.util.Arrays.stream(parts).flatMap(java.util.Arrays::stream).toArray(String[]::new);
    }
}
