// Stand-in (stubs/): NeoForge's AttachmentHolder (the data attachments of an entity), only the members the mod calls.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

/** Holds one value per attachment type, made from the type's default when first read. */
public abstract class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> t.createDefault());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T value) { return (T) attachments.put(type, value); }

    public <T> T setData(Supplier<AttachmentType<T>> type, T value) { return setData(type.get(), value); }

    /** Copies the other holder's values (only those kept through death when asked). */
    protected void copyAttachmentsFrom(AttachmentHolder other, boolean onlyCopyOnDeath) {
        for (Map.Entry<AttachmentType<?>, Object> e : other.attachments.entrySet())
            if (!onlyCopyOnDeath || e.getKey().copyOnDeath()) attachments.put(e.getKey(), e.getValue());
    }

    /** The values worth saving, each through its type's codec, under the type's registered id. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public net.minecraft.nbt.CompoundTag serializeAttachments() {
        net.minecraft.nbt.CompoundTag saved = new net.minecraft.nbt.CompoundTag();
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            AttachmentType type = e.getKey();
            net.minecraft.resources.Identifier id = net.neoforged.neoforge.registries.NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (id == null || !type.shouldSerialize(e.getValue())) continue;
            net.minecraft.nbt.CompoundTag one = new net.minecraft.nbt.CompoundTag();
            type.codec().write(e.getValue(), one);
            saved.put(id.toString(), one);
        }
        return saved;
    }

    /** Reads back what {@link #serializeAttachments} wrote; unknown or unreadable entries are skipped. */
    public void deserializeAttachments(net.minecraft.nbt.CompoundTag saved) {
        for (String key : saved.keySet()) {
            AttachmentType<?> type = net.neoforged.neoforge.registries.NeoForgeRegistries.ATTACHMENT_TYPES.getValue(net.minecraft.resources.Identifier.parse(key));
            if (type == null || type.codec() == null) continue;
            try {
                attachments.put(type, type.codec().read(saved.getCompoundOrEmpty(key)));
            } catch (IllegalArgumentException unreadable) {
                // Left at its default, as the game does with data it cannot read.
            }
        }
    }
}
