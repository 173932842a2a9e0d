// Stand-in (stubs/): net.minecraft.world.entity.ai.goal.ZombieAttackGoal, only the members the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.monster.zombie.Zombie;

/** The zombie's melee attack: arms raised while it closes in. */
public class ZombieAttackGoal extends MeleeAttackGoal {
    private final Zombie zombie;
    private int raiseArmTicks;

    public ZombieAttackGoal(Zombie zombie, double speed, boolean followingTargetEvenIfNotSeen) {
        super(zombie, speed, followingTargetEvenIfNotSeen);
        this.zombie = zombie;
    }

    @Override
    public void start() {
        super.start();
        raiseArmTicks = 0;
    }

    @Override
    public void stop() {
        super.stop();
        zombie.setAggressive(false);
    }

    @Override
    public void tick() {
        super.tick();
        raiseArmTicks++;
        zombie.setAggressive(raiseArmTicks >= 5 && getTicksUntilNextAttack() < 10);
    }
}
