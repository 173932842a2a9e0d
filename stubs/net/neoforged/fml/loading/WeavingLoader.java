// Stand-in (stubs/): the game's loader weaving the mods' mixins: the system class loader of both starts, passing each class of the game and the mods through Mixin's transformer.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * The JVM's system class loader ({@code -Djava.system.class.loader}, as run.sh and the tests start
 * it): it defines the game's and the mods' classes itself from the class path's bytes, passed
 * through Mixin's transformer once {@link #weave} has made it. The JDK, the libraries, Mixin and
 * this package are its parent's.
 */
public final class WeavingLoader extends ClassLoader {
    private static final List<String> OWN = List.of("net.minecraft.", "net.neoforged.", "com.mojang.", "dev.");
    private static final Pattern MIXINS = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static volatile IMixinTransformer transformer;

    static {
        registerAsParallelCapable();
    }

    public WeavingLoader(ClassLoader parent) {
        super(parent);
    }

    /**
     * Bootstraps Mixin for the side (client mixins only on the client), adds each mixin config a
     * {@code META-INF/neoforge.mods.toml} names and makes the transformer; once, before the game's
     * classes that the mixins target are loaded.
     */
    public static synchronized void weave(MixinEnvironment.Side side) throws IOException {
        if (!(getSystemClassLoader() instanceof WeavingLoader)) {
            throw new IllegalStateException("Start with -Djava.system.class.loader=" + WeavingLoader.class.getName());
        }
        if (transformer != null) {
            return;
        }
        System.setProperty("mixin.service", WeavingService.class.getName());
        MixinBootstrap.init();
        for (MixinEnvironment.Phase phase : List.of(MixinEnvironment.Phase.PREINIT, MixinEnvironment.Phase.INIT, MixinEnvironment.Phase.DEFAULT)) {
            MixinEnvironment.getEnvironment(phase).setSide(side);
        }
        for (URL toml : Collections.list(getSystemClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            try (InputStream in = toml.openStream()) {
                Matcher config = MIXINS.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (config.find()) {
                    Mixins.addConfiguration(config.group(1));
                }
            }
        }
        transformer = ((WeavingService) MixinService.getService()).transformer();
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith(WeavingLoader.class.getPackageName() + ".") || OWN.stream().noneMatch(name::startsWith)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) {
                byte[] bytes = bytes(name);
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                if (transformer != null) {
                    bytes = transformer.transformClassBytes(name, name, bytes);
                }
                type = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(type);
            }
            return type;
        }
    }

    /** A class's bytes as the class path holds them, untransformed; null for none. */
    static byte[] bytes(String name) {
        try (InputStream in = WeavingLoader.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException unreadable) {
            return null;
        }
    }
}
