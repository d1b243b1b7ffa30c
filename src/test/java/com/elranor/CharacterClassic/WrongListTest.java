/*
 * Drives the wrong-answer list and the tracing screen against rows put straight into wrong_answer.
 * missed() copies each hanja's row from hanja_item, so ids, meanings and levels match the real
 * data. open() returns only once the list has its adapter, because the rows arrive after the
 * activity starts. The tests check newest-first order, both delete dialogs, the empty state and
 * stepping between wrong answers.
 */
package com.elranor.CharacterClassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class WrongListTest extends AppTestBase {

	/** Records each hanja as missed once, as the quiz does. */
	static void missed(String... hanja) {
		// The database must be installed first, or there is no hanja_item to select from.
		install();
		for (String h : hanja) {
			// A hanja missing from hanja_item inserts no row; wrong_count is bound to 1.
			exec("insert into wrong_answer (hanja_id, hanja, mean, level, wrong_count)"
					+ " select _id, hanja, mean, level, ? from hanja_item where hanja = ?", 1, h);
		}
	}

	static WrongList open() {
		WrongList list = start(WrongList.class, intent(WrongList.class));
		waitFor(() -> ((ListView) list.findViewById(R.id.list)).getAdapter() != null);
		return list;
	}

	@Test
	public void listsNewestHanjaFirstAndOpensOne() {
		// Inserted as 山, 九, 犬, so newest first puts 犬 at row 0, 九 at row 1 and 山 at row 2.
		missed("山", "九", "犬");
		WrongList list = open();
		ListView view = list.findViewById(R.id.list);
		assertEquals(3, view.getCount());
		View first = FavorListTest.row(view, 0);
		assertEquals("犬", text(first, R.id.list_txt_hanja));
		assertEquals("개 견", text(first, R.id.list_txt_mean));
		assertEquals("13", text(first, R.id.list_txt_level));
		assertEquals("山", text(FavorListTest.row(view, 2), R.id.list_txt_hanja));

		// Tapping row 1 (九) opens the tracing screen with that hanja's hanja_item _id as the "id"
		// extra.
		FavorListTest.row(view, 1).findViewById(R.id.list_relativelayout).performClick();
		Intent opened = nextStarted(list);
		assertEquals(CharacterWrong.class.getName(), opened.getComponent().getClassName());
		assertEquals(one("select _id from hanja_item where hanja = ?", "九"), opened.getStringExtra("id"));
	}

	@Test
	public void deletesOneAndThenAll() {
		missed("山", "九", "犬");
		WrongList list = open();
		ListView view = list.findViewById(R.id.list);
		FavorListTest.row(view, 0).findViewById(R.id.list_btn_del).performClick();
		// The row leaves the table as soon as the dialog is confirmed, but the adapter refreshes
		// later, hence the wait.
		FavorListTest.answer("\n오답장에서 삭제하겠습니까?\n", AlertDialog.BUTTON_POSITIVE);
		assertEquals("0", one("select count(*) from wrong_answer where hanja = ?", "犬"));
		waitFor(() -> view.getAdapter().getCount() == 2);

		list.findViewById(R.id.btn_all_delete).performClick();
		FavorListTest.answer("\n오답장의 내용을 모두 삭제하시겠습니까?\n", AlertDialog.BUTTON_POSITIVE);
		assertEquals("0", one("select count(*) from wrong_answer"));
		waitFor(() -> view.getAdapter().getCount() == 0);
	}

	@Test
	public void emptyListShowsTheEmptyText() {
		install();
		WrongList list = open();
		assertEquals(View.VISIBLE, list.findViewById(R.id.txt_empty).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.list).getVisibility());
		// With nothing listed, delete-all is disabled rather than opening an empty dialog.
		assertFalse(list.findViewById(R.id.btn_all_delete).isEnabled());

		// With no wrong answers, the tracing screen closes instead of failing.
		CharacterWrong wrong = start(CharacterWrong.class, intent(CharacterWrong.class, "id", "1"));
		// id 1 names a hanja_item row, but wrong_answer is empty, so the screen has nothing to
		// trace and is expected to finish.
		waitFor(wrong::isFinishing);
	}

	@Test
	public void tracesWrongAnswersFromTheTappedOne() {
		missed("山", "九", "犬");
		// Positions count newest first, as in the list: 犬 1, 九 2, 山 3, so starting at 九 shows 2/3
		// and the spinner's item 0 is 犬.
		CharacterWrong wrong = start(CharacterWrong.class,
				intent(CharacterWrong.class, "id", one("select _id from hanja_item where hanja = ?", "九")));
		waitFor(() -> !text(wrong, R.id.txt_title).isEmpty());
		assertEquals("오답장  2/3", text(wrong, R.id.txt_title));
		assertEquals("개 견[犬]", ((Spinner) wrong.findViewById(R.id.spinner_view)).getItemAtPosition(0));

		click(wrong, R.id.btn_save);
		assertEquals("오답장  3/3", text(wrong, R.id.txt_title));
		click(wrong, R.id.btn_save);
		// btn_save steps toward older entries and stops at the last one instead of wrapping.
		assertEquals("오답장  3/3", text(wrong, R.id.txt_title));
		click(wrong, R.id.btn_7);
		click(wrong, R.id.btn_7);
		click(wrong, R.id.btn_7);
		// Three presses of btn_7 go 3, 2, 1, then stay at 1, so stepping back stops at the first
		// entry too.
		assertEquals("오답장  1/3", text(wrong, R.id.txt_title));

		View drawing = CharacterClassicTest.drawing(wrong);
		click(wrong, R.id.btn_8);
		// The drawing view is compared by identity: btn_8 must put a new view in its place.
		assertFalse(drawing == CharacterClassicTest.drawing(wrong));
		click(wrong, R.id.btn_9);
		assertEquals(2, (int) ReflectionHelpers.getField(wrong, "b_showtext"));
		click(wrong, R.id.btn_favor);
		// At 1/3 the current hanja is 犬, so the bookmark lands on its hanja_item row.
		assertEquals("Y", one("select bookmark from hanja_item where hanja = ?", "犬"));
	}
}
