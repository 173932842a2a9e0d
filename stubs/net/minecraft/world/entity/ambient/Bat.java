// Stand-in (stubs/): net.minecraft.world.entity.ambient.Bat, only the members the mod calls.
package net.minecraft.world.entity.ambient;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** The bat: hangs resting, or flutters toward random spots nearby. */
public class Bat extends AmbientCreature {
    private boolean resting;
    private @Nullable BlockPos targetPosition;

    public Bat(EntityType<? extends Bat> type, Level level) {
        super(type, level);
    }

    public boolean isResting() { return resting; }
    public void setResting(boolean resting) { this.resting = resting; }

    @Override
    public void tick() {
        super.tick();
        if (resting) setDeltaMovement(Vec3.ZERO);
        else setDeltaMovement(getDeltaMovement().multiply(1.0, 0.6, 1.0));
    }

    /** Flies: no gravity pull beyond the slow sink set in tick. */
    @Override
    public void travel(Vec3 input) {
        move(net.minecraft.world.entity.MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.91));
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        if (resting) {
            // A one-in-200 roll wakes a resting bat in this stub; in the game that roll only turns
            // its head, and the bat wakes when the block above stops being solid or a player comes
            // close.
            if (level.getBlockState(blockPosition().above()).isAir() || random.nextInt(200) == 0) resting = false;
            return;
        }
        if (targetPosition != null && (!level.getBlockState(targetPosition).isAir() || targetPosition.getY() <= level.getMinY()))
            targetPosition = null;
        if (targetPosition == null || random.nextInt(30) == 0 || targetPosition.closerToCenterThan(position(), 2.0))
            targetPosition = BlockPos.containing(getX() + random.nextInt(7) - random.nextInt(7), getY() + random.nextInt(6) - 2.0, getZ() + random.nextInt(7) - random.nextInt(7));
        double dx = targetPosition.getX() + 0.5 - getX(), dy = targetPosition.getY() + 0.1 - getY(), dz = targetPosition.getZ() + 0.5 - getZ();
        Vec3 m = getDeltaMovement();
        Vec3 next = m.add((Math.signum(dx) * 0.5 - m.x) * 0.1, (Math.signum(dy) * 0.7 - m.y) * 0.1, (Math.signum(dz) * 0.5 - m.z) * 0.1);
        setDeltaMovement(next);
        float yaw = (float) (Math.atan2(next.z, next.x) * 180.0 / Math.PI) - 90.0F;
        setYRot(getYRot() + net.minecraft.util.Mth.wrapDegrees(yaw - getYRot()));
        zza = 0.5F;
        if (random.nextInt(100) == 0 && level.getBlockState(blockPosition().above()).isRedstoneConductor(level, blockPosition().above()))
            resting = true;
    }

    @Override protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {}

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("BatFlags", resting);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.resting = input.getBooleanOr("BatFlags", false);
    }
}
