package dev.selrolix.world;

import com.mojang.serialization.Codec;

import dev.selrolix.infection.Infection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Diaries found in the world: an unread book picks its entry for whoever opens it first, preferring
 * the pages of the place it was found and pages the reader has not seen yet.
 */
@EventBusSubscriber(modid = "selrolix")
public final class Diaries {
	/** Page count of each of the 58 entries. */
	public static final int[] PAGES = {
		2, 2, 2, 1, 2, 2, 1, 2, 1, 2, 1, 1, 1, 2, 2, 1, 2, 2, 1, 2, 2, 1, 1, 1, 1, 2, 2, 1, 2, 1, 2, 2,
		1, 2, 2, 2, 2, 1, 1, 2, 2, 1, 10, 8, 11, 6, 3, 3, 2, 3, 2, 3, 2, 2, 10, 2, 2, 2 };

	/**
	 * Where the diary was found. Each place has its own pages, offered first; pages listed in
	 * ONLY appear nowhere else, and capital places otherwise draw only from EVERYDAY.
	 */
	public enum Place {
		/**
		 * The arguments are the place's own entries. TOWN has none, so it draws straight from its
		 * pool.
		 */
		TOWN, INN(8), CLINIC(11, 14, 44), STATION(12), CHECKPOINT(17), LAB(23), BELL(3), WORKS(7),
		SQUARE(5, 39, 43), FARM(6, 16, 19, 27, 33, 34, 38), UNDER(10), DESERT(20), SKY(29),
		REFUGE(40, 41, 42), SHELTER(45), CAPITAL(49, 51, 58), CASTLE(46, 47, 56), CAMP(54),
		/**
		 * Every capital place's own entries are also its ONLY entries.
		 */
		CATHEDRAL(50), COUNCIL(55), GATEHOUSE(48), RIVERSIDE(52), BRIDGE(57, 53);

		final List<Integer> own;

		Place(Integer... own) {
			this.own = List.of(own);
		}

		/**
		 * This decides which places draw from EVERYDAY plus their ONLY pages instead of the
		 * general pool.
		 */
		boolean capital() {
			return this == CAPITAL || this == CASTLE || this == CAMP || this == CATHEDRAL || this == COUNCIL
				|| this == GATEHOUSE || this == RIVERSIDE || this == BRIDGE;
		}
	}

	/** The pages that only exist inside their own walls. */
	public static final Map<Integer, Place> ONLY = Map.ofEntries(
		Map.entry(20, Place.DESERT), Map.entry(29, Place.SKY),
		Map.entry(40, Place.REFUGE), Map.entry(41, Place.REFUGE), Map.entry(42, Place.REFUGE),
		Map.entry(43, Place.SQUARE), Map.entry(44, Place.CLINIC), Map.entry(45, Place.SHELTER),
		Map.entry(46, Place.CASTLE), Map.entry(47, Place.CASTLE), Map.entry(48, Place.GATEHOUSE),
		Map.entry(49, Place.CAPITAL), Map.entry(50, Place.CATHEDRAL), Map.entry(51, Place.CAPITAL),
		Map.entry(52, Place.RIVERSIDE), Map.entry(53, Place.BRIDGE), Map.entry(54, Place.CAMP),
		Map.entry(55, Place.COUNCIL), Map.entry(56, Place.CASTLE), Map.entry(57, Place.BRIDGE),
		Map.entry(58, Place.CAPITAL));
	/** General pages that also turn up in the capital. */
	static final List<Integer> EVERYDAY = List.of(13, 15, 18, 21, 22, 24, 25, 28, 30, 31, 35);

	/**
	 * Per thread, so each thread's generation keeps its own place; a thread that never set one
	 * gets TOWN.
	 */
	private static final ThreadLocal<Place> HERE = ThreadLocal.withInitial(() -> Place.TOWN);
	/** Sets the place for diaries made on this thread, e.g. while a structure generates. */
	public static void at(Place place) {
		HERE.set(place == null ? Place.TOWN : place);
	}

