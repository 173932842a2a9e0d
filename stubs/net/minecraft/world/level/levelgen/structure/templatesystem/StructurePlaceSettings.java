// Stand-in (stubs/): Minecraft's StructurePlaceSettings, only the members the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.jspecify.annotations.Nullable;

public class StructurePlaceSettings {
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;
    private BlockPos rotationPivot = BlockPos.ZERO;
    private @Nullable BoundingBox boundingBox;
    private boolean ignoreEntities;
    private @Nullable RandomSource random;
    private final List<StructureProcessor> processors = new ArrayList<>();

    public StructurePlaceSettings setMirror(Mirror mirror) { this.mirror = mirror; return this; }

    public StructurePlaceSettings setRotation(Rotation rotation) { this.rotation = rotation; return this; }

    public StructurePlaceSettings setBoundingBox(BoundingBox box) { this.boundingBox = box; return this; }

    public StructurePlaceSettings addProcessor(StructureProcessor processor) { processors.add(processor); return this; }

    public Mirror getMirror() { return mirror; }

    public Rotation getRotation() { return rotation; }

    public BlockPos getRotationPivot() { return rotationPivot; }

    public @Nullable BoundingBox getBoundingBox() { return boundingBox; }

    public boolean isIgnoreEntities() { return ignoreEntities; }

    public List<StructureProcessor> getProcessors() { return processors; }

    /** The settings' random, or one seeded from the position. */
    public RandomSource getRandom(@Nullable BlockPos pos) {
        if (random != null) return random;
        // The seed here is pos.asLong(); Minecraft seeds from Mth.getSeed(pos), so palette picks
        // for one position differ from the game's.
        return pos == null ? RandomSource.create() : RandomSource.create(pos.asLong());
    }
}
