package dev.selrolix.world;

import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WoolCarpetBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jspecify.annotations.Nullable;

/**
 * Repaints a town piece as it is placed: shifts its woods and colours by the seed,
 * boards up windows, and wears, greens or burns it.
 * <p>
 * Blocks are looked up by name in the registry, and names that don't exist are
 * skipped, so a missing colour costs only that colour.
 */
public final class Repaint implements StructureProcessor {

    /**
     * Order matters: shifts move along this list, so reordering changes every seeded town's
     * timber.
     */
    private static final List<String> WOODS = List.of("oak", "spruce", "dark_oak", "birch");
    /** The parts that follow their wood. */
    private static final List<String> WOOD_PARTS = List.of(
        "%s_planks", "%s_stairs", "%s_slab", "%s_fence", "%s_fence_gate", "%s_door",
        "%s_trapdoor", "%s_log", "%s_wood", "stripped_%s_log", "stripped_%s_wood",
        "%s_pressure_plate", "%s_button");
    /**
     * Order matters here too: the colour shift moves along this list.
     */
    private static final List<String> COLOURS = List.of("brown", "red", "gray", "light_gray", "white", "black", "cyan", "green");
    /** The parts that follow their colour. */
    private static final List<String> COLOUR_PARTS = List.of(
        "%s_terracotta", "%s_wool", "%s_carpet", "%s_concrete", "%s_glazed_terracotta");

    /** Template paths that keep their own woods and colours and are never burnt. */
    public final static Set<String> OWN = Set.of(
        "town/s2", "town/s3", "town/s4", "town/s5", "town/s7", "town/s8",
        "town/m1", "town/m2", "town/m4");

    /** How weathered a town is. */
    public enum Wear { KEPT, WORN, GREEN, BURNT }

    /** One town in this many has its windows boarded, unless it is burnt. */
    public static final int BOARDED = 6;

    private final Map<Block, Block> swaps;
    private final Wear wear;
    private final boolean boarded;

    private Repaint(Map<Block, Block> swaps, Wear wear, boolean boarded) {
        this.swaps = swaps;
        this.wear = wear;
        this.boarded = boarded;
    }

    public static Repaint of(Identifier id, long seed) {
        return of(id, seed, false);
    }

    /** With {@code fire} the town is burnt, unless its template is one of {@link #OWN}. */
    public static Repaint of(Identifier id, long seed, boolean fire) {
        Map<Block, Block> swaps = new HashMap<>();
        boolean own = OWN.contains(id.getPath());
        // The palette shifts; own templates keep theirs.
        int woods = own ? 0 : (int)Math.floorMod(Town.hash(seed, 1, 0, 171), WOODS.size() + 2);
        // colours is 0 to 4; 0 and 1 keep them. At 2 the shift is 2 * 3 - 4 = 2, so brown becomes
        // gray.
        int colours = own ? 0 : (int)Math.floorMod(Town.hash(seed, 2, 0, 171), COLOURS.size() - 3);
        // The weathering: most stand as built, some are worn, some green over,
        // and some are burnt.
        int roll = (int)Math.floorMod(Town.hash(seed, 3, 0, 171), 100);
        // Without fire: 55 in 100 kept, 23 worn, 14 green, 8 burnt.
        Wear wear = fire ? Wear.BURNT
            : roll < 55 ? Wear.KEPT : roll < 78 ? Wear.WORN : roll < 92 ? Wear.GREEN : Wear.BURNT;
        if (own && wear == Wear.BURNT) wear = Wear.WORN; // own templates are never burnt
        if (wear == Wear.BURNT) {
            // a burnt town is burnt through: all timber goes dark oak,
            // wool and carpet go gray unless already black.
            turn(swaps, WOODS, WOOD_PARTS, w -> "dark_oak");
            // Black maps to itself, and turn skips it.
            turn(swaps, COLOURS, List.of("%s_wool", "%s_carpet"), c -> c.equals("black") ? "black" : "gray");
        } else {
            if (woods >= 2)
                turn(swaps, WOODS, WOOD_PARTS, w -> WOODS.get((WOODS.indexOf(w) + woods - 1) % WOODS.size()));
            if (colours >= 2)
                turn(swaps, COLOURS, COLOUR_PARTS, c -> COLOURS.get((COLOURS.indexOf(c) + colours * 3 - 4) % COLOURS.size()));
        }
        // boarded windows, but never in a burnt town
        boolean boarded = wear != Wear.BURNT && Math.floorMod(Town.hash(seed, 4, 0, 171), BOARDED) == 0;
        // The swaps are fixed once made; process only reads them.
        return new Repaint(Map.copyOf(swaps), wear, boarded);
    }

    public Wear wear() { return wear; }

