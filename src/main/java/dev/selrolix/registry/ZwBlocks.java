/*
 * Registers the mod's blocks and its one block entity type under the selrolix namespace through
 * NeoForge deferred registers. Every block here has destroy time -1, which makes it unbreakable,
 * and explosion resistance 3,600,000, and has no loot table. As a result, none can be mined, blown
 * apart or made to drop items in normal play.
 */
package dev.selrolix.registry;

import dev.selrolix.ending.VaccineBlock;
import dev.selrolix.ending.VaccineTankBlock;
import dev.selrolix.world.ZombieMarkerBlock;
import dev.selrolix.world.ZombieMarkerBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ZwBlocks {

    /**
     * These registers only collect entries. A block exists once its register is attached to the
     * mod event bus and registration runs.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("selrolix");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "selrolix");

    /**
     * No collision or occlusion, and replaceable lets placing another block overwrite it, so the
     * marker never blocks movement or building.
     */
    public static final DeferredBlock<ZombieMarkerBlock> ZOMBIE_MARKER = BLOCKS.registerBlock("zombie_marker", ZombieMarkerBlock::new, p -> p
            .noCollision()
            .noLootTable()
            .strength(-1.0F, 3_600_000.0F)
            .noOcclusion()
            .replaceable()
            .pushReaction(PushReaction.POPPED));

    /**
     * ZOMBIE_MARKER.get() sits inside the supplier so the block is looked up only when block
     * entity types register, after blocks exist. Calling it at class load fails because the
     * deferred block is not yet bound.
     */
    public static final Supplier<BlockEntityType<ZombieMarkerBlockEntity>> ZOMBIE_MARKER_ENTITY = BLOCK_ENTITY_TYPES.register("zombie_marker",
            () -> new BlockEntityType<>(ZombieMarkerBlockEntity::new, ZOMBIE_MARKER.get()));

    public static final DeferredBlock<VaccineBlock> VACCINE = BLOCKS.registerBlock("vaccine", VaccineBlock::new, p -> p
            .noLootTable()
            .strength(-1.0F, 3_600_000.0F)
            .lightLevel(s -> 6)
            .noOcclusion()
            .sound(SoundType.METAL));

    /**
     * Light is 12 while the FULL state property is true and 0 otherwise, so VaccineTankBlock's
     * states must define FULL or getValue throws. Mobs cannot spawn on it, it never conducts
     * redstone, and entities inside never suffocate.
     */
    public static final DeferredBlock<VaccineTankBlock> VACCINE_TANK = BLOCKS.registerBlock("vaccine_tank", VaccineTankBlock::new, p -> p
            .noLootTable()
            .strength(-1.0F, 3_600_000.0F)
            .noOcclusion()
            .lightLevel(s -> s.getValue(VaccineTankBlock.FULL) ? 12 : 0)
            .pushReaction(PushReaction.IMMOVEABLE)
            .isValidSpawn((s, l, at, type) -> false)
            .isRedstoneConductor((s, l, at) -> false)
            .isSuffocating((s, l, at) -> false)
            .sound(SoundType.GLASS));

    /**
     * A plain Block with no custom class, given a deepslate map colour.
     */
    public static final DeferredBlock<Block> BULKHEAD = BLOCKS.registerSimpleBlock("bulkhead", p -> p
            .noLootTable()
            .strength(-1.0F, 3_600_000.0F)
            .pushReaction(PushReaction.IMMOVEABLE)
            .isValidSpawn((s, l, at, type) -> false)
            .mapColor(MapColor.DEEPSLATE)
            .sound(SoundType.NETHERITE_BLOCK));

    private ZwBlocks() {
    }
}
