/*
 * Registers the operator-only /nzw command tree and carries out each subcommand against the
 * server, the calling player and the If dimension. Several subcommands are teleport searches: they
 * turn the player's block position into an 80-block town grid index or a tunnels' grid index, scan
 * square rings outward from it, load the target chunk, teleport, and report coordinates in chat.
 * Others change the player (kit, game mode, infection timer, diary book) or read the world (refuge
 * stock, ground plans, seams). The template commands check a name with templateName, capture or
 * load a StructureTemplate, filter its entities through kept, and write compressed NBT under the
 * world's generated folder.
 */
package dev.selrolix;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.selrolix.ending.Cuts;
import dev.selrolix.ending.Ending;
import dev.selrolix.ending.Opening;
import dev.selrolix.infection.Infection;
import dev.selrolix.mixin.StructureTemplateAccessor;
import dev.selrolix.registry.ZwEffects;
import dev.selrolix.registry.ZwItems;
import dev.selrolix.world.Ascent;
import dev.selrolix.world.Capital;
import dev.selrolix.world.CapitalMap;
import dev.selrolix.world.Desert;
import dev.selrolix.world.Diaries;
import dev.selrolix.world.District;
import dev.selrolix.world.Market;
import dev.selrolix.world.Refuge;
import dev.selrolix.world.RefugeRooms;
import dev.selrolix.world.Region;
import dev.selrolix.world.Rooftops;
import dev.selrolix.world.Salvation;
import dev.selrolix.world.SeamScan;
import dev.selrolix.world.Shelters;
import dev.selrolix.world.Terrain;
import dev.selrolix.world.Town;
import dev.selrolix.world.Traces;
import dev.selrolix.world.Tunnels;
import dev.selrolix.world.Vanilla;
import dev.selrolix.world.Variants;
import dev.nookworks.ifworld.IfLevel;
import dev.nookworks.ifworld.IfMirrorBlock;
import dev.nookworks.ifworld.IfMirrors;
import dev.nookworks.ifworld.IfWorld;
import dev.nookworks.registry.ModTravel;

import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Admin commands for raising and watching the If, /nzw ..., all requiring operator level 2.
 */
@EventBusSubscriber(modid = "selrolix")
public final class ZwCommands {

    private static final int FIND_REACH = 20;

    /**
     * Only static members live here, so the private constructor keeps the class from being
     * instantiated.
     */
    private ZwCommands() {}

    /**
     * Runs through the NeoForge event bus when commands are registered, and the dispatcher keeps
     * the tree built here for the server's life.
     */
    @SubscribeEvent
    static void register(RegisterCommandsEvent event) {
        // Every branch hangs under the one requires check, so all of /nzw needs gamemaster level.
        // Brigadier rejects arguments outside the declared ranges before any executor runs:
        // infection seconds stay within 0 to 900, capgo offsets within -400 to 400, storey within
        // 0 to 9, and seams radius within 1 to 32, defaulting to 12 when left out. Branches
        // calling getPlayerOrException fail with a command error from a non-player source such as
        // the console. The variant and export corners come through getLoadedBlockPos, which
        // refuses positions in unloaded chunks.
        event.getDispatcher().register(Commands.literal("nzw")
            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
            .then(Commands.literal("start")
                .executes(c -> start(src(c), false))
                .then(Commands.literal("strong").executes(c -> start(src(c), true))))
            .then(Commands.literal("roll").executes(c -> roll(src(c))))
            .then(Commands.literal("enter").executes(c -> enter(src(c).getPlayerOrException())))
            .then(Commands.literal("infection")
                .executes(c -> left(src(c).getPlayerOrException()))
                .then(Commands.literal("clear").executes(c -> clear(src(c).getPlayerOrException())))
                .then(Commands.argument("seconds", IntegerArgumentType.integer(0, 900))
                    .executes(c -> infection(src(c).getPlayerOrException(),
                        IntegerArgumentType.getInteger(c, "seconds")))))
            .then(Commands.literal("variant")
                .then(Commands.argument("building", StringArgumentType.word())
                    .then(Commands.argument("name", StringArgumentType.word())
                        .then(Commands.argument("from", BlockPosArgument.blockPos())
                            .then(Commands.argument("to", BlockPosArgument.blockPos())
                                .executes(c -> variant(src(c),
                                    StringArgumentType.getString(c, "building"),
                                    StringArgumentType.getString(c, "name"),
                                    BlockPosArgument.getLoadedBlockPos(c, "from"),
                                    BlockPosArgument.getLoadedBlockPos(c, "to"))))))))
            .then(Commands.literal("ground")
                .executes(c -> groundCheck(src(c).getPlayerOrException())))
            .then(Commands.literal("groundmap")
                .executes(c -> groundMap(src(c).getPlayerOrException())))
            .then(Commands.literal("capgo")
                .then(Commands.argument("dx", IntegerArgumentType.integer(-400, 400))
                .then(Commands.argument("dz", IntegerArgumentType.integer(-400, 400))
                .then(Commands.argument("yaw", IntegerArgumentType.integer(-360, 360))
                    .executes(c -> capgo(src(c).getPlayerOrException(),
                        IntegerArgumentType.getInteger(c, "dx"),
                        IntegerArgumentType.getInteger(c, "dz"),
                        IntegerArgumentType.getInteger(c, "yaw")))))))
            .then(Commands.literal("capin")
                .then(Commands.argument("dx", IntegerArgumentType.integer(-400, 400))
                .then(Commands.argument("dz", IntegerArgumentType.integer(-400, 400))
                .then(Commands.argument("storey", IntegerArgumentType.integer(0, 9))
                    .executes(c -> {
                        // Passes the player, both offsets and the storey to CapitalMap.into and
                        // echoes the text it returns back to the caller only, since sendSuccess
                        // gets false and so does not broadcast; the executor returns 1 whatever
                        // the text says.
                        String said = CapitalMap.into(
                            src(c).getPlayerOrException(),
                            IntegerArgumentType.getInteger(c, "dx"),
                            IntegerArgumentType.getInteger(c, "dz"),
                            IntegerArgumentType.getInteger(c, "storey"));
                        src(c).sendSuccess(() -> net.minecraft.network.chat.Component.literal(said), false);
                        return 1;
                    })))))
            .then(Commands.literal("capspots")
                .executes(c -> {
                    // Only the level's seed reaches CapitalMap.spots, so the caller's position
                    // plays no part in the listed text.
                    String said = CapitalMap.spots(
                        src(c).getLevel().getSeed());
                    src(c).sendSuccess(() -> net.minecraft.network.chat.Component.literal(said), false);
                    return 1;
                }))
            .then(Commands.literal("capmap")
                .executes(c -> {
                    try {
                        // The relative File resolves against the server process's working
                        // directory, so every run targets the same nzw_capital.png there. The seed
                        // is the only input besides the path.
                        String said = CapitalMap.write(
                            src(c).getLevel().getSeed(), new java.io.File("nzw_capital.png"));
                        src(c).sendSuccess(() -> net.minecraft.network.chat.Component.literal(said), false);
                        return 1;
                    } catch (java.io.IOException e) {
                        // An IOException from CapitalMap.write is shown to the caller with its
                        // toString, and 0 marks the command as failed.
                        src(c).sendFailure(net.minecraft.network.chat.Component.literal(e.toString()));
                        return 0;
                    }
                }))
            .then(Commands.literal("seams")
                .executes(c -> seams(src(c).getPlayerOrException(), 12))
                .then(Commands.argument("radius", IntegerArgumentType.integer(1, 32))
                    .executes(c -> seams(src(c).getPlayerOrException(),
                        IntegerArgumentType.getInteger(c, "radius")))))
            .then(Commands.literal("what")
                .executes(c -> what(src(c).getPlayerOrException())))
            .then(Commands.literal("stock")
                .executes(c -> stock(src(c).getPlayerOrException())))
            .then(Commands.literal("film")
                .then(Commands.argument("name", StringArgumentType.word())
                    .executes(c -> film(src(c).getPlayerOrException(),
                        StringArgumentType.getString(c, "name")))))
            .then(Commands.literal("find")
                .then(Commands.argument("name", StringArgumentType.word())
                    .executes(c -> find(src(c).getPlayerOrException(),
                        StringArgumentType.getString(c, "name")))))
            .then(Commands.literal("inside")
                .then(Commands.argument("name", StringArgumentType.word())
                .then(Commands.argument("k", IntegerArgumentType.integer(0, 999))
                    .executes(c -> find(src(c).getPlayerOrException(),
                        StringArgumentType.getString(c, "name"),
                        IntegerArgumentType.getInteger(c, "k"))))))
            .then(Commands.literal("region")
                .then(Commands.argument("kind", StringArgumentType.word())
                    .executes(c -> region(src(c).getPlayerOrException(),
                        StringArgumentType.getString(c, "kind")))))
            .then(Commands.literal("quarter")
                .then(Commands.argument("kind", StringArgumentType.word())
                    .executes(c -> quarter(src(c).getPlayerOrException(),
                        StringArgumentType.getString(c, "kind")))))
            .then(Commands.literal("diary")
                .then(Commands.argument("n", IntegerArgumentType.integer(1, Diaries.PAGES.length))
                    .executes(c -> diary(src(c).getPlayerOrException(),
                        IntegerArgumentType.getInteger(c, "n")))))
            .then(Commands.literal("tidy")
                .then(Commands.argument("name", StringArgumentType.word())
                    .executes(c -> tidy(src(c), StringArgumentType.getString(c, "name")))))
            .then(Commands.literal("export")
                .then(Commands.argument("name", StringArgumentType.word())
                    .then(Commands.argument("from", BlockPosArgument.blockPos())
                        .then(Commands.argument("to", BlockPosArgument.blockPos())
                            .executes(c -> export(src(c),
                                StringArgumentType.getString(c, "name"),
                                BlockPosArgument.getLoadedBlockPos(c, "from"),
                                BlockPosArgument.getLoadedBlockPos(c, "to"))))))));
    }

    /**
     * Roll: complete the throws, open the If if it is not open, say what we have.
     */
    private static int roll(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        IfWorld world = IfWorld.get(server);
        // Adds random throws until IfWorld.rolled reports true; nextInt(6) gives 0 to 5, so each
        // throw is 1 to 6, like a die. On a world that is already rolled the loop body never runs
        // and no throw is added. The randomness comes from the overworld's random source.
        while (!world.rolled()) {
            world.addThrow(1 + server.overworld().getRandom().nextInt(6));
        }
        // Flags the IfWorld data as changed so that the added throws are saved with the world.
        world.setDirty();
        // IfLevel.open gives null when the If cannot be opened yet; the message then says it waits
        // for the next start instead of failing, and roll still returns 1. The true argument also
        // reports the result to other operators.
        ServerLevel level = IfLevel.open(server);
        source.sendSuccess(() -> Component.literal("The If No. " + world.number()
            + (level != null ? " is open" : " waits for the next start")), true);
        return 1;
    }

