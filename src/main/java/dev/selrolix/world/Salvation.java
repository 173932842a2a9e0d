package dev.selrolix.world;

import dev.selrolix.entity.Remains;
import dev.selrolix.registry.ZwEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * A congregation in some of the town churches: a zombie marker in the middle of the nave,
 * a ring of kneeling remains dressed in white around it, candles, carpets and banners down
 * the nave, and the {@link Notes#SALVATION book} on a lectern.
 */
public final class Salvation {
    private Salvation() {}

    /**
     * This is matched against the full path, unlike the camp keys.
     */
    static final String CHURCH = "town/m3";
    /** The middle of the nave, in the church template's own coordinates; the marker goes
     *  here. */
    static final BlockPos MIDDLE = new BlockPos(39, 3, 24);
    /** Percentage of churches that get a congregation. */
    public static final int SHARE = 50;

    /** Radius of the ring of kneelers. */
    static final int RING = 3;
    /** Candles per quarter of the inner ring. */
    static final int CANDLES = 2;

    /**
     * Salt 174 keeps this choice apart from the layout seed. Rolls 0 to 49 of 100 pass.
     */
    public static boolean theirs(Town.Lot lot) {
        return lot.building().map(id -> CHURCH.equals(id.getPath())).orElse(false)
                && Math.floorMod(Town.hash(lot.seed(), 2, 2, 174), 100) < SHARE;
    }

    /** @return the spot one block past the lectern, or null when this lot has no
     *  congregation. */
    public static BlockPos where(ServerLevel level, Town.Lot lot) {
        StructureTemplate template = lot.building()
                .flatMap(id -> level.getServer().getStructureTemplateManager().get(id)).orElse(null);
        if (!theirs(lot) || template == null) return null;
        StructurePlaceSettings s = new StructurePlaceSettings()
                .setRotation(lot.rotation()).setMirror(lot.mirror());
        // The lectern sits at MIDDLE.south(5); this is the block beyond it, mapped through the
        // lot's rotation and mirror.
        return StructureTemplate.calculateRelativePosition(s, MIDDLE.south(6))
                .offset(Town.placedAt(lot, template));
    }

    /** Lays out the congregation, only when the lot is drawn whole. */
    static void draw(WorldGenLevel level, Town.Lot lot, StructureTemplate template,
                     BlockPos origin, StructurePlaceSettings settings, BoundingBox box, boolean whole) {
        // Nothing is drawn unless whole is true.
        if (!whole || !theirs(lot)) return;
        long seed = Town.hash(lot.seed(), 3, 3, 175);
        Place place = new Place(level, origin, settings, box);

        // Clear stairs and carpets from a disc around the middle.
        for (int dx = -RING - 1; dx <= RING + 1; dx++)
            for (int dz = -RING - 1; dz <= RING + 1; dz++)
                if (dx * dx + dz * dz <= (RING + 1) * (RING + 1))
                    place.clear(MIDDLE.offset(dx, 0, dz));
        // And from where the lectern goes.
        place.clear(MIDDLE.south(5));
        // This runs after the clearing because put only writes into air. Stairs or carpets left in
        // the disc would block the marker, kneelers and candles.
        place.put(MIDDLE, ZombieMarkerBlock.of(1, false));
        for (int k = 0; k < 6; k++) {
            // Six kneelers stand 60 degrees apart. The whole ring is turned by 0 to 0.7 radians
            // from the low three seed bits.
            double a = Math.TAU * k / 6 + (seed & 7) * 0.1;
            // Rounding at radius 3 gives offsets such as (3, 0) or (2, 3). Both coordinates can't
            // reach 3 together, so every kneeler lands inside the cleared disc of radius 4.
            BlockPos at = MIDDLE.offset(
                    (int) Math.round(Math.cos(a) * RING), 0, (int) Math.round(Math.sin(a) * RING));
            // The multiplication binds before the xor, so each kneeler gets its own seed.
            place.kneeler(at, MIDDLE, seed ^ k * 40503L);
        }
        // White candles on an inner ring.
        for (int k = 0; k < CANDLES * 4; k++) {
            // Eight candles stand 45 degrees apart at radius 2, starting at 0.4 radians. The first
            // rounds to (2, 1), and the eight spots are all distinct.
            double a = Math.TAU * k / (CANDLES * 4) + 0.4;
            BlockPos at = MIDDLE.offset((int) Math.round(Math.cos(a) * (RING - 1)), 0,
                    (int) Math.round(Math.sin(a) * (RING - 1)));
            // Bits k and k+1 of the seed give 1 to 4 candles.
            place.put(at, Blocks.DYED_CANDLE.white().defaultBlockState()
                    .setValue(BlockStateProperties.CANDLES, 1 + (int) Math.floorMod(seed >> k, 4)));
        }

        // Carpets, banners and candles scattered over the nave floor, away from the ring.
        RandomSource random = RandomSource.create(seed);
        for (int x = NAVE.minX(); x <= NAVE.maxX(); x++)
            for (int z = NAVE.minZ(); z <= NAVE.maxZ(); z++) {
                BlockPos p = new BlockPos(x, NAVE.minY(), z);
                // A Manhattan distance of 5 covers every kneeler, every candle and the lectern
                // spot, so the scatter never takes their places.
                if (p.distManhattan(MIDDLE) <= 5) continue;
                // The roll hashes each cell on its own: 0 to 11 gives a carpet, 12 and 13 a
                // banner, 14 and 15 a candle, and the rest nothing. random is drawn only on banner
                // and candle cells.
                long r = Math.floorMod(Town.hash(lot.seed(), x, z, 176), 100);
                if (r < 12)
                    place.put(p, Blocks.CARPET.white().defaultBlockState());
                else if (r < 14)
                    place.put(p, Blocks.BANNER.white().defaultBlockState()
                            .setValue(BlockStateProperties.ROTATION_16, random.nextInt(16)));
                else if (r < 16)
                    place.put(p, Blocks.DYED_CANDLE.white().defaultBlockState()
                            .setValue(BlockStateProperties.CANDLES, 1 + random.nextInt(3)));
            }
        // A lectern south of the middle, holding the Salvation book.
        BlockPos lectern = place.world(MIDDLE.south(5));
        if (place.free(lectern)) {
            // The direction is mirrored, then rotated, so the lectern faces the template's south
            // however the church was turned.
            Direction facing = settings.getRotation().rotate(
                    settings.getMirror().mirror(Direction.SOUTH));
            level.setBlock(lectern, Blocks.LECTERN.defaultBlockState()
                    .setValue(LecternBlock.FACING, facing).setValue(LecternBlock.HAS_BOOK, true),
                    Block.UPDATE_CLIENTS);
            // The block entity only exists if setBlock placed the lectern. The book goes in after
            // the state is set.
            if (level.getBlockEntity(lectern) instanceof LecternBlockEntity stand)
                stand.setBook(Notes.book(Notes.SALVATION));
        }
    }

    /** The nave floor, in the church template's own coordinates. */
    static final BoundingBox NAVE = new BoundingBox(33, 3, 11, 46, 3, 36);

    /** Places blocks in the church template's frame, only on free, sturdy floor inside the
     *  box. */
    private record Place(WorldGenLevel level, BlockPos origin,
                         StructurePlaceSettings settings, BoundingBox box) {
        BlockPos world(BlockPos local) {
            return StructureTemplate.calculateRelativePosition(settings, local).offset(origin);
        }
        boolean free(BlockPos at) {
            // The block below also needs a sturdy top face, so nothing is placed over gaps.
            return box.isInside(at) && level.getBlockState(at).isAir()
                    && level.getBlockState(at.below()).isFaceSturdy(level, at.below(), Direction.UP);
        }
        /** Removes a stair or carpet.
         *  @param local an origin-local floor block */
        void clear(BlockPos local) {
            BlockPos at = world(local);
            // Unlike put, this skips the air and floor checks, and it leaves every other kind of
            // block as it is.
            if (!box.isInside(at)) return;
            BlockState was = level.getBlockState(at);
            if (was.getBlock() instanceof StairBlock
                    || was.getBlock() instanceof CarpetBlock)
                level.setBlock(at, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        void put(BlockPos local, BlockState state) {
            BlockPos at = world(local);
            if (free(at)) level.setBlock(at, state, Block.UPDATE_CLIENTS);
        }
        /** Kneeling remains facing {@code toward}, dressed in white leather. */
        void kneeler(BlockPos local, BlockPos toward, long seed) {
            BlockPos at = world(local);
            if (!free(at)) return;
            Remains body = ZwEntities.REMAINS.get().create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            // When create returns null, the kneeler is skipped.
            if (body == null) return;
            // The target is mapped into the world first, so the yaw already accounts for rotation
            // and mirror.
            BlockPos to = world(toward);
            // Yaw toward the target: atan2 of the horizontal delta in Minecraft's frame.
            float yaw = (float) Math.toDegrees(Math.atan2(
                    -(to.getX() - at.getX()), to.getZ() - at.getZ()));
            body.kind((byte) 0);
            // The body is centred on the block with pitch 0.
            body.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, yaw, 0);
            // Head, body and entity all get the same yaw so the kneeler faces the middle.
            body.setYHeadRot(yaw);
            body.setYBodyRot(yaw);
            // Dressing comes first; the chestplate, leggings and empty helmet set below replace
            // whatever it put in those slots.
            body.dress(RandomSource.create(seed));
            // White leather chestplate and leggings, no helmet.
            for (Item piece : new Item[] {Items.LEATHER_CHESTPLATE, Items.LEATHER_LEGGINGS}) {
                ItemStack white = new ItemStack(piece);
                white.set(DataComponents.DYED_COLOR, new DyedItemColor(0xE8E4D8));
                body.setItemSlot(piece == Items.LEATHER_CHESTPLATE ? EquipmentSlot.CHEST : EquipmentSlot.LEGS, white);
            }
            body.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
            level.addFreshEntity(body);
        }
    }
}
