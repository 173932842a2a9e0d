/*
 * Builds written-book items from notes: each Note pairs an id with a page count and sits in fixed
 * pool lists, book turns one note into a written book whose pages and name are translatable keys
 * derived from the id, and any draws one note from a pool and builds its book.
 */
package dev.selrolix.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

/** The written notes found in the world, grouped in pools, and the books made from them. Page and
 * title text comes from translation keys under note.selrolix. */
public final class Notes {

	/**
	 * The pages count sets how many numbered page keys book reads, starting at 1; zero gives a
	 * book with no pages.
	 */
	public record Note(String id, int pages) {}

	public static final List<Note> INSTITUTE = List.of(new Note("lab_1", 2), new Note("lab_2", 1), new Note("lab_3", 2), new Note("lab_4", 1));
	public static final List<Note> ASCENT = List.of(new Note("ascent_1", 1), new Note("ascent_2", 1));
	public static final List<Note> BASE = List.of(new Note("base_1", 2), new Note("base_2", 1), new Note("base_3", 2));
	public static final List<Note> CAMP = List.of(new Note("camp_1", 1), new Note("camp_2", 1), new Note("camp_3", 1));
	public static final List<Note> LIBRARY = List.of(new Note("library_1", 1), new Note("library_2", 1));
	public static final List<Note> CAPITAL = List.of(new Note("capital_1", 1), new Note("capital_2", 1), new Note("capital_3", 1), new Note("capital_4", 1), new Note("capital_5", 1));
	/** Single notes that are placed on their own rather than drawn from a pool. */
	public static final Note PREPARATION = new Note("lab_5", 1);
	public static final Note STAYING = new Note("ascent_3", 1);
	public static final Note KEYS = new Note("base_4", 1);
	public static final Note SALVATION = new Note("salvation_1", 1);
	/**
	 * Gathering the four single notes here lets ALL cover them as one more pool.
	 */
	public static final List<Note> PLACED = List.of(PREPARATION, STAYING, KEYS, SALVATION);
	/** Every note pool, the placed notes last. */
	public static final List<List<Note>> ALL = List.of(INSTITUTE, ASCENT, BASE, CAMP, LIBRARY, CAPITAL, PLACED);

	/**
	 * Page n of lab_1 reads note.selrolix.lab_1.n, so its two pages use .1 and .2; the content's
	 * own title is the literal "Note" with author "?", and the shown name comes from the .title
	 * key.
	 */
	public static ItemStack book(Note note) {
		ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
		List<Filterable<Component>> pages = new ArrayList<>();
		for (int page = 1; page <= note.pages(); page++)
			pages.add(Filterable.passThrough(Component.translatable("note.selrolix." + note.id() + "." + page)));
		book.set(DataComponents.WRITTEN_BOOK_CONTENT,
			new WrittenBookContent(Filterable.passThrough("Note"), "?",
				3, pages, true));
		book.set(DataComponents.CUSTOM_NAME,
			Component.translatable("note.selrolix." + note.id() + ".title"));
		return book;
	}

	/**
	 * Each note in the pool is equally likely; the pool must not be empty, since nextInt(0)
	 * throws.
	 */
	public static ItemStack any(List<Note> notes, RandomSource random) {
		return book(notes.get(random.nextInt(notes.size())));
	}

	private Notes() {}
}
