// Stand-in (stubs/): net.minecraft.world.entity.decoration.ArmorStand, only the members the mod calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** The armour stand: holds equipment, does not move by itself; a player's blow knocks it down. */
public class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isInvulnerableTo(level, source)) return false;
        kill(level);
        return true;
    }

    @Override public boolean isPushable() { return false; }
    @Override public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }
}
