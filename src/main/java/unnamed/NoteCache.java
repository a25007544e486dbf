/*
 * Keeps every stored note in memory, indexed by id and by each note type it carries, and keeps the
 * per-type lists in step with the database through DatabaseManager. On first use the singleton
 * loads all notes, deletes those with no type and sorts the tracked types. The mutators then
 * change the cached instance, the type lists and the DB row together. getNotes and getNotesRange
 * return the live cached lists, so later changes show through them.
 */
package unnamed;

import static com.netease.csn.entity.CSNNote.CSNNoteType.COMMENT;
import static com.netease.csn.entity.CSNNote.CSNNoteType.OWN;
import static com.netease.csn.entity.CSNNote.CSNNoteType.RENOTE;
import static com.netease.csn.entity.CSNNote.CSNNoteType.TOP_HALL_24H;
import static com.netease.csn.entity.CSNNote.CSNNoteType.TOP_HALL_30D;
import static com.netease.csn.entity.CSNNote.CSNNoteType.TOP_HALL_7D;
import static com.netease.csn.entity.CSNNote.CSNNoteType.TOP_NEARBY_24H;
import static com.netease.csn.entity.CSNNote.CSNNoteType.TOP_NEARBY_30D;
import static com.netease.csn.entity.CSNNote.CSNNoteType.TOP_NEARBY_7D;

import android.util.SparseArray;

import com.netease.csn.entity.CSNNote;
import com.netease.csn.entity.CSNNote.CSNNoteType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责管理NoteList数据的同步.
 * 
 */

public class NoteCache {

	private static final String TAG = NoteCache.class.getSimpleName();
	private static NoteCache instance;

	/**
	 * Holds one instance per note id. Updates are copied into it rather than replacing it, so
	 * every type list that holds it sees the change.
	 */
	private SparseArray<CSNNote> notesById;
	/*
	 * notesByType key = noteType value = sorted list
	 */
	public Map<CSNNoteType, List<CSNNote>> notesByType;
	/**
	 * Only the types in this array are sorted, by sortAllTypes and by sortIfTracked.
	 */
	private final CSNNoteType[] noteTypes = new CSNNoteType[] { OWN, RENOTE, COMMENT, TOP_NEARBY_24H, TOP_NEARBY_7D,
			TOP_NEARBY_30D, TOP_HALL_24H, TOP_HALL_7D, TOP_HALL_30D };

	private NoteCache() {
		init();
	}

	public static NoteCache getInstance() {
		if (instance == null)
			instance = new NoteCache();
		return instance;
	}

	/**
	 * Every enum value gets an empty list before any note is cached, so a lookup by type never
	 * returns null.
	 */
	private void init() {
		notesById = new SparseArray<CSNNote>();
		notesByType = new HashMap<CSNNoteType, List<CSNNote>>();
		// init the type mapping
		for (CSNNoteType type : CSNNoteType.values()) {
			if (!notesByType.containsKey(type))
				notesByType.put(type, new ArrayList<CSNNote>());
		}
		// read DB and cache
		for (CSNNote note : DatabaseManager.getAllNotes()) {
			cacheNote(note);
		}

		sortAllTypes();
	}

	/**
	 * 缓存一个Note到本地, 不保证缓存到DB.
	 * 
	 * @param note
	 */
	private void cacheNote(CSNNote note) {
		// A typeless note is deleted from the DB, together with its comments, and is not cached. A
		// note carrying several type flags is added to each matching list.
		if (note.isNoneType()) {
			// no note-type flag, delete note
			DatabaseManager.deleteNote(note);
		} else {
			// cache note
			notesById.put(note.getNoteId(), note);
			// map note to type
			for (CSNNoteType type : CSNNoteType.values()) {
				if (note.isTypeOf(type)) {
					notesByType.get(type).add(note);
				}
			}
		}
	}

	private void sortAllTypes() {
		for (CSNNoteType type : noteTypes) {
			sortType(type);
		}
	}

	private void sortType(CSNNoteType type) {
		if (notesByType.containsKey(type)) {
			Collections.sort(notesByType.get(type), new NoteTypeComparator(type));
		}
	}

