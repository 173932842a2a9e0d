/*
 * Turns a used scrawled map into a filled map marking the nearest institute, but only on the
 * server and only once SelroLix.fallen reports true. The site comes from Institute.nearest,
 * searching within REACH of the player's block column. The new map gets a terrain preview, a red X
 * target marker and a name, and then replaces the spent map. If no site is found, the player gets
 * an overlay message and the use fails.
 */
package dev.selrolix.item;

import dev.selrolix.SelroLix;
import dev.selrolix.world.Institute;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/**
 * A scrawled map that, once the world has {@linkplain SelroLix#fallen fallen}, turns into a
 * filled map marking the nearest institute. Before that, or with no institute in reach, it
 * matches nothing.
 */
public class ScrawledMapItem extends Item {

    public ScrawledMapItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // On the client the use just reports success; the map is built and the stack consumed only
        // on the server.
        if (!(level instanceof ServerLevel server)) return InteractionResult.SUCCESS;

        // The fallen check comes first, so no institute search runs before the world has fallen; a
        // null site covers both cases.
        BlockPos site = SelroLix.fallen(server)
                ? Institute.nearest(server.getSeed(), player.getBlockX(), player.getBlockZ(), REACH)
                : null;
        if (site == null) {
            player.sendOverlayMessage(Component.translatable("message.selrolix.map_matches_nothing")
                    .withStyle(ChatFormatting.GRAY));
            return InteractionResult.FAIL;
        }

        // The map is created around the site's x and z at scale 2 with position tracking on. The
        // biome preview is drawn before the marker is added.
        var filledMap = MapItem.create(server, site.getX(), site.getZ(), (byte) 2, true, true);
        MapItem.renderBiomePreviewMap(server, filledMap);
        MapItemSavedData.addTargetDecoration(filledMap, site, "+", MapDecorationTypes.RED_X);
        filledMap.set(DataComponents.ITEM_NAME, Component.translatable("item.selrolix.institute_map"));

        level.playSound(null, player.blockPosition(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 0.8F);

        // One map is consumed. If that empties the hand, the filled map takes its place; otherwise
        // it goes back into the inventory.
        var held = player.getItemInHand(hand);
        held.consume(1, player);
        if (held.isEmpty()) player.setItemInHand(hand, filledMap);
        else player.getInventory().placeItemBackInInventory(filledMap, Prediction.SERVER_ONLY);

        return InteractionResult.SUCCESS_SERVER;
    }

    /** Search reach passed to {@link Institute#nearest}. */
    public static final int REACH = 6;
}
