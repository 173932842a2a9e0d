// Stand-in (stubs/): net.minecraft.client.Minecraft, the headless single-player client: only the members the mod calls, and its tick and frame.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.attribute.EnvironmentAttributeProbe;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.SelectMusicEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jspecify.annotations.Nullable;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * The headless client. Each tick it runs what the game's client runs (tick events, movement input,
 * the entities' client side, particles, music); each frame the camera, fog and field of view events,
 * every entity near the player through its registered renderer into a recording collector, and the
 * GUI events into a recording GuiGraphics. Nothing is rasterised: what a player would see is printed
 * when it changes.
 */
public class Minecraft {
    /** Entities farther than this from the camera are not drawn. */
    private static final double ENTITY_DISTANCE = 64;
    /** The HUD layers drawn each frame, each asked first whether it may be. */
    private static final List<Identifier> HUD_LAYERS = List.of(Identifier.withDefaultNamespace("hotbar"),
            Identifier.withDefaultNamespace("crosshair"), Identifier.withDefaultNamespace("player_health"));

    private static Minecraft instance;

    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();
    private final Window window = new Window();
    private EntityRenderDispatcher entityRenderDispatcher;
    private final EnvironmentAttributeProbe probe = new EnvironmentAttributeProbe();
    private @Nullable ServerPlayer connected;

    private int fps, framesThisSecond, ticks;
    private boolean paused;
    /** Last frame: what each drawn entity submitted, by entity id. */
    private final Map<Integer, List<SubmitNodeStorage.Submit>> drawn = new LinkedHashMap<>();
    private final Map<Integer, String> drawnNames = new LinkedHashMap<>();
    private final Map<String, String> shown = new LinkedHashMap<>();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public SoundManager getSoundManager() { return soundManager; }

    public MusicManager getMusicManager() { return musicManager; }

    public Window getWindow() { return window; }

    /** Frames drawn in the last second of game time. */
    public int getFps() { return fps; }

    public boolean isPaused() { return paused; }

