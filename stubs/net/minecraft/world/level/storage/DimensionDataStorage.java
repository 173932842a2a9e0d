// Stand-in (stubs/): Minecraft's DimensionDataStorage (the saved data of a level, written as NBT files), only the members the mod calls.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import org.jspecify.annotations.Nullable;

public class DimensionDataStorage {
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();
    private final @Nullable Path folder;

    /** Keeps the data under the folder (or only in memory when it is null). */
    public DimensionDataStorage(@Nullable Path folder) { this.folder = folder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = (T) cache.get(type);
        if (data == null) {
            data = read(type);
            if (data == null) {
                data = type.constructor().get();
                data.setDirty();
            }
            cache.put(type, data);
        }
        return data;
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) {
        cache.put(type, data);
        data.setDirty();
    }

    private Path file(SavedDataType<?> type) {
        return folder.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".dat");
    }

    private <T extends SavedData> @Nullable T read(SavedDataType<T> type) {
        if (folder == null || !Files.exists(file(type))) return null;
        try {
            // The "data" entry is decoded as written, with no data-version upgrade, unlike the
            // game, which updates saved data from older versions before decoding it.
            CompoundTag tag = NbtIo.readCompressed(file(type), net.minecraft.nbt.NbtAccounter.unlimitedHeap());
            return type.codec().read(tag.get("data"));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Writes every changed data to its file. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void saveAndJoin() {
        if (folder == null) return;
        for (Map.Entry<SavedDataType<?>, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            CompoundTag tag = new CompoundTag();
            // Only the "data" entry is written; the game also stores the current data version
            // beside it.
            tag.put("data", ((SavedDataType) e.getKey()).codec().write(e.getValue()));
            try {
                Files.createDirectories(file(e.getKey()).getParent());
                NbtIo.writeCompressed(tag, file(e.getKey()));
                e.getValue().setDirty(false);
            } catch (IOException ex) {
                throw new java.io.UncheckedIOException(ex);
            }
        }
    }
}
