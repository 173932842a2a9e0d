// Stand-in (stubs/): net.minecraft.world.entity.monster.Monster, only the members the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/** A hostile mob: attack damage, hostile sounds, gone in peaceful. */
public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.xpReward = 5;
    }

    public static AttributeSupplier.Builder createMonsterAttributes() {
        return createMobAttributes().add(Attributes.ATTACK_DAMAGE);
    }

    /** No monster spawns under the open sky by day. */
    @Override
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        return !(level.canSeeSky(blockPosition()) && level instanceof Level at && at.isBrightOutside());
    }

    @Override public SoundSource getSoundSource() { return SoundSource.HOSTILE; }
    @Override protected boolean shouldDespawnInPeaceful() { return true; }

    /** Whether it keeps a player from sleeping nearby. */
    public boolean isPreventingPlayerRest(net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.player.Player player) { return true; }
}
