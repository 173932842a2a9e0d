package dev.selrolix.ending;

import dev.selrolix.SelroLix;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The packets of the films and the vaccine console: {@link Play}, {@link Cured} and {@link AskStop}
 * go to the client, {@link Stop} and {@link Skip} come back to the server.
 * <p>
 * Everything is sent through {@link #send}, which checks the channel first and says nothing to a
 * client that cannot hear it.
 * </p>
 */
@EventBusSubscriber(modid = "selrolix")
public final class FilmPayloads {

	/**
	 * Each point travels as three raw doubles, 24 bytes, so a Play with 3 anchors carries 72 bytes
	 * of points.
	 */
	private static final StreamCodec<ByteBuf, Vec3> VEC = StreamCodec.composite(
			ByteBufCodecs.DOUBLE, Vec3::x,
			ByteBufCodecs.DOUBLE, Vec3::y,
			ByteBufCodecs.DOUBLE, Vec3::z,
			Vec3::new);

	/**
	 * Sends to one player, unless they cannot hear it: a client without the channel of this packet is
	 * not told at all.
	 */
	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		// A player with no connection is skipped, and so is a client that has not registered this
		// payload's channel; neither is ever sent it.
		if (player.connection != null && player.connection.hasChannel(payload)) {
			PacketDistributor.sendToPlayer(player, payload);
		}
	}

	@SubscribeEvent
	static void register(RegisterPayloadHandlersEvent event) {
		// The version of these channels. Change it whenever a codec below changes its byte layout,
		// so that clients with the old layout do not read the new bytes.
		PayloadRegistrar registrar = event.registrar("2");
		registrar.playToClient(Cured.TYPE, Cured.CODEC);
		registrar.playToClient(Play.TYPE, Play.CODEC);
		registrar.playToClient(AskStop.TYPE, AskStop.CODEC);
		// The handler is moved onto the server thread with enqueueWork, because the work touches
		// the world and block states.
		registrar.playToServer(Stop.TYPE, Stop.CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
			if (ctx.player() instanceof ServerPlayer answerer) {
				// The position is whatever the client sent. VaccineBlock.stop checks the distance,
				// the block and the cure itself.
				VaccineBlock.stop(answerer, payload.pos());
			}
		}));
		registrar.playToServer(Skip.TYPE, Skip.CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
			if (ctx.player() instanceof ServerPlayer answerer) {
				Film.skip(answerer);
			}
		}));
	}

	/** Starts a film on the client: which film, and the points it is anchored to. */
	public record Play(int film, List<Vec3> anchors) implements CustomPacketPayload {
		public static final Type<Play> TYPE = new Type<>(SelroLix.id("film"));
		public static final StreamCodec<ByteBuf, Play> CODEC = StreamCodec.composite(
				ByteBufCodecs.VAR_INT, Play::film,
				VEC.apply(ByteBufCodecs.list(16)), Play::anchors,
				Play::new);

		@Override
		public Type<Play> type() {
			return TYPE;
		}
	}

	/** Whether the If is cured, server to client. */
	public record Cured(boolean cured) implements CustomPacketPayload {
		public static final Type<Cured> TYPE = new Type<>(SelroLix.id("cured"));
		public static final StreamCodec<ByteBuf, Cured> CODEC = ByteBufCodecs.BOOL
				.map(Cured::new, Cured::cured);

		@Override
		public Type<Cured> type() {
			return TYPE;
		}
	}

	/** The client asks to skip the film it is watching. */
	public record Skip() implements CustomPacketPayload {
		public static final Type<Skip> TYPE = new Type<>(SelroLix.id("film_skip"));
		/**
		 * This payload has no bytes: every Skip decodes to the same instance.
		 */
		public static final StreamCodec<ByteBuf, Skip> CODEC = StreamCodec.unit(new Skip());

		@Override
		public Type<Skip> type() {
			return TYPE;
		}
	}

	/** The server asks the client whether to stop the cure at the console at {@code pos}. */
	public record AskStop(BlockPos pos) implements CustomPacketPayload {
		public static final Type<AskStop> TYPE = new Type<>(SelroLix.id("vaccine_ask_stop"));
		public static final StreamCodec<ByteBuf, AskStop> CODEC = BlockPos.STREAM_CODEC
				.map(AskStop::new, AskStop::pos);

		@Override
		public Type<AskStop> type() {
			return TYPE;
		}
	}

	/** The client confirms the stop; {@link VaccineBlock#stop} decides whether it happens. */
	public record Stop(BlockPos pos) implements CustomPacketPayload {
		public static final Type<Stop> TYPE = new Type<>(SelroLix.id("vaccine_stop"));
		public static final StreamCodec<ByteBuf, Stop> CODEC = BlockPos.STREAM_CODEC
				.map(Stop::new, Stop::pos);

		@Override
		public Type<Stop> type() {
			return TYPE;
		}
	}

	private FilmPayloads() {
	}
}
