/*
 * Tests the level picker LearnSelect. It has one button per level, plus a continue row built from
 * the bookmark preferences that CharacterClassic writes on back. Tapping that row reopens the
 * tracing screen at the saved item, and with nothing saved the row shows no text and opens
 * nothing.
 */
package com.elranor.CharacterClassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LearnSelectTest extends AppTestBase {

	@Test
	public void eachLevelButtonOpensItsLevel() throws Exception {
		LearnSelect select = start(LearnSelect.class, intent(LearnSelect.class));
		// Buttons are looked up by name on R.id through reflection. Suffix s opens level 16 - s,
		// so btn_level_15 opens "1" and btn_level_0 opens "16", with level_name equal to level.
		for (int suffix = 15; suffix >= 0; suffix--) {
			click(select, R.id.class.getField("btn_level_" + suffix).getInt(null));
			Intent opened = nextStarted(select);
			assertEquals(CharacterClassic.class.getName(), opened.getComponent().getClassName());
			assertEquals(String.valueOf(16 - suffix), opened.getStringExtra("level"));
			assertEquals(String.valueOf(16 - suffix), opened.getStringExtra("level_name"));
		}
	}

	@Test
	public void continueRowReopensTheSavedItem() {
		// The test writes the same four keys that a saved bookmark holds. commit writes
		// synchronously, so the activity reads them when it starts.
		install();
		String id = one("select _id from hanja_item where hanja = ?", "萬");
		RuntimeEnvironment.getApplication().getSharedPreferences("MAP_SHARE_BOOKMARK_TAG", Context.MODE_PRIVATE).edit()
				.putString("MAP_BOOKMARK_ID", id).putString("MAP_BOOKMARK_HANJA", "萬")
				.putString("MAP_BOOKMARK_LEVEL", "3").putString("MAP_BOOKMARK_CNT", "8/8").commit();

		LearnSelect select = start(LearnSelect.class, intent(LearnSelect.class));
		assertEquals("한자 3 萬 자를 학습 중 입니다.", text(select, R.id.txt_continue));
		click(select, R.id.bookmark_layout);
		Intent opened = nextStarted(select);
		assertEquals(id, opened.getStringExtra("id"));

		// Starting the tracing screen with the intent the continue row built resumes on 萬, item 8
		// of 8 in level 3.
		CharacterClassic study = start(CharacterClassic.class, opened);
		waitFor(() -> !text(study, R.id.txt_title).isEmpty());
		assertEquals("3 8/8", text(study, R.id.txt_title));
	}

	@Test
	public void continueRowWithNothingSavedDoesNothing() {
		LearnSelect select = start(LearnSelect.class, intent(LearnSelect.class));
		// With no saved bookmark the continue text is empty, and a tap starts no activity.
		assertEquals("", text(select, R.id.txt_continue));
		click(select, R.id.bookmark_layout);
		assertNull(nextStarted(select));
	}
}
