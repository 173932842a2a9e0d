// Stand-in (stubs/): the server's resource manager (MultiPackResourceManager), reading data/ from the class path.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/**
 * Finds data files under data/<namespace>/ in every directory and jar of the class path, as the
 * mod's data pack and the vanilla pack would be read. A later root does not replace an earlier one.
 */
public class ClassPathResourceManager implements ResourceManager {
    private final Map<Identifier, URL> files = new TreeMap<>();

    public ClassPathResourceManager() {
        this(null);
    }

    /** The world's folder data packs (each folder in datapacks/ holding a data/ folder) first, then the class path, as /reload finds them. */
    public ClassPathResourceManager(Path datapacks) {
        if (datapacks != null && Files.isDirectory(datapacks)) {
            try (Stream<Path> packs = Files.list(datapacks)) {
                // Each folder is scanned whether or not it holds a pack.mcmeta, and a zipped pack
                // in datapacks/ is skipped because scanDirectory finds no data/ folder inside it.
                // The game itself only takes a folder that has a pack.mcmeta, and it also loads
                // zipped packs.
                for (Path pack : (Iterable<Path>) packs.sorted()::iterator) scanDirectory(pack);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            Path root = Path.of(entry);
            try {
                if (Files.isDirectory(root)) scanDirectory(root);
                else if (entry.endsWith(".jar") && Files.isRegularFile(root)) scanJar(root);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private void scanDirectory(Path root) throws IOException {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> walk = Files.walk(data)) {
            for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                add(data.relativize(p).toString().replace(File.separatorChar, '/'), p.toUri().toURL());
            }
        }
    }

    private void scanJar(Path jar) throws IOException {
        try (JarFile file = new JarFile(jar.toFile())) {
            Enumeration<JarEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                JarEntry e = entries.nextElement();
                if (e.isDirectory() || !e.getName().startsWith("data/")) continue;
                add(e.getName().substring(5), URI.create("jar:" + jar.toUri() + "!/" + e.getName()).toURL());
            }
        }
    }

    private void add(String relative, URL url) throws MalformedURLException {
        int slash = relative.indexOf('/');
        if (slash <= 0) return;
        String ns = relative.substring(0, slash), path = relative.substring(slash + 1);
        if (!Identifier.isValidNamespace(ns) || !Identifier.isValidPath(path)) return;
        files.putIfAbsent(Identifier.fromNamespaceAndPath(ns, path), url);
    }

    @Override public Optional<Resource> getResource(Identifier location) {
        return Optional.ofNullable(files.get(location)).map(Resource::new);
    }

    @Override public Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter) {
        Map<Identifier, Resource> out = new TreeMap<>();
        String prefix = folder.endsWith("/") ? folder : folder + "/";
        files.forEach((id, url) -> {
            if (id.getPath().startsWith(prefix) && filter.test(id)) out.put(id, new Resource(url));
        });
        return out;
    }
}
