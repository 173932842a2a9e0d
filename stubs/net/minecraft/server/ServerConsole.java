// Stand-in (stubs/): the dedicated server's console and the few vanilla commands the jobs need, each in its plainest form.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.coordinates.WorldCoordinates;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.Direction;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;

/** Runs console lines: a line starting with / is the player's command, a few plain words are the player's inputs; only /tick step moves time. */
public final class ServerConsole {
    private final MinecraftServer server;
    private ServerPlayer player;

    public ServerConsole(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /** One console line. */
    public void run(String line) {
        String command = line.strip();
        if (command.isEmpty() || command.startsWith("#")) {
            return;
        }
        System.out.println("> " + command);
        if (command.startsWith("/")) {
            // Slash lines run with the player Dev's command source, so permission and position are
            // the player's. The game's dedicated console instead runs its lines as the server
            // itself.
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        } else {
            try {
                if (!input(command.split(" +"))) {
                    System.out.println("[error] Unknown console line (a command starts with /; inputs: use, use <x> <y> <z>, slot <0-8>, drop, put|take <x> <y> <z> <slot>, respawn, inventory, attack, sneak on|off, walk <dx> <dz>, mobs): " + command);
                }
            } catch (RuntimeException e) {
                // As the game drops a client whose packet fails: the server goes on.
                e.printStackTrace();
                System.out.println("[error] " + e);
            }
        }
        server.runPendingTasks();
    }

    /** The player's inputs a client would send (the words run's error line lists); false for a line that is none of them. */
    private boolean input(String[] words) {
        if (!player.isAlive() && !List.of("respawn", "inventory", "mobs").contains(words[0])) {
            // The death screen takes no other input.
            System.out.println("[error] Dev is dead: respawn first");
            return true;
        }
        if (words[0].equals("use") && words.length == 1) {
            useItem(InteractionHand.MAIN_HAND);
            return true;
        }
        if (words[0].equals("drop") && words.length == 1) {
            // The drop key: one of the held stack thrown a little ahead, not picked up again for two seconds.
            ItemStack one = player.getMainHandItem().split(1);
            if (!one.isEmpty()) {
                Vec3 look = player.getLookAngle().scale(0.3);
                var dropped = new net.minecraft.world.entity.item.ItemEntity(player.level(), player.getX(), player.getEyeY() - 0.3, player.getZ(), one, look.x, look.y + 0.1, look.z);
                dropped.setPickUpDelay(40);
                player.level().addFreshEntity(dropped);
            }
            return true;
        }
        if (words[0].equals("slot") && words.length == 2 && words[1].matches("[0-8]")) {
            player.getInventory().setSelectedSlot(Integer.parseInt(words[1]));
            return true;
        }
        if (words[0].equals("inventory") && words.length == 1) {
            showInventory();
            return true;
        }
        if (words[0].equals("respawn") && words.length == 1) {
            if (player.isAlive()) {
                System.out.println("[error] Only a dead player respawns");
            } else {
                player = server.getPlayerList().respawn(player, false);
                System.out.printf(Locale.ROOT, "Dev respawned at %.1f %.1f %.1f in %s%n", player.getX(), player.getY(), player.getZ(), player.level().dimension().identifier());
            }
            return true;
        }
        if (words[0].equals("attack") && words.length == 1) {
            attack();
            return true;
        }
        if (words[0].equals("sneak") && words.length == 2 && words[1].matches("on|off")) {
            player.setShiftKeyDown(words[1].equals("on"));
            return true;
        }
        if (words[0].equals("walk") && words.length == 3 && words[1].matches("-?\\d+(\\.\\d+)?") && words[2].matches("-?\\d+(\\.\\d+)?")) {
            walk(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            return true;
        }
        if (words[0].equals("mobs") && words.length == 1) {
            mobs();
            return true;
        }
        if ((words[0].equals("put") || words[0].equals("take")) && words.length == 5 && String.join(" ", words).matches("\\w+( -?\\d+){4}")) {
            container(words[0].equals("put"), new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])), Integer.parseInt(words[4]));
            return true;
        }
        if (words[0].equals("use") && words.length == 4) {
            try {
                useOn(new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])));
                return true;
            } catch (NumberFormatException notANumber) {
                return false;
            }
        }
        return false;
    }

    /** What the inventory screen shows: the game mode, then each worn piece and each filled slot with its name, enchantments, potion or first page, health, experience points and effects. */
    private void showInventory() {
        System.out.println("[inventory] " + player.gameMode.getGameModeForPlayer().name().toLowerCase(Locale.ROOT));
        for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.VALUES) {
            if (slot != net.minecraft.world.entity.EquipmentSlot.MAINHAND) showStack(slot.name().toLowerCase(Locale.ROOT), player.getItemBySlot(slot));
        }
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) showStack(String.valueOf(i), player.getInventory().getItem(i));
        System.out.printf(Locale.ROOT, "[inventory] health %.1f/%.1f%n", player.getHealth(), player.getMaxHealth());
        System.out.println("[inventory] experience " + player.totalExperience + " points");
        for (var effect : player.getActiveEffects()) {
            System.out.println("[inventory] effect " + effect.getEffect().getRegisteredName() + " " + effect.getAmplifier() + " for " + effect.getDuration() + " ticks");
        }
    }

    /**
     * A click in the screen of the container at x y z: put moves the held stack into the slot (if it is empty), take moves the
     * slot's stack into the inventory; taking a bottle out of a brewing stand is told to the game as a brewed potion.
     */
    private void container(boolean put, BlockPos pos, int slot) {
        if (!(player.level().getBlockEntity(pos) instanceof net.minecraft.world.level.block.entity.BaseContainerBlockEntity box)
                || slot < 0 || slot >= box.getContainerSize() || player.distanceToSqr(Vec3.atCenterOf(pos)) > 64) {
            System.out.println("[error] No container slot " + slot + " within reach at " + pos.toShortString());
            return;
        }
        ItemStack held = player.getMainHandItem(), moved = ItemStack.EMPTY;
        if (put && !held.isEmpty() && box.getItem(slot).isEmpty()) {
            moved = held;
            box.setItem(slot, held.copy());
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        } else if (!put && !box.getItem(slot).isEmpty()) {
            ItemStack taken = box.removeItem(slot, box.getItem(slot).getCount());
            if (box instanceof net.minecraft.world.level.block.entity.BrewingStandBlockEntity && slot < 3) {
                NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.brewing.PlayerBrewedPotionEvent(player, taken));
            }
            moved = taken.copy();
            player.getInventory().placeItemBackInInventory(taken);
        }
        showStack((put ? "put into " : "took from ") + slot, moved);
    }

    private static void showStack(String slot, ItemStack stack) {
        if (stack.isEmpty()) return;
        StringBuilder line = new StringBuilder("[inventory] " + slot + ": " + stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
        Component name = stack.get(net.minecraft.core.component.DataComponents.CUSTOM_NAME);
        if (name != null) line.append(" \"").append(name.getString()).append('"');
        Component itemName = stack.get(net.minecraft.core.component.DataComponents.ITEM_NAME);
        if (name == null && itemName != null) line.append(" \"").append(itemName.getString()).append('"');
        net.minecraft.world.level.saveddata.maps.MapItemSavedData.targets(stack).forEach(mark -> line.append(" marked at ").append(mark.pos().toShortString()));
        var enchantments = stack.get(net.minecraft.core.component.DataComponents.ENCHANTMENTS);
        if (enchantments != null) enchantments.keySet().forEach(e -> line.append(' ').append(e.getRegisteredName()).append(' ').append(enchantments.getLevel(e)));
        var potion = stack.get(net.minecraft.core.component.DataComponents.POTION_CONTENTS);
        if (potion != null) potion.potion().ifPresent(p -> line.append(' ').append(p.getRegisteredName()));
        if (stack.isDamageableItem()) line.append(" damage ").append(stack.getDamageValue()).append('/').append(stack.getMaxDamage());
        var tracker = stack.get(net.minecraft.core.component.DataComponents.LODESTONE_TRACKER);
        if (tracker != null) tracker.target().ifPresent(t -> line.append(" pointing at ").append(t.dimension().identifier()).append(' ').append(t.pos().toShortString()));
        var book = stack.get(net.minecraft.core.component.DataComponents.WRITTEN_BOOK_CONTENT);
        if (book != null && !book.pages().isEmpty()) line.append(' ').append(book.pages().size()).append(" pages: ").append(book.pages().get(0).raw().getString());
        System.out.println(line);
    }

    /** The player's melee swing at the nearest living thing within reach (3 blocks from the eyes to its box), as the attack key on the entity looked at. */
    private void attack() {
        Entity nearest = null;
        for (Entity entity : player.level().getAllEntities()) {
            if (entity != player && entity instanceof net.minecraft.world.entity.LivingEntity && entity.isAlive() && reach(entity) <= 3
                    && (nearest == null || reach(entity) < reach(nearest))) {
                nearest = entity;
            }
        }
        if (nearest == null) {
            System.out.println("[error] Nothing within reach");
            return;
        }
        // The damage is only the attack-damage attribute's value. The game's player attack also
        // scales it by the attack cooldown, adds critical, sweep and enchantment bonuses, and
        // applies knockback, none of which happens here.
        float damage = (float) player.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
        nearest.hurtServer(player.level(), player.damageSources().playerAttack(player), damage);
    }

    /** The movement keys: the player walks dx dz in steps of at most a fifth of a block (slower when sneaking), each pressed down onto the ground. */
    private void walk(double dx, double dz) {
        double stride = player.isShiftKeyDown() ? 0.06 : 0.2;
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(dx, dz) / stride));
        for (int i = 0; i < steps; i++) {
            player.move(net.minecraft.world.entity.MoverType.SELF, new Vec3(dx / steps, -0.08, dz / steps));
        }
        System.out.printf(Locale.ROOT, "Dev walked to %.1f %.1f %.1f%n", player.getX(), player.getY(), player.getZ());
    }

    /** From the player's eyes to the nearest point of the entity's box. */
    private double reach(Entity entity) {
        var box = entity.getBoundingBox();
        Vec3 eyes = player.getEyePosition();
        return eyes.distanceTo(new Vec3(Math.clamp(eyes.x, box.minX, box.maxX), Math.clamp(eyes.y, box.minY, box.maxY), Math.clamp(eyes.z, box.minZ, box.maxZ)));
    }

    /** Stand-in line: each entity in the player's level, with its place, health and target. */
    private void mobs() {
        for (Entity entity : player.level().getAllEntities()) {
            StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "[mob] %s #%d at %.1f %.1f %.1f",
                    BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()), entity.getId(), entity.getX(), entity.getY(), entity.getZ()));
            if (entity instanceof net.minecraft.world.entity.item.ItemEntity item) line.append(" holding ").append(item.getItem().getCount()).append(" ")
                    .append(BuiltInRegistries.ITEM.getKey(item.getItem().getItem()));
            if (entity.hasCustomName()) line.append(" named ").append(entity.getCustomName().getString());
            if (entity instanceof net.minecraft.world.entity.LivingEntity living) {
                line.append(String.format(Locale.ROOT, " health %.1f/%.1f", living.getHealth(), living.getMaxHealth()));
            }
            if (entity instanceof Mob mob && mob.getTarget() != null) line.append(" target ").append(mob.getTarget().getName().getString());
            if (entity.getVehicle() != null) line.append(" riding ").append(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getVehicle().getType()));
            System.out.println(line);
        }
    }

    /** The held item used in the air: the game asks the handlers first, then the item. */
    private InteractionResult useItem(InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        ItemStack stack = player.getItemInHand(hand);
        return stack.isEmpty() ? InteractionResult.PASS : stack.use(player.level(), player, hand);
    }

    /** The held item used on the top face of a block: handlers, then the block, then the item; in the air if nothing took it. */
    private void useOn(BlockPos pos) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ServerLevel level = player.level();
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        // Only cancelling the NeoForge event stops the use. The event's separate use-block and
        // use-item results, which NeoForge lets a handler deny one at a time, are not read here.
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit));
        if (event.isCanceled()) {
            return;
        }
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = level.getBlockState(pos);
        // Here only the main-hand stack decides whether sneaking skips the block. The game's
        // server checks the main hand or the off hand.
        if (!(player.isSecondaryUseActive() && !stack.isEmpty())) {
            InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) {
                return;
            }
            if (result == InteractionResult.TRY_WITH_EMPTY_HAND && state.useWithoutItem(level, player, hit).consumesAction()) {
                return;
            }
        }
        if (!stack.isEmpty() && stack.useOn(new UseOnContext(player, hand, hit)).consumesAction()) {
            return;
        }
        useItem(hand);
    }

    /** The host's vanilla commands, registered before the mod's. */
    public static void registerHostCommands(CommandDispatcher<CommandSourceStack> dispatcher, Runnable reload) {
        // Here /tick step runs all its ticks at once, inside the command, and needs no frozen
        // game. The game's /tick step fails unless the game is frozen, and it spreads the steps
        // over the following real-time ticks. /tick has no other subcommands here.
        dispatcher.register(Commands.literal("tick")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("step")
                        .executes(c -> step(c.getSource(), 1))
                        .then(Commands.argument("time", IntegerArgumentType.integer(1))
                                .executes(c -> step(c.getSource(), IntegerArgumentType.getInteger(c, "time"))))));
        var time = Commands.literal("set");
        for (String name : DAY_TIMES.keySet()) {
            time.then(Commands.literal(name).executes(c -> setTime(c.getSource(), DAY_TIMES.get(name))));
        }
        // The time is a plain whole number of ticks, and /time has no add. The game's /time set
        // also accepts units such as 2d or 30s.
        dispatcher.register(Commands.literal("time")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(time.then(Commands.argument("time", IntegerArgumentType.integer(0))
                        .executes(c -> setTime(c.getSource(), IntegerArgumentType.getInteger(c, "time")))))
                .then(Commands.literal("query").then(Commands.literal("daytime").executes(c -> {
                    int day = (int) Math.floorMod(c.getSource().getLevel().getDayTime(), 24000L);
                    c.getSource().sendSuccess(() -> Component.literal("The time is " + day), false);
                    return day;
                }))));
        dispatcher.register(Commands.literal("summon")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("entity", ID)
                        .executes(c -> summon(c.getSource(), c.getArgument("entity", Identifier.class), BlockPos.containing(c.getSource().getPosition())))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(c -> summon(c.getSource(), c.getArgument("entity", Identifier.class), BlockPosArgument.getLoadedBlockPos(c, "pos")))
                                .then(Commands.argument("nbt", NBT)
                                        .executes(c -> summon(c.getSource(), c.getArgument("entity", Identifier.class), BlockPosArgument.getLoadedBlockPos(c, "pos"),
                                                c.getArgument("nbt", net.minecraft.nbt.CompoundTag.class)))))));
        // /give takes a single player here. The game's target is a selector that may name many
        // players.
        dispatcher.register(Commands.literal("give")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("target", TARGET)
                        .then(Commands.argument("item", ITEM)
                                .executes(c -> give(c.getSource(), target(c), c.getArgument("item", ItemArg.class), 1))
                                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                        .executes(c -> give(c.getSource(), target(c), c.getArgument("item", ItemArg.class), IntegerArgumentType.getInteger(c, "count")))))));
        // Unlike the game's /effect, there is no infinite duration, no hide-particles flag and no
        // clear subcommand.
        dispatcher.register(Commands.literal("effect")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("give").then(Commands.argument("target", TARGET).then(Commands.argument("effect", ID)
                        .executes(c -> effect(c.getSource(), target(c), c.getArgument("effect", Identifier.class), -1, 0))
                        .then(Commands.argument("seconds", IntegerArgumentType.integer(1, 1000000))
                                .executes(c -> effect(c.getSource(), target(c), c.getArgument("effect", Identifier.class), IntegerArgumentType.getInteger(c, "seconds"), 0))
                                .then(Commands.argument("amplifier", IntegerArgumentType.integer(0, 255))
                                        .executes(c -> effect(c.getSource(), target(c), c.getArgument("effect", Identifier.class),
                                                IntegerArgumentType.getInteger(c, "seconds"), IntegerArgumentType.getInteger(c, "amplifier")))))))));
        dispatcher.register(Commands.literal("tp")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .executes(c -> teleport(c.getSource(), c.getSource().getPlayerOrException(), c.getArgument("pos", WorldCoordinates.class).getBlockPos(c.getSource()))))
                .then(Commands.argument("target", TARGET)
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(c -> teleport(c.getSource(), target(c), c.getArgument("pos", WorldCoordinates.class).getBlockPos(c.getSource()))))));
        // /gamemode only sets the mode of the player running it. The game's command also takes an
        // optional target.
        var gameMode = Commands.literal("gamemode").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
        for (GameType type : GameType.values()) {
            gameMode.then(Commands.literal(type.name().toLowerCase(Locale.ROOT))
                    .executes(c -> gameMode(c.getSource(), c.getSource().getPlayerOrException(), type)));
        }
        dispatcher.register(gameMode);
        // The block is always replaced. The game's /setblock also has keep and destroy modes.
        dispatcher.register(Commands.literal("setblock")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .then(Commands.argument("block", BLOCK)
                                .executes(c -> setBlock(c.getSource(), BlockPosArgument.getLoadedBlockPos(c, "pos"), c.getArgument("block", BlockArg.class))))));
        dispatcher.register(Commands.literal("kill")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(c -> kill(c.getSource(), List.of(c.getSource().getPlayerOrException())))
                .then(Commands.literal("@e").executes(c -> kill(c.getSource(), others(c.getSource()))))
                .then(Commands.argument("target", TARGET).executes(c -> kill(c.getSource(), List.of(target(c))))));
        // The value is a whole number of at least 0. The game's /attribute takes any decimal
        // number and also has get and modifier subcommands.
        dispatcher.register(Commands.literal("attribute")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("target", TARGET)
                        .then(Commands.argument("attribute", ID)
                                .then(Commands.literal("base").then(Commands.literal("set")
                                        .then(Commands.argument("value", IntegerArgumentType.integer(0))
                                                .executes(c -> setBase(c.getSource(), target(c), c.getArgument("attribute", Identifier.class),
                                                        IntegerArgumentType.getInteger(c, "value")))))))));
        var difficulty = Commands.literal("difficulty").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
        for (Difficulty level : Difficulty.values()) {
            difficulty.then(Commands.literal(level.name().toLowerCase(Locale.ROOT)).executes(c -> difficulty(c.getSource(), level)));
        }
        dispatcher.register(difficulty);
        dispatcher.register(Commands.literal("reload")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(c -> {
                    c.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
                    reload.run();
                    return 1;
                }));
        // The weather of every level: rain falls fully at once or stops.
        dispatcher.register(Commands.literal("weather")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("clear").executes(c -> weather(c.getSource(), 0.0F)))
                .then(Commands.literal("rain").executes(c -> weather(c.getSource(), 1.0F))));
    }

    private static int weather(CommandSourceStack source, float rain) {
        for (ServerLevel level : source.getServer().getAllLevels()) {
            level.setRainLevel(rain);
        }
        source.sendSuccess(() -> Component.literal(rain > 0 ? "Set the weather to rain" : "Set the weather to clear"), true);
        return 1;
    }

    /** The named times of /time set. */
    private static final Map<String, Integer> DAY_TIMES = new LinkedHashMap<>();

    static {
        DAY_TIMES.put("day", 1000);
        DAY_TIMES.put("noon", 6000);
        DAY_TIMES.put("night", 13000);
        DAY_TIMES.put("midnight", 18000);
    }

    /** A namespaced id such as selrolix:vandal; without a namespace it is minecraft's. */
    private static final ArgumentType<Identifier> ID = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_-./:".indexOf(reader.peek()) >= 0) {
            reader.skip();
        }
        String text = reader.getString().substring(start, reader.getCursor());
        Identifier id = Identifier.tryParse(text);
        if (text.isEmpty() || id == null) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Invalid id: " + text);
        }
        return id;
    };

    /** A player: @s (the one running the command), @p (the nearest) or a name. */
    private static final ArgumentType<String> TARGET = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        if (reader.getCursor() == start) {
            throw CommandSyntaxException.at(reader, "Expected a player");
        }
        return reader.getString().substring(start, reader.getCursor());
    };

    private static ServerPlayer target(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String name = context.getArgument("target", String.class);
        CommandSourceStack source = context.getSource();
        if (name.equals("@s")) {
            return source.getPlayerOrException();
        }
        if (name.equals("@p")) {
            ServerPlayer nearest = null;
            for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
                if (player.level() == source.getLevel() && (nearest == null
                        || player.distanceToSqr(source.getPosition()) < nearest.distanceToSqr(source.getPosition()))) {
                    nearest = player;
                }
            }
            if (nearest != null) {
                return nearest;
            }
        } else {
            ServerPlayer named = source.getServer().getPlayerList().getPlayerByName(name);
            if (named != null) {
                return named;
            }
        }
        throw CommandSyntaxException.at(new StringReader(name), "No player was found");
    }

    private static List<Entity> others(CommandSourceStack source) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : source.getLevel().getAllEntities()) {
            if (!(entity instanceof ServerPlayer)) {
                found.add(entity);
            }
        }
        return found;
    }

    /** A compound such as {Chase:"FLANK",Roost:70L,equipment:{mainhand:{id:"minecraft:iron_sword"}}}: quoted strings, true/false, whole, long (L) or decimal numbers, compounds. */
    private static final ArgumentType<net.minecraft.nbt.CompoundTag> NBT = ServerConsole::compound;

    private static net.minecraft.nbt.CompoundTag compound(StringReader reader) throws CommandSyntaxException {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        expect(reader, '{');
        while (reader.canRead() && reader.peek() != '}') {
            int start = reader.getCursor();
            while (reader.canRead() && (Character.isLetterOrDigit(reader.peek()) || reader.peek() == '_')) reader.skip();
            String key = reader.getString().substring(start, reader.getCursor());
            expect(reader, ':');
            if (key.isEmpty() || !reader.canRead()) throw CommandSyntaxException.at(reader, "Expected key:value");
            if (reader.peek() == '{') {
                tag.put(key, compound(reader));
            } else {
                var value = java.util.regex.Pattern.compile("\"[^\"]*\"|true|false|-?[0-9.]+[Lf]?").matcher(reader.getString()).region(reader.getCursor(), reader.getString().length());
                if (!value.lookingAt()) throw CommandSyntaxException.at(reader, "Expected a value");
                String text = value.group();
                if (text.startsWith("\"")) tag.putString(key, text.substring(1, text.length() - 1));
                else if (text.equals("true") || text.equals("false")) tag.putBoolean(key, text.equals("true"));
                else if (text.endsWith("L")) tag.putLong(key, Long.parseLong(text.substring(0, text.length() - 1)));
                else if (text.endsWith("f")) tag.putFloat(key, Float.parseFloat(text.substring(0, text.length() - 1)));
                else if (text.contains(".")) tag.putDouble(key, Double.parseDouble(text));
                else tag.putInt(key, Integer.parseInt(text));
                reader.setCursor(value.end());
            }
            if (reader.canRead() && reader.peek() == ',') reader.skip();
        }
        expect(reader, '}');
        return tag;
    }

    private static void expect(StringReader reader, char c) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != c) throw CommandSyntaxException.at(reader, "Expected " + c);
        reader.skip();
    }

    private static int summon(CommandSourceStack source, Identifier id, BlockPos pos) {
        return summon(source, id, pos, null);
    }

    /** With data the entity is loaded from its own save merged with the data, and not finalized, as the game does. */
    private static int summon(CommandSourceStack source, Identifier id, BlockPos pos, net.minecraft.nbt.CompoundTag data) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
        ServerLevel level = source.getLevel();
        Entity entity = type == null ? null : type.create(level, EntitySpawnReason.COMMAND);
        if (entity == null) {
            source.sendFailure(Component.literal("Unable to summon " + id));
            return 0;
        }
        // The entity is placed at the centre of its block column. When no position is given, the
        // source's position is first rounded down to a block. The game's /summon takes decimal
        // coordinates and otherwise uses the source's exact position.
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        if (data != null) {
            var saved = net.minecraft.world.level.storage.TagValueOutput.createWithoutContext();
            entity.saveWithoutId(saved);
            entity.load(net.minecraft.world.level.storage.TagValueInput.create(saved.buildResult().merge(data)));
        } else if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.COMMAND, null);
        }
        if (!level.addFreshEntity(entity)) {
            source.sendFailure(Component.literal("Unable to summon " + id));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Summoned new " + id + " at " + pos.toShortString()), true);
        return 1;
    }

    /** An item id, with an optional potion: minecraft:splash_potion[potion_contents="selrolix:suppressant"]. */
    private record ItemArg(Identifier id, Identifier potion) {}

    private static final ArgumentType<ItemArg> ITEM = reader -> {
        Identifier id = ID.parse(reader);
        if (!reader.canRead() || reader.peek() != '[') return new ItemArg(id, null);
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ']') reader.skip();
        if (!reader.canRead()) throw CommandSyntaxException.at(reader, "Expected ]");
        reader.skip();
        var potion = java.util.regex.Pattern.compile("\\[potion_contents=\"([a-z0-9_.:/-]+)\"]").matcher(reader.getString().substring(start, reader.getCursor()));
        // Only a single potion_contents component is understood here, and any other bracketed
        // component is a syntax error. The game's item argument accepts any data component.
        if (!potion.matches()) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Unknown item component");
        }
        return new ItemArg(id, Identifier.parse(potion.group(1)));
    };

    private static int give(CommandSourceStack source, ServerPlayer player, ItemArg arg, int count) {
        Identifier id = arg.id();
        Item item = BuiltInRegistries.ITEM.getValue(id);
        var potion = arg.potion() == null ? null : BuiltInRegistries.POTION.get(arg.potion()).orElse(null);
        if (item == null || arg.potion() != null && potion == null) {
            source.sendFailure(Component.literal("Unknown item " + (item == null ? id : arg.potion())));
            return 0;
        }
        ItemStack stack = new ItemStack(item, count);
        if (potion != null) stack.set(net.minecraft.core.component.DataComponents.POTION_CONTENTS, new net.minecraft.world.item.alchemy.PotionContents(potion));
        player.getInventory().placeItemBackInInventory(stack);
        source.sendSuccess(() -> Component.literal("Gave " + count + " " + id + " to " + player.getGameProfile().name()), true);
        return count;
    }

    /** Gives the effect for the seconds (without: 30 s, an instantaneous one for a tick); it works as it ticks. */
    private static int effect(CommandSourceStack source, ServerPlayer player, Identifier id, int seconds, int amplifier) {
        var effect = BuiltInRegistries.MOB_EFFECT.get(id);
        if (effect.isEmpty()) {
            source.sendFailure(Component.literal("Unknown effect " + id));
            return 0;
        }
        int ticks = seconds > 0 ? seconds * 20 : effect.get().value().isInstantenous() ? 1 : 600;
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(effect.get(), ticks, amplifier));
        source.sendSuccess(() -> Component.literal("Applied effect " + id + " to " + player.getGameProfile().name()), true);
        return 1;
    }

    private static int teleport(CommandSourceStack source, ServerPlayer player, BlockPos pos) {
        player.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        source.sendSuccess(() -> Component.literal("Teleported " + player.getGameProfile().name() + " to " + pos.toShortString()), true);
        return 1;
    }

    private static int gameMode(CommandSourceStack source, ServerPlayer player, GameType type) {
        player.setGameMode(type);
        source.sendSuccess(() -> Component.literal("Set own game mode to " + type.name().toLowerCase(Locale.ROOT)), true);
        return 1;
    }

    /** A block id with optional state properties: selrolix:vaccine_tank[full=false]. */
    private record BlockArg(Identifier id, String properties) {}

    private static final ArgumentType<BlockArg> BLOCK = reader -> {
        Identifier id = ID.parse(reader);
        int start = reader.getCursor();
        if (!reader.canRead() || reader.peek() != '[') return new BlockArg(id, "");
        while (reader.canRead() && reader.peek() != ']') reader.skip();
        if (!reader.canRead()) throw CommandSyntaxException.at(reader, "Expected ]");
        reader.skip();
        return new BlockArg(id, reader.getString().substring(start + 1, reader.getCursor() - 1));
    };

    private static int setBlock(CommandSourceStack source, BlockPos pos, BlockArg arg) {
        Identifier id = arg.id();
        Block block = BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) {
            source.sendFailure(Component.literal("Unknown block " + id));
            return 0;
        }
        BlockState state = block.defaultBlockState();
        for (String pair : arg.properties().isEmpty() ? new String[0] : arg.properties().split(",")) {
            String[] kv = pair.split("=", 2);
            var property = block.getStateDefinition().getProperty(kv[0].strip());
            var value = property == null || kv.length < 2 ? java.util.Optional.empty() : property.getValue(kv[1].strip());
            if (value.isEmpty()) {
                source.sendFailure(Component.literal("Block " + id + " has no property " + pair));
                return 0;
            }
            state = with(state, property, value.get());
        }
        if (!source.getLevel().setBlockAndUpdate(pos, state)) {
            source.sendFailure(Component.literal("Could not set the block"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Changed the block at " + pos.toShortString() + " to " + id), true);
        return 1;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState with(BlockState state, net.minecraft.world.level.block.state.properties.Property property, Object value) {
        return state.setValue(property, (Comparable) value);
    }

    private static int kill(CommandSourceStack source, List<? extends Entity> entities) {
        for (Entity entity : entities) {
            entity.kill(source.getLevel());
        }
        source.sendSuccess(() -> Component.literal("Killed " + entities.size() + " entit" + (entities.size() == 1 ? "y" : "ies")), true);
        return entities.size();
    }

    private static int setBase(CommandSourceStack source, ServerPlayer player, Identifier id, double value) {
        var attribute = BuiltInRegistries.getOrCreate(net.minecraft.core.registries.Registries.ATTRIBUTE).get(id);
        var instance = attribute.isEmpty() ? null : player.getAttribute(attribute.get());
        if (instance == null) {
            source.sendFailure(Component.literal("No attribute " + id + " on " + player.getGameProfile().name()));
            return 0;
        }
        instance.setBaseValue(value);
        source.sendSuccess(() -> Component.literal("Set the base value of " + id + " for " + player.getGameProfile().name() + " to " + value), true);
        return 1;
    }

    private static int difficulty(CommandSourceStack source, Difficulty difficulty) {
        for (ServerLevel level : source.getServer().getAllLevels()) {
            level.setDifficulty(difficulty);
        }
        source.sendSuccess(() -> Component.literal("The difficulty has been set to " + difficulty.name().toLowerCase(Locale.ROOT)), true);
        return 1;
    }

    /** Runs that many server ticks. */
    private static int step(CommandSourceStack source, int ticks) {
        MinecraftServer server = source.getServer();
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
        source.sendSuccess(() -> Component.literal("Stepped " + ticks + " tick(s), now at tick " + server.getTickCount()), true);
        return ticks;
    }

    /** Sets the time of day of every level. */
    private static int setTime(CommandSourceStack source, int time) {
        for (ServerLevel level : source.getServer().getAllLevels()) {
            level.setDayTime(time);
        }
        source.sendSuccess(() -> Component.literal("Set the time to " + time), true);
        return time;
    }
}
