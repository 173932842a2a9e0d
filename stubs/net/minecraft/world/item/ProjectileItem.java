// Stand-in (stubs/): Minecraft's ProjectileItem (an item a dispenser shoots as a projectile), only the members the mod and the stand-in call.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/**
 * An item that is thrown as a projectile. A dispenser with no behaviour registered for the item
 * shoots one made by {@link #asProjectile}, as the game does.
 */
public interface ProjectileItem {
    Projectile asProjectile(Level level, Position position, ItemStack stack, Direction direction);

    /** Sends a dispensed projectile off in the dispenser's facing. */
    default void shoot(Projectile projectile, double x, double y, double z, float velocity, float inaccuracy) {
        projectile.shoot(x, y, z, velocity, inaccuracy);
    }
}