    /** The client's set-up on the mod bus: layer definitions, renderers, payload handlers. */
    public void setUp(ModLoader loader, java.util.function.Consumer<String> log) {
        Map<ModelLayerLocation, LayerDefinition> layers = EntityModelSet.vanilla();
        int vanilla = layers.size();
        loader.postModBus(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        log.accept("Model layers: " + vanilla + " of the game, " + (layers.size() - vanilla) + " registered by the mod");
        EntityRenderersEvent.RegisterRenderers renderers = loader.postModBus(new EntityRenderersEvent.RegisterRenderers());
        entityRenderDispatcher = new EntityRenderDispatcher(renderers.providers(), new EntityRendererProvider.Context(new EntityModelSet(layers)));
        List<String> names = new ArrayList<>();
        entityRenderDispatcher.renderers().forEach((type, renderer) ->
                names.add(BuiltInRegistries.ENTITY_TYPE.getKey(type) + " by " + rendererName(renderer)));
        log.accept("Entity renderers (" + names.size() + "): " + String.join(", ", names));
        RegisterClientPayloadHandlersEvent payloads = loader.postModBus(new RegisterClientPayloadHandlersEvent());
        this.channels = payloads.registered();
        log.accept("Client payload handlers: " + channels);
    }

    private List<Identifier> channels = List.of();

    /** The connection to the server player, before the login: it learns the channels this client hears. */
    public void openConnection(ServerPlayer serverPlayer) {
        serverPlayer.connection.channels.addAll(channels);
    }

    /** Joins as the given logged-in server player. */
    public void connect(ServerPlayer serverPlayer) {
        connected = serverPlayer;
        followLevel();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        player = null;
        level = null;
    }

    /** A new client level and player when the server player is in another level (or has respawned). */
    private void followLevel() {
        if (connected == null) {
            return;
        }
        ServerPlayer now = connected.level().getServer().getPlayerList().getPlayer(connected.getUUID());
        if (now != null) {
            connected = now;
        }
        if (level == null || level.serverLevel() != connected.level() || player == null || player.connected() != connected) {
            level = new ClientLevel(connected.level());
            player = new LocalPlayer(level, connected);
            System.out.println("[client] in " + level.dimension().identifier());
        }
        player.follow();
    }

    /** One client tick. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        followLevel();
        if (player != null) {
            player.input.tick(Input.EMPTY);
            NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(player, player.input));
            level.tickEntities();
        }
        particleEngine.tick();
        musicManager.tick(NeoForge.EVENT_BUS.post(new SelectMusicEvent(null)).getMusic());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (++ticks % 20 == 0) {
            fps = framesThisSecond;
            framesThisSecond = 0;
        }
    }

    /** One frame at the given partial tick. */
    public void render(float partialTick) {
        framesThisSecond++;
        if (player == null || level == null) {
            return;
        }
        Camera camera = gameRenderer.mainCamera();
        camera.setEntity(player);
        camera.alignWithEntity(partialTick);

        Vec3 at = camera.position();
        String view = String.format(Locale.ROOT, "at %.1f, %.1f, %.1f yaw %.0f pitch %.0f roll %.0f%s", at.x, at.y, at.z,
                camera.getYRot(), camera.getXRot(), camera.getRoll(), camera.isDetached() ? " detached" : "");
        show("camera view", "camera", view);
        ViewportEvent.ComputeFov fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(camera, partialTick, options.fov));
        show("camera", String.format(Locale.ROOT, "fov %.1f", fov.getFOV()));

        // The game's values at the camera (its biome's colours in the day's light, the fog from the render distance), read through the probe.
        float far = options.getEffectiveRenderDistance() * 16.0F;
        float day = Mth.clamp(Mth.cos((level.getDayTime() % 24000L / 24000.0F - 0.25F) * Mth.TWO_PI) * 2.0F + 0.5F, 0.0F, 1.0F);
        Biome biome = level.getBiome(BlockPos.containing(at)).value();
        probe.set(EnvironmentAttributes.SKY_COLOR, new Vector3f(biome.getAttribute(EnvironmentAttributes.SKY_COLOR)).mul(day));
        probe.set(EnvironmentAttributes.FOG_COLOR, new Vector3f(biome.getAttribute(EnvironmentAttributes.FOG_COLOR)).mul(day));
        probe.set(EnvironmentAttributes.FOG_START_DISTANCE, far - Mth.clamp(far / 10.0F, 4.0F, 64.0F));
        probe.set(EnvironmentAttributes.FOG_END_DISTANCE, far);
        Vector3fc sky = probe.getValue(EnvironmentAttributes.SKY_COLOR, partialTick), fogColour = probe.getValue(EnvironmentAttributes.FOG_COLOR, partialTick);
        show("sky", String.format(Locale.ROOT, "colour %.1f %.1f %.1f", sky.x(), sky.y(), sky.z()));
        ViewportEvent.RenderFog fog = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(camera, partialTick, FogType.ATMOSPHERIC,
                probe.getValue(EnvironmentAttributes.FOG_START_DISTANCE, partialTick), probe.getValue(EnvironmentAttributes.FOG_END_DISTANCE, partialTick)));
        ViewportEvent.ComputeFogColor colour = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, partialTick,
                fogColour.x(), fogColour.y(), fogColour.z()));
        // Planes to the nearest 8 blocks (half a chunk), so a slow ramp prints a few steps, not every frame.
        show("fog", String.format(Locale.ROOT, "near %d far %d colour %.1f %.1f %.1f", Math.round(fog.getNearPlaneDistance() / 8) * 8,
                Math.round(fog.getFarPlaneDistance() / 8) * 8, colour.getRed(), colour.getGreen(), colour.getBlue()));

        renderEntities(partialTick, at);
        renderGui(partialTick);
    }

    private void renderEntities(float partialTick, Vec3 camera) {
        Map<Integer, String> names = new LinkedHashMap<>();
        drawn.clear();
        for (Entity entity : level.entitiesForRendering()) {
            if (entity == connected || entity.isRemoved() || entity.position().distanceTo(camera) > ENTITY_DISTANCE) {
                continue;
            }
            SubmitNodeStorage storage = new SubmitNodeStorage();
            EntityRenderState state = entityRenderDispatcher.submit(entity, partialTick, camera, storage);
            if (state == null) {
                continue;
            }
            drawn.put(entity.getId(), storage.submits());
            names.put(entity.getId(), state.entityType + " #" + entity.getId() + " by "
                    + rendererName(entityRenderDispatcher.getRenderer(entity)) + ": "
                    + String.join(", ", storage.submits().stream().map(Minecraft::describe).toList()));
        }
        names.forEach((id, name) -> {
            if (!drawnNames.containsKey(id)) {
                System.out.println("[render] " + name);
            }
        });
        drawnNames.forEach((id, name) -> {
            if (!names.containsKey(id)) {
                System.out.println("[render] gone " + name.substring(0, name.indexOf(" by ")));
            }
        });
        drawnNames.clear();
        drawnNames.putAll(names);
    }

    private static String describe(SubmitNodeStorage.Submit submit) {
        return submit.model() + (submit.renderType() == null ? "" : " " + submit.renderType())
                + (submit.tint() == -1 ? "" : String.format(" tint %08X", submit.tint()));
    }

    private static String rendererName(Object renderer) {
        Class<?> type = renderer.getClass();
        return type.isAnonymousClass() ? type.getSuperclass().getSimpleName() + " (tinted by " + type.getEnclosingClass().getSimpleName() + ")" : type.getSimpleName();
    }

    /** Prints what each drawn entity submitted last frame: render type, tint and the rotation of the model's parts two levels down. */
    public void printRenders() {
        if (drawn.isEmpty()) {
            System.out.println("[render] nothing near");
        }
        drawn.forEach((id, submits) -> {
            System.out.println("[render] " + drawnNames.get(id));
            for (SubmitNodeStorage.Submit submit : submits) {
                StringBuilder line = new StringBuilder("  " + submit.order() + " " + describe(submit) + ":");
                submit.parts().forEach((path, part) -> {
                    if (path.indexOf('/') == path.lastIndexOf('/')) {
                        line.append(String.format(Locale.ROOT, " %s(%.2f %.2f %.2f)", path, part.xRot(), part.yRot(), part.zRot()));
                    }
                });
                System.out.println(line);
            }
        });
    }

    private void renderGui(float partialTick) {
        int hidden = 0;
        for (Identifier layer : HUD_LAYERS) {
            if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(layer)).isCanceled()) {
                hidden++;
            }
        }
        show("hud", hidden == 0 ? "shown" : hidden == HUD_LAYERS.size() ? "hidden" : hidden + " layers hidden");
        show("hand", NeoForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND)).isCanceled() ? "hidden" : "shown");

        GuiGraphics graphics = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, new DeltaTracker(partialTick)));
        List<String> seen = new ArrayList<>();
        int w = graphics.guiWidth(), h = graphics.guiHeight();
        for (GuiGraphics.Fill fill : graphics.fills()) {
            int alpha = fill.colour() >>> 24;
            if (fill.y0() == 0 && fill.x1() - fill.x0() >= w && fill.y1() < h / 2 && alpha == 255 && !seen.contains("letterbox")) {
                seen.add("letterbox");
            } else if (fill.y1() - fill.y0() >= h && alpha >= 128 && (fill.colour() & 0xFFFFFF) == 0) {
                seen.add("black");
            } else if (alpha >= 128 && (fill.colour() & 0xFFFFFF) != 0 && fill.colour() == fill.colourBottom()) {
                seen.add("white");
            }
        }
        show("screen", seen.isEmpty() ? "clear" : String.join(", ", seen));
        show("gui", graphics.texts().isEmpty() ? "no text" : String.join(" | ",
                graphics.texts().stream().map(GuiGraphics.Text::text).distinct().toList()));
    }

    /** Prints a value of what the player sees when it differs from the last one printed. */
    private void show(String what, String value) {
        show(what, what, value);
    }

    /** The same, kept under its own key, for a second value shown under the same tag. */
    private void show(String key, String what, String value) {
        if (!value.equals(shown.put(key, value))) {
            System.out.println("[" + what + "] " + value);
        }
    }

    /** A key pressed and released (GLFW code): Esc first closes the open screen or opens the pause screen, then the key events go out. */
    public void pressKey(int key) {
        if (key == 256) {
            if (gui.screen() != null) {
                gui.setScreen(null);
            } else if (player != null) {
                gui.setScreen(new PauseScreen());
            }
            paused = gui.screen() instanceof PauseScreen;
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, 1));
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, 0));
    }

    /** The use key for the console line: false (and printed) when a handler stopped it. */
    public boolean interact(InteractionHand hand, String line) {
        InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(hand));
        if (event.isCanceled()) {
            System.out.println("> " + line);
            System.out.println("[input] blocked");
            return false;
        }
        return true;
    }
}
