// Stand-in (stubs/): net.minecraft.world.entity.npc.villager.Villager, only the members the mod calls.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/** The villager: its data, and a stroll. */
public class Villager extends AgeableMob {
    private VillagerData villagerData = VillagerData.DEFAULT;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.5);
    }

    @Override
    protected void registerGoals() {
        // The game's villagers act through their brain rather than goals; this stub gives them
        // only this stroll.
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.6));
    }

    public VillagerData getVillagerData() { return villagerData; }

    /**
     * This stub always gives null; the game's villager makes a baby villager.
     */
    @Override
    public @Nullable AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) { return null; }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Profession", villagerData.profession().getRegisteredName());
        output.putInt("VillagerLevel", villagerData.level());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.villagerData = VillagerData.read(input.getStringOr("Profession", ""), input.getIntOr("VillagerLevel", 1));
    }
}