	/**
	 * Sorts a caller-owned list with the same ordering the cache uses for that type.
	 */
	public final void sortList(CSNNoteType type, List<CSNNote> list) {
		Collections.sort(list, new NoteTypeComparator(type));
	}

	/**
	 * 对某一类排序,自动抛弃不经常排序的类型.
	 * 
	 * @param type
	 */
	private void sortIfTracked(CSNNoteType type) {
		for (CSNNoteType t : noteTypes) {
			if (t == type) {
				sortType(type);
				break;
			}
		}
	}

	// //////////////////////// PUBLIC API

	public final List<CSNNote> getNotes(CSNNoteType type) {
		return notesByType.get(type);
	}

	/**
	 * The end index is clamped to the list size. For example, size 20, start 15 and count 10
	 * return indices 15 to 19. A start beyond the size makes subList throw.
	 */
	public final List<CSNNote> getNotesRange(CSNNoteType type, int startIndex, int count) {
		int endIndex = Math.min(startIndex + count, notesByType.get(type).size());
		return notesByType.get(type).subList(startIndex, endIndex);
	}

	public final CSNNote getNoteById(int id) {
		return notesById.get(id);
	}

	/**
	 * Returns the cached instances, in input order, and drops ids that are not cached.
	 */
	public final List<CSNNote> filterCached(List<CSNNote> list) {
		List<CSNNote> cachedList = new ArrayList<CSNNote>();
		for (CSNNote n : list) {
			if (notesById.get(n.getNoteId()) != null) {
				cachedList.add(notesById.get(n.getNoteId()));
			}
		}
		return cachedList;
	}

	/**
	 * replaceTopNotes会取代旧的top, 所有type不在列表notes中的note都将删掉该type.<br>
	 * 
	 * 1. 删除列表中没有的旧node的type, 然后删掉和type相关的缓存<br>
	 * 2. 遍历新列表中的note,有的更新,没有的保存
	 * 
	 * @param type
	 * @param topNotes
	 */
	public final void replaceTopNotes(CSNNoteType type, List<CSNNote> topNotes) {
		// only works for the TOP_NEARBY_* and TOP_HALL_* types
		if (type.ordinal() >= TOP_NEARBY_24H.ordinal() && type.ordinal() <= TOP_HALL_30D.ordinal()) {
			// Old members lose this type and are written back before the list is cleared, so the
			// DB no longer marks them with it.
			for (CSNNote oldNote : notesByType.get(type)) {
				oldNote.deleteNoteType(type);
				DatabaseManager.updateNoteEntry(oldNote);
			}
			notesByType.get(type).clear();
			int orderCount = 0;
			for (CSNNote newNote : topNotes) {
				// add an order index to the note
				newNote.setNoteOrder(++orderCount);

				// refresh cache, update instance in cache, not the new instance
				CSNNote cached = getNoteById(newNote.getNoteId());
				// A note that is already cached receives the incoming fields, so the shared
				// instance stays the one in every list.
				if (cached != null) {
					cached.update(newNote);
					cached.addNoteType(type);
					cached.setNoteOrder(newNote.getNoteOrder());
					notesByType.get(type).add(cached);
					DatabaseManager.updateNoteEntry(cached);
				} else {
					newNote.addNoteType(type);
					notesById.put(newNote.getNoteId(), newNote);
					notesByType.get(type).add(newNote);
					DatabaseManager.saveNote(newNote);
				}
			}
		}
		// Runs for every type passed in, including types outside the top range.
		sortIfTracked(type);
	}

	/**
	 * 添加一个Note,如果之前存在则更新.
	 * 
	 * @param note
	 * @param type
	 */
	public final void addNote(CSNNote note, CSNNoteType type) {
		// When the note is cached, its fields are always refreshed in memory. The list and the DB
		// row are written only if the type is new to it.
		CSNNote cachedNote = getNoteById(note.getNoteId());
		if (cachedNote != null) {
			// update cached note
			cachedNote.update(note);
			// update db
			if (!cachedNote.isTypeOf(type)) {
				cachedNote.addNoteType(type);
				notesByType.get(type).add(cachedNote);
				sortIfTracked(type);
				DatabaseManager.updateNoteEntry(cachedNote);
			}
		} else {
			// add new note
			note.addNoteType(type);
			notesById.put(note.getNoteId(), note);
			notesByType.get(type).add(note);
			sortIfTracked(type);
			DatabaseManager.saveNote(note);
		}
	}

