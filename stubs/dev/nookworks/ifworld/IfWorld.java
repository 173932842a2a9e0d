// Stand-in (stubs/): the nookworks mod's IfWorld (saved data: the throws that number the If, and its mirror), only the members the mod calls.
package dev.nookworks.ifworld;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.nookworks.Nookworks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * The If is rolled with {@link #THROWS} throws of a die; its number is their faces in order
 * (for example "3516"). Until every throw is made the If is not rolled and cannot be opened.
 */
public class IfWorld extends SavedData {
    /** The If's dimension. */
    public static final ResourceKey<Level> KEY = ResourceKey.create(Registries.DIMENSION, Nookworks.id("if"));

    /** How many throws make a number. */
    public static final int THROWS = 4;

    private static final Codec<IfWorld> CODEC = RecordCodecBuilder.create(i -> i.group(
        Codec.INT.listOf().fieldOf("throws").forGetter(w -> w.faces),
        Codec.INT.listOf().fieldOf("mirror").forGetter(w -> w.mirror == null ? List.of()
            : List.of(w.mirror.getX(), w.mirror.getY(), w.mirror.getZ())))
        .apply(i, IfWorld::new));

    public static final SavedDataType<IfWorld> TYPE = new SavedDataType<>(Nookworks.id("if_world"), IfWorld::new, CODEC);

    private final List<Integer> faces;
    private BlockPos mirror;

    private IfWorld() {
        this(List.of(), List.of());
    }

    private IfWorld(List<Integer> faces, List<Integer> mirror) {
        this.faces = new ArrayList<>(faces);
        this.mirror = mirror.size() == 3 ? new BlockPos(mirror.get(0), mirror.get(1), mirror.get(2)) : null;
    }

    /** The server's If record, made empty (unrolled) the first time. */
    public static IfWorld get(MinecraftServer server) {
        return server.getDataStorage().computeIfAbsent(TYPE);
    }

    /** Whether every throw has been made. */
    public boolean rolled() {
        return faces.size() >= THROWS;
    }

    /** Adds one throw (a face 1 to 6); a rolled If takes no more. */
    public void addThrow(int face) {
        if (face < 1 || face > 6) throw new IllegalArgumentException("a die has faces 1 to 6: " + face);
        if (rolled()) return;
        faces.add(face);
        setDirty();
    }

    /** The If's number: the faces thrown so far, in order ("" before the first throw). */
    public String number() {
        StringBuilder number = new StringBuilder();
        for (int face : faces) number.append(face);
        return number.toString();
    }

    /** Where the If's mirror was last placed (its lower half), or null. */
    public BlockPos ifMirror() {
        return mirror;
    }

    void setMirror(BlockPos at) {
        this.mirror = at == null ? null : at.immutable();
        setDirty();
    }
}
