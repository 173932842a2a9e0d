// Stand-in (stubs/): Minecraft's splash and lingering potion items, only throwing them (by hand or from a dispenser).
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.level.Level;

/** A potion that is thrown: a use throws one of the stack forward, as a dispenser does. */
public class ThrowablePotionItem extends Item implements ProjectileItem {
    public ThrowablePotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel server) {
            Projectile.spawnProjectileFromRotation(ThrownSplashPotion::new, server, stack, player, -20.0F, 0.5F, 1.0F);
        }
        stack.consume(1, player);
        return InteractionResult.SUCCESS;
    }

    @Override
    public Projectile asProjectile(Level level, Position position, ItemStack stack, Direction direction) {
        return new ThrownSplashPotion(level, position.x(), position.y(), position.z(), stack);
    }
}
