/*
 * Tests the bookmark list FavorList and the bookmark tracing screen CharacterFavor. bookmark()
 * installs the database and sets rows to Y directly. open() waits for the list adapter because the
 * list loads in the background. row() asks Robolectric to populate the ListView, since getChildAt
 * would otherwise find no children without a layout pass. answer() checks the latest dialog's
 * message and then presses one of its buttons.
 */
package com.elranor.CharacterClassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FavorListTest extends AppTestBase {

	static FavorList open() {
		FavorList list = start(FavorList.class, intent(FavorList.class));
		waitFor(() -> ((ListView) list.findViewById(R.id.list)).getAdapter() != null);
		return list;
	}

	static void bookmark(String... hanja) {
		install();
		for (String h : hanja) {
			// Matching is by the hanja column, so each character given must exist in the bundled
			// data for a row to be marked.
			exec("update hanja_item set bookmark = 'Y' where hanja = ?", h);
		}
	}

	static View row(ListView list, int position) {
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	static void answer(String message, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsBookmarksAndOpensOne() {
		bookmark("水", "東");
		FavorList list = open();
		ListView view = list.findViewById(R.id.list);
		// Two bookmarks give two rows in the order 水 then 東, and the empty text is hidden.
		assertEquals(2, view.getCount());
		assertEquals(View.GONE, list.findViewById(R.id.txt_empty).getVisibility());
		View second = row(view, 1);
		assertEquals("東", text(second, R.id.list_txt_hanja));
		assertEquals("동녘 동", text(second, R.id.list_txt_mean));
		assertEquals("4", text(second, R.id.list_txt_level));

		// Tapping a row's layout opens CharacterFavor with that row's _id as the string extra id.
		second.findViewById(R.id.list_relativelayout).performClick();
		Intent opened = nextStarted(list);
		assertEquals(CharacterFavor.class.getName(), opened.getComponent().getClassName());
		assertEquals(one("select _id from hanja_item where hanja = ?", "東"), opened.getStringExtra("id"));
	}

	@Test
	public void deletesOneAndThenAll() {
		bookmark("水", "東", "南");
		FavorList list = open();
		ListView view = list.findViewById(R.id.list);
		// Row 0 is 水. The negative answer keeps its bookmark, and the positive one clears it. The
		// list then reloads in the background, so the test waits for two rows.
		row(view, 0).findViewById(R.id.list_btn_del).performClick();
		answer("\n암기장에서 삭제하겠습니까?\n", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Y", one("select bookmark from hanja_item where hanja = ?", "水"));
		row(view, 0).findViewById(R.id.list_btn_del).performClick();
		answer("\n암기장에서 삭제하겠습니까?\n", AlertDialog.BUTTON_POSITIVE);
		assertEquals("N", one("select bookmark from hanja_item where hanja = ?", "水"));
		waitFor(() -> view.getAdapter().getCount() == 2);

		// Delete-all clears every Y bookmark, and the reloaded list ends up with no rows.
		list.findViewById(R.id.btn_all_delete).performClick();
		answer("\n암기장의 내용을 모두 삭제하시겠습니까?\n", AlertDialog.BUTTON_POSITIVE);
		assertEquals("0", one("select count(*) from hanja_item where bookmark = ?", "Y"));
		waitFor(() -> view.getAdapter().getCount() == 0);
	}

	@Test
	public void emptyListShowsTheEmptyText() {
		install();
		FavorList list = open();
		assertEquals(View.VISIBLE, list.findViewById(R.id.txt_empty).getVisibility());
		// With nothing to delete, the delete-all button is disabled.
		assertFalse(list.findViewById(R.id.btn_all_delete).isEnabled());

		// With nothing bookmarked, the tracing screen closes instead of failing.
		CharacterFavor favor = start(CharacterFavor.class, intent(CharacterFavor.class, "id", "1"));
		waitFor(favor::isFinishing);
	}

	@Test
	public void tracesBookmarksFromTheTappedOne() {
		// With three bookmarks, opening on 東 places it second, so the title ends in 2/3. The
		// favourite button then removes the bookmark from the character being shown.
		bookmark("水", "東", "南");
		CharacterFavor favor = start(CharacterFavor.class,
				intent(CharacterFavor.class, "id", one("select _id from hanja_item where hanja = ?", "東")));
		waitFor(() -> !text(favor, R.id.txt_title).isEmpty());
		assertEquals("암기장  2/3", text(favor, R.id.txt_title));
		click(favor, R.id.btn_favor);
		assertEquals("N", one("select bookmark from hanja_item where hanja = ?", "東"));
	}
}
