// Stand-in (stubs/): Minecraft's StructureTemplateManager (loads .nbt templates from the world's generated folder, then data/<ns>/structure/ of the resources), only the members the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class StructureTemplateManager {
    private final ResourceManager resources;
    private final Path generated;
    private final Map<Identifier, Optional<StructureTemplate>> cache = new HashMap<>();

    /** {@code generated} is the world's generated folder, holding {@code <ns>/structure/<path>.nbt}. */
    public StructureTemplateManager(ResourceManager resources, Path generated) {
        this.resources = resources;
        this.generated = generated;
    }

    public Optional<StructureTemplate> get(Identifier id) {
        return cache.computeIfAbsent(id, this::load);
    }

    private Optional<StructureTemplate> load(Identifier id) {
        Path file = generated.resolve(id.getNamespace()).resolve("structure").resolve(id.getPath() + ".nbt");
        try {
            // Only an IOException becomes an empty result here, so any other exception escapes
            // get; the game's loader also returns empty, with a logged error, for any other
            // failure while reading a template.
            if (Files.isRegularFile(file)) return Optional.of(read(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap())));
            Optional<Resource> resource = resources.getResource(id.withPath("structure/" + id.getPath() + ".nbt"));
            if (resource.isEmpty()) return Optional.empty();
            try (InputStream in = resource.get().open()) {
                return Optional.of(read(NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap())));
            }
        } catch (IOException e) {
            return Optional.empty();
        }
    }

    private static StructureTemplate read(CompoundTag tag) {
        StructureTemplate template = new StructureTemplate();
        // The tag is loaded as read, with no data-version upgrade, unlike the game, which updates
        // templates saved by older versions before loading them.
        template.load(BuiltInRegistries.BLOCK, tag);
        return template;
    }

    /** Every template id in the resources and the generated folder, sorted. */
    public Stream<Identifier> listTemplates() {
        TreeSet<Identifier> ids = new TreeSet<>();
        for (Identifier file : resources.listResources("structure", f -> f.getPath().endsWith(".nbt")).keySet())
            ids.add(file.withPath(file.getPath().substring("structure/".length(), file.getPath().length() - 4)));
        if (Files.isDirectory(generated)) {
            try (Stream<Path> files = Files.walk(generated)) {
                files.filter(f -> f.toString().endsWith(".nbt")).forEach(f -> {
                    Path rel = generated.relativize(f);
                    if (rel.getNameCount() < 3 || !rel.getName(1).toString().equals("structure")) return;
                    String path = rel.subpath(2, rel.getNameCount()).toString().replace('\\', '/');
                    ids.add(Identifier.fromNamespaceAndPath(rel.getName(0).toString(), path.substring(0, path.length() - 4)));
                });
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return ids.stream();
    }
}
