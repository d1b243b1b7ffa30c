/*
 * Shared base for the Robolectric tests. Before each test it deletes the database file and its
 * side files, and static helpers then install the bundled database through DBManager, run one-off
 * SQL on the installed file, start activities with string extras, read view text and press
 * buttons. Each SQL helper opens and closes its own connection per call, so it sees what the app
 * has committed and holds nothing open between steps. Screens load their data off the main thread,
 * so tests sync through waitFor, which idles the main looper until a condition holds.
 */
package com.elranor.CharacterClassic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Each test begins as a fresh install: the data folder exists, as on a device, and holds no
 * database from an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void freshInstall() {
		// The folder is made first, as the copy target on a device already exists. The journal,
		// WAL and shared-memory side files are deleted too, because SQLite could otherwise apply a
		// stale log left by an earlier test to the new file.
		File dir = new File(DBManager.DB_PATH);
		dir.mkdirs();
		for (String suffix : new String[] {"", "-journal", "-wal", "-shm"}) {
			new File(dir, DBManager.DB_NAME + suffix).delete();
		}
	}

	/** Installs the database as the first start does. */
	static void install() {
		// openDatabase performs the first-start copy. Its result is not kept, because later
		// helpers open the file themselves.
		new DBManager(RuntimeEnvironment.getApplication()).openDatabase();
	}

	static SQLiteDatabase db() {
		return SQLiteDatabase.openDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Returns the first column of the first row as a string, or null when no row matches. For
	 * example, count(*) comes back as "0". Each ? in the SQL is bound to args in order.
	 */
	static String one(String sql, String... args) {
		SQLiteDatabase db = db();
		try (Cursor c = db.rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	static void exec(String sql, Object... args) {
		SQLiteDatabase db = db();
		db.execSQL(sql, args);
		db.close();
	}

	/** Runs the main looper until the condition holds, while a loading thread finishes. */
	static void waitFor(BooleanSupplier condition) {
		// Polls every 5 ms for up to ten seconds, idling the main looper each round so results
		// posted by the loading thread get delivered before the check.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// Restores the interrupt flag instead of dropping it; the loop keeps polling until
				// the deadline.
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting");
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives the activity through create, start and resume and makes it visible, so
		// views and listeners exist on return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Extras come as key, value pairs: intent(X, "level", "2") puts level=2. An odd count runs
	 * past the array on extras[i + 1].
	 */
	static Intent intent(Class<?> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		// Idles the main looper after the click so work the handler posted has run before the test
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted(Activity activity) {
		// Removes the intent from the recorded queue as it returns it, so each call sees the next
		// launch, or null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}
}
