// Stand-in (stubs/): Minecraft's Blocks, the vanilla blocks the mod uses, each registered under minecraft:, only the members the mod calls.
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Registers, under minecraft: ids, a subset of the vanilla blocks, many of them as plain blocks
 * that carry only state properties, where Minecraft gives many of them their own classes with
 * behaviour, block entities, shapes, strength and light.
 */
public final class Blocks {
    public static final Block AIR = register("air", Block::new, Properties.of().air().noCollision().replaceable());
    public static final Block CAVE_AIR = register("cave_air", Block::new, Properties.of().air().noCollision().replaceable());
    public static final Block STRUCTURE_VOID = register("structure_void", Block::new, Properties.of().noCollision().replaceable());
    public static final Block STONE = register("stone", Block::new, solid());
    public static final Block ANDESITE = register("andesite", Block::new, solid());
    public static final Block GRANITE = register("granite", Block::new, solid());
    public static final Block POLISHED_ANDESITE = register("polished_andesite", Block::new, solid());
    public static final Block CALCITE = register("calcite", Block::new, solid());
    public static final Block TUFF = register("tuff", Block::new, solid());
    public static final Block BASALT = register("basalt", RotatedPillarBlock::new, solid());
    public static final Block POLISHED_BASALT = register("polished_basalt", RotatedPillarBlock::new, solid());
    public static final Block BLACKSTONE = register("blackstone", Block::new, solid());
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone", Block::new, solid());
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", Block::new, solid());
    public static final Block CRACKED_POLISHED_BLACKSTONE_BRICKS = register("cracked_polished_blackstone_bricks", Block::new, solid());
    public static final Block BEDROCK = register("bedrock", Block::new, Properties.of().strength(-1.0F, 3600000.0F));
    public static final Block BARRIER = register("barrier", Block::new, Properties.of().strength(-1.0F, 3600000.0F));
    public static final Block COBBLESTONE = register("cobblestone", Block::new, solid());
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", Block::new, solid());
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", Block::new, solid());
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", Block::new, solid());
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", Block::new, solid());
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", Block::new, solid());
    public static final Block CRACKED_DEEPSLATE_BRICKS = register("cracked_deepslate_bricks", Block::new, solid());
    public static final Block CRACKED_DEEPSLATE_TILES = register("cracked_deepslate_tiles", Block::new, solid());
    public static final Block STONE_BRICKS = register("stone_bricks", Block::new, solid());
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", Block::new, solid());
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", Block::new, solid());
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks", Block::new, solid());
    public static final Block SMOOTH_STONE = register("smooth_stone", Block::new, solid());
    public static final Block BRICKS = register("bricks", Block::new, solid());
    public static final Block MUD_BRICKS = register("mud_bricks", Block::new, solid());
    public static final Block PACKED_MUD = register("packed_mud", Block::new, solid());
    /**
     * Mud is a full cube here, unlike Minecraft, where mud's collision box is lower than the
     * block, so entities sink in a little.
     */
    public static final Block MUD = register("mud", Block::new, solid());
    public static final Block CLAY = register("clay", Block::new, solid());
    public static final Block DIRT = register("dirt", Block::new, solid());
    public static final Block COARSE_DIRT = register("coarse_dirt", Block::new, solid());
    public static final Block ROOTED_DIRT = register("rooted_dirt", Block::new, solid());
    public static final Block DIRT_PATH = register("dirt_path", Block::new, solid());
    /**
     * Farmland and the dirt path above are plain full cubes here, unlike Minecraft, where both are
     * a sixteenth lower than a full block and farmland also has a moisture property from 0 to 7.
     */
    public static final Block FARMLAND = register("farmland", Block::new, solid());
    /**
     * A plain block with only snowy, so unlike Minecraft's grass block it never spreads to dirt
     * and never turns to dirt under a covering block.
     */
    public static final Block GRASS_BLOCK = register("grass_block", p -> with(p, BlockStateProperties.SNOWY), solid());
    public static final Block PODZOL = register("podzol", p -> with(p, BlockStateProperties.SNOWY), solid());
    public static final Block GRAVEL = register("gravel", Block::new, solid());
    public static final Block SAND = register("sand", Block::new, solid());
    public static final Block SUSPICIOUS_SAND = register("suspicious_sand", BrushableBlock::new, solid());
    public static final Block SANDSTONE = register("sandstone", Block::new, solid());
    public static final Block CUT_SANDSTONE = register("cut_sandstone", Block::new, solid());
    public static final Block CHISELED_SANDSTONE = register("chiseled_sandstone", Block::new, solid());
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", Block::new, solid());
    public static final Block SOUL_SOIL = register("soul_soil", Block::new, solid());
    public static final Block SNOW_BLOCK = register("snow_block", Block::new, solid());
    public static final Block SNOW = register("snow", SnowLayerBlock::new, Properties.of().strength(0.1F).replaceable());
    public static final Block PACKED_ICE = register("packed_ice", Block::new, solid());
    public static final Block BLUE_ICE = register("blue_ice", Block::new, solid());
    public static final Block MAGMA_BLOCK = register("magma_block", Block::new, solid());
    public static final Block DRIPSTONE_BLOCK = register("dripstone_block", Block::new, solid());
    public static final Block MOSS_BLOCK = register("moss_block", Block::new, solid());
    public static final Block PALE_MOSS_BLOCK = register("pale_moss_block", Block::new, solid());
    public static final Block QUARTZ_BLOCK = register("quartz_block", Block::new, solid());
    public static final Block QUARTZ_BRICKS = register("quartz_bricks", Block::new, solid());
    public static final Block SMOOTH_QUARTZ = register("smooth_quartz", Block::new, solid());
    public static final Block RED_NETHER_BRICKS = register("red_nether_bricks", Block::new, solid());
    public static final Block TERRACOTTA = register("terracotta", Block::new, solid());
    public static final Block GLASS = register("glass", TransparentBlock::new, solid().noOcclusion());
    /**
     * Sea lantern and the ochre froglight below get no light level here, unlike Minecraft, where
     * both give 15; the lit redstone lamp and copper bulbs, the magma block and glow lichen also
     * lack the light they give in Minecraft.
     */
    public static final Block SEA_LANTERN = register("sea_lantern", Block::new, solid());
    public static final Block OCHRE_FROGLIGHT = register("ochre_froglight", RotatedPillarBlock::new, solid());
    public static final Block REDSTONE_LAMP = register("redstone_lamp", p -> with(p, BlockStateProperties.LIT), solid());
    public static final Block GOLD_BLOCK = register("gold_block", Block::new, solid());
    public static final Block RAW_GOLD_BLOCK = register("raw_gold_block", Block::new, solid());
    public static final Block IRON_BLOCK = register("iron_block", Block::new, solid());
    public static final Block REDSTONE_BLOCK = register("redstone_block", Block::new, solid());
    public static final Block COAL_BLOCK = register("coal_block", Block::new, solid());
    public static final Block NETHERITE_BLOCK = register("netherite_block", Block::new, solid());
    public static final Block HONEYCOMB_BLOCK = register("honeycomb_block", Block::new, solid());
    public static final Block LODESTONE = register("lodestone", Block::new, solid());
    public static final Block BONE_BLOCK = register("bone_block", RotatedPillarBlock::new, solid());
    public static final Block HAY_BLOCK = register("hay_block", RotatedPillarBlock::new, solid());
    public static final Block MELON = register("melon", Block::new, solid());
    public static final Block PUMPKIN = register("pumpkin", Block::new, solid());
    public static final Block CARVED_PUMPKIN = register("carved_pumpkin", p -> with(p, BlockStateProperties.HORIZONTAL_FACING), solid());
    public static final Block BOOKSHELF = register("bookshelf", Block::new, solid());
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, solid());
    public static final Block SPRUCE_PLANKS = register("spruce_planks", Block::new, solid());
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", Block::new, solid());
    public static final Block BIRCH_PLANKS = register("birch_planks", Block::new, solid());
    public static final Block OAK_LOG = register("oak_log", RotatedPillarBlock::new, solid());
    public static final Block BIRCH_LOG = register("birch_log", RotatedPillarBlock::new, solid());
    public static final Block SPRUCE_LOG = register("spruce_log", RotatedPillarBlock::new, solid());
    public static final Block DARK_OAK_LOG = register("dark_oak_log", RotatedPillarBlock::new, solid());
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", RotatedPillarBlock::new, solid());
    public static final Block STRIPPED_SPRUCE_LOG = register("stripped_spruce_log", RotatedPillarBlock::new, solid());
    public static final Block STRIPPED_DARK_OAK_LOG = register("stripped_dark_oak_log", RotatedPillarBlock::new, solid());
    public static final Block OAK_LEAVES = register("oak_leaves", LeavesBlock::new, Properties.of().strength(0.2F).noOcclusion());
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", LeavesBlock::new, Properties.of().strength(0.2F).noOcclusion());
    public static final Block BIRCH_LEAVES = register("birch_leaves", LeavesBlock::new, Properties.of().strength(0.2F).noOcclusion());
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", LeavesBlock::new, Properties.of().strength(0.2F).noOcclusion());
    public static final Block OAK_FENCE = register("oak_fence", FenceBlock::new, solid());
    public static final Block SPRUCE_FENCE = register("spruce_fence", FenceBlock::new, solid());
    public static final Block DARK_OAK_FENCE = register("dark_oak_fence", FenceBlock::new, solid());
    public static final Block OAK_DOOR = register("oak_door", DoorBlock::new, solid().noOcclusion());
    public static final Block SPRUCE_DOOR = register("spruce_door", DoorBlock::new, solid().noOcclusion());
    public static final Block DARK_OAK_DOOR = register("dark_oak_door", DoorBlock::new, solid().noOcclusion());
    public static final Block IRON_DOOR = register("iron_door", DoorBlock::new, solid().noOcclusion());
    public static final Block SPRUCE_TRAPDOOR = register("spruce_trapdoor", TrapDoorBlock::new, solid().noOcclusion());
    /**
     * A plain block without a block entity, so it holds no text, unlike Minecraft's sign; the
     * banners further down likewise lack the block entity that holds their patterns in Minecraft.
     */
    public static final Block OAK_SIGN = register("oak_sign", p -> with(p, BlockStateProperties.ROTATION_16, BlockStateProperties.WATERLOGGED), Properties.of().noCollision());
    public static final Block SPRUCE_PRESSURE_PLATE = register("spruce_pressure_plate", p -> with(p, BlockStateProperties.POWERED), solid().noCollision());
    public static final Block STONE_PRESSURE_PLATE = register("stone_pressure_plate", p -> with(p, BlockStateProperties.POWERED), solid().noCollision());
    public static final Block SPRUCE_SLAB = register("spruce_slab", SlabBlock::new, solid());
    public static final Block DARK_OAK_SLAB = register("dark_oak_slab", SlabBlock::new, solid());
    public static final Block COBBLESTONE_SLAB = register("cobblestone_slab", SlabBlock::new, solid());
    public static final Block COBBLED_DEEPSLATE_SLAB = register("cobbled_deepslate_slab", SlabBlock::new, solid());
    public static final Block MOSSY_COBBLESTONE_SLAB = register("mossy_cobblestone_slab", SlabBlock::new, solid());
    public static final Block MOSSY_STONE_BRICK_SLAB = register("mossy_stone_brick_slab", SlabBlock::new, solid());
    public static final Block MUD_BRICK_SLAB = register("mud_brick_slab", SlabBlock::new, solid());
    public static final Block SANDSTONE_SLAB = register("sandstone_slab", SlabBlock::new, solid());
    public static final Block SMOOTH_QUARTZ_SLAB = register("smooth_quartz_slab", SlabBlock::new, solid());
    public static final Block SMOOTH_SANDSTONE_SLAB = register("smooth_sandstone_slab", SlabBlock::new, solid());
    public static final Block SMOOTH_STONE_SLAB = register("smooth_stone_slab", SlabBlock::new, solid());
    public static final Block STONE_BRICK_SLAB = register("stone_brick_slab", SlabBlock::new, solid());
    public static final Block SPRUCE_STAIRS = register("spruce_stairs", p -> new StairBlock(SPRUCE_PLANKS.defaultBlockState(), p), solid());
    public static final Block DARK_OAK_STAIRS = register("dark_oak_stairs", p -> new StairBlock(DARK_OAK_PLANKS.defaultBlockState(), p), solid());
    public static final Block ANDESITE_STAIRS = register("andesite_stairs", p -> new StairBlock(ANDESITE.defaultBlockState(), p), solid());
    public static final Block BRICK_STAIRS = register("brick_stairs", p -> new StairBlock(BRICKS.defaultBlockState(), p), solid());
    public static final Block COBBLESTONE_STAIRS = register("cobblestone_stairs", p -> new StairBlock(COBBLESTONE.defaultBlockState(), p), solid());
    public static final Block DEEPSLATE_TILE_STAIRS = register("deepslate_tile_stairs", p -> new StairBlock(DEEPSLATE_TILES.defaultBlockState(), p), solid());
    public static final Block GRANITE_STAIRS = register("granite_stairs", p -> new StairBlock(GRANITE.defaultBlockState(), p), solid());
    public static final Block MOSSY_COBBLESTONE_STAIRS = register("mossy_cobblestone_stairs", p -> new StairBlock(MOSSY_COBBLESTONE.defaultBlockState(), p), solid());
    public static final Block MOSSY_STONE_BRICK_STAIRS = register("mossy_stone_brick_stairs", p -> new StairBlock(MOSSY_STONE_BRICKS.defaultBlockState(), p), solid());
    public static final Block MUD_BRICK_STAIRS = register("mud_brick_stairs", p -> new StairBlock(MUD_BRICKS.defaultBlockState(), p), solid());
    public static final Block POLISHED_DEEPSLATE_STAIRS = register("polished_deepslate_stairs", p -> new StairBlock(POLISHED_DEEPSLATE.defaultBlockState(), p), solid());
    public static final Block RED_NETHER_BRICK_STAIRS = register("red_nether_brick_stairs", p -> new StairBlock(RED_NETHER_BRICKS.defaultBlockState(), p), solid());
    public static final Block SMOOTH_QUARTZ_STAIRS = register("smooth_quartz_stairs", p -> new StairBlock(SMOOTH_QUARTZ.defaultBlockState(), p), solid());
    public static final Block SMOOTH_SANDSTONE_STAIRS = register("smooth_sandstone_stairs", p -> new StairBlock(SMOOTH_SANDSTONE.defaultBlockState(), p), solid());
    public static final Block STONE_BRICK_STAIRS = register("stone_brick_stairs", p -> new StairBlock(STONE_BRICKS.defaultBlockState(), p), solid());
    public static final Block BRICK_WALL = register("brick_wall", WallBlock::new, solid());
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", WallBlock::new, solid());
    public static final Block MOSSY_COBBLESTONE_WALL = register("mossy_cobblestone_wall", WallBlock::new, solid());
    public static final Block STONE_BRICK_WALL = register("stone_brick_wall", WallBlock::new, solid());
    public static final Block SANDSTONE_WALL = register("sandstone_wall", WallBlock::new, solid());
    public static final Block DEEPSLATE_TILE_WALL = register("deepslate_tile_wall", WallBlock::new, solid());
    public static final Block IRON_BARS = register("iron_bars", IronBarsBlock::new, solid().noOcclusion());
    public static final Block GLASS_PANE = register("glass_pane", IronBarsBlock::new, solid().noOcclusion());
    public static final Block IRON_CHAIN = register("iron_chain", ChainBlock::new, solid().noOcclusion());
    public static final Block LADDER = register("ladder", LadderBlock::new, Properties.of().strength(0.4F).noOcclusion());
    public static final Block LANTERN = register("lantern", LanternBlock::new, solid().lightLevel(s -> 15).noOcclusion());
    public static final Block TORCH = register("torch", TorchBlock::new, Properties.of().noCollision().lightLevel(s -> 14));
    public static final Block WALL_TORCH = register("wall_torch", WallTorchBlock::new, Properties.of().noCollision().lightLevel(s -> 14));
    public static final Block REDSTONE_WALL_TORCH = register("redstone_wall_torch", RedstoneWallTorchBlock::new, Properties.of().noCollision().lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 7 : 0));
    public static final Block END_ROD = register("end_rod", p -> with(p, BlockStateProperties.FACING), solid().lightLevel(s -> 14));
    public static final Block LEVER = register("lever", LeverBlock::new, Properties.of().noCollision());
    public static final Block RAIL = register("rail", RailBlock::new, Properties.of().noCollision());
    public static final Block TRIPWIRE = register("tripwire", TripWireBlock::new, Properties.of().noCollision());
    public static final Block TRIPWIRE_HOOK = register("tripwire_hook", TripWireHookBlock::new, Properties.of().noCollision());
    /**
     * A plain block, unlike Minecraft's TNT, which has an unstable property and is lit by fire,
     * redstone or flint and steel.
     */
    public static final Block TNT = register("tnt", Block::new, solid());
    public static final Block DAYLIGHT_DETECTOR = register("daylight_detector", DaylightDetectorBlock::new, solid());
    public static final Block CHEST = register("chest", ChestBlock::new, solid());
    public static final Block ENDER_CHEST = register("ender_chest", p -> with(p, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.WATERLOGGED), solid());
    public static final Block BARREL = register("barrel", BarrelBlock::new, solid());
    public static final Block DISPENSER = register("dispenser", DispenserBlock::new, solid());
    public static final Block LECTERN = register("lectern", LecternBlock::new, solid());
    public static final Block CHISELED_BOOKSHELF = register("chiseled_bookshelf", ChiseledBookShelfBlock::new, solid());
    public static final Block BREWING_STAND = register("brewing_stand", BrewingStandBlock::new, solid().noOcclusion());
    public static final Block CAMPFIRE = register("campfire", CampfireBlock::new, solid().lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 15 : 0));
    public static final Block BELL = register("bell", BellBlock::new, solid());
    /**
     * Furnace and smoker are plain blocks with only facing and lit and no block entity, unlike
     * Minecraft's, whose block entity holds the items and smelts them.
     */
    public static final Block FURNACE = register("furnace", p -> with(p, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.LIT), solid());
    public static final Block SMOKER = register("smoker", p -> with(p, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.LIT), solid());
    public static final Block CRAFTING_TABLE = register("crafting_table", Block::new, solid());
    public static final Block CARTOGRAPHY_TABLE = register("cartography_table", Block::new, solid());
    public static final Block FLETCHING_TABLE = register("fletching_table", Block::new, solid());
    public static final Block SMITHING_TABLE = register("smithing_table", Block::new, solid());
    public static final Block LOOM = register("loom", p -> with(p, BlockStateProperties.HORIZONTAL_FACING), solid());
    public static final Block GRINDSTONE = register("grindstone", p -> with(p, BlockStateProperties.ATTACH_FACE, BlockStateProperties.HORIZONTAL_FACING), solid());
    public static final Block ANVIL = register("anvil", p -> with(p, BlockStateProperties.HORIZONTAL_FACING), solid());
    public static final Block DAMAGED_ANVIL = register("damaged_anvil", p -> with(p, BlockStateProperties.HORIZONTAL_FACING), solid());
    /**
     * A plain block with only the level, unlike Minecraft's composter, which takes compostable
     * items and gives bone meal.
     */
    public static final Block COMPOSTER = register("composter", p -> with(p, BlockStateProperties.LEVEL_COMPOSTER), solid());
    /**
     * A plain block, unlike Minecraft's cauldron, which fills from buckets.
     */
    public static final Block CAULDRON = register("cauldron", Block::new, solid().noOcclusion());
    public static final Block WATER_CAULDRON = register("water_cauldron", LayeredCauldronBlock::new, solid().noOcclusion());
    public static final Block POWDER_SNOW_CAULDRON = register("powder_snow_cauldron", LayeredCauldronBlock::new, solid().noOcclusion());
    public static final Block DECORATED_POT = register("decorated_pot", p -> with(p, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.WATERLOGGED), solid());
    public static final Block FLOWER_POT = register("flower_pot", FlowerPotBlock::new, Properties.of().noOcclusion());
    public static final Block POTTED_AZURE_BLUET = register("potted_azure_bluet", FlowerPotBlock::new, Properties.of().noOcclusion());
    public static final Block POTTED_DEAD_BUSH = register("potted_dead_bush", FlowerPotBlock::new, Properties.of().noOcclusion());
    public static final Block POTTED_FERN = register("potted_fern", FlowerPotBlock::new, Properties.of().noOcclusion());
    public static final Block POTTED_POPPY = register("potted_poppy", FlowerPotBlock::new, Properties.of().noOcclusion());
    public static final Block POTTED_RED_TULIP = register("potted_red_tulip", FlowerPotBlock::new, Properties.of().noOcclusion());
    public static final Block SKELETON_SKULL = register("skeleton_skull", SkullBlock::new, Properties.of().strength(1.0F));
    public static final Block CANDLE = register("candle", CandleBlock::new, Properties.of().strength(0.1F).noOcclusion());
    public static final Block MOSS_CARPET = register("moss_carpet", CarpetBlock::new, Properties.of().strength(0.1F));
    public static final Block PALE_MOSS_CARPET = register("pale_moss_carpet", CarpetBlock::new, Properties.of().strength(0.1F));
    /**
     * A plain block, so unlike Minecraft's cobweb it does not slow entities that move through it.
     */
    public static final Block COBWEB = register("cobweb", Block::new, Properties.of().strength(4.0F).noCollision());
    public static final Block WATER = register("water", LiquidBlock::new, Properties.of().noCollision().replaceable().strength(100.0F));
    public static final Block SHORT_GRASS = register("short_grass", Block::new, Properties.of().noCollision().replaceable());
    public static final Block SHORT_DRY_GRASS = register("short_dry_grass", Block::new, Properties.of().noCollision().replaceable());
    public static final Block FERN = register("fern", Block::new, Properties.of().noCollision().replaceable());
    public static final Block DEAD_BUSH = register("dead_bush", Block::new, Properties.of().noCollision().replaceable());
    public static final Block BUSH = register("bush", Block::new, Properties.of().noCollision().replaceable());
    public static final Block POPPY = register("poppy", Block::new, Properties.of().noCollision());
    public static final Block DANDELION = register("dandelion", Block::new, Properties.of().noCollision());
    public static final Block CORNFLOWER = register("cornflower", Block::new, Properties.of().noCollision());
    public static final Block OXEYE_DAISY = register("oxeye_daisy", Block::new, Properties.of().noCollision());
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", Block::new, Properties.of().noCollision());
    public static final Block SEAGRASS = register("seagrass", Block::new, Properties.of().noCollision().replaceable());
    public static final Block LILY_PAD = register("lily_pad", Block::new, Properties.of());
    public static final Block SPORE_BLOSSOM = register("spore_blossom", Block::new, Properties.of().noCollision());
    public static final Block HANGING_ROOTS = register("hanging_roots", Block::new, Properties.of().noCollision().replaceable());
    public static final Block PALE_HANGING_MOSS = register("pale_hanging_moss", Block::new, Properties.of().noCollision());
    public static final Block TALL_GRASS = register("tall_grass", DoublePlantBlock::new, Properties.of().noCollision().replaceable());
    public static final Block LARGE_FERN = register("large_fern", DoublePlantBlock::new, Properties.of().noCollision().replaceable());
    public static final Block SUNFLOWER = register("sunflower", DoublePlantBlock::new, Properties.of().noCollision().replaceable());
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", p -> with(p, BlockStateProperties.AGE_3), Properties.of().noCollision());
    public static final Block WHEAT = register("wheat", CropBlock::new, Properties.of().noCollision());
    public static final Block CARROTS = register("carrots", CropBlock::new, Properties.of().noCollision());
    public static final Block POTATOES = register("potatoes", CropBlock::new, Properties.of().noCollision());
    public static final Block BEETROOTS = register("beetroots", CropBlock::new, Properties.of().noCollision());
    public static final Block CACTUS = register("cactus", CactusBlock::new, Properties.of().strength(0.4F));
    public static final Block KELP = register("kelp", p -> with(p, BlockStateProperties.AGE_25), Properties.of().noCollision());
    public static final Block KELP_PLANT = register("kelp_plant", Block::new, Properties.of().noCollision());
    public static final Block VINE = register("vine", VineBlock::new, Properties.of().noCollision().replaceable());
    public static final Block GLOW_LICHEN = register("glow_lichen", MultifaceBlock::new, Properties.of().noCollision().replaceable());
    /**
     * Cave vines get only berries here, unlike Minecraft, where the head block also has an age
     * from 0 to 25; the plant block has only berries there too.
     */
    public static final Block CAVE_VINES = register("cave_vines", p -> with(p, CaveVines.BERRIES), Properties.of().noCollision());
    public static final Block CAVE_VINES_PLANT = register("cave_vines_plant", p -> with(p, CaveVines.BERRIES), Properties.of().noCollision());
    public static final Block BIG_DRIPLEAF = register("big_dripleaf", BigDripleafBlock::new, Properties.of().strength(0.1F));
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", PointedDripstoneBlock::new, solid().noOcclusion());
    public static final DyedBlocks<Block> WOOL = DyedBlocks.of("wool", Block::new, () -> Properties.of().strength(0.8F));
    public static final DyedBlocks<WoolCarpetBlock> CARPET = DyedBlocks.of("carpet", WoolCarpetBlock::new, () -> Properties.of().strength(0.1F));
    public static final DyedBlocks<Block> CONCRETE = DyedBlocks.of("concrete", Block::new, () -> solid());
    public static final DyedBlocks<BedBlock> BED = DyedBlocks.of("bed", BedBlock::new, () -> Properties.of().strength(0.2F).noOcclusion());
    public static final DyedBlocks<Block> BANNER = DyedBlocks.of("banner", p -> with(p, BlockStateProperties.ROTATION_16), () -> Properties.of().noCollision());
    public static final DyedBlocks<Block> WALL_BANNER = DyedBlocks.of("wall_banner", p -> with(p, BlockStateProperties.HORIZONTAL_FACING), () -> Properties.of().noCollision());
    public static final DyedBlocks<CandleBlock> DYED_CANDLE = DyedBlocks.of("candle", CandleBlock::new, () -> Properties.of().strength(0.1F).noOcclusion());
    public static final DyedBlocks<Block> DYED_TERRACOTTA = DyedBlocks.of("terracotta", Block::new, () -> solid());
    public static final DyedBlocks<Block> STAINED_GLASS = DyedBlocks.of("stained_glass", TransparentBlock::new, () -> solid().noOcclusion());
    public static final DyedBlocks<Block> STAINED_GLASS_PANE = DyedBlocks.of("stained_glass_pane", IronBarsBlock::new, () -> solid().noOcclusion());
    public static final WeatheringCopperBlocks<Block> CUT_COPPER = WeatheringCopperBlocks.of("cut_copper", Block::new, Blocks::solid);
    public static final WeatheringCopperBlocks<Block> CHISELED_COPPER = WeatheringCopperBlocks.of("chiseled_copper", Block::new, Blocks::solid);
    public static final WeatheringCopperBlocks<Block> COPPER_GRATE = WeatheringCopperBlocks.of("copper_grate", p -> with(p, BlockStateProperties.WATERLOGGED), Blocks::solid);
    public static final WeatheringCopperBlocks<Block> COPPER_BULB = WeatheringCopperBlocks.of("copper_bulb", p -> with(p, BlockStateProperties.LIT, BlockStateProperties.POWERED), Blocks::solid);
    public static final WeatheringCopperBlocks<Block> CUT_COPPER_SLAB = WeatheringCopperBlocks.of("cut_copper_slab", SlabBlock::new, Blocks::solid);
    public static final WeatheringCopperBlocks<Block> LIGHTNING_ROD = WeatheringCopperBlocks.of("lightning_rod", LightningRodBlock::new, Blocks::solid);
    public static final WeatheringCopperBlocks<Block> COPPER_BARS = WeatheringCopperBlocks.of("copper_bars", IronBarsBlock::new, Blocks::solid);

    private Blocks() {
    }

    /**
     * Stone's hardness 1.5 and blast resistance 6, given to every block built from it, dirt, sand,
     * planks, glass and metal blocks included, unlike Minecraft, where these have their own
     * values, such as 0.5 for dirt and 2.0 and 3.0 for planks.
     */
    static Properties solid() { return Properties.of().strength(1.5F, 6.0F); }

    static <B extends Block> B register(String name, Function<Properties, B> factory, Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), factory.apply(properties));
    }

    /** A vanilla block the mod never names by class, with the state properties it has in the game. */
    static Block with(Properties properties, Property<?>... props) {
        Plain.pending = props;
        Plain block = new Plain(properties);
        BlockState state = block.defaultBlockState();
        for (Property<?> p : props) state = first(state, p);
        block.setDefault(state);
        return block;
    }

    private static <T extends Comparable<T>> BlockState first(BlockState state, Property<T> p) {
        T value = p.getPossibleValues().get(0);
        if (value instanceof Boolean) value = p.getValueClass().cast(Boolean.FALSE);
        return state.setValue(p, value);
    }

    private static final class Plain extends Block {
        static Property<?>[] pending;

        Plain(Properties properties) { super(properties); }

        void setDefault(BlockState state) { registerDefaultState(state); }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(pending);
        }
    }
}
