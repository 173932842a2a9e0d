// Stand-in (stubs/): net.minecraft.client.main.Main, the single-player client's start: the stand-in server in this process plus the headless client.
package net.minecraft.client.main;

import dev.nookworks.client.render.DaemonView;
import dev.nookworks.ifworld.IfWorld;
import dev.nookworks.travel.DaemonDestinations;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.GameStart;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerConsole;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.WeavingLoader;
import org.spongepowered.asm.mixin.MixinEnvironment;

/**
 * Starts single-player: the mod is loaded for the client side (its {@code Dist.CLIENT} handlers
 * too), the server starts in process as the dedicated one does, the client registers its layer
 * definitions, renderers and payload handlers, and joins as the player. Each server tick is followed
 * by a client tick and a frame. Console lines are the server's, plus the client's inputs:
 * {@code esc} (the Escape key), {@code yes}/{@code no} (the buttons of an open question),
 * {@code render} (prints what each entity near the player was drawn with last frame) and
 * {@code daemon} (writes the daemon's picture of where the If mirror leads to a PNG).
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        // JOML's matrices (the pose stacks) without sun.misc.Unsafe, which newer JDKs warn about.
        System.setProperty("joml.nounsafe", "true");
        // The mods' common and client mixins are woven into the game's classes as they load.
        WeavingLoader.weave(MixinEnvironment.Side.CLIENT);
        Path directory = Path.of("").toAbsolutePath();
        long seed = net.minecraft.server.Main.readSeed(directory.resolve("server.properties"));
        log("Starting the stand-in client with its server in " + directory + ", seed " + seed);
        Minecraft minecraft = new Minecraft();
        GameStart start = new GameStart(Dist.CLIENT, Main::log);
        // The client's handlers and channels are known to the connection before the server logs the player in.
        MinecraftServer server = start.startServer(directory, seed, player -> {
            minecraft.setUp(start.loader(), Main::log);
            minecraft.openConnection(player);
        });
        minecraft.connect(start.player());
        log("Dev joined with the client");
        server.afterTick(() -> {
            minecraft.tick();
            minecraft.render(0.0F);
        });
        minecraft.render(0.0F);
        ServerConsole console = new ServerConsole(server, start.player());
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!clientInput(minecraft, line.strip())) {
                    console.run(line);
                }
            }
        }
        log("End of input: leaving the world");
        minecraft.disconnect();
        server.stopServer();
        log("Server stopped");
    }

    /** The client's own inputs; false for lines that go to the server's console. */
    private static boolean clientInput(Minecraft minecraft, String line) throws IOException {
        switch (line) {
            case "esc" -> {
                System.out.println("> " + line);
                minecraft.pressKey(256);
            }
            case "yes", "no" -> {
                System.out.println("> " + line);
                if (minecraft.gui.screen() instanceof ConfirmScreen question) {
                    question.press(line.equals("yes"));
                } else {
                    System.out.println("[error] No question is open");
                }
            }
            case "render" -> {
                System.out.println("> " + line);
                minecraft.printRenders();
            }
            case "daemon" -> {
                // The daemon's picture of where the If mirror leads from here, as nookworks shows it.
                System.out.println("> " + line);
                ResourceKey<Level> to = minecraft.level.dimension() == IfWorld.KEY ? Level.OVERWORLD : IfWorld.KEY;
                Path file = Path.of("daemon_" + to.identifier().getPath() + ".png");
                DaemonView.write(DaemonDestinations.look(to, null), minecraft.level.getGameTime(), file);
                System.out.println("[screen] the daemon's view of " + to.identifier() + ", written to " + file.toAbsolutePath());
            }
            case "creative" -> {
                // The creative inventory: each tab built from its generator, its stacks in order.
                System.out.println("> " + line);
                for (var tab : net.minecraft.core.registries.BuiltInRegistries.CREATIVE_MODE_TAB) {
                    tab.buildContents(new net.minecraft.world.item.CreativeModeTab.ItemDisplayParameters(true));
                    StringBuilder items = new StringBuilder();
                    for (var stack : tab.getDisplayItems()) {
                        var potion = stack.get(net.minecraft.core.component.DataComponents.POTION_CONTENTS);
                        items.append(items.isEmpty() ? "" : ", ").append(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()))
                                .append(potion == null || potion.potion().isEmpty() ? "" : "[" + potion.potion().get().getRegisteredName() + "]");
                    }
                    System.out.println("[screen] creative tab " + net.minecraft.core.registries.BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab) + " (" + tab.getDisplayName().getString() + "): " + items);
                }
            }
            default -> {
                // The use key goes through the client first, which may stop it (a film playing).
                if ((line.equals("use") || line.startsWith("use ")) && !minecraft.interact(InteractionHand.MAIN_HAND, line)) {
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    static void log(String line) {
        System.out.println("[client] " + line);
    }
}
