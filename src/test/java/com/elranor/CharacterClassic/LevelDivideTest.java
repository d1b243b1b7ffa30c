/*
 * Tests LevelDivide, which splits a level into parts of 100 items, and CharacterLevelDivide, which
 * traces one part. grow() adds rows to level 5 so it passes 100 items. Selecting an entry opens
 * the part with a zero-based start offset, the level's item count, and the level.
 */
package com.elranor.CharacterClassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class LevelDivideTest extends AppTestBase {

	/** Level 5 holds 8 bundled items; this brings it to 8 + extra. */
	static void grow(int extra) {
		install();
		for (int i = 0; i < extra; i++) {
			// Each added row gets a distinct hanja, 字0 upward, so later lookups by hanja find
			// exactly one row.
			exec("insert into hanja_item (hanja, mean, level, bookmark) values (?, ?, ?, ?)", "字" + i, "글자 자 " + i, 5, "N");
		}
	}

	static ListView open() {
		LevelDivide divide = start(LevelDivide.class, intent(LevelDivide.class, "level", "5"));
		ListView list = divide.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// The rows are populated so getChildAt can return entries without a layout pass.
		shadowOf(list).populateItems();
		return list;
	}

	/** Level 5 grown by extra items lists a first part and a last part from item 101. */
	static ListView twoParts(int extra) {
		grow(extra);
		ListView list = open();
		assertEquals(2, list.getCount());
		assertEquals("처음 부터 ~", text(list.getChildAt(0), R.id.list_txt_hanja));
		assertEquals("101째 한자 부터 ~ 마지막까지", text(list.getChildAt(1), R.id.list_txt_hanja));
		return list;
	}

	@Test
	public void oneEntryPerHundredOpensItsPart() {
		// 8 + 95 = 103 items give two entries: items 1 to 100, and items 101 to the end.
		ListView list = twoParts(95);

		LevelDivide divide = (LevelDivide) list.getContext();
		list.getChildAt(1).performClick();
		Intent opened = nextStarted(divide);
		assertEquals(CharacterLevelDivide.class.getName(), opened.getComponent().getClassName());
		// The second entry passes start "100", the zero-based offset of item 101, and count "103",
		// the level total. The list screen then finishes.
		assertEquals("100", opened.getStringExtra("start"));
		assertEquals("103", opened.getStringExtra("count"));
		assertEquals("5", opened.getStringExtra("level"));
		assertEquals("5", opened.getStringExtra("level_name"));
		assertTrue(divide.isFinishing());
	}

	@Test
	public void wholeHundredsEndOnTheLastEntry() {
		// 8 + 192 = 200 items still give two entries, with no empty third part after the second
		// hundred.
		twoParts(192);
	}

	@Test
	public void unreadableLevelListsNothing() {
		// Creates an empty database with no tables in place of the bundled one, so the level query
		// fails and the list shows no entries.
		SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null).close();
		assertEquals(0, open().getCount());
	}

	@Test
	public void tracesAPartFromItsStart() {
		grow(95);
		CharacterLevelDivide part = start(CharacterLevelDivide.class, intent(CharacterLevelDivide.class,
				"start", "100", "count", "103", "level", "5", "level_name", "5"));
		waitFor(() -> !text(part, R.id.txt_title).isEmpty());
		// The position counts from 1 across the whole level, so start 100 shows as 101/103.
		assertEquals("5 101/103", text(part, R.id.txt_title));
		// In this screen btn_9 cycles through three modes: 1 to 2, 3 and back to 1.
		int[] modes = {2, 3, 1};
		for (int mode : modes) {
			click(part, R.id.btn_9);
			assertEquals(mode, (int) ReflectionHelpers.getField(part, "b_showtext"));
		}
		// Two saves go from 101 to 103, and the third stays on the last item. Item 103 is the last
		// row added, 字94, so the favourite marks that one.
		click(part, R.id.btn_save);
		click(part, R.id.btn_save);
		click(part, R.id.btn_save);
		assertEquals("5 103/103", text(part, R.id.txt_title));
		click(part, R.id.btn_favor);
		assertEquals("Y", one("select bookmark from hanja_item where hanja = ?", "字94"));

		// The negative button on back saves the bookmark with the whole-level position "103/103",
		// not a position within the part.
		CharacterClassicTest.back(part, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("103/103", CharacterClassicTest.bookmark(part).getString("MAP_BOOKMARK_CNT", ""));
		assertEquals("5", CharacterClassicTest.bookmark(part).getString("MAP_BOOKMARK_LEVEL", ""));
	}
}