	public final void addNotes(List<CSNNote> notes, CSNNoteType type) {
		for (CSNNote note : notes) {
			addNote(note, type);
		}
	}

	/**
	 * 给cached note添加一个type.<br>
	 * 保证db和cached一致
	 * 
	 * @param note
	 * @param type
	 */
	public final void addNoteType(CSNNote note, CSNNoteType type) {
		if (!note.isTypeOf(type)) {
			note.addNoteType(type);
			notesByType.get(type).add(note);
			sortIfTracked(type);
			DatabaseManager.updateNoteEntry(note);
		}
	}

	/**
	 * Removes the note from the type list by equals, then writes the cleared flag to the DB.
	 */
	public final void removeNoteType(CSNNote cached, CSNNoteType type) {
		if (cached.isTypeOf(type)) {
			cached.deleteNoteType(type);
			notesByType.get(type).remove(cached);
			DatabaseManager.updateNoteEntry(cached);
		}
	}

	/**
	 * 删除一个note,null type, 给被删除的note打上delete标记.
	 * 
	 * @param note
	 */
	public final void removeNote(CSNNote note) {
		// The note leaves every type list but stays in notesById. Its type is zeroed and written
		// to the DB.
		for (CSNNoteType type : CSNNoteType.values()) {
			if (note.isTypeOf(type)) {
				notesByType.get(type).remove(note);
			}
		}
		note.setNoteType(0);
		DatabaseManager.updateNoteEntry(note);
	}

	/**
	 * 通知db更新.
	 * 
	 * @param note
	 * @return
	 */
	public static boolean updateNote(CSNNote note) {
		return DatabaseManager.updateNoteEntry(note);
	}

	/**
	 * Only notes already in this type's list are updated, each found by a linear scan. Incoming
	 * notes that are not in the list are ignored.
	 */
	public final void updateNotes(CSNNoteType type, List<CSNNote> allNotes) {
		for (CSNNote newNote : allNotes) {
			for (CSNNote cachedNote : notesByType.get(type)) {
				if (newNote.getNoteId() == cachedNote.getNoteId()) {
					cachedNote.update(newNote);
					DatabaseManager.updateNoteEntry(cachedNote);
					break;
				}
			}
		}

		sortIfTracked(type);
	}

	/**
	 * Orders newest first by the time field that belongs to the type. Top types go by renote
	 * count, highest first, with ties broken by ascending note id. For example, counts 5 and 9 put
	 * 9 first; equal counts with ids 12 and 7 put 7 first.
	 */
	public final class NoteTypeComparator implements Comparator {
		private CSNNoteType noteType;

		public NoteTypeComparator(CSNNoteType type) {
			noteType = type;
		}

		@Override
		public final int compare(Object lhs, Object rhs) {
			CSNNote note1 = (CSNNote) lhs;
			CSNNote note2 = (CSNNote) rhs;
			int compareResult = 0;
			switch (noteType) {
			case OWN:
				compareResult = Long.compare(note2.getPublishTime(), note1.getPublishTime());
				break;
			case RENOTE:
				compareResult = Long.compare(note2.getRenoteTime(), note1.getRenoteTime());
				break;
			case COMMENT:
				compareResult = Long.compare(note2.getCommentTime(), note1.getCommentTime());
				break;
			case TOP_NEARBY_24H:
			case TOP_NEARBY_7D:
			case TOP_NEARBY_30D:
			case TOP_HALL_24H:
			case TOP_HALL_7D:
			case TOP_HALL_30D:
				if (note2.getRenoteCount() == note1.getRenoteCount()) {
					// 热门相同时，按照note id 升序
					compareResult = note1.getNoteId() - note2.getNoteId();
				} else {
					// 按转发数降序
					compareResult = note2.getRenoteCount() - note1.getRenoteCount();
				}
			default:
				break;
			}
			return compareResult;
		}
	}
}