    /** Swaps every part of each kind for the same part of the kind it turns into. */
    private static void turn(Map<Block, Block> swaps, List<String> kinds, List<String> parts, UnaryOperator<String> to) {
        for (String kind : kinds) {
            String into = to.apply(kind);
            // Identity turns are skipped, so no block is swapped for itself.
            if (into.equals(kind)) continue;
            for (String part : parts) {
                Block from = block(String.format(part, kind)), onto = block(String.format(part, into));
                // Both names must exist; a part that one kind lacks is simply not swapped.
                if (from != null && onto != null) swaps.put(from, onto);
            }
        }
    }

    /** A vanilla block by path, or null if there is none. */
    private static @Nullable Block block(String path) {
        return BuiltInRegistries.BLOCK.getOptional(Identifier.withDefaultNamespace(path)).orElse(null);
    }

    @Override
    public StructureTemplate.@Nullable StructureBlockInfo process(
        LevelReader level, BlockPos origin, BlockPos pivot,
        StructureTemplate.StructureBlockInfo original, StructureTemplate.StructureBlockInfo info,
        StructurePlaceSettings settings, @Nullable StructureTemplate template
    ) {
        BlockState state = info.state();
        Block swapped = swaps.get(state.getBlock());
        // withPropertiesOf carries properties such as facing and half across, so stairs and doors
        // keep their shape.
        if (swapped != null) state = swapped.withPropertiesOf(state);
        // The draw is keyed on the position, so a window gets the same answer each time. About 8
        // in 10 windows are boarded; the rest fall through to wear, and planks are never worn. The
        // plank kind is drawn from the block above, a separate roll.
        if (boarded && (state.is(Blocks.GLASS_PANE) || state.is(Blocks.GLASS))
            && settings.getRandom(info.pos()).nextInt(10) < 8) {
            // most windows get a plank
            state = (settings.getRandom(info.pos().above()).nextBoolean()
                ? Blocks.SPRUCE_PLANKS : Blocks.OAK_PLANKS).defaultBlockState();
        } else if (wear != Wear.KEPT) {
            RandomSource random = settings.getRandom(info.pos());
            state = worn(state, random);
        }
        // Hands back info itself when nothing changed, so untouched blocks make no new info.
        return state == info.state() ? info : new StructureTemplate.StructureBlockInfo(info.pos(), state, info.nbt());
    }

    /** Weathers one block by the town's wear. */
    private BlockState worn(BlockState state, RandomSource random) {
        Block block = state.getBlock();
        // One draw per block serves every test: in WORN a stone brick under 0.12 goes mossy and
        // from 0.12 to 0.25 cracked.
        float r = random.nextFloat();
        // Arrow cases don't fall through; a case that doesn't return leaves the block as it is.
        switch (wear) {
            case WORN -> {
                if ((block == Blocks.GLASS_PANE || block == Blocks.GLASS) && r < 0.55f) return Blocks.AIR.defaultBlockState();
                if (block instanceof WoolCarpetBlock && r < 0.40f) return Blocks.AIR.defaultBlockState();
                if (block == Blocks.STONE_BRICKS && r < 0.25f)
                    return (r < 0.12f ? Blocks.MOSSY_STONE_BRICKS : Blocks.CRACKED_STONE_BRICKS).defaultBlockState();
                if (block == Blocks.COBBLESTONE && r < 0.25f) return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
            }
            case GREEN -> {
                if (block == Blocks.STONE_BRICKS && r < 0.45f) return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
                if (block == Blocks.COBBLESTONE && r < 0.50f) return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
                if (block == Blocks.STONE_BRICK_STAIRS && r < 0.40f) return Blocks.MOSSY_STONE_BRICK_STAIRS.withPropertiesOf(state);
                if (block == Blocks.STONE_BRICK_SLAB && r < 0.40f) return Blocks.MOSSY_STONE_BRICK_SLAB.withPropertiesOf(state);
                if (block == Blocks.COBBLESTONE_STAIRS && r < 0.40f) return Blocks.MOSSY_COBBLESTONE_STAIRS.withPropertiesOf(state);
                if ((block == Blocks.GLASS_PANE || block == Blocks.GLASS) && r < 0.40f) return Blocks.AIR.defaultBlockState();
            }
            case BURNT -> {
                // Fire takes every window and most carpets, and cracks some stone brick.
                if (block == Blocks.GLASS_PANE || block == Blocks.GLASS) return Blocks.AIR.defaultBlockState();
                if (block instanceof WoolCarpetBlock && r < 0.70f) return Blocks.AIR.defaultBlockState();
                if (block == Blocks.STONE_BRICKS && r < 0.35f) return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
            }
            default -> {}
        }
        return state;
    }

    /**
     * Decoding yields this same instance, so nothing of the repaint is written out.
     */
    @Override
    public MapCodec<? extends StructureProcessor> codec() { return MapCodec.unit(this); }
}
