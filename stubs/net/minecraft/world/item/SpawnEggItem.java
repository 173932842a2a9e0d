// Stand-in (stubs/): Minecraft's SpawnEggItem, only the members the mod and the stand-in call.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.context.UseOnContext;

/** An egg that spawns its entity type on the face of the block it is used on. */
public class SpawnEggItem extends Item {

    public SpawnEggItem(Properties properties) {
        super(properties);
    }

    /** The type this egg spawns (set with {@link Item.Properties#spawnEgg}). */
    public EntityType<?> getType(ItemStack stack) {
        return spawnEggType();
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        EntityType<?> type = getType(context.getItemInHand());
        if (type == null) return InteractionResult.FAIL;

        BlockPos at = context.getClickedPos().relative(context.getClickedFace());
        Entity entity = type.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        if (entity == null) return InteractionResult.FAIL;
        entity.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(at), EntitySpawnReason.SPAWN_ITEM_USE, null);
        }
        level.addFreshEntity(entity);
        context.getItemInHand().consume(1, context.getPlayer());
        return InteractionResult.SUCCESS_SERVER;
    }
}
