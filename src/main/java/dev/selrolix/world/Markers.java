package dev.selrolix.world;

import com.google.common.base.Suppliers;

import dev.selrolix.SelroLix;
import dev.selrolix.entity.Remains;
import dev.selrolix.entity.Vandal;
import dev.selrolix.registry.ZwEffects;
import dev.selrolix.registry.ZwEntities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.RotationSegment;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Sign markers read off a structure template. A sign whose first line starts
 * with {@code [}, such as {@code [loot supplies]}, {@code [elite]} or
 * {@code [zombie 2]}, is turned into what it names when the template is placed.
 * <p>
 * Read once per template and cached.
 */
public final class Markers {

    /** A marker: a sign in a known place, with the container beside it read at the same time. */
    public record Marker(BlockPos local, BlockState sign, String text, @Nullable BlockPos container) {
    }

    /**
     * Weak keys let an entry go once its template is no longer held. computeIfAbsent on a
     * synchronized map runs the reader under the map's lock, so one thread reading a template
     * holds up others on the same map.
     */
    private static final Map<StructureTemplate, List<Marker>> CACHE = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<StructureTemplate, List<BlockPos>> EMPTIES = Collections.synchronizedMap(new WeakHashMap<>());

    /** Chance in a hundred that an unmarked empty container gets stash loot. */
    public static final int FILL_EMPTY = 65;

    /** The same chance for an unmarked empty crate. */
    public static final int FILL_CRATE = 35;

    private static final Identifier CRATE = Identifier.fromNamespaceAndPath("nookworks", "crate");

    /** Whether the block is the nookworks crate. */
    static boolean crate(Block block) {
        // The crate is matched by registry id, so nothing here needs its class. Unregistered
        // blocks never match.
        return BuiltInRegistries.BLOCK.getKey(block).equals(CRATE);
    }

    private static final Map<StructureTemplate, List<BlockPos>> FLOORS = Collections.synchronizedMap(new WeakHashMap<>());

    /** Chance in a hundred that a template gets stray remains on one of its floors. */
    public static final int STRAYS = 35;

    /** Chance in a hundred that a barrel of supplies is set beside stray remains. */
    public static final int STRAY_SUPPLIES = 40;

    /** Every marker in a template, found once and kept. */
    public static List<Marker> of(StructureTemplate template) {
        return CACHE.computeIfAbsent(template, Markers::read);
    }

    /**
     * The unmarked openings of a template: the empty chests, barrels and crates
     * that no marker claims and that carry no loot table. Memoized per template.
     */
    public static List<BlockPos> autos(StructureTemplate template) {
        return EMPTIES.computeIfAbsent(template, t -> {
            Set<BlockPos> marked = new HashSet<>();
            // Containers a marker already claims are left out, so they never also get the stash
            // table.
            for (Marker m : of(t)) if (m.container() != null) marked.add(m.container());
            List<BlockPos> found = new ArrayList<>();
            StructurePlaceSettings plain = new StructurePlaceSettings();
            for (var block : BuiltInRegistries.BLOCK) {
                if (!holdsLoot(block)) continue;
                if (!(block instanceof ChestBlock || block instanceof BarrelBlock || crate(block))) continue;
                for (var info : t.filterBlocks(BlockPos.ZERO, plain, block, false)) {
                    // Empty means no tag or no items. A container that already names a loot table
                    // keeps it.
                    boolean empty = info.nbt() == null || info.nbt().getListOrEmpty("Items").isEmpty();
                    if (!empty) continue;
                    if (info.nbt() != null && info.nbt().contains("LootTable")) continue;
                    if (!marked.contains(info.pos())) found.add(info.pos());
                }
            }
            return List.copyOf(found);
        });
    }

    private static List<Marker> read(StructureTemplate template) {
        List<Marker> markers = new ArrayList<>();
        StructurePlaceSettings plain = new StructurePlaceSettings();

        // Loot containers by position, and apart from them the vanilla ones.
        Set<BlockPos> containers = new HashSet<>();
        Set<BlockPos> plainOnes = new HashSet<>();
        for (var block : BuiltInRegistries.BLOCK) {
            if (!holdsLoot(block)) continue;
            // Vanilla is judged by the registry namespace alone.
            boolean vanilla = BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals("minecraft");
            for (var info : template.filterBlocks(BlockPos.ZERO, plain, block, false)) {
                containers.add(info.pos());
                if (vanilla) plainOnes.add(info.pos());
            }
        }

        // Brewing stands apart: they take no loot table.
        Set<BlockPos> stands = new HashSet<>();
        for (var info : template.filterBlocks(BlockPos.ZERO, plain, Blocks.BREWING_STAND, false)) {
            stands.add(info.pos());
        }

        for (var block : BuiltInRegistries.BLOCK) {
            if (!block.defaultBlockState().is(BlockTags.ALL_SIGNS)) continue;
            for (var info : template.filterBlocks(BlockPos.ZERO, plain, block, false)) {
                String text = firstLine(info.nbt());
                // Only lines starting with a bracket are marks; no text means no mark.
                if (text == null || !text.startsWith("[")) continue;

                // The block beside the sign that the mark asks for, if any.
                BlockPos container = null;
                // Prefixes are matched without regard to case.
                String lower = text.toLowerCase(Locale.ROOT);
                // A mark that is neither loot nor brew looks nowhere, so its container stays null
                // and it is built by make when applied.
                final Set<BlockPos> beside =
                    lower.startsWith("[loot") ? containers : lower.startsWith("[brew") ? stands : Set.of();

                // Loot prefers a vanilla container on the first pass and takes any on the second; a brew, any stand.
                for (int pass = 0; pass < 2 && container == null; pass++) {
                    for (Direction side : Direction.values()) {
                        BlockPos by = info.pos().relative(side);
                        if (!beside.contains(by)) continue;
                        // Compared by identity: beside is the very containers set only for loot
                        // marks. On the first pass, loot skips non-vanilla containers. Brew marks
                        // take the first stand on either pass.
                        if (pass == 0 && beside == containers && !plainOnes.contains(by)) continue;
                        container = by;
                        break;
                    }
                }
                // Every bracketed sign becomes a marker, with or without a container.
                markers.add(new Marker(info.pos(), info.state(), text, container));
            }
        }
        return List.copyOf(markers);
    }

    /** Every block that holds loot, read once off the registry. */
    private static final Supplier<Set<Block>> LOOT_HOLDERS = Suppliers.memoize(() -> {
        Set<Block> found = new HashSet<>();
        for (var block : BuiltInRegistries.BLOCK) {
            var state = block.defaultBlockState();
            // Blocks whose default state has no block entity are never built.
            if (!(block instanceof EntityBlock entity) || !state.hasBlockEntity()) continue;
            try {
                if (entity.newBlockEntity(BlockPos.ZERO, state) instanceof RandomizableContainer) found.add(block);
            } catch (RuntimeException ignored) {
                // A block that objects to being built eagerly is no concern of this.
            }
        }
        return Set.copyOf(found);
    });

    private static boolean holdsLoot(Block block) {
        return LOOT_HOLDERS.get().contains(block);
    }

    /** A sign's first front line, plain text whatever the component it was saved as. */
    static @Nullable String firstLine(@Nullable CompoundTag nbt) {
        if (nbt == null) return null;
        var lines = nbt.getCompoundOrEmpty("front_text").getListOrEmpty("messages");
        if (lines.isEmpty()) return null;
        Tag line = lines.get(0);
        // A line may be saved as a component with a text field or as a plain string. A blank line
        // trims to empty, not null.
        var text = line instanceof CompoundTag component ? component.getString("text") : line.asString();
        return text.map(String::trim).orElse(null);
    }

    /** As {@link #apply}, with no position passed over. */
    static void apply(WorldGenLevel level, StructureTemplate template, BlockPos origin,
                      StructurePlaceSettings settings, BoundingBox box, long seed) {
        // No position is skipped.
        apply(level, template, origin, settings, box, seed, at -> false);
    }

    static void apply(WorldGenLevel level, StructureTemplate template, BlockPos origin,
                      StructurePlaceSettings settings, BoundingBox box, long seed, Predicate<BlockPos> passed) {
        for (Marker marker : of(template)) {
            // Skipped positions are tested in template coordinates, before rotation and offset.
            if (passed.test(marker.local())) continue;
            BlockPos at = StructureTemplate.calculateRelativePosition(settings, marker.local()).offset(origin);
            // Seeded from the placement seed and the world position, so placing the same piece
            // again rolls the same, and each marker has its own stream.
            RandomSource random = RandomSource.create(seed ^ at.asLong());

            if (marker.container() != null) {
                BlockPos chest = StructureTemplate.calculateRelativePosition(settings, marker.container()).offset(origin);
                // Only blocks inside the box being placed are touched. Both checks run, so the
                // mark's block gets loot or bottles by what it actually is.
                if (box.isInside(chest) && level.getBlockEntity(chest) instanceof RandomizableContainer container) {
                    fill(level, chest, container, table(kind(marker.text())), random.nextLong());
                }
                if (box.isInside(chest) && level.getBlockEntity(chest) instanceof BrewingStandBlockEntity stand) {
                    brew(stand, random);
                }
                // The sign itself is cleared.
                if (box.isInside(at)) level.setBlock(at, Blocks.AIR.defaultBlockState(), 2);
                continue;
            }

            if (!box.isInside(at)) continue;
            // The sign state is mirrored and rotated like its position, so the facing matches the
            // placed piece.
            BlockState sign = marker.sign().mirror(settings.getMirror()).rotate(settings.getRotation());
            make(level, at, facing(sign), marker.text(), random);
        }

        // Unmarked empty containers get a chance at stash loot.
        for (BlockPos local : autos(template)) {
            if (passed.test(local)) continue;
            BlockPos at = StructureTemplate.calculateRelativePosition(settings, local).offset(origin);
            // The extra constant keeps a container's stash roll apart from the stream of a marker
            // that might share its position.
            RandomSource random = RandomSource.create(seed ^ at.asLong() ^ 0xC4E57L);
            // The crate chance is judged by the block now in the world at that spot.
            if (!box.isInside(at) || random.nextInt(100) >= (crate(level.getBlockState(at).getBlock()) ? FILL_CRATE : FILL_EMPTY)
                || Refuge.inside(level, at)) continue;
            if (level.getBlockEntity(at) instanceof RandomizableContainer container) {
                container.setLootTable(table("stash"), random.nextLong());
            }
        }
    }

    /**
     * Sometimes lays stray remains on one of the template's floors, facing away
     * from a wall beside them if there is one, and sometimes a barrel of
     * supplies next to them.
     */
    static void stray(WorldGenLevel level, StructureTemplate template, BlockPos origin,
                      StructurePlaceSettings settings, BoundingBox box, long seed) {
        // Salted apart from the per-marker streams, so the stray roll does not echo any marker's
        // roll.
        RandomSource roll = RandomSource.create(seed ^ 0x5EB0D1E5L);
        List<BlockPos> floors = floors(template);
        if (floors.isEmpty() || roll.nextInt(100) >= STRAYS) return;
        BlockPos local = floors.get(roll.nextInt(floors.size()));
        BlockPos at = StructureTemplate.calculateRelativePosition(settings, local).offset(origin);
        // Needs two blocks of air as placed, not only in the template.
        if (!box.isInside(at) || !level.getBlockState(at).isAir()) return;
        if (!level.getBlockState(at.above()).isAir()) return;
        // Needs solid ground; faces away from a wall beside the spot if there is one.
        if (!level.getBlockState(at.below()).isFaceSturdy(level, at.below(), Direction.UP)) return;
        Direction facing = Direction.Plane.HORIZONTAL.getRandomDirection(roll);
        // The first horizontal side with a sturdy face toward the spot wins, and the body faces
        // away from it.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos behind = at.relative(side);
            if (level.getBlockState(behind).isFaceSturdy(level, behind, side.getOpposite())) {
                facing = side.getOpposite();
                break;
            }
        }
        remains(level, at, facing, roll);
        // Sometimes a barrel of supplies on open ground beside them, never behind.
        if (roll.nextInt(100) >= STRAY_SUPPLIES) return;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos by = at.relative(side);
            // The side behind the body is never used, only sides within the box.
            if (side == facing.getOpposite() || !box.isInside(by)) continue;
            if (!level.getBlockState(by).isAir()) continue;
            if (!level.getBlockState(by.below()).isFaceSturdy(level, by.below(), Direction.UP)) continue;
            level.setBlock(by, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP), 2);
            if (level.getBlockEntity(by) instanceof RandomizableContainer barrel) {
                String[] kinds = {"supplies", "food", "medical", "weapon", "general"};
                barrel.setLootTable(table(kinds[roll.nextInt(kinds.length)]), roll.nextLong());
            }
            // At most one barrel.
            return;
        }
    }

    /**
     * The floor spots of a template: an air block above the bottom layer, on a
     * non-air block, with air above it and a ceiling two to six blocks up.
     * Sorted, so a seeded pick is stable.
     */
    public static List<BlockPos> floors(StructureTemplate template) {
        return FLOORS.computeIfAbsent(template, t -> {
            StructurePlaceSettings plain = new StructurePlaceSettings();
            Set<BlockPos> air = new HashSet<>();
            for (var info : t.filterBlocks(BlockPos.ZERO, plain, Blocks.AIR, false)) {
                air.add(info.pos());
            }
            Vec3i size = t.getSize();
            List<BlockPos> found = new ArrayList<>();
            for (BlockPos p : air) {
                // The bottom layer is skipped so the block below is inside the template, and air
                // above gives two blocks of headroom.
                if (p.getY() == 0 || !air.contains(p.above())) continue;
                // Any position not recorded as air counts as ground, including spots the template
                // leaves unset.
                if (air.contains(p.below())) continue;
                // A ceiling within the template a few blocks above.
                boolean roof = false;
                // Looks for a ceiling two to six blocks up, within the template only. For y 3 in a
                // template 7 high, only y 5 and 6 are checked; open sky means no floor.
                for (int up = 2; up <= 6; up++) {
                    if (p.getY() + up >= size.getY()) break;
                    if (!air.contains(p.above(up))) { roof = true; break; }
                }
                if (!roof) continue;
                found.add(p);
            }
            // Hash set order is unspecified, so the list is sorted by packed position to make the
            // seeded pick repeatable.
            found.sort(Comparator.comparingLong(BlockPos::asLong));
            return List.copyOf(found);
        });
    }

    /**
     * Stocks a found brewing stand: each bottle slot may get one of the mod's
     * bottles, water or an awkward potion, and sometimes there is wart and
     * blaze powder.
     */
    public static void brew(BrewingStandBlockEntity stand, RandomSource random) {
        for (int slot = 0; slot < 3; slot++) {
            int r = random.nextInt(100);
            // Per slot: 20 in 100 the mod's bottle (a splash one in five of those), 26 water, 14
            // awkward, the other 40 left empty.
            ItemStack bottle = r < 20
                ? ZwEffects.bottle(random.nextInt(5) == 0 ? Items.SPLASH_POTION : Items.POTION)
                : r < 46
                    ? PotionContents.createItemStack(Items.POTION, Potions.WATER)
                    : r < 60
                        ? PotionContents.createItemStack(Items.POTION, Potions.AWKWARD)
                        : ItemStack.EMPTY;
            stand.setItem(slot, bottle);
        }
        // Sometimes wart in the ingredient slot and blaze powder as fuel.
        if (random.nextInt(4) == 0) stand.setItem(3, new ItemStack(Items.NETHER_WART, 1 + random.nextInt(3)));
        if (random.nextInt(3) == 0) stand.setItem(4, new ItemStack(Items.BLAZE_POWDER, 1 + random.nextInt(2)));
    }

    public static void make(WorldGenLevel level, BlockPos at, Direction facing, String text, RandomSource random) {
        // "[zombie 2]" gives zombie and 2. A lone "[" gives one empty word, which falls to the
        // default and leaves air.
        String[] words = text.substring(1, text.endsWith("]") ? text.length() - 1 : text.length())
            .trim().toLowerCase(Locale.ROOT).split("\\s+");
        String what = words.length > 0 ? words[0] : "";
        String detail = words.length > 1 ? words[1] : "";

        // The sign goes first, so entity marks leave the spot clear and block marks replace air.
        level.setBlock(at, Blocks.AIR.defaultBlockState(), 2);
        switch (what) {
            // The count comes from the second word, or 1 when it is missing or not a number. An
            // elite is always one.
            case "zombie" -> level.setBlock(at, ZombieMarkerBlock.of(number(detail, 1), false), 2);
            case "elite" -> level.setBlock(at, ZombieMarkerBlock.of(1, true), 2);
            case "vandal" -> vandal(level, at, facing);
            case "remains" -> remains(level, at, facing, random);
            case "zombie_villager" -> {
                // A count of zero or below spawns none.
                for (int i = 0, n = number(detail, 1); i < n; ++i) {
                    zombieVillager(level, at, facing, random);
                }
            }
            case "loot" -> loot(level, at, facing, detail.isEmpty() ? "general" : detail, random);
            case "potion" -> {
                // Three marks in five get a potion chest; the rest stay empty.
                if (random.nextInt(5) < 3) chest(level, at, facing, "potion", random);
                else level.setBlock(at, Blocks.AIR.defaultBlockState(), 2);
            }
            case "diary" -> {
                level.setBlock(at, Blocks.LECTERN.defaultBlockState()
                    .setValue(LecternBlock.FACING, facing).setValue(LecternBlock.HAS_BOOK, true), 2);
                if (level.getBlockEntity(at) instanceof LecternBlockEntity lectern) {
                    lectern.setBook(Diaries.book(random));
                }
            }
            default -> level.setBlock(at, Blocks.AIR.defaultBlockState(), 2);
        }
    }

    /**
     * While held, remains are queued instead of spawned, and laid out when
     * {@link #defer} is released.
     */
    private static final ThreadLocal<List<Runnable>> DEFERRED = new ThreadLocal<>();

    public static void defer(boolean hold) {
        // Holding again replaces any queue still open, and whatever was in it is dropped.
        if (hold) { DEFERRED.set(new ArrayList<>()); return; }
        List<Runnable> held = DEFERRED.get();
        // Removed before the queue runs, so remains laid while it runs are placed at once rather
        // than queued into a list no one will release.
        DEFERRED.remove();
        if (held != null) held.forEach(Runnable::run);
    }

    public static void remains(WorldGenLevel level, BlockPos at, Direction facing, RandomSource random) {
        remains(level, at, facing, random, ItemStack.EMPTY);
    }

    /**
     * Lays remains at a spot, holding the given item in the main hand; queued
     * instead while remains are deferred.
     */
    public static void remains(WorldGenLevel level, BlockPos at, Direction facing, RandomSource random, ItemStack held) {
        List<Runnable> later = DEFERRED.get();
        if (later != null) {
            // Position and item are copied because the caller may reuse or change them before the
            // queue is released.
            BlockPos fixed = at.immutable();
            ItemStack kept = held.copy();
            // The random is captured, not copied, so queued bodies draw from it at release, after
            // any other use of it in between.
            later.add(() -> lay(level, fixed, facing, random, kept));
            return;
        }
        lay(level, at, facing, random, held);
    }

    private static void lay(WorldGenLevel level, BlockPos at, Direction facing, RandomSource random, ItemStack held) {
        Remains body = ZwEntities.REMAINS.get().create(level.getLevel(), EntitySpawnReason.STRUCTURE);
        if (body == null) return;

        // Sitting against a wall behind, or else lying along a line that is clear both ways.
        BlockPos behind = at.relative(facing.getOpposite());
        // A wall only counts when its block may be read; otherwise the body lies down instead.
        boolean wall = known(level, at, behind) && level.getBlockState(behind).isFaceSturdy(level, behind, facing);
        Direction along = null;
        if (!wall) {
            // Tries one horizontal axis, picked at random, then the other. An axis needs room on
            // both sides of the spot.
            Direction towards = random.nextBoolean() ? Direction.NORTH : Direction.EAST;
            for (Direction way : new Direction[] { towards, towards.getClockWise() }) {
                if (!room(level, at, at.relative(way)) || !room(level, at, at.relative(way.getOpposite()))) continue;
                along = random.nextBoolean() ? way : way.getOpposite();
                break;
            }
        }
        // 1 for a body lying along an axis, 0 for one sitting.
        body.kind(along != null ? (byte) 1 : (byte) 0);

        // A lying body gets a little yaw jitter; one at a wall is moved back against it.
        float yaw = along != null ? along.toYRot() + (random.nextFloat() - 0.5F) * 16.0F : facing.toYRot();
        // Moves a sitting body 0.2 of a block back toward the wall behind it.
        double back = wall ? -0.2 : 0.0;
        body.snapTo(at.getX() + 0.5 + facing.getStepX() * back, at.getY(),
            at.getZ() + 0.5 + facing.getStepZ() * back, yaw, 0.0F);
        body.setYHeadRot(yaw);
        body.setYBodyRot(yaw);

        body.dress(random);
        // Copied again, so the entity never shares the stack held in the queue.
        if (!held.isEmpty()) body.setItemSlot(EquipmentSlot.MAINHAND, held.copy());
        level.addFreshEntity(body);
    }

    /** Whether a readable block is clear or at most a low step. */
    private static boolean room(WorldGenLevel level, BlockPos at, BlockPos pos) {
        if (!known(level, at, pos)) return false;
        var shape = level.getBlockState(pos).getCollisionShape(level, pos);
        // A block counts as room if it has no collision or tops out at 0.2 of a block, so a half
        // slab does not.
        return shape.isEmpty() || shape.max(Direction.Axis.Y) <= 0.2;
    }

    /** Outside a server level only the chunk of the spot itself may be read. */
    private static boolean known(WorldGenLevel level, BlockPos at, BlockPos pos) {
        // Chunk coordinates by shifting four bits, e.g. x 31 and 32 fall in chunks 1 and 2, so a
        // neighbour across that line counts as unreadable.
        return level instanceof ServerLevel
            || (pos.getX() >> 4) == (at.getX() >> 4) && (pos.getZ() >> 4) == (at.getZ() >> 4);
    }

    private static void zombieVillager(WorldGenLevel level, BlockPos at, Direction facing, RandomSource random) {
        ZombieVillager villager = EntityTypes.ZOMBIE_VILLAGER.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
        if (villager == null) return;
        villager.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, facing.toYRot(), 0.0F);
        // Spawn setup runs first, so the profession, adult and persistence settings below override
        // whatever it rolled.
        villager.finalizeSpawn(level, level.getCurrentDifficultyAt(at), EntitySpawnReason.STRUCTURE, new Zombie.ZombieGroupData(false, false));
        level.registryAccess().lookupOrThrow(Registries.VILLAGER_PROFESSION)
            .getRandom(random)
            .ifPresent(job -> villager.setVillagerData(villager.getVillagerData().withProfession(job)));
        villager.setBaby(false);
        villager.setCanPickUpLoot(false);
        // Kept from despawning.
        villager.setPersistenceRequired();
        level.addFreshEntity(villager);
    }

    /** A persistent vandal standing at the marker. */
    private static void vandal(WorldGenLevel level, BlockPos at, Direction facing) {
        Vandal vandal = ZwEntities.VANDAL.get().create(level.getLevel(), EntitySpawnReason.STRUCTURE);
        if (vandal == null) return;
        vandal.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, facing.toYRot(), 0.0F);
        vandal.finalizeSpawn(level, level.getCurrentDifficultyAt(at), EntitySpawnReason.STRUCTURE, null);
        vandal.setPersistenceRequired();
        level.addFreshEntity(vandal);
    }

    /** Loot lands in an adjacent container when one is there, else in the marker's chest. */
    private static void loot(WorldGenLevel level, BlockPos at, Direction facing, String kind, RandomSource random) {
        level.setBlock(at, Blocks.AIR.defaultBlockState(), 2);
        // First container found in down, up, north, south, west, east order.
        for (Direction side : Direction.values()) {
            var next = level.getBlockEntity(at.relative(side));
            if (next instanceof RandomizableContainer container) {
                container.setLootTable(table(kind), random.nextLong());
                return;
            }
        }
        chest(level, at, facing, kind, random);
    }

    private static void chest(WorldGenLevel level, BlockPos at, Direction facing, String kind, RandomSource random) {
        // The chest faces the way the sign did.
        level.setBlock(at, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing), 2);
        if (level.getBlockEntity(at) instanceof RandomizableContainer container) {
            container.setLootTable(table(kind), random.nextLong());
        }
    }

    /** The second word of the mark, or general when there is none. */
    static String kind(String text) {
        // Same word split as make. "[loot]" gives general.
        String[] words = text.substring(1, text.endsWith("]") ? text.length() - 1 : text.length())
            .trim().toLowerCase(Locale.ROOT).split("\\s+");
        return words.length > 1 ? words[1] : "general";
    }

    /**
     * An empty container gets the table to roll when opened; one that already
     * holds items is filled from the table right away.
     */
    static void fill(WorldGenLevel level, BlockPos at, RandomizableContainer container, ResourceKey<LootTable> table, long seed) {
        // An empty container rolls the table when first opened. One with items is filled now,
        // added to what it has.
        if (container.isEmpty()) {
            container.setLootTable(table, seed);
            return;
        }
        var server = level.getLevel();
        var params = new LootParams.Builder(server)
            .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(at))
            .create(LootContextParamSets.CHEST);
        server.getServer().reloadableRegistries().getLootTable(table).fill(container, params, seed);
    }

    public static ResourceKey<LootTable> table(String kind) {
        String known = switch (kind) {
            // Unknown kinds, and none, fall back to general.
            case "supplies", "food", "medical", "weapon", "tools", "potion", "stash" -> kind;
            default -> "general";
        };
        return ResourceKey.create(Registries.LOOT_TABLE, SelroLix.id("chests/" + known));
    }

    /** The way a wall sign faces; a standing sign's rotation otherwise. */
    static Direction facing(BlockState sign) {
        if (sign.hasProperty(HorizontalDirectionalBlock.FACING)) {
            return sign.getValue(HorizontalDirectionalBlock.FACING);
        }
        if (sign.hasProperty(BlockStateProperties.ROTATION_16)) {
            // Only the four square-on rotations name a direction; the diagonal ones, and a sign
            // with neither property, fall back to north.
            return RotationSegment.convertToDirection(sign.getValue(BlockStateProperties.ROTATION_16)).orElse(Direction.NORTH);
        }
        return Direction.NORTH;
    }

    /**
     * The given default for an empty or non-numeric word.
     */
    private static int number(String word, int otherwise) {
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private Markers() {
    }
}