	/** Diary numbers the player has read; kept across death. */
	public static final Supplier<AttachmentType<List<Integer>>> SEEN = Infection.ATTACHMENT_TYPES.register("diaries_seen",
		() -> AttachmentType.<List<Integer>>builder(List::of)
			.serialize(Codec.INT.listOf().fieldOf("seen"), seen -> !seen.isEmpty()).copyOnDeath().build());

	public static final String UNREAD = "selrolix_unread";
	public static final String PLACE = "selrolix_place";
	public static final String NUMBER = "selrolix_diary";

	/** A fresh diary where it is found; the page is chosen for whoever opens it first. */
	public static ItemStack book(RandomSource random) {
		// A placeholder with one unread page until someone opens it.
		var stack = new ItemStack(net.minecraft.world.item.Items.WRITTEN_BOOK);
		stack.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(Filterable.passThrough("Diary"), "?", 3,
			java.util.List.of(Filterable.passThrough(net.minecraft.network.chat.Component.translatable("diary.selrolix.unread"))), true));
		stack.set(DataComponents.CUSTOM_NAME, net.minecraft.network.chat.Component.translatable("item.selrolix.diary"));
		var place = HERE.get();
		CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
			tag.putBoolean(UNREAD, true);
			// Stored by enum name and read back by placeOf.
			tag.putString(PLACE, place.name());
		});
		return stack;
	}

	/** A fresh diary tagged with the given place, for books made outside any generation. */
	public static ItemStack book(RandomSource random, Place place) {
		// The previous place is restored in finally, so it holds even if making the book throws.
		var was = HERE.get();
		at(place);
		try {
			return book(random);
		} finally {
			at(was);
		}
	}

	/** A specific entry: never re-rolled when opened. */
	public static ItemStack book(int n) {
		// No UNREAD or NUMBER tag is written, so opening never re-rolls it and read() logs nothing
		// for it.
		var stack = new ItemStack(net.minecraft.world.item.Items.WRITTEN_BOOK);
		stack.set(DataComponents.WRITTEN_BOOK_CONTENT, content(n));
		stack.set(DataComponents.CUSTOM_NAME, net.minecraft.network.chat.Component.translatable("item.selrolix.diary"));
		return stack;
	}

	private static WrittenBookContent content(int n) {
		List<Filterable<Component>> pages = new ArrayList<>();
		// n is 1-based and must be 1..58. For example, entry 43 has PAGES[42] = 10 pages, keys
		// diary.selrolix.43.1 to .43.10.
		for (int page = 1; page <= PAGES[n - 1]; page++)
			pages.add(Filterable.passThrough(Component.translatable("diary.selrolix." + n + "." + page)));
		return new WrittenBookContent(Filterable.passThrough("Diary"), "?", 3, pages, true);
	}

	public static boolean unread(ItemStack stack) {
		var data = stack.get(DataComponents.CUSTOM_DATA);
		// A missing tag, or an item that is not a written book, counts as read.
		return stack.is(Items.WRITTEN_BOOK) && data != null && data.copyTag().getBooleanOr(UNREAD, false);
	}

	/** The moment the diary comes alive: the reader's entry, chosen and logged. */
	public static void open(Player reader, ItemStack stack) {
		if (!unread(stack)) return;
		Place place = placeOf(stack);
		int n = choose(reader.getData(SEEN), place, reader.getRandom());
		stack.set(DataComponents.WRITTEN_BOOK_CONTENT, content(n));
		// NUMBER must be in the tag before read(), which takes the number from there.
		CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
			tag.remove(UNREAD);
			tag.putInt(NUMBER, n);
		});
		read(reader, stack);
	}

	static Place placeOf(ItemStack stack) {
		var data = stack.get(DataComponents.CUSTOM_DATA);
		String name = data == null ? "" : data.copyTag().getStringOr(PLACE, "");
		try {
			// A missing or unknown place name falls back to TOWN instead of throwing.
			return name.isEmpty() ? Place.TOWN : Place.valueOf(name);
		} catch (IllegalArgumentException ignored) {
			return Place.TOWN;
		}
	}

	/** Unseen pages of the place's own come first, then the place's pool; seen pages only once
	 * that pool runs dry. */
	public static int choose(List<Integer> seen, Place place, RandomSource random) {
		List<Integer> own = place.own.stream().filter(n -> !seen.contains(n)).toList();
		if (!own.isEmpty()) return own.get(random.nextInt(own.size()));
		List<Integer> here = new ArrayList<>();
		for (int n = 1; n <= PAGES.length; n++) {
			Place only = ONLY.get(n);
			// && binds before ||. Capital places draw their ONLY pages plus EVERYDAY; elsewhere
			// every non-ONLY page plus the place's ONLY pages. So TOWN draws 58 - 21 = 37 entries
			// and CASTLE 3 + 11 = 14.
			if (place.capital() ? only == place || only == null && EVERYDAY.contains(n)
					: only == null || only == place)
				here.add(n);
		}
		List<Integer> left = here.stream().filter(n -> !seen.contains(n)).toList();
		// The pool always holds EVERYDAY or the non-ONLY pages, so nextInt gets a positive bound.
		// Seen pages repeat only once all are seen.
		List<Integer> from = left.isEmpty() ? here : left;
		return from.get(random.nextInt(from.size()));
	}

	/** Logs the book's diary number as seen by the reader. */
	static void read(Player reader, ItemStack stack) {
		var data = stack.get(DataComponents.CUSTOM_DATA);
		// 0 means the book has no diary number, and it is not logged.
		int n = data == null ? 0 : data.copyTag().getIntOr(NUMBER, 0);
		var seen = reader.getData(SEEN);
		if (n > 0 && !seen.contains(n)) {
			// The stored list is copied rather than changed, since the default from List::of is
			// immutable. Duplicates are never added.
			var more = new ArrayList<>(seen);
			more.add(n);
			reader.setData(SEEN, List.copyOf(more));
		}
	}

	/** Using a held book: an unread diary opens here, a written one logs as read. */
	@SubscribeEvent
	static void onUse(PlayerInteractEvent.RightClickItem event) {
		// Server side only; spectators neither open nor log diaries.
		if (!(event.getEntity() instanceof ServerPlayer reader) || reader.isSpectator()) return;
		var held = event.getItemStack();
		if (unread(held)) {
			// The seal breaks per copy: the rest of a stack goes back into the inventory
			var rest = held.copyWithCount(held.getCount() - 1);
			// Cut to one first, so only this copy takes the chosen entry.
			held.setCount(1);
			open(reader, held);
			// For a stack of one, rest is empty and nothing goes back.
			if (!rest.isEmpty()) reader.getInventory().placeItemBackInInventory(rest, net.minecraft.util.Prediction.SERVER_ONLY);
			reader.containerMenu.broadcastChanges();
		}
		else if (held.is(Items.WRITTEN_BOOK)) {
			read(reader, held);
		}
	}

	/** A lectern's book opens to a page too. */
	@SubscribeEvent
	static void onLectern(PlayerInteractEvent.RightClickBlock event) {
		// Sneaking with an item in hand skips the lectern.
		if (!(event.getEntity() instanceof ServerPlayer reader) || reader.isSpectator()
				|| (reader.isSecondaryUseActive() && !event.getItemStack().isEmpty())) return;
		if (!(reader.level().getBlockEntity(event.getPos()) instanceof LecternBlockEntity lectern) || !lectern.hasBook()) return;
		if (unread(lectern.getBook())) {
			var book = lectern.getBook();
			open(reader, book);
			// Setting the book again and marking the lectern changed makes it take up the new
			// pages and save them.
			lectern.setBook(book);
			lectern.setChanged();
		}
		else read(reader, lectern.getBook());
	}

	private Diaries() {}
}