    /**
     * Start: roll, switch to survival, hand out the plain kit or, with strong, the strong
     * one, then enter the If and set a mirror home beside you.
     */
    private static int start(CommandSourceStack source, boolean strong)
        throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        // The player is fetched first, so a console call fails before anything is rolled or handed
        // out.
        ServerPlayer player = source.getPlayerOrException();
        // The result of roll is not checked: the game mode and kit are given even when the If
        // stays shut, and enter below then reports that it is not rolled.
        roll(source);
        player.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
        if (strong) {
            strongKit(player);
        } else {
            // Each item of the plain kit goes through placeItemBackInInventory, which fills free
            // slots and drops whatever does not fit near the player, so nothing is lost on a full
            // inventory.
            for (var bit : List.of(
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.IRON_SWORD),
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.SHIELD),
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BREAD, 16),
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.TORCH, 32),
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.OAK_PLANKS, 32),
                ZwEffects.bottle(net.minecraft.world.item.Items.POTION))) {
                player.getInventory().placeItemBackInInventory(bit,
                    net.minecraft.util.Prediction.SERVER_ONLY);
            }
        }
        // enter runs before wayHome because wayHome only places a mirror when the player already
        // stands in the If. The command's result is enter's, so a shut If gives 0 even though the
        // kit was already handed out.
        int entered = enter(player);
        wayHome(player);
        return entered;
    }

    /** Wear a piece, putting back whatever was there. */
    private static void wear(ServerPlayer player, net.minecraft.world.entity.EquipmentSlot slot,
                             net.minecraft.world.item.ItemStack piece) {
        // The old stack is read before setItemSlot overwrites it, so an armour piece or offhand
        // item already worn moves into the inventory (or drops) instead of vanishing; an empty
        // slot gives nothing back.
        net.minecraft.world.item.ItemStack was = player.getItemBySlot(slot);
        player.setItemSlot(slot, piece);
        if (!was.isEmpty()) {
            player.getInventory().placeItemBackInInventory(was,
                net.minecraft.util.Prediction.SERVER_ONLY);
        }
    }

    /** The strong kit: enchanted velarium (or netherite) armour and sword, grenades, food, torches. */
    private static void strongKit(ServerPlayer player) {
        // The enchantment registry lookup is fetched once and passed to every enchanted call,
        // which resolves each ResourceKey through it; a key not in the registry makes getOrThrow
        // throw.
        var book = player.level().registryAccess()
            .lookupOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT);
        // Each armour piece is tried as a nookworks velarium item first and falls back to the
        // matching netherite piece, then gets its enchantments and is worn through wear,
        // displacing whatever was in that slot.
        wear(player, net.minecraft.world.entity.EquipmentSlot.HEAD, enchanted(book,
            velarium("helmet", net.minecraft.world.item.Items.NETHERITE_HELMET),
            net.minecraft.world.item.enchantment.Enchantments.PROTECTION, 4,
            net.minecraft.world.item.enchantment.Enchantments.UNBREAKING, 3,
            net.minecraft.world.item.enchantment.Enchantments.MENDING, 1,
            net.minecraft.world.item.enchantment.Enchantments.RESPIRATION, 3,
            net.minecraft.world.item.enchantment.Enchantments.AQUA_AFFINITY, 1));
        wear(player, net.minecraft.world.entity.EquipmentSlot.CHEST, enchanted(book,
            velarium("chestplate", net.minecraft.world.item.Items.NETHERITE_CHESTPLATE),
            net.minecraft.world.item.enchantment.Enchantments.PROTECTION, 4,
            net.minecraft.world.item.enchantment.Enchantments.UNBREAKING, 3,
            net.minecraft.world.item.enchantment.Enchantments.MENDING, 1,
            net.minecraft.world.item.enchantment.Enchantments.THORNS, 3));
        wear(player, net.minecraft.world.entity.EquipmentSlot.LEGS, enchanted(book,
            velarium("leggings", net.minecraft.world.item.Items.NETHERITE_LEGGINGS),
            net.minecraft.world.item.enchantment.Enchantments.PROTECTION, 4,
            net.minecraft.world.item.enchantment.Enchantments.UNBREAKING, 3,
            net.minecraft.world.item.enchantment.Enchantments.MENDING, 1,
            net.minecraft.world.item.enchantment.Enchantments.SWIFT_SNEAK, 3));
        wear(player, net.minecraft.world.entity.EquipmentSlot.FEET, enchanted(book,
            velarium("boots", net.minecraft.world.item.Items.NETHERITE_BOOTS),
            net.minecraft.world.item.enchantment.Enchantments.PROTECTION, 4,
            net.minecraft.world.item.enchantment.Enchantments.UNBREAKING, 3,
            net.minecraft.world.item.enchantment.Enchantments.MENDING, 1,
            net.minecraft.world.item.enchantment.Enchantments.FEATHER_FALLING, 4,
            net.minecraft.world.item.enchantment.Enchantments.DEPTH_STRIDER, 3));
        // The shield goes to the offhand with only unbreaking and mending, moving any offhand item
        // into the inventory.
        wear(player, net.minecraft.world.entity.EquipmentSlot.OFFHAND, enchanted(book,
            new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.SHIELD),
            net.minecraft.world.item.enchantment.Enchantments.UNBREAKING, 3,
            net.minecraft.world.item.enchantment.Enchantments.MENDING, 1));
        // The sword and the rest of the kit, into the inventory.
        List<net.minecraft.world.item.ItemStack> kit = new java.util.ArrayList<>(List.of(
            enchanted(book, velarium("sword", net.minecraft.world.item.Items.NETHERITE_SWORD),
                net.minecraft.world.item.enchantment.Enchantments.SMITE, 5,
                net.minecraft.world.item.enchantment.Enchantments.SWEEPING_EDGE, 3,
                net.minecraft.world.item.enchantment.Enchantments.FIRE_ASPECT, 2,
                net.minecraft.world.item.enchantment.Enchantments.LOOTING, 3,
                net.minecraft.world.item.enchantment.Enchantments.UNBREAKING, 3,
                net.minecraft.world.item.enchantment.Enchantments.MENDING, 1),
            new net.minecraft.world.item.ItemStack(
                ZwItems.GRENADE.get(), 16),
            new net.minecraft.world.item.ItemStack(
                ZwItems.GRENADE.get(), 16),
            new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.ENDER_PEARL, 16),
            new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.STONE, 64),
            new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.COOKED_BEEF, 64),
            new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.GOLDEN_CARROT, 64),
            new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.GOLDEN_APPLE, 16),
            new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.TORCH, 64)));
        // Six drinkable bottles and four splash ones.
        for (int i = 0; i < 6; i++) {
            // kit was copied into an ArrayList so these bottles can be appended; the List.of it
            // started from cannot be changed. Each call to ZwEffects.bottle builds a separate
            // stack, one per loop round.
            kit.add(ZwEffects.bottle(
                net.minecraft.world.item.Items.POTION));
        }
        for (int i = 0; i < 4; i++) {
            kit.add(ZwEffects.bottle(
                net.minecraft.world.item.Items.SPLASH_POTION));
        }
        // Stacks are placed in list order, sword first, so when the inventory fills it is the
        // later items, the bottles, that get dropped at the player's feet.
        for (var bit : kit) {
            player.getInventory().placeItemBackInInventory(bit,
                net.minecraft.util.Prediction.SERVER_ONLY);
        }
    }

    /** A velarium piece by path, or the vanilla it stands in for. */
    private static net.minecraft.world.item.ItemStack velarium(String part,
                                                               net.minecraft.world.item.Item otherwise) {
        // Looks up the id nookworks:velarium_ plus the part, for example velarium_helmet for
        // "helmet"; when that id is not registered, getOptional is empty and the given vanilla
        // item is used instead.
        var item = net.minecraft.core.registries.BuiltInRegistries.ITEM
            .getOptional(net.minecraft.resources.Identifier.fromNamespaceAndPath(
                "nookworks", "velarium_" + part))
            .orElse(otherwise);
        // A fresh one-item stack on each call, so enchanting it changes no other stack.
        return new net.minecraft.world.item.ItemStack(item);
    }

    /** A stack with the listed enchants upon it, a fluent shorthand for the kit. */
    private static net.minecraft.world.item.ItemStack enchanted(
        net.minecraft.core.HolderLookup.RegistryLookup<net.minecraft.world.item.enchantment.Enchantment> book,
        net.minecraft.world.item.ItemStack stack, Object... pairs) {
        // pairs alternates enchantment key and level, so it needs an even length with a
        // ResourceKey at each even index and an Integer after it; otherwise the cast or the index
        // throws. For example PROTECTION, 4, MENDING, 1 runs two rounds, i = 0 and i = 2.
        for (int i = 0; i < pairs.length; i += 2) {
            @SuppressWarnings("unchecked")
            var key = (net.minecraft.resources.ResourceKey<net.minecraft.world.item.enchantment.Enchantment>)
                pairs[i];
            stack.enchant(book.getOrThrow(key), (Integer) pairs[i + 1]);
        }
        // The stack passed in is enchanted in place and handed back, which lets the calls nest
        // directly inside wear and the kit list.
        return stack;
    }

    /**
     * Set a way home down: in the If, with no mirror standing yet, place one two blocks
     * away on the first side that has room for it.
     */
    private static void wayHome(ServerPlayer player) {
        net.minecraft.server.level.ServerLevel level = player.level();
        // A mirror is only placed while the player is in the If and IfMirrors reports none
        // standing, so a second start with a mirror already up adds no other.
        if (SelroLix.fallen(level)
            && IfMirrors.standing(level) == null) {
            // Ahead first, then right, left and behind.
            net.minecraft.core.Direction facing = player.getDirection();
            // Tries four sides in turn, ahead, right, left and behind; the first side passing
            // every check gets the mirror and the rest are not tried. If none passes, no mirror is
            // placed and nothing is reported.
            for (net.minecraft.core.Direction go : new net.minecraft.core.Direction[]{
                facing, facing.getClockWise(), facing.getCounterClockWise(), facing.getOpposite()}) {
                // Two blocks out along the side, then lifted to the MOTION_BLOCKING height, the
                // first y above the topmost blocking block of that column.
                net.minecraft.core.BlockPos at = player.blockPosition().relative(go, 2);
                at = at.atY(level.getHeight(
                    net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING,
                    at.getX(), at.getZ()));
                // The mirror is two blocks tall, so the spot and the one above it must both be
                // replaceable, and the block below needs a sturdy upward face to stand on; failing
                // any of these moves on to the next side.
                if (!level.getBlockState(at).canBeReplaced()
                    || !level.getBlockState(at.above()).canBeReplaced()
                    || !level.getBlockState(at.below()).isFaceSturdy(level, at.below(),
                        net.minecraft.core.Direction.UP)) continue;
                var mirror = ModTravel.IF_MIRROR.get();
                // FACING is set opposite to the side walked, so a mirror placed ahead of the
                // player faces back toward them.
                net.minecraft.world.level.block.state.BlockState state = mirror.defaultBlockState()
                    .setValue(IfMirrorBlock.FACING, go.getOpposite());
                // Lower half first, then the upper half with HALF set to UPPER; flag 3 both
                // updates neighbours and sends the change to clients.
                level.setBlock(at, state, 3);
                level.setBlock(at.above(), state.setValue(
                    IfMirrorBlock.HALF,
                        net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER), 3);
                // IfMirrors.placed gets the lower half's position once both halves stand, and the
                // return stops after this first placed mirror.
                IfMirrors.placed(level, at);
                return;
            }
        }
    }

    /**
     * Step into the If at your own x and z, on top of the ground there; says so if the If
     * is not rolled.
     */
    private static int enter(ServerPlayer player) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        // IfLevel.open gives null while the If is not rolled; the player is then told to roll and
        // 0 is returned without moving them.
        ServerLevel level = IfLevel.open(player.level().getServer());
        if (level == null) {
            player.sendSystemMessage(Component.literal("The If is not rolled: /nzw roll"));
            return 0;
        }
        int x = player.getBlockX();
        int z = player.getBlockZ();
        // Loads or generates the target chunk first so that the heightmap read next comes from a
        // real chunk; x >> 4 is the chunk index, so x = -17 gives chunk -2.
        level.getChunk(x >> 4, z >> 4);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        // Keeps the player's own x and z, centred on the block by the +0.5, and their yaw and
        // pitch; the empty relative set makes every coordinate absolute.
        player.teleportTo(level, x + 0.5, y, z + 0.5, Set.of(), player.getYRot(),
            player.getXRot(), true);
        return 1;
    }

    /**
     * Play one of the cinematic set pieces in the If by name.
     */
    private static int film(ServerPlayer player, String name) {
        // Every film needs the player already in the If. Names are compared exactly, so upper-case
        // letters do not match.
        if (!SelroLix.fallen(player.level())) {
            player.sendSystemMessage(Component.literal("Not in the If: /nzw enter"));
            return 0;
        }
        if (name.equals("opening")) {
            Opening.play(player);
            return 1;
        }
        if (name.equals("ending")) {
            Ending.start(player.level(), player, player.blockPosition());
            return 1;
        }
        if (name.equals("vandal")) {
            // Unlike the other films, vandal returns 1 only when RefugeRooms.open reports success
            // at the player's block.
            return RefugeRooms.open(
                player.level(), player.blockPosition()) ? 1 : 0;
        }
        if (name.equals("ascent")) {
            Cuts.ascent(player);
            return 1;
        }
        if (name.equals("base")) {
            Cuts.base(player);
            return 1;
        }
        // Any other name lists the accepted films and returns 0.
        player.sendSystemMessage(net.minecraft.network.chat.Component.literal(
            "Films: opening, ending, vandal, ascent, base"));
        return 0;
    }

    /**
     * Teleport to the nearest landmark of a kind, searching outward ring by ring; anything
     * not known by name is looked for as a building by its template name.
     */
    private static int find(ServerPlayer player, String name) {
        // The two-argument form passes -1 for inside, which skips the floor search and always
        // lands outside a matched building.
        return find(player, name, -1);
    }

    /**
     * Dispatches on name: landmarks with their own layout each get a dedicated search, trace kinds
     * go to trace, and any other name is matched against lot buildings, with inside >= 0 handed to
     * Town.floorIn for the nearest match. Every search checks the If first and returns 0 when
     * nothing is found.
     */
    private static int find(ServerPlayer player, String name, int inside) {
        ServerLevel level = player.level();
        if (!SelroLix.fallen(level)) {
            player.sendSystemMessage(Component.literal("Not in the If: /nzw enter"));
            return 0;
        }
        // The fallback building id is town/ plus the lower-cased name, so Hospital and hospital
        // look for the same template; the named kinds below compare the raw name and so need lower
        // case.
        Identifier id = SelroLix.id("town/" + name.toLowerCase(java.util.Locale.ROOT));
        long seed = level.getSeed();
        // Town grid blocks are 80 blocks wide; floorDiv rounds toward negative infinity, so x = -1
        // is block -1 and x = 159 is block 1, where plain division would give 0 for -1.
        int bx0 = Math.floorDiv(player.getBlockX(), 80);
        int bz0 = Math.floorDiv(player.getBlockZ(), 80);
        // Traps lie on the tunnels' 20-block grid, not on a town lot.
        if (name.equals("trap")) {
            // Traps use the tunnels' grid of Tunnels.GRID blocks, searched out to ring 60 around
            // the player's cell.
            int g = Tunnels.GRID;
            int gx0 = Math.floorDiv(player.getBlockX(), g);
            int gz0 = Math.floorDiv(player.getBlockZ(), g);
            for (int r = 0; r <= 60; r++) {
                for (int gx = gx0 - r; gx <= gx0 + r; gx++) {
                    for (int gz = gz0 - r; gz <= gz0 + r; gz++) {
                        // Only cells whose Chebyshev distance from the start cell equals r pass,
                        // so ring 0 is the player's own cell, ring 1 the eight around it, and each
                        // cell is checked once over the whole search.
                        if (Math.max(Math.abs(gx - gx0), Math.abs(gz - gz0)) != r) continue;
                        // Each cell is tested for an east trap first and then for one of the other
                        // orientation; the first hit in ring order ends the search.
                        for (boolean east : new boolean[]{true, false}) {
                            if (!Tunnels.arrowsAt(seed, gx, gz, east)) continue;
                            // An east trap's point lies g / 2 - 3 blocks east of the cell corner
                            // on its z line, the other kind the same distance south on its x line;
                            // g / 2 is integer division, so an odd g rounds down before the 3 is
                            // taken off.
                            double x = gx * g + 0.5 + (east ? g / 2 - 3 : 0);
                            double z = gz * g + 0.5 + (east ? 0 : g / 2 - 3);
                            level.getChunk(net.minecraft.core.SectionPos.blockToSectionCoord(x),
                                net.minecraft.core.SectionPos.blockToSectionCoord(z));
                            // Lands at the fixed height 36 that the other tunnel searches also
                            // use; yaw -90 faces east along an east trap and 0 faces south along
                            // the other kind.
                            player.teleportTo(level, x, 36, z, Set.of(),
                                east ? -90f : 0f, 0f, true);
                            player.sendSystemMessage(Component.literal(
                                "trap at " + (int) x + " " + (int) z));
                            return 1;
                        }
                    }
                }
            }
            player.sendSystemMessage(Component.literal("No trap near"));
            return 0;
        }
        // The capital has its own centre outside the grid: arrive high above it, looking down.
        if (name.equals("capital")) {
            // Capital.centre gives x then z; the player arrives at y 190 with pitch 60, looking
            // steeply down, and keeps their yaw.
            int[] c = Capital.centre(seed);
            level.getChunk(c[0] >> 4, c[1] >> 4);
            player.teleportTo(level, c[0] + 0.5, 190, c[1] + 0.5, Set.of(),
                player.getYRot(), 60f, true);
            player.sendSystemMessage(Component.literal(
                "capital at " + c[0] + " " + c[1]));
            return 1;
        }
        // The ascent site lies outside the town grid; its chunk is loaded before arriving.
        if (name.equals("ascent")) {
            // Ascent.site gives both the arrival point used for the teleport and the x, ground
            // height and z that are reported.
            Ascent.Site site = Ascent.site(seed);
            level.getChunk(site.arrival());
            player.teleportTo(level, site.arrival().getX() + 0.5, site.arrival().getY(),
                site.arrival().getZ() + 0.5, Set.of(), player.getYRot(), 0f, true);
            player.sendSystemMessage(Component.literal(
                "second institute at " + site.x() + " " + site.ground() + " " + site.z()));
            return 1;
        }
        // Both kinds search the town grid out to ring 12 and stop at the first cell with a hit, so
        // the result is nearest by ring, not by exact distance.
        if (name.equals("shelter") || name.equals("salvation")) {
            for (int r = 0; r <= 12; r++) {
                for (int bx = bx0 - r; bx <= bx0 + r; bx++) {
                    for (int bz = bz0 - r; bz <= bz0 + r; bz++) {
                        if (Math.max(Math.abs(bx - bx0), Math.abs(bz - bz0)) != r) continue;
                        BlockPos at = null;
                        if (name.equals("shelter")) {
                            var shelter = Shelters.at(seed, bx, bz);
                            if (shelter.isPresent()) {
                                // Stands one block above the shelter's top and two blocks south of
                                // its well.
                                at = shelter.get().well().atY(shelter.get().top() + 1).south(2);
                            }
                        } else {
                            // The ternary only calls Salvation.where while no spot has been found,
                            // so the first lot in Town.lots order holding a salvation wins and
                            // later lots are not asked.
                            for (Town.Lot lot : Town.lots(seed, bx, bz)) {
                                at = at != null ? at : Salvation.where(level, lot);
                            }
                        }
                        if (at != null) {
                            level.getChunk(at);
                            // Yaw 180 faces north and pitch 20 tilts the view slightly down.
                            player.teleportTo(level, at.getX() + 0.5, at.getY(), at.getZ() + 0.5,
                                Set.of(), 180f, 20f, true);
                            player.sendSystemMessage(Component.literal(
                                name + " at " + at.toShortString()));
                            return 1;
                        }
                    }
                }
            }
            player.sendSystemMessage(Component.literal("No " + name + " near"));
            return 0;
        }
        // Matches lots whose building id equals Market.ID out to ring 20; a lot with no building
        // fails through orElse(false).
        if (name.equals("market")) {
            for (int r = 0; r <= 20; r++) {
                for (int bx = bx0 - r; bx <= bx0 + r; bx++) {
                    for (int bz = bz0 - r; bz <= bz0 + r; bz++) {
                        if (Math.max(Math.abs(bx - bx0), Math.abs(bz - bz0)) != r) continue;
                        for (Town.Lot lot : Town.lots(seed, bx, bz)) {
                            if (lot.building().map(Market.ID::equals).orElse(false)) {
                                // Half the lot size in from the corner on x and z gives the lot's
                                // centre: a lot of size 20 at corner 100, 64, 200 gives 110, 64,
                                // 210, and the player lands six above the corner's y there. The
                                // report adds the lot's rotation and what Market.trades returns
                                // for it.
                                BlockPos c = lot.corner().offset(lot.size() / 2, 0, lot.size() / 2);
                                level.getChunk(c);
                                player.teleportTo(level, c.getX() + 0.5, c.getY() + 6,
                                    c.getZ() + 0.5, Set.of(), player.getYRot(), 30f, true);
                                player.sendSystemMessage(Component.literal("market at "
                                    + c.toShortString() + " " + lot.rotation()
                                    + " " + Market.trades(lot)));
                                return 1;
                            }
                        }
                    }
                }
            }
            player.sendSystemMessage(Component.literal("No market near"));
            return 0;
        }
        if (name.equals("roofcamp")) {
            // The first lot nearby with a roof camp, stood on the camp.
            for (int r = 0; r <= 12; r++) {
                for (int bx = bx0 - r; bx <= bx0 + r; bx++) {
                    for (int bz = bz0 - r; bz <= bz0 + r; bz++) {
                        if (Math.max(Math.abs(bx - bx0), Math.abs(bz - bz0)) != r) continue;
                        for (Town.Lot lot : Town.lots(seed, bx, bz)) {
                            // Rooftops.where returns null for lots without a roof camp; the first
                            // non-null spot in ring and lot order is used.
                            BlockPos at = Rooftops.where(level, lot);
                            if (at == null) continue;
                            level.getChunk(at);
                            player.teleportTo(level, at.getX() + 0.5, at.getY(), at.getZ() + 0.5,
                                Set.of(), player.getYRot(), 30f, true);
                            player.sendSystemMessage(Component.literal("roof camp on "
                                + lot.building().get() + " at " + at.toShortString()));
                            return 1;
                        }
                    }
                }
            }
            player.sendSystemMessage(Component.literal("No roof camp near"));
            return 0;
        }
        if (name.equals("sinkhole")) {
            // Sinkholes sit on the tunnels' grid: stand at the ground just south, looking down into it.
            int g = Tunnels.GRID;
            int gx0 = Math.floorDiv(player.getBlockX(), g);
            int gz0 = Math.floorDiv(player.getBlockZ(), g);
            for (int r = 0; r <= 80; r++) {
                for (int gx = gx0 - r; gx <= gx0 + r; gx++) {
                    for (int gz = gz0 - r; gz <= gz0 + r; gz++) {
                        if (Math.max(Math.abs(gx - gx0), Math.abs(gz - gz0)) != r) continue;
                        // The grid is searched out to ring 80; a hit cell's planned ground comes
                        // from a plan built 8 blocks west and north of its corner.
                        if (!Tunnels.sinkholeAt(seed, gx, gz)) continue;
                        // The planned ground height at the cell's centre.
                        int top = Town.plan(seed, gx * g - 8, gz * g - 8).top()[8][8];
                        // Because the plan starts 8 blocks back, its entry [8][8] is the column at
                        // the cell corner itself, gx * g, gz * g.
                        level.getChunk(net.minecraft.core.SectionPos.blockToSectionCoord(gx * g),
                            net.minecraft.core.SectionPos.blockToSectionCoord(gz * g));
                        // Lands one above that planned top and 6 blocks south of the corner, yaw
                        // 180 facing north and pitch 45 down into the hole.
                        player.teleportTo(level, gx * g + 0.5, top + 1, gz * g + 6.5, Set.of(),
                            180f, 45f, true);
                        player.sendSystemMessage(Component.literal(
                            "sinkhole at " + (gx * g) + " " + top + " " + (gz * g)));
                        return 1;
                    }
                }
            }
            player.sendSystemMessage(Component.literal("No sinkhole near"));
            return 0;
        }
        if (name.equals("bloom")) {
            // Stand eight blocks down the first dug tunnel out of a bloom cell, facing in.
            int g = Tunnels.GRID;
            int gx0 = Math.floorDiv(player.getBlockX(), g);
            int gz0 = Math.floorDiv(player.getBlockZ(), g);
            for (int r = 0; r <= 80; r++) {
                for (int gx = gx0 - r; gx <= gx0 + r; gx++) {
                    for (int gz = gz0 - r; gz <= gz0 + r; gz++) {
                        if (Math.max(Math.abs(gx - gx0), Math.abs(gz - gz0)) != r) continue;
                        if (!Tunnels.bloomAt(seed, gx, gz)) continue;
                        level.getChunk(net.minecraft.core.SectionPos.blockToSectionCoord(gx * g),
                            net.minecraft.core.SectionPos.blockToSectionCoord(gz * g));
                        // ways holds the north, south, west and east steps; dug holds for each
                        // whether that tunnel is dug, the north and west ones being read from the
                        // neighbouring cell's south-running or east-running tunnel.
                        int[][] ways = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};
                        boolean[] dug = {Tunnels.dug(seed, gx, gz - 1, false), Tunnels.dug(seed, gx, gz, false),
                            Tunnels.dug(seed, gx - 1, gz, true), Tunnels.dug(seed, gx, gz, true)};
                        // w is the first dug side in the order north, south, west; when none of
                        // these is dug it becomes 3, the east side.
                        int w = dug[0] ? 0 : dug[1] ? 1 : dug[2] ? 2 : 3;
                        // The yaw faces back into the cell: standing 8 north (w = 0) gives yaw 0,
                        // facing south; standing 8 east (w = 3) gives yaw 90, facing west.
                        float yaw = new float[]{0f, 180f, -90f, 90f}[w];
                        player.teleportTo(level, gx * g + 0.5 + ways[w][0] * 8, 36,
                            gz * g + 0.5 + ways[w][1] * 8, Set.of(), yaw, 10f, true);
                        player.sendSystemMessage(Component.literal("bloom at " + (gx * g) + " " + (gz * g)));
                        return 1;
                    }
                }
            }
            player.sendSystemMessage(Component.literal("No bloom near"));
            return 0;
        }
        if (name.equals("hideout")) {
            // Stand next to the nearest hideout door on the tunnels' grid.
            int g = Tunnels.GRID;
            int gx0 = Math.floorDiv(player.getBlockX(), g);
            int gz0 = Math.floorDiv(player.getBlockZ(), g);
            for (int r = 0; r <= 60; r++) {
                for (int gx = gx0 - r; gx <= gx0 + r; gx++) {
                    for (int gz = gz0 - r; gz <= gz0 + r; gz++) {
                        if (Math.max(Math.abs(gx - gx0), Math.abs(gz - gz0)) != r) continue;
                        for (boolean east : new boolean[]{true, false}) {
                            if (!Tunnels.hideoutAt(seed, gx, gz, east)) continue;
                            // An east hideout's stand point is 13 east and 1 north of the cell
                            // corner, with yaw 0 facing south; the other kind is 1 west and 7
                            // south, with yaw -90 facing east.
                            double x = gx * g + 0.5 + (east ? 13 : -1);
                            double z = gz * g + 0.5 + (east ? -1 : 7);
                            level.getChunk(net.minecraft.core.SectionPos.blockToSectionCoord(x),
                                net.minecraft.core.SectionPos.blockToSectionCoord(z));
                            // The reported door position is 3 blocks on from the stand point: z
                            // plus 3 for an east hideout, x plus 3 for the other kind, both cut to
                            // whole numbers.
                            player.teleportTo(level, x, 36, z, Set.of(), east ? 0f : -90f, 10f, true);
                            player.sendSystemMessage(Component.literal(
                                "hideout door at " + (int) (x + (east ? 0 : 3))
                                    + " " + (int) (z + (east ? 3 : 0))));
                            return 1;
                        }
                    }
                }
            }
            player.sendSystemMessage(Component.literal("No hideout near"));
            return 0;
        }
        if (name.equals("refuge")) {
            // The nearest grid block with a refuge, stood on its floor at the centre.
            for (int r = 0; r <= 40; r++) {
                for (int bx = bx0 - r; bx <= bx0 + r; bx++) {
                    for (int bz = bz0 - r; bz <= bz0 + r; bz++) {
                        if (Math.max(Math.abs(bx - bx0), Math.abs(bz - bz0)) != r) continue;
                        // Refuge.box gives null for a grid block without a refuge; the search runs
                        // out to ring 40.
                        BoundingBox box = Refuge.box(level, bx, bz);
                        if (box == null) continue;
                        BlockPos mid = box.getCenter();
                        level.getChunk(mid.getX() >> 4, mid.getZ() >> 4);
                        // Lands at the box's horizontal centre, one above its lowest y, facing the
                        // player's own yaw.
                        player.teleportTo(level, mid.getX() + 0.5, box.minY() + 1.0,
                            mid.getZ() + 0.5, Set.of(), player.getYRot(), 20f, true);
                        player.sendSystemMessage(Component.literal("refuge " + box));
                        return 1;
                    }
                }
            }
            player.sendSystemMessage(Component.literal("No refuge near"));
            return 0;
        }
        if (name.equals("bunker") || name.equals("nest")) {
            // A tunnel room of the wanted kind: 1 for a bunker, 2 for a nest.
            int g = Tunnels.GRID;
            // want is 1 for a bunker and 2 for a nest, compared with Tunnels.roomKind.
            int want = name.equals("bunker") ? 1 : 2;
            for (int r = 0; r <= 60; r++) {
                for (int gx = Math.floorDiv(player.getBlockX(), g) - r;
                     gx <= Math.floorDiv(player.getBlockX(), g) + r; gx++) {
                    for (int gz = Math.floorDiv(player.getBlockZ(), g) - r;
                         gz <= Math.floorDiv(player.getBlockZ(), g) + r; gz++) {
                        // A cell must be reached by the tunnels, be crossing kind 1 and hold the
                        // wanted room kind; the square scanned around the player's cell grows by
                        // one cell each round up to 60.
                        if (!Tunnels.reachedAt(seed, gx, gz)) continue;
                        if (Tunnels.crossingAt(seed, gx, gz) != 1) continue;
                        if (Tunnels.roomKind(seed, gx, gz) != want) continue;
                        level.getChunk(SectionPos.blockToSectionCoord(gx * g),
                            SectionPos.blockToSectionCoord(gz * g));
                        // Lands 2 blocks south of the cell corner at height 36, facing north.
                        player.teleportTo(level, gx * g + 0.5, 36, gz * g + 2.5, Set.of(), 180f, 20f, true);
                        player.sendSystemMessage(Component.literal(
                            name + " at " + (gx * g) + " " + (gz * g)));
                        return 1;
                    }
                }
            }
            player.sendSystemMessage(Component.literal("No " + name + " near"));
            return 0;
        }
        if (name.equals("room") || name.equals("shaft")) {
            // A tunnel crossing holding a room (1) or a shaft (2), nearest you.
            int g = Tunnels.GRID;
            int gx0 = Math.floorDiv(player.getBlockX(), g);
            int gz0 = Math.floorDiv(player.getBlockZ(), g);
            int want = name.equals("room") ? 1 : 2;
            for (int r = 0; r <= 60; r++) {
                for (int gx = gx0 - r; gx <= gx0 + r; gx++) {
                    for (int gz = gz0 - r; gz <= gz0 + r; gz++) {
                        if (Math.max(Math.abs(gx - gx0), Math.abs(gz - gz0)) != r) continue;
                        if (!Tunnels.reachedAt(seed, gx, gz)) continue;
                        if (Tunnels.crossingAt(seed, gx, gz) != want) continue;
                        // A shaft cell must also report Tunnels.open at its corner column, or it
                        // is passed over.
                        if (want == 2 && !Tunnels.open(seed, gx * g, gz * g)) continue;
                        // A room is stood in at tunnel depth, a shaft from the ground above it.
                        double x = gx * g + 0.5;
                        // Rooms put the player 2 blocks south of the corner at height 36; shafts
                        // put them 3 south and two above Town.height at the corner, on the ground
                        // over the shaft.
                        double z = gz * g + 0.5 + (want == 2 ? 3 : 2);
                        double y = want == 1 ? 36 : Town.height(seed, gx * g, gz * g) + 2;
                        level.getChunk(net.minecraft.core.SectionPos.blockToSectionCoord(x),
                            net.minecraft.core.SectionPos.blockToSectionCoord(z));
                        player.teleportTo(level, x, y, z, Set.of(), 180f, 20f, true);
                        player.sendSystemMessage(Component.literal(
                            name + " at " + (gx * g) + " " + (gz * g)));
                        return 1;
                    }
                }
            }
            player.sendSystemMessage(Component.literal("No " + name + " near"));
            return 0;
        }
        if (name.equals("cart")) {
            // A cart within 600 blocks; stand five blocks off it, beside its track.
            int[] cart = Traces.nearestCart(seed, player.getBlockX(), player.getBlockZ(), 600);
            // Traces.nearestCart gives x, z and an axis flag, or null when no cart lies within 600
            // blocks of the player.
            if (cart == null) {
                player.sendSystemMessage(Component.literal("No cart near"));
                return 0;
            }
            // With the flag at 1 the player stands 5 blocks east, yaw 90 facing west at the cart;
            // otherwise 5 blocks south, yaw 180 facing north.
            boolean ns = cart[2] == 1;
            double x = cart[0] + 0.5 + (ns ? 5 : 0);
            double z = cart[1] + 0.5 + (ns ? 0 : 5);
            level.getChunk(SectionPos.blockToSectionCoord(x), SectionPos.blockToSectionCoord(z));
            // MOTION_BLOCKING_NO_LEAVES gives the first free y above blocking ground, ignoring
            // leaves, so the player lands on the ground and not on treetops.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (int) Math.floor(x), (int) Math.floor(z));
            player.teleportTo(level, x, y, z, Set.of(), ns ? 90f : 180f, 15f, true);
            player.sendSystemMessage(Component.literal("cart at " + cart[0] + " " + cart[1]));
            return 1;
        }
        if (name.equals("sea") || name.equals("peak")) {
            // Terrain squares are seven grid blocks a side: stand south of the nearest sea or
            // peak, outside its radius, facing north towards it.
            int side = 7;
            // A terrain square is 7 town blocks, 560 blocks, a side; floorDiv of the block index
            // picks the player's square, so block -1 lies in square -1 and block 6 in square 0.
            int q0x = Math.floorDiv(bx0, side);
            int q0z = Math.floorDiv(bz0, side);
            for (int r = 0; r <= 16; r++) {
                for (int qx = q0x - r; qx <= q0x + r; qx++) {
                    for (int qz = q0z - r; qz <= q0z + r; qz++) {
                        if (Math.max(Math.abs(qx - q0x), Math.abs(qz - q0z)) != r) continue;
                        // Terrain.square yields what a square holds; only a Sea for sea or a Peak
                        // for peak counts, and anything else moves on to the next square. The
                        // search runs out to ring 16.
                        var found = Terrain.square(seed, qx, qz);
                        int cx, cz, out;
                        if (name.equals("sea") && found instanceof Terrain.Sea sea) {
                            // The stand-off is the radius times 1.35 for a sea or 1.3 for a peak,
                            // cut to an int: a sea of radius 100 puts the player 135 blocks south
                            // of its centre.
                            cx = sea.x(); cz = sea.z(); out = (int) (sea.radius() * 1.35);
                        } else if (name.equals("peak") && found instanceof Terrain.Peak peak) {
                            cx = peak.x(); cz = peak.z(); out = (int) (peak.radius() * 1.3);
                        } else continue;
                        double x = cx + 0.5, z = cz + out + 0.5;
                        level.getChunk(net.minecraft.core.SectionPos.blockToSectionCoord(x),
                            net.minecraft.core.SectionPos.blockToSectionCoord(z));
                        int y = level.getHeight(
                            net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            (int) Math.floor(x), (int) Math.floor(z));
                        // Yaw 180 faces north, back toward the centre, and the ground height at
                        // the stand point is used.
                        player.teleportTo(level, x, y, z, Set.of(), 180f, 0f, true);
                        player.sendSystemMessage(Component.literal(
                            name + " at " + cx + " " + cz));
                        return 1;
                    }
                }
            }
            player.sendSystemMessage(Component.literal("No " + name + " within 20 blocks of the grid"));
            return 0;
        }
        if (name.equals("cave") || name.equals("lake")) {
            // Stand out past a cave's mouth, or north of a lake's shore, facing it.
            for (int r = 0; r <= 20; r++) {
                for (int bx = bx0 - r; bx <= bx0 + r; bx++) {
                    for (int bz = bz0 - r; bz <= bz0 + r; bz++) {
                        if (Math.max(Math.abs(bx - bx0), Math.abs(bz - bz0)) != r) continue;
                        Terrain.Cave cave = name.equals("cave")
                            ? Terrain.cave(seed, bx, bz) : null;
                        Terrain.Lake lake = name.equals("lake")
                            ? Terrain.lake(seed, bx, bz) : null;
                        if (cave == null && lake == null) continue;
                        // A cave's stand point is 30 blocks out along its mouth direction; a
                        // lake's is its radius plus 10 to the north, so a lake of radius 12 puts
                        // the player 22 blocks north of its centre.
                        int out = cave != null ? 30 : lake.radius() + 10;
                        net.minecraft.core.Direction way = cave != null
                            ? cave.mouth() : net.minecraft.core.Direction.NORTH;
                        int cx = cave != null ? cave.x() : lake.x();
                        int cz = cave != null ? cave.z() : lake.z();
                        // Direction steps are -1, 0 or 1, so only the axis of the way out shifts;
                        // for a lake this lowers z by the stand-off.
                        double x = cx + way.getStepX() * out + 0.5;
                        double z = cz + way.getStepZ() * out + 0.5;
                        level.getChunk(net.minecraft.core.SectionPos.blockToSectionCoord(x),
                            net.minecraft.core.SectionPos.blockToSectionCoord(z));
                        int y = level.getHeight(
                            net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            (int) Math.floor(x), (int) Math.floor(z));
                        // Facing the opposite of the way out looks back at the target: a lake's
                        // viewer, standing north, faces south.
                        player.teleportTo(level, x, y, z, Set.of(), way.getOpposite().toYRot(), 0f, true);
                        player.sendSystemMessage(Component.literal(
                            name + " at " + cx + " " + cz));
                        return 1;
                    }
                }
            }
            player.sendSystemMessage(Component.literal("No " + name + " within 20 blocks of the grid"));
            return 0;
        }
        // Traces left in the town have a search of their own.
        Set<String> dressings = Set.of("canal", "walled", "burnt", "graves", "fallen", "grown",
            "square", "barricade");
        // These eight trace kinds go to trace, which has no inside mode, so the number given to
        // inside is not used for them.
        if (dressings.contains(name)) return trace(player, name);
        // pyramid, village and portal are matched by predicate on the lot's building id; portal
        // needs a vanilla id whose path starts with ruined_portal/, and every other name needs the
        // exact town/ id built above.
        java.util.function.Function<Identifier, Boolean> matches = name.equals("pyramid")
            ? Desert.PYRAMID::equals
            : name.equals("village") ? Vanilla::village
            : name.equals("portal")
                ? b -> Vanilla.is(b) && b.getPath().startsWith("ruined_portal/")
            : id::equals;
        // Each round r looks only at that ring's lots and keeps the one whose centre, taken at y
        // 63, is nearest the player by squared distance; the first ring holding any match ends the
        // search, out to ring 20.
        for (int r = 0; r <= 20; r++) {
            Town.Lot best = null;
            double nearest = Double.MAX_VALUE;
            for (int bx = bx0 - r; bx <= bx0 + r; bx++) {
                for (int bz = bz0 - r; bz <= bz0 + r; bz++) {
                    if (Math.max(Math.abs(bx - bx0), Math.abs(bz - bz0)) != r) continue;
                    for (Town.Lot lot : Town.lots(seed, bx, bz)) {
                        double d = player.distanceToSqr(lot.corner().getX() + lot.size() / 2.0,
                            63, lot.corner().getZ() + lot.size() / 2.0);
                        // Only BUILDING lots count; a lot with no building fails matches through
                        // orElse(false).
                        if (lot.use() == Town.Use.BUILDING
                            && lot.building().map(matches).orElse(false) && d < nearest) {
                            best = lot;
                            nearest = d;
                        }
                    }
                }
            }
            // With inside given, Town.floorIn picks a spot in the nearest match; when it gives
            // null, the code falls through to standing outside that same building.
            if (best != null && inside >= 0) {
                net.minecraft.core.BlockPos floor = Town.floorIn(level, best, inside);
                if (floor != null) {
                    level.getChunk(floor);
                    player.teleportTo(level, floor.getX() + 0.5, floor.getY() + 0.2,
                        floor.getZ() + 0.5, Set.of(), player.getYRot(), 20f, true);
                    player.sendSystemMessage(Component.literal(
                        name + " inside at " + floor.toShortString()));
                    return 1;
                }
            }
            if (best != null) {
                Direction front = best.front();
                // Stands 3 blocks out past the lot's front edge: a lot of size 20 at corner x 100,
                // z 200 facing south gives x 110, z 223.
                double x = best.corner().getX() + best.size() / 2.0 + front.getStepX() * (best.size() / 2.0 + 3);
                double z = best.corner().getZ() + best.size() / 2.0 + front.getStepZ() * (best.size() / 2.0 + 3);
                level.getChunk(net.minecraft.core.SectionPos.blockToSectionCoord(x),
                    net.minecraft.core.SectionPos.blockToSectionCoord(z));
                int y = level.getHeight(
                    net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    (int) Math.floor(x), (int) Math.floor(z));
                // Faces opposite to the front, looking at the building, and reports the corner and
                // the front direction.
                player.teleportTo(level, x, y, z, Set.of(), front.getOpposite().toYRot(), 0f, true);
                player.sendSystemMessage(Component.literal(
                    name + " at " + best.corner().getX() + " " + best.corner().getZ()
                        + ", facing " + front));
                return 1;
            }
        }
        // Reached only when no ring out to 20 holds a matching building.
        player.sendSystemMessage(Component.literal(
            "No " + name + " within 20 blocks of the grid"));
        return 0;
    }

    /**
     * Teleport above the nearest grid block holding a trace of the kind, north of it and
     * looking down at it.
     */
    private static int trace(ServerPlayer player, String name) {
        ServerLevel level = player.level();
        long seed = level.getSeed();
        int bx0 = Math.floorDiv(player.getBlockX(), 80);
        int bz0 = Math.floorDiv(player.getBlockZ(), 80);
        for (int r = 0; r <= 20; r++) {
            for (int bx = bx0 - r; bx <= bx0 + r; bx++) {
                for (int bz = bz0 - r; bz <= bz0 + r; bz++) {
                    if (Math.max(Math.abs(bx - bx0), Math.abs(bz - bz0)) != r) continue;
                    // traceIn gives a block position for the kind within this grid block, or null;
                    // the first hit in ring order out to 20 is used.
                    int[] at = traceIn(seed, name, bx, bz);
                    if (at == null) continue;
                    level.getChunk(at[0] >> 4, at[1] >> 4);
                    int y = level.getHeight(
                        net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        at[0], at[1]);
                    // Lands 24 above the ground and 18 blocks north of the trace, with yaw 0
                    // facing south and pitch 50 looking down at it.
                    player.teleportTo(level, at[0] + 0.5, y + 24, at[1] + 0.5 - 18, Set.of(),
                        0f, 50f, true);
                    player.sendSystemMessage(Component.literal(name + " at " + at[0] + " " + at[1]));
                    return 1;
                }
            }
        }
        player.sendSystemMessage(Component.literal("No " + name + " within 20 blocks of the grid"));
        return 0;
    }

    /** Where a trace stands in a grid block, or null when the block has none of the kind. */
    private static int @org.jspecify.annotations.Nullable [] traceIn(
        long seed, String name, int bx, int bz) {
        // The block's centre is 40 in from its corner: block 2, -1 centres on 200, -40.
        int cx = bx * 80 + 40;
        int cz = bz * 80 + 40;
        switch (name) {
            case "walled" -> {
                // walled is asked with block indices, while burnt is asked with the centre's block
                // coordinates.
                return Traces.quarantined(seed, bx, bz) ? new int[]{cx, cz} : null;
            }
            case "burnt" -> {
                return Traces.burning(seed, cx, cz) ? new int[]{cx, cz} : null;
            }
            case "barricade" -> {
                // A barricade on the block's west line, x = bx * 80, gives its position along that
                // line; otherwise the north line, z = bz * 80, is asked with the indices swapped
                // and gives an x. A negative value means none.
                int along = Traces.barricadeAt(seed, true, bx, bz);
                if (along >= 0) return new int[]{bx * 80, along};
                along = Traces.barricadeAt(seed, false, bz, bx);
                return along >= 0 ? new int[]{along, bz * 80} : null;
            }
            case "square" -> {
                // A square marks the block's north-west corner.
                return Town.square(seed, bx, bz) != null
                    ? new int[]{bx * 80, bz * 80} : null;
            }
            case "canal" -> {
                // d runs from -6 to 6; for each d the west line at the centre z is probed first,
                // then the north line at the centre x, and the first column with a positive canal
                // value wins.
                for (int d = -6; d <= 6; d++) {
                    if (Traces.canal(seed, bx * 80 + d, cz) > 0) {
                        return new int[]{bx * 80 + d, cz};
                    }
                    if (Traces.canal(seed, cx, bz * 80 + d) > 0) {
                        return new int[]{cx, bz * 80 + d};
                    }
                }
                return null;
            }
            // Other names fall through to the lot-by-lot check below, where names outside graves,
            // fallen and grown match nothing and give null.
            default -> {}
        }
        // The rest are read lot by lot, at each lot's midpoint.
        for (Town.Lot lot : Town.lots(seed, bx, bz)) {
            int[] mid = {lot.corner().getX() + lot.size() / 2, lot.corner().getZ() + lot.size() / 2};
            boolean hit = switch (name) {
                // graves needs a YARD lot that Traces.graveyard accepts, with the region at its
                // midpoint being neither WILDS nor FARMLAND.
                case "graves" -> lot.use() == Town.Use.YARD && Traces.graveyard(lot)
                    && Region.at(seed, mid[0], mid[1]) != Region.WILDS
                    && Region.at(seed, mid[0], mid[1]) != Region.FARMLAND;
                // fallen and grown read the ruin state of a BUILDING lot given this block's
                // district.
                case "fallen" -> lot.use() == Town.Use.BUILDING
                    && Traces.ruin(lot, District.of(seed, bx, bz)) == Traces.Ruin.FALLEN;
                case "grown" -> lot.use() == Town.Use.BUILDING
                    && Traces.ruin(lot, District.of(seed, bx, bz)) == Traces.Ruin.GROWN;
                default -> false;
            };
            // The first matching lot in Town.lots order gives its midpoint, halved with integer
            // division.
            if (hit) return mid;
        }
        return null;
    }

    /**
     * Read the refuge you stand in: what its chests hold, how many generators are burning,
     * and where its levers are.
     */
    private static int stock(ServerPlayer player) {
        var level = player.level();
        if (!SelroLix.fallen(level)) {
            player.sendSystemMessage(Component.literal("Not in the If: /nzw enter"));
            return 0;
        }
        // Uses the refuge of the player's own 80-block grid block, so standing one block past its
        // edge reports no institute.
        net.minecraft.world.level.levelgen.structure.BoundingBox box = Refuge.box(level,
            Math.floorDiv(player.getBlockX(), 80),
            Math.floorDiv(player.getBlockZ(), 80));
        if (box == null) {
            player.sendSystemMessage(Component.literal("Not at an institute"));
            return 0;
        }
        // The TreeMap prints items sorted by path; paths drop the namespace, so items from two
        // namespaces sharing a path add into one count.
        java.util.Map<String, Integer> count = new java.util.TreeMap<>();
        // First pass over every block of the box: only blocks that are plain chests and have a
        // Container entity are counted, so barrels or other containers inside are skipped.
        for (BlockPos at : BlockPos.betweenClosed(box.minX(), box.minY(), box.minZ(),
            box.maxX(), box.maxY(), box.maxZ())) {
            var blockEntity = level.getBlockEntity(at);
            if (!(blockEntity instanceof net.minecraft.world.Container container)
                || !level.getBlockState(at).is(net.minecraft.world.level.block.Blocks.CHEST)) continue;
            for (int i = 0; i < container.getContainerSize(); i++) {
                net.minecraft.world.item.ItemStack stack = container.getItem(i);
                if (!stack.isEmpty()) {
                    count.merge(net.minecraft.core.registries.BuiltInRegistries.ITEM
                            .getKey(stack.getItem()).getPath(),
                        stack.getCount(), Integer::sum);
                }
            }
        }
        int burning = 0;
        java.util.List<String> levers = new java.util.ArrayList<>();
        // Second pass: each lever is listed with its position and full state, and any other block
        // counts as a burning generator when its id path is generator, it has LIT, and LIT is
        // true.
        for (BlockPos at : BlockPos.betweenClosed(box.minX(), box.minY(), box.minZ(),
            box.maxX(), box.maxY(), box.maxZ())) {
            var state = level.getBlockState(at);
            if (state.getBlock() instanceof net.minecraft.world.level.block.LeverBlock) {
                levers.add(at.getX() + " " + at.getY() + " " + at.getZ() + " " + state);
                continue;
            }
            if (!state.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.LIT)) continue;
            if (!net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(state.getBlock())
                .getPath().equals("generator")) continue;
            if (state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.LIT)) burning++;
        }
        player.sendSystemMessage(Component.literal("refuge chests: " + count
            + "; generators burning: " + burning + "; levers: " + levers));
        return 1;
    }

    /** Say what stands at your own block: the region, the district and the lot. */
    private static int what(ServerPlayer player) {
        long seed = player.level().getSeed();
        int x = player.getBlockX();
        int z = player.getBlockZ();
        // The plan is built from 8 blocks west and north of the player; every lot in it covering
        // the player's column is appended with its use, building or "-", rotation, mirror, corner
        // and size.
        Town.Plan plan = Town.plan(seed, x - 8, z - 8);
        StringBuilder out = new StringBuilder("at " + x + " " + z + " "
            + Region.at(seed, x, z) + " "
            + District.of(seed, Math.floorDiv(x, 80), Math.floorDiv(z, 80))
            + ":");
        for (Town.Lot lot : plan.lots()) {
            // District.of above takes grid block indices, while Region.at takes block coordinates.
            if (lot.covers(x, z)) {
                out.append(" ").append(lot.use()).append(" ")
                    .append(lot.building().map(Object::toString).orElse("-"))
                    .append(" ").append(lot.rotation()).append(" ").append(lot.mirror())
                    .append(" corner ").append(lot.corner().toShortString())
                    .append(" size ").append(lot.size());
            }
        }
        player.sendSystemMessage(Component.literal(out.toString()));
        return 1;
    }

    /** Scan for seams around you and show the first lines of the report. */
    private static int seams(ServerPlayer player, int radius) {
        if (!SelroLix.fallen(player.level())) {
            player.sendSystemMessage(Component.literal("Not in the If: /nzw enter"));
            return 0;
        }
        // The report is both scanned and written with the same centre and radius; only its first
        // eight lines reach chat.
        SeamScan.Report report = SeamScan.scan(player.level(), player.getBlockX(), player.getBlockZ(), radius);
        List<String> lines = SeamScan.write(player.level(), player.getBlockX(), player.getBlockZ(), radius,
            report);
        for (String line : lines.subList(0, Math.min(8, lines.size()))) {
            player.sendSystemMessage(Component.literal(line));
        }
        // The command's result is the number of seams found, which /execute store can capture, and
        // zero seams counts as no success.
        return report.seams().size();
    }

    /** Stand at an offset from the capital's centre, on its ground where it has any. */
    private static int capgo(ServerPlayer player, int dx, int dz, int yaw) {
        ServerLevel level = player.level();
        int[] c = Capital.centre(level.getSeed());
        // Capital.column gives null outside the capital; y 90 is then used and the report says
        // outside, else the player lands one above the column's ground.
        Capital.Column col = Capital.column(level.getSeed(), c[0] + dx, c[1] + dz);
        int y = col == null ? 90 : col.ground() + 1;
        // + binds tighter than >>, so this is (c[0] + dx) >> 4: a centre x of 1000 with dx -30
        // gives chunk 60.
        level.getChunk(c[0] + dx >> 4, c[1] + dz >> 4);
        player.teleportTo(level, c[0] + dx + 0.5, y, c[1] + dz + 0.5, Set.of(), yaw, 0f, true);
        player.sendSystemMessage(Component.literal("capital " + dx + " " + dz + ": "
            + (col == null ? "outside" : col.kind() + " ground " + col.ground())));
        return 1;
    }

    /**
     * Compare the plan's ground with the world's for the nine blocks ahead of you.
     */
    private static int groundCheck(ServerPlayer player) {
        ServerLevel level = player.level();
        int px = player.getBlockX();
        int pz = player.getBlockZ();
        Direction look = player.getDirection();
        // Plan indices are taken from plan.x0() and plan.z0(); with the plan starting 8 blocks
        // back, a and b are 8 plus d times the step, from 0 to 16 over the nine steps in any
        // facing.
        Town.Plan plan = Town.plan(level.getSeed(), px - 8, pz - 8);
        StringBuilder out = new StringBuilder("ground " + look + ":");
        for (int d = 0; d <= 8; d++) {
            int x = px + look.getStepX() * d;
            int z = pz + look.getStepZ() * d;
            int a = x - plan.x0();
            int b = z - plan.z0();
            // The heightmap gives the first free y, so minus one is the surface block compared
            // with the planned top.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
            // Each entry holds x,z, the first letter of the planned ground kind, b when built and
            // p when paved, the planned top, the actual surface y and that block's id path.
            out.append(String.format(" [%d,%d %s%s%s plan %d now %d %s]",
                x, z, plan.kind()[a][b].name().charAt(0), plan.built()[a][b] ? "b" : "",
                plan.paved()[a][b] ? "p" : "", plan.top()[a][b], y,
                BuiltInRegistries.BLOCK.getKey(
                    level.getBlockState(new BlockPos(x, y, z)).getBlock()).getPath()));
        }
        player.sendSystemMessage(Component.literal(out.toString()));
        return 1;
    }

    /**
     * Write the planned ground kinds and heights of the 64 by 64 blocks around you to
     * nzw_groundmap.txt in the server folder.
     */
    private static int groundMap(ServerPlayer player) {
        long seed = player.level().getSeed();
        int x0 = player.getBlockX() - 32;
        int z0 = player.getBlockZ() - 32;
        char[][] kind = new char[64][64];
        int[][] height = new int[64][64];
        for (int tx = 0; tx < 4; tx++) {
            for (int tz = 0; tz < 4; tz++) {
                // Sixteen plans, one per 16-block tile; each starts one block before its tile, so
                // entries 1 to 16 cover it: with tx = 0, if the plan's x0 is the origin passed, it
                // is x0 - 1 and a = 1 maps to x0.
                Town.Plan plan = Town.plan(seed, x0 + tx * 16 - 1, z0 + tz * 16 - 1);
                for (int a = 1; a <= 16; a++) {
                    for (int b = 1; b <= 16; b++) {
                        int x = plan.x0() + a;
                        int z = plan.z0() + b;
                        char c;
                        // Letters: S for street, A for any other non-lot ground, p for paved lot
                        // ground, C for a lot of size 34, then B, F, Y or R by lot use, and a dot
                        // for lot ground no lot covers; the first covering lot decides.
                        if (plan.kind()[a][b] != Town.Ground.LOT) {
                            c = plan.kind()[a][b] == Town.Ground.STREET ? 'S' : 'A';
                        } else if (plan.paved()[a][b]) {
                            c = 'p';
                        } else {
                            c = plan.lots().stream().filter(l -> l.covers(x, z)).findFirst()
                                .map(l -> l.size() == 34 ? 'C' : switch (l.use()) {
                                    case BUILDING -> 'B';
                                    case FIELD -> 'F';
                                    case YARD -> 'Y';
                                    case RUBBLE -> 'R';
                                }).orElse('.');
                        }
                        kind[x - x0][z - z0] = c;
                        // Heights are stored relative to 63, so a top of 70 is written as 7 and 60
                        // as -3.
                        height[x - x0][z - z0] = plan.top()[a][b] - 63;
                    }
                }
            }
        }
        StringBuilder kinds = new StringBuilder("x " + x0 + ".." + (x0 + 63)
            + ", z " + z0 + ".." + (z0 + 63) + " (rows are z, north at the top)\n");
        StringBuilder heights = new StringBuilder("\nheights above 63\n");
        // Rows run over z and characters over x, so the map reads with north at the top and west
        // at the left; each height is padded to three characters.
        for (int dz = 0; dz < 64; dz++) {
            for (int dx = 0; dx < 64; dx++) {
                kinds.append(kind[dx][dz]);
                heights.append(String.format("%3d", height[dx][dz]));
            }
            kinds.append('\n');
            heights.append('\n');
        }
        // Writes nzw_groundmap.txt in the server directory; Files.writeString replaces any earlier
        // contents.
        java.nio.file.Path out = player.level().getServer().getServerDirectory()
            .resolve("nzw_groundmap.txt");
        try {
            java.nio.file.Files.writeString(out, kinds.toString() + heights);
        } catch (java.io.IOException e) {
            player.sendSystemMessage(Component.literal("Could not write " + out + ": " + e.getMessage()));
            return 0;
        }
        player.sendSystemMessage(Component.literal("Ground map: " + out));
        return 1;
    }

    /**
     * Stand high above the centre of the nearest grid block of a region, looking down.
     */
    private static int region(ServerPlayer player, String kind) {
        ServerLevel level = player.level();
        if (!SelroLix.fallen(level)) {
            player.sendSystemMessage(Component.literal("Not in the If: /nzw enter"));
            return 0;
        }
        Region want;
        try {
            // The name is upper-cased for Region.valueOf, so any letter case works; an unknown
            // name lists every region and returns 0.
            want = Region.valueOf(kind.toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            player.sendSystemMessage(Component.literal("No region " + kind + ": "
                + java.util.Arrays.toString(Region.values())));
            return 0;
        }
        int bx0 = Math.floorDiv(player.getBlockX(), 80);
        int bz0 = Math.floorDiv(player.getBlockZ(), 80);
        for (int r = 0; r <= 20; r++) {
            for (int bx = bx0 - r; bx <= bx0 + r; bx++) {
                for (int bz = bz0 - r; bz <= bz0 + r; bz++) {
                    if (Math.max(Math.abs(bx - bx0), Math.abs(bz - bz0)) != r) continue;
                    // Only the block's centre column is sampled for its region, out to ring 20.
                    if (Region.at(level.getSeed(), bx * 80 + 40, bz * 80 + 40) != want) continue;
                    double x = bx * 80 + 40.0;
                    double z = bz * 80 + 40.0;
                    // Lands at height 123 over the block's centre with pitch 90, looking straight
                    // down.
                    player.teleportTo(level, x, 123, z, Set.of(), 0f, 90f, true);
                    player.sendSystemMessage(Component.literal(kind + " at "
                        + (int) x + " " + (int) z));
                    return 1;
                }
            }
        }
        player.sendSystemMessage(Component.literal("No " + kind + " within 20 blocks of the grid"));
        return 0;
    }

    /** Stand high above the centre of the nearest grid block of a kind of quarter. */
    private static int quarter(ServerPlayer player, String kind) {
        ServerLevel level = player.level();
        if (!SelroLix.fallen(level)) {
            player.sendSystemMessage(Component.literal("Not in the If: /nzw enter"));
            return 0;
        }
        District want;
        try {
            // As with region, any letter case works and an unknown name lists every district.
            want = District.valueOf(kind.toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            player.sendSystemMessage(Component.literal("No quarter " + kind + ": "
                + java.util.Arrays.toString(District.values())));
            return 0;
        }
        int bx0 = Math.floorDiv(player.getBlockX(), 80);
        int bz0 = Math.floorDiv(player.getBlockZ(), 80);
        for (int r = 0; r <= 20; r++) {
            for (int bx = bx0 - r; bx <= bx0 + r; bx++) {
                for (int bz = bz0 - r; bz <= bz0 + r; bz++) {
                    if (Math.max(Math.abs(bx - bx0), Math.abs(bz - bz0)) != r) continue;
                    // District.of takes block indices, so the whole grid block counts as one
                    // district here.
                    if (District.of(level.getSeed(), bx, bz) != want) continue;
                    double x = bx * 80 + 40.0;
                    double z = bz * 80 + 40.0;
                    player.teleportTo(level, x, 123, z, Set.of(), 0f, 90f, true);
                    player.sendSystemMessage(Component.literal(kind + " at "
                        + (int) x + " " + (int) z));
                    return 1;
                }
            }
        }
        player.sendSystemMessage(Component.literal("No " + kind + " within 20 blocks of the grid"));
        return 0;
    }

    /**
     * Seconds become ticks at 20 per second, so the largest allowed value, 900, stores 18000; 0
     * stores 0.
     */
    private static int infection(ServerPlayer player, int seconds) {
        // The time left is kept in ticks.
        player.setData(Infection.LEFT, seconds * 20);
        player.sendSystemMessage(Component.literal("Infection: " + seconds + " s left"));
        return 1;
    }

    /**
     * Integer division drops partial seconds: 419 ticks left reads as 20 s.
     */
    private static int left(ServerPlayer player) {
        player.sendSystemMessage(Component.literal(Infection.infected(player)
            ? "Infection: " + (Infection.left(player) / 20) + " s left" : "Not infected"));
        return 1;
    }

    private static int clear(ServerPlayer player) {
        Infection.clear(player);
        player.sendSystemMessage(Component.literal("Infection cleared"));
        return 1;
    }

    /** Hand over diary n as a book. */
    private static int diary(ServerPlayer player, int n) {
        // n is bounded by the command to 1 through Diaries.PAGES.length; the book goes into the
        // inventory or drops beside the player when it is full.
        var book = Diaries.book(n);
        player.getInventory().placeItemBackInInventory(book,
            net.minecraft.util.Prediction.SERVER_ONLY);
        return 1;
    }

    /** Whether a name is a valid template path with no empty, "." or ".." parts. */
    static boolean templateName(String name) {
        if (name.isEmpty() || !net.minecraft.resources.Identifier.isValidPath(name)) return false;
        // Splitting with limit -1 keeps trailing empty parts, so "a/" and "a//b" are refused, as
        // are "." or ".." segments, which would move the resolved file path; isValidPath refuses
        // characters an identifier path cannot hold, including upper case.
        for (String part : name.split("/", -1)) {
            if (part.isEmpty() || part.equals(".") || part.equals("..")) return false;
        }
        return true;
    }

    /**
     * Rewrite a template without duplicate entities, those with the same block, position
     * and id.
     */
    private static int tidy(CommandSourceStack source, String name) {
        // The failure text shows the name lower-cased as a hint, even when it failed for another
        // reason such as an empty part.
        if (!templateName(name)) {
            source.sendFailure(Component.literal("A template's name is lower case: "
                + name.toLowerCase(java.util.Locale.ROOT)));
            return 0;
        }
        // Reads town/ plus the name from the server's template manager; the tidied copy is written
        // to the world's generated folder, not back to where the template came from.
        StructureTemplate template = source.getServer().getStructureTemplateManager()
            .get(SelroLix.id("town/" + name)).orElse(null);
        if (template == null) {
            source.sendFailure(Component.literal("No template town/" + name));
            return 0;
        }
        // things is the template's entity list as the accessor returns it; removeIf acts on that
        // list before save writes the template.
        java.util.List<StructureTemplate.StructureEntityInfo> things =
            ((StructureTemplateAccessor) template).selrolix$entities();
        int before = things.size();
        java.util.Set<String> seen = new java.util.HashSet<>();
        // Two entities count as duplicates when block position, exact position and id string all
        // match; HashSet.add returns false on a repeat, so the first of each keeps its place and
        // later ones go.
        things.removeIf(info -> !seen.add(info.blockPos + "|" + info.pos
            + "|" + info.nbt.getStringOr("id", "")));
        java.nio.file.Path file = source.getServer().getWorldPath(LevelResource.GENERATED_DIR)
            .resolve("selrolix").resolve("structure").resolve("town").resolve(name + ".nbt");
        try {
            // createDirectories succeeds when the folders already exist; any IOException from it
            // or the write is reported and the command returns 0.
            java.nio.file.Files.createDirectories(file.getParent());
            net.minecraft.nbt.NbtIo.writeCompressed(template.save(new net.minecraft.nbt.CompoundTag()), file);
        } catch (java.io.IOException e) {
            source.sendFailure(Component.literal("Could not write " + file + ": " + e.getMessage()));
            return 0;
        }
        // before was taken ahead of removeIf, so the message gives the counts before and after
        // tidying; true also reports it to other operators.
        source.sendSuccess(() -> Component.literal("Tidied " + name + ": " + before + " things to "
            + things.size() + " -> " + file), true);
        return 1;
    }

    /**
     * Cut an area of the world out to a template file under the world's
     * generated/selrolix/structure/town/.
     */
    private static int export(CommandSourceStack source, String name, BlockPos a, BlockPos b) {
        if (!templateName(name)) {
            source.sendFailure(Component.literal("A template's name is lower case: "
                + name.toLowerCase(java.util.Locale.ROOT)));
            return 0;
        }
        ServerLevel level = source.getLevel();
        // min and max work axis by axis, so corners can come in any order: 5, 70, 1 and 1, 60, 9
        // give 1, 60, 1 to 5, 70, 9.
        BlockPos from = BlockPos.min(a, b);
        BlockPos to = BlockPos.max(a, b);
        // Cut only as high as the highest layer that is not all air.
        int top = from.getY();
        // Scans down from the top layer and stops at the first with any non-air block. From y 60
        // to 80 with blocks up to 72, top becomes 72 and the height 13; if every layer above the
        // bottom is air, top stays at the bottom y and the height is 1.
        for (int y = to.getY(); y >= from.getY() && top == from.getY(); y--) {
            for (BlockPos p : BlockPos.betweenClosed(from.getX(), y, from.getZ(), to.getX(), y, to.getZ())) {
                if (!level.getBlockState(p).isAir()) { top = y; break; }
            }
        }
        Vec3i size = new Vec3i(to.getX() - from.getX() + 1, top - from.getY() + 1,
            to.getZ() - from.getZ() + 1);

        // fillFromWorld is asked with true to take entities as well, which kept then trims;
        // structure void blocks are left out.
        StructureTemplate template = new StructureTemplate();
        // Structure void blocks are left out of the template.
        template.fillFromWorld(level, from, size, true, java.util.List.of(net.minecraft.world.level.block.Blocks.STRUCTURE_VOID));
        // Keep only the entities that belong to the build.
        ((StructureTemplateAccessor) template).selrolix$entities()
            .removeIf(info -> !kept(info.nbt));
        template.setAuthor("selrolix");

        java.nio.file.Path file = source.getServer().getWorldPath(LevelResource.GENERATED_DIR)
            .resolve("selrolix").resolve("structure").resolve("town").resolve(name + ".nbt");
        try {
            java.nio.file.Files.createDirectories(file.getParent());
            net.minecraft.nbt.NbtIo.writeCompressed(template.save(new net.minecraft.nbt.CompoundTag()), file);
        } catch (java.io.IOException e) {
            source.sendFailure(Component.literal("Could not write " + file + ": " + e.getMessage()));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Saved " + name + " ("
            + size.getX() + " x " + size.getY() + " x " + size.getZ() + ") to " + file), true);
        return 1;
    }

    /**
     * Save the blocks that differ between a copy of a building in the world and the
     * building's own template as a variant patch. The copy's footprint must be the
     * building's; its height reaches at least the building's and up to the highest layer
     * above it that is not all air.
     */
    private static int variant(CommandSourceStack source, String building, String name,
                               BlockPos a, BlockPos b) {
        if (!templateName(building) || !templateName(name)) {
            source.sendFailure(Component.literal("Names are lower case: "
                + building.toLowerCase(java.util.Locale.ROOT) + " "
                + name.toLowerCase(java.util.Locale.ROOT)));
            return 0;
        }
        ServerLevel level = source.getLevel();
        net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager
            manager = source.getServer().getStructureTemplateManager();
        java.util.Optional<StructureTemplate> base =
            manager.get(SelroLix.id("town/" + building));
        if (base.isEmpty()) {
            source.sendFailure(Component.literal("No building town/" + building + " in the mod"));
            return 0;
        }
        // The base template's size fixes the footprint the copy must have, and its height is the
        // least height captured.
        Vec3i size = base.get().getSize();
        BlockPos from = BlockPos.min(a, b);
        BlockPos to = BlockPos.max(a, b);
        // Only width and depth must match; the selected height is free.
        if (to.getX() - from.getX() + 1 != size.getX()
            || to.getZ() - from.getZ() + 1 != size.getZ()) {
            source.sendFailure(Component.literal("The copy's plot must be the building's size, "
                + size.getX() + " x " + size.getZ()));
            return 0;
        }
        // Raise the top to the highest non-air layer above the building's own height.
        int top = from.getY() + size.getY() - 1;
        // top starts at the building's own height above the lower corner; the loop scans down from
        // the selection's top and stops at the first layer with any non-air, raising top to it. A
        // base 12 high at from y 64 starts at 75; a selection to 90 with blocks at 80 captures 17
        // layers, and a lower selection still captures 12.
        for (int y = to.getY(); y > top; y--) {
            boolean any = false;
            for (BlockPos p : BlockPos.betweenClosed(from.getX(), y, from.getZ(), to.getX(), y, to.getZ())) {
                if (!level.getBlockState(p).isAir()) {
                    any = true;
                    break;
                }
            }
            if (any) {
                top = y;
                break;
            }
        }
        StructureTemplate copy = new StructureTemplate();
        // The copy keeps entities through kept, just as export does, so both templates carry the
        // same kinds of entity.
        copy.fillFromWorld(level, from, new Vec3i(size.getX(), top - from.getY() + 1, size.getZ()), true,
            java.util.List.of(net.minecraft.world.level.block.Blocks.STRUCTURE_VOID));
        ((StructureTemplateAccessor) copy).selrolix$entities()
            .removeIf(info -> !kept(info.nbt));
        // Variants.patch compares the base with the copy, using the level's block lookup, and
        // gives null when nothing differs, which fails without writing a file.
        StructureTemplate patch = Variants.patch(base.get(), copy,
            (net.minecraft.core.HolderGetter<net.minecraft.world.level.block.Block>)
                level.holderLookup(net.minecraft.core.registries.Registries.BLOCK));
        if (patch == null) {
            source.sendFailure(Component.literal("Nothing differs from town/" + building));
            return 0;
        }
        patch.setAuthor("selrolix");
        java.nio.file.Path file = source.getServer().getWorldPath(LevelResource.GENERATED_DIR)
            .resolve("selrolix").resolve("structure").resolve("town").resolve("variant")
            .resolve(building).resolve(name + ".nbt");
        try {
            java.nio.file.Files.createDirectories(file.getParent());
            net.minecraft.nbt.NbtIo.writeCompressed(
                patch.save(new net.minecraft.nbt.CompoundTag()), file);
        } catch (java.io.IOException e) {
            source.sendFailure(Component.literal("Could not write " + file + ": " + e.getMessage()));
            return 0;
        }
        // The count of changed blocks is read from the saved patch through Variants.changed for
        // the report.
        int blocks = Variants.changed(patch).size();
        source.sendSuccess(() -> Component.literal("Saved variant " + building + "/" + name
            + " (" + blocks + " blocks differ) to " + file), true);
        return 1;
    }

    /**
     * Whether a captured entity is kept in a structure file: only entities of the misc
     * category, and none of those that merely pass through.
     */
    public static boolean kept(net.minecraft.nbt.CompoundTag entity) {
        // The id is read with an empty default; if it does not parse or names no registered entity
        // type, the Optional is empty and the entity is not kept. A registered type is kept only
        // when its category is MISC and its full id is absent from PASSING, so minecraft:arrow is
        // dropped.
        return java.util.Optional.ofNullable(
                net.minecraft.resources.Identifier.tryParse(entity.getStringOr("id", "")))
            .flatMap(net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE::getOptional)
            .filter(t -> t.getCategory() == net.minecraft.world.entity.MobCategory.MISC)
            .filter(t -> !PASSING.contains(
                net.minecraft.world.entity.EntityType.getKey(t).toString()))
            .isPresent();
    }

    /** Misc entities that only pass through an area and are no part of a build. */
    private static final java.util.Set<String> PASSING = java.util.Set.of(
        "minecraft:item", "minecraft:experience_orb", "minecraft:falling_block",
        "minecraft:tnt", "minecraft:lightning_bolt",
        "minecraft:arrow", "minecraft:spectral_arrow", "minecraft:trident",
        "minecraft:snowball", "minecraft:egg", "minecraft:ender_pearl",
        "minecraft:fishing_bobber", "minecraft:area_effect_cloud", "minecraft:marker",
        "nookworks:lode_pearl", "selrolix:remains");

    /**
     * Shorthand for the command's source, which keeps the lambdas in register short.
     */
    private static CommandSourceStack src(
        com.mojang.brigadier.context.CommandContext<CommandSourceStack> c) {
        return c.getSource();
    }

}
