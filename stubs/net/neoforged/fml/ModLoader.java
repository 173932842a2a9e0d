// Stand-in (stubs/): FML's mod loading (finding, constructing and wiring the mod), only what the stand-in's starts need.
package net.neoforged.fml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Finds the mod on the class path the way FML does: by the annotations named in the class files,
 * then constructs the @Mod class with its bus and hooks every @EventBusSubscriber's static
 * handlers to the mod bus (mod-bus events) or the game bus (the rest).
 */
public final class ModLoader {
    private static final byte[] MOD = "Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;".getBytes(StandardCharsets.UTF_8);

    private final Dist dist;
    private final Consumer<String> log;
    private final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();

    public ModLoader(Dist dist, Consumer<String> log) {
        this.dist = dist;
        this.log = log;
    }

    /** Posts a mod-bus event and gives it back. */
    public <T extends Event & IModBusEvent> T postModBus(T event) {
        return modBus.post(event);
    }

    /** Scans, loads, constructs and wires. */
    public void load() {
        TreeSet<String> modClasses = new TreeSet<>();
        TreeSet<String> subscriberClasses = new TreeSet<>();
        String classPath = System.getProperty("java.class.path", "");
        for (String entry : classPath.split(File.pathSeparator)) {
            if (entry.isEmpty()) {
                continue;
            }
            scan(Path.of(entry), modClasses, subscriberClasses);
        }

        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Mods are constructed in class-name order, as the TreeSet sorts them, not in FML's order
        // sorted by declared dependencies.
        for (String name : modClasses) {
            Class<?> type = load(name, loader, false);
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) {
                continue;
            }
            load(name, loader, true);
            ModContainer container = new ModContainer(mod.value());
            log.accept("Constructing mod " + mod.value() + " (" + name + ")");
            try {
                // Only a constructor taking exactly (IEventBus, ModContainer) is accepted;
                // NeoForge's FML also accepts other combinations of its injectable arguments, such
                // as a constructor with none.
                type.getDeclaredConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Mod " + mod.value() + " failed to construct", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mod " + mod.value() + " has no constructor (IEventBus, ModContainer)", e);
            }
        }

        int handlers = 0;
        int subscribers = 0;
        int skipped = 0;
        for (String name : subscriberClasses) {
            EventBusSubscriber subscriber;
            try {
                // The class is loaded, uninitialized, just to read its sides; FML reads them from
                // its annotation scan data first, so it never links a class meant for the other
                // side.
                subscriber = load(name, loader, false).getAnnotation(EventBusSubscriber.class);
            } catch (LinkageError missing) {
                // A class of the other side whose classes are not on this class path.
                log.accept("  " + name + ": cannot be loaded on this side (" + missing.getMessage() + "), skipped");
                skipped++;
                continue;
            }
            if (subscriber == null) {
                continue;
            }
            if (!Arrays.asList(subscriber.value()).contains(dist)) {
                skipped++;
                continue;
            }
            Class<?> type = load(name, loader, true);
            handlers += subscribe(type);
            subscribers++;
        }
        log.accept("Registered " + handlers + " event handler(s) of " + subscribers
                + " @EventBusSubscriber class(es); skipped " + skipped + " for another side");
    }

    /** Hooks the static @SubscribeEvent methods of one class to the bus of their event. */
    private int subscribe(Class<?> type) {
        int count = 0;
        List<String> names = new ArrayList<>();
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null) {
                continue;
            }
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalStateException("Handler " + type.getName() + "." + method.getName()
                        + " must be static and take one event");
            }
            @SuppressWarnings("unchecked")
            Class<Event> eventType = (Class<Event>) method.getParameterTypes()[0];
            method.setAccessible(true);
            boolean onModBus = IModBusEvent.class.isAssignableFrom(eventType);
            IEventBus bus = onModBus ? modBus : NeoForge.EVENT_BUS;
            // The annotation's modid is not read: each handler goes to the one mod bus or to the
            // game bus.
            bus.addListener(annotation.priority(), annotation.receiveCanceled(), eventType, event -> invoke(method, event));
            names.add(eventName(eventType) + (onModBus ? " (mod bus)" : ""));
            count++;
        }
        names.sort(null);
        log.accept("  " + type.getName() + ": " + (names.isEmpty() ? "no handlers" : String.join(", ", names)));
        return count;
    }

    private static String eventName(Class<?> type) {
        return type.getEnclosingClass() == null ? type.getSimpleName() : eventName(type.getEnclosingClass()) + "." + type.getSimpleName();
    }

    private static void invoke(Method method, Event event) {
        try {
            method.invoke(null, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> load(String name, ClassLoader loader, boolean initialize) {
        try {
            return Class.forName(name, initialize, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot load " + name, e);
        }
    }

    private static void scan(Path entry, TreeSet<String> modClasses, TreeSet<String> subscriberClasses) {
        try {
            if (Files.isDirectory(entry)) {
                try (Stream<Path> files = Files.walk(entry)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String relative = entry.relativize(file).toString().replace(File.separatorChar, '/');
                        if (relative.endsWith(".class") && !relative.endsWith("module-info.class")) {
                            sort(relative, Files.readAllBytes(file), modClasses, subscriberClasses);
                        }
                    }
                }
            } else if (Files.isRegularFile(entry) && entry.toString().endsWith(".jar")) {
                try (ZipFile jar = new ZipFile(entry.toFile())) {
                    for (ZipEntry zip : java.util.Collections.list(jar.entries())) {
                        String name = zip.getName();
                        if (name.endsWith(".class") && !name.endsWith("module-info.class") && !name.startsWith("META-INF/")) {
                            try (InputStream in = jar.getInputStream(zip)) {
                                sort(name, in.readAllBytes(), modClasses, subscriberClasses);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot scan " + entry, e);
        }
    }

    private static void sort(String file, byte[] bytes, TreeSet<String> modClasses, TreeSet<String> subscriberClasses) {
        String name = file.substring(0, file.length() - ".class".length()).replace('/', '.');
        // A class is listed if its bytes hold the annotation's type descriptor anywhere, where FML
        // reads parsed annotations; a class that only names the type some other way is listed too,
        // and load skips it once getAnnotation gives null.
        if (contains(bytes, MOD)) {
            modClasses.add(name);
        }
        if (contains(bytes, SUBSCRIBER)) {
            subscriberClasses.add(name);
        }
    }

    private static boolean contains(byte[] bytes, byte[] part) {
        outer:
        for (int i = 0; i <= bytes.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (bytes[i + j] != part[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
