// Stand-in (stubs/): the nookworks mod's PosterEntity (a poster hung on a wall, its design named by an id), only the members the mod calls.
package dev.nookworks.poster;

import dev.nookworks.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class PosterEntity extends Entity {
    private Identifier design;

    public PosterEntity(EntityType<? extends PosterEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /** A poster hung at {@code pos}, its picture facing {@code facing}. */
    public PosterEntity(Level level, BlockPos pos, Direction facing, Identifier design) {
        this(ModEntities.POSTER.get(), level);
        this.design = design;
        snapTo(pos, facing.toYRot(), 0.0F);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder entityData) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        design = input.getString("design").map(Identifier::parse).orElse(design);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (design != null) output.putString("design", design.toString());
    }

    /** Any hit tears the poster down. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        discard();
        return true;
    }
}
