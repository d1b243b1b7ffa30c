/*
 * Checks the database layer against the real installed file. The first test covers how CSQLite
 * steps through query results with fetch, reads columns with result, rewinds with reset and closes
 * its cursor. The second covers how DBManager decides that a copy is due by comparing the stored
 * version with the bundled one, and that opening an existing file never overwrites it.
 */
package com.elranor.CharacterClassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class DatabaseTest extends AppTestBase {

	@Test
	public void fetchStopsAfterTheLastRowAndResetRewinds() {
		install();
		CSQLite sql = new CSQLite(RuntimeEnvironment.getApplication());
		// query keeps the cursor it opens. fetch moves to the next row and returns false once past
		// the last, and result reads the named column of the current row. By id order, the first
		// three rows are 天, 地 and 人.
		sql.query("select hanja from hanja_item order by _id limit 3");
		assertEquals(3, sql.getCount());
		StringBuilder read = new StringBuilder();
		while (sql.fetch()) {
			read.append(sql.result("hanja"));
		}
		assertEquals("天地人", read.toString());
		// Once past the end, fetch keeps returning false until reset is called.
		assertFalse(sql.fetch());

		// reset rewinds the cursor, so the next fetch lands on the first row again.
		sql.reset();
		assertTrue(sql.fetch());
		assertEquals("天", sql.result("hanja"));

		// A new query closes the cursor it replaces and starts from its first row.
		Cursor first = ReflectionHelpers.getField(sql, "_cursor");
		sql.query("select hanja from hanja_item order by _id desc limit 1");
		assertTrue(first.isClosed());
		assertTrue(sql.fetch());
		assertEquals("事", sql.result("hanja"));
		assertFalse(sql.fetch());

		sql.close();
		assertTrue(ReflectionHelpers.<Cursor>getField(sql, "_cursor").isClosed());
	}

	@Test
	public void copiesOnceAndKeepsAnExistingFile() {
		DBManager manager = new DBManager(RuntimeEnvironment.getApplication());
		// On a fresh install no file exists, so checkUpdateDB reports that a copy is due. After
		// one open and close it reports none.
		assertTrue(manager.checkUpdateDB(manager.getNewDBVersion()));
		manager.openDatabase();
		manager.closeDatabase();
		assertFalse(manager.checkUpdateDB(manager.getNewDBVersion()));

		// Level 1 is emptied and the stored version set to 0, with the connection from getDatabase
		// closed to write both out.
		exec("delete from hanja_item where level = ?", 1);
		manager.setDBVersion(0);
		manager.getDatabase().close();
		// The file stays as it is, older version or not.
		assertEquals("0", one("select count(*) from hanja_item where level = ?", "1"));
		// The stored 0 differs from the bundled version, so an update is reported, yet the count
		// above shows the file was not copied again.
		assertTrue(manager.checkUpdateDB(manager.getNewDBVersion()));
	}
}
