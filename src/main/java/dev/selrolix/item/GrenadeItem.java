package dev.selrolix.item;

import dev.selrolix.entity.Grenade;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileItem;
import net.minecraft.world.level.Level;

/**
 * A hand grenade. Using it throws a lit {@link Grenade}; being a {@link ProjectileItem}, a
 * dispenser shoots one too.
 */
public class GrenadeItem extends Item implements ProjectileItem {

    /** Throw speed, as for other thrown items. */
    public static final float POWER = 1.5F;

    public GrenadeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        var held = player.getItemInHand(hand);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SNOWBALL_THROW,
                SoundSource.NEUTRAL, 0.5F, 0.4F / (level.getRandom().nextFloat() * 0.4F + 0.8F));
        // Only the server makes the entity; it carries a copy of one grenade from the stack.
        if (level instanceof ServerLevel server) {
            Projectile.spawnProjectileFromRotation(Grenade::new, server, held, player, 0.0F, POWER, 1.0F);
        }
        held.consume(1, player);
        return InteractionResult.SUCCESS;
    }

    /** The dispenser's grenade, at the dispenser's mouth. */
    @Override
    public Projectile asProjectile(Level level, Position position, ItemStack stack, Direction direction) {
        return new Grenade(level, position.x(), position.y(), position.z(), stack);
    }
}
