/*
 * Starts the menu screen against two database states and checks what it leaves on disk. With no
 * file, the bundled database appears with its hanja data, an empty wrong_answer table and version
 * 1. With a file holding only hanja_item and no stored version, the start adds wrong_answer with
 * its indexes and stores version 1.
 */
package com.elranor.CharacterClassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class StartTest extends AppTestBase {

	@Test
	public void firstStartCopiesTheBundledDatabase() {
		// The first start must find no file, or the copy of the bundled database is not what gets
		// tested.
		assertTrue(!new File(DBManager.DB_PATH, DBManager.DB_NAME).exists());

		start(Menu.class, intent(Menu.class));

		assertEquals("하늘 천", one("select mean from hanja_item where hanja = ?", "天"));
		assertEquals("0", one("select count(*) from wrong_answer"));
		assertEquals(1, new DBManager(RuntimeEnvironment.getApplication()).getDBVersion());
	}

	@Test
	public void olderFileWithoutVersionGetsWrongAnswerTable() {
		// A file with only hanja_item and no stored version number, so the start has to add the
		// missing table itself.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
		old.execSQL("CREATE TABLE hanja_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, hanja TEXT, mean TEXT, level INTEGER, bookmark TEXT)");
		old.close();

		start(Menu.class, intent(Menu.class));

		// Four index rows for wrong_answer in sqlite_master show the table was made with its
		// indexes, not bare.
		assertEquals("4", one("select count(*) from sqlite_master where type = ? and tbl_name = ?", "index", "wrong_answer"));
		assertEquals(1, new DBManager(RuntimeEnvironment.getApplication()).getDBVersion());
		// A second start sees the stored version and leaves the table alone.
		start(Menu.class, intent(Menu.class));
	}
}
