// Stand-in (stubs/): Minecraft's StructureTemplate (blocks and entities saved as .nbt, placed with rotation, mirror and processors), only the members the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class StructureTemplate {
    private final List<Palette> palettes = new ArrayList<>();
    private final List<StructureEntityInfo> entityInfoList = new ArrayList<>();
    private Vec3i size = Vec3i.ZERO;
    private String author = "?";

    public Vec3i getSize() { return size; }

    public void setAuthor(String author) { this.author = author; }

    // ---- positions ----

    /** Mirrors, then turns about the settings' pivot: where a template position lands relative to the origin. */
    public static BlockPos calculateRelativePosition(StructurePlaceSettings settings, BlockPos pos) {
        return transform(pos, settings.getMirror(), settings.getRotation(), settings.getRotationPivot());
    }

    public static BlockPos transform(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        if (mirror == Mirror.LEFT_RIGHT) z = -z;
        else if (mirror == Mirror.FRONT_BACK) x = -x;
        int px = pivot.getX(), pz = pivot.getZ();
        int dx = x - px, dz = z - pz;
        return switch (rotation) {
            case NONE -> new BlockPos(x, y, z);
            case CLOCKWISE_90 -> new BlockPos(px - dz, y, pz + dx);
            case CLOCKWISE_180 -> new BlockPos(px - dx, y, pz - dz);
            case COUNTERCLOCKWISE_90 -> new BlockPos(px + dz, y, pz - dx);
        };
    }

    public static Vec3 transform(Vec3 pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        double x = pos.x, y = pos.y, z = pos.z;
        if (mirror == Mirror.LEFT_RIGHT) z = 1.0 - z;
        else if (mirror == Mirror.FRONT_BACK) x = 1.0 - x;
        double px = pivot.getX(), pz = pivot.getZ();
        double dx = x - px, dz = z - pz;
        return switch (rotation) {
            case NONE -> new Vec3(x, y, z);
            case CLOCKWISE_90 -> new Vec3(px - dz + 1, y, pz + dx);
            case CLOCKWISE_180 -> new Vec3(px - dx + 1, y, pz - dz + 1);
            case COUNTERCLOCKWISE_90 -> new Vec3(px + dz, y, pz - dx + 1);
        };
    }

    /** The box the placed template covers. */
    public BoundingBox getBoundingBox(StructurePlaceSettings settings, BlockPos origin) {
        BlockPos a = calculateRelativePosition(settings, BlockPos.ZERO);
        // Each size is clamped at 0 before taking one off, so a zero-sized template still gives a
        // one-block box; Minecraft subtracts one without clamping.
        BlockPos b = calculateRelativePosition(settings, new BlockPos(Math.max(size.getX() - 1, 0), Math.max(size.getY() - 1, 0), Math.max(size.getZ() - 1, 0)));
        return new BoundingBox(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ()).move(origin.getX(), origin.getY(), origin.getZ());
    }

    /** The template's blocks of that block, at their placed positions (processors not applied). */
    public List<StructureBlockInfo> filterBlocks(BlockPos origin, StructurePlaceSettings settings, Block block) {
        return filterBlocks(origin, settings, block, true);
    }

    /** With {@code relativePosition} false the positions stay as they are in the template. */
    public List<StructureBlockInfo> filterBlocks(BlockPos origin, StructurePlaceSettings settings, Block block, boolean relativePosition) {
        List<StructureBlockInfo> out = new ArrayList<>();
        // With no palettes this gives an empty list; Minecraft throws an IllegalStateException
        // there.
        if (palettes.isEmpty()) return out;
        for (StructureBlockInfo info : palette(settings, origin).blocks(block))
            out.add(relativePosition ? new StructureBlockInfo(calculateRelativePosition(settings, info.pos()).offset(origin), info.state(), info.nbt()) : info);
        return out;
    }

    private Palette palette(StructurePlaceSettings settings, BlockPos origin) {
        // A single palette is returned without drawing from the random; Minecraft calls nextInt
        // even then, so a shared settings random advances differently.
        return palettes.size() == 1 ? palettes.get(0) : palettes.get(settings.getRandom(origin).nextInt(palettes.size()));
    }

    // ---- placing ----

    public boolean placeInWorld(ServerLevelAccessor level, BlockPos origin, BlockPos pivot, StructurePlaceSettings settings,
            RandomSource random, int flags) {
        if (palettes.isEmpty()) return false;
        BoundingBox box = settings.getBoundingBox();
        for (StructureBlockInfo original : palette(settings, origin).blocks()) {
            BlockPos at = calculateRelativePosition(settings, original.pos()).offset(origin);
            StructureBlockInfo info = new StructureBlockInfo(at, original.state(), original.nbt());
            for (StructureProcessor processor : settings.getProcessors()) {
                info = processor.process(level, origin, pivot, original, info, settings, this);
                if (info == null) break;
            }
            if (info == null || box != null && !box.isInside(info.pos())) continue;
            if (info.state().is(Blocks.STRUCTURE_VOID)) continue;
            BlockState state = info.state().mirror(settings.getMirror()).rotate(settings.getRotation());
            level.setBlock(info.pos(), state, flags);
            if (info.nbt() != null) {
                BlockEntity be = level.getBlockEntity(info.pos());
                if (be != null) be.loadWithComponents(new TagValueInput(info.nbt()));
            }
        }
        if (!settings.isIgnoreEntities()) placeEntities(level, origin, pivot, settings, box);
        // Minecraft returns false when a side of the size is below 1 or there are neither blocks
        // nor entities to place; this stub returns true in those cases.
        return true;
    }

    private void placeEntities(ServerLevelAccessor level, BlockPos origin, BlockPos pivot, StructurePlaceSettings settings,
            @Nullable BoundingBox box) {
        for (StructureEntityInfo raw : entityInfoList) {
            BlockPos blockAt = calculateRelativePosition(settings, raw.blockPos).offset(origin);
            Vec3 at = transform(raw.pos, settings.getMirror(), settings.getRotation(), settings.getRotationPivot())
                    .add(origin.getX(), origin.getY(), origin.getZ());
            StructureEntityInfo info = new StructureEntityInfo(at, blockAt, raw.nbt);
            for (StructureProcessor processor : settings.getProcessors()) {
                info = processor.processEntity(level, origin, raw, info, settings, this);
                if (info == null) break;
            }
            if (info == null || box != null && !box.isInside(info.blockPos)) continue;
            Identifier id = Identifier.tryParse(info.nbt.getStringOr("id", ""));
            EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getValue(id);
            if (type == null) continue;
            // Only the saved id and yaw are used and the rest of the entity's NBT is not loaded,
            // unlike Minecraft, which loads the entity from its whole NBT and adds its passengers.
            Entity entity = type.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            if (entity == null) continue;
            float yaw = info.nbt.getList("Rotation").flatMap(l -> l.size() > 0 ? l.get(0).asNumber() : java.util.Optional.empty())
                    .map(Number::floatValue).orElse(0.0F);
            // Both mirrors just negate the yaw here; Minecraft goes through the entity's own
            // rotate and mirror methods, where FRONT_BACK gives 180 minus the yaw.
            yaw = settings.getRotation().rotate(0, 4) * 90.0F + (settings.getMirror() == Mirror.NONE ? yaw : -yaw);
            entity.snapTo(info.pos.x, info.pos.y, info.pos.z, yaw, 0.0F);
            level.addFreshEntity(entity);
        }
    }

    // ---- filling from the world ----

    /** Copies the blocks (and entities) of a box of the world, leaving out the ignored block. */
    public void fillFromWorld(Level level, BlockPos from, Vec3i size, boolean withEntities, List<Block> ignore) {
        if (size.getX() < 1 || size.getY() < 1 || size.getZ() < 1) return;
        this.size = size;
        List<StructureBlockInfo> blocks = new ArrayList<>();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int y = 0; y < size.getY(); y++)
            for (int z = 0; z < size.getZ(); z++)
                for (int x = 0; x < size.getX(); x++) {
                    at.set(from.getX() + x, from.getY() + y, from.getZ() + z);
                    BlockState state = level.getBlockState(at);
                    if (ignore.contains(state.getBlock())) continue;
                    BlockEntity be = level.getBlockEntity(at);
                    // Blocks stay in scan order; Minecraft sorts them into full blocks, other
                    // blocks and block entities, each ordered by y, x, z, before storing.
                    blocks.add(new StructureBlockInfo(new BlockPos(x, y, z), state, be == null ? null : be.saveWithoutMetadata()));
                }
        palettes.clear();
        palettes.add(new Palette(blocks));
        entityInfoList.clear();
        if (!withEntities) return;
        AABB area = new AABB(from.getX(), from.getY(), from.getZ(), from.getX() + size.getX(), from.getY() + size.getY(), from.getZ() + size.getZ());
        for (Entity e : level.getEntities((Entity) null, area, e -> !(e instanceof net.minecraft.world.entity.player.Player))) {
            net.minecraft.world.level.storage.TagValueOutput out = net.minecraft.world.level.storage.TagValueOutput.createWithoutContext();
            if (!e.save(out)) continue;
            CompoundTag nbt = out.buildResult();
            Vec3 rel = e.position().subtract(from.getX(), from.getY(), from.getZ());
            nbt.put("Pos", doubles(e.getX(), e.getY(), e.getZ()));
            ListTag rotation = new ListTag();
            rotation.add(net.minecraft.nbt.FloatTag.valueOf(e.getYRot()));
            rotation.add(net.minecraft.nbt.FloatTag.valueOf(e.getXRot()));
            nbt.put("Rotation", rotation);
            // Paintings get no special block position here; Minecraft uses a painting's own
            // attached block position.
            entityInfoList.add(new StructureEntityInfo(rel, BlockPos.containing(rel.x, rel.y, rel.z), nbt));
        }
    }

    // ---- saving and loading (the vanilla .nbt layout) ----

    public CompoundTag save(CompoundTag tag) {
        // Only the first palette is written, under palette; Minecraft writes a palettes list when
        // the template holds more than one.
        List<BlockState> palette = new ArrayList<>();
        Map<BlockState, Integer> ids = new LinkedHashMap<>();
        ListTag blocks = new ListTag();
        if (!palettes.isEmpty())
            for (StructureBlockInfo info : palettes.get(0).blocks()) {
                Integer id = ids.get(info.state());
                if (id == null) {
                    id = palette.size();
                    ids.put(info.state(), id);
                    palette.add(info.state());
                }
                CompoundTag block = new CompoundTag();
                block.put("pos", ints(info.pos().getX(), info.pos().getY(), info.pos().getZ()));
                block.putInt("state", id);
                if (info.nbt() != null) block.put("nbt", info.nbt());
                blocks.add(block);
            }
        ListTag paletteTag = new ListTag();
        for (BlockState state : palette) paletteTag.add(writeState(state));
        tag.put("palette", paletteTag);
        tag.put("blocks", blocks);
        ListTag entities = new ListTag();
        for (StructureEntityInfo info : entityInfoList) {
            CompoundTag entity = new CompoundTag();
            entity.put("pos", doubles(info.pos.x, info.pos.y, info.pos.z));
            entity.put("blockPos", ints(info.blockPos.getX(), info.blockPos.getY(), info.blockPos.getZ()));
            entity.put("nbt", info.nbt);
            entities.add(entity);
        }
        tag.put("entities", entities);
        tag.put("size", ints(size.getX(), size.getY(), size.getZ()));
        // The data version is a fixed number here; Minecraft writes the running game's data
        // version.
        tag.putInt("DataVersion", 4671);
        return tag;
    }

    /**
     * The block getter is ignored: states come from the built-in block registry, where Minecraft
     * reads them through the getter.
     */
    public void load(HolderGetter<Block> blocks, CompoundTag tag) {
        palettes.clear();
        entityInfoList.clear();
        ListTag s = tag.getListOrEmpty("size");
        size = new Vec3i(s.getIntOr(0, 0), s.getIntOr(1, 0), s.getIntOr(2, 0));
        ListTag blockList = tag.getListOrEmpty("blocks");
        if (tag.contains("palettes")) {
            for (Tag p : tag.getListOrEmpty("palettes")) palettes.add(readPalette((ListTag) p, blockList));
        } else {
            palettes.add(readPalette(tag.getListOrEmpty("palette"), blockList));
        }
        for (Tag t : tag.getListOrEmpty("entities")) {
            CompoundTag e = (CompoundTag) t;
            ListTag p = e.getListOrEmpty("pos"), b = e.getListOrEmpty("blockPos");
            e.getCompound("nbt").ifPresent(nbt -> entityInfoList.add(new StructureEntityInfo(
                    new Vec3(p.getDoubleOr(0, 0), p.getDoubleOr(1, 0), p.getDoubleOr(2, 0)),
                    new BlockPos(b.getIntOr(0, 0), b.getIntOr(1, 0), b.getIntOr(2, 0)), nbt)));
        }
    }

    private static Palette readPalette(ListTag paletteTag, ListTag blockList) {
        List<BlockState> states = new ArrayList<>();
        for (Tag t : paletteTag) states.add(readState((CompoundTag) t));
        List<StructureBlockInfo> out = new ArrayList<>();
        for (Tag t : blockList) {
            CompoundTag block = (CompoundTag) t;
            ListTag p = block.getListOrEmpty("pos");
            int index = block.getIntOr("state", 0);
            BlockState state = index < states.size() ? states.get(index) : Blocks.AIR.defaultBlockState();
            out.add(new StructureBlockInfo(new BlockPos(p.getIntOr(0, 0), p.getIntOr(1, 0), p.getIntOr(2, 0)), state,
                    block.getCompound("nbt").orElse(null)));
        }
        return new Palette(out);
    }

    /** A palette entry: Name and Properties; unknown blocks read as air, unknown values keep the default. */
    static BlockState readState(CompoundTag tag) {
        Identifier id = Identifier.tryParse(tag.getStringOr("Name", "minecraft:air"));
        Block block = id == null ? null : BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) return Blocks.AIR.defaultBlockState();
        BlockState state = block.defaultBlockState();
        CompoundTag props = tag.getCompoundOrEmpty("Properties");
        for (String key : props.keySet()) {
            Property<?> p = block.getStateDefinition().getProperty(key);
            if (p != null) state = withValue(state, p, props.getStringOr(key, ""));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> p, String text) {
        return p.getValue(text).map(v -> state.setValue(p, v)).orElse(state);
    }

    static CompoundTag writeState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        if (!state.getValues().isEmpty()) {
            CompoundTag props = new CompoundTag();
            for (Property<?> p : state.getBlock().getStateDefinition().getProperties()) props.putString(p.getName(), name(state, p));
            tag.put("Properties", props);
        }
        return tag;
    }

    private static <T extends Comparable<T>> String name(BlockState state, Property<T> p) { return p.getName(state.getValue(p)); }

    private static ListTag ints(int... v) {
        ListTag l = new ListTag();
        for (int i : v) l.add(IntTag.valueOf(i));
        return l;
    }

    private static ListTag doubles(double... v) {
        ListTag l = new ListTag();
        for (double d : v) l.add(DoubleTag.valueOf(d));
        return l;
    }

    /** One set of the template's blocks. */
    public static final class Palette {
        private final List<StructureBlockInfo> blocks;

        public Palette(List<StructureBlockInfo> blocks) { this.blocks = blocks; }

        public List<StructureBlockInfo> blocks() { return blocks; }

        public List<StructureBlockInfo> blocks(Block block) {
            List<StructureBlockInfo> out = new ArrayList<>();
            for (StructureBlockInfo info : blocks) if (info.state().is(block)) out.add(info);
            return out;
        }
    }

    public record StructureBlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {
    }

    public static class StructureEntityInfo {
        public final Vec3 pos;
        public final BlockPos blockPos;
        public final CompoundTag nbt;

        public StructureEntityInfo(Vec3 pos, BlockPos blockPos, CompoundTag nbt) {
            this.pos = pos;
            this.blockPos = blockPos;
            this.nbt = nbt;
        }
    }
}
