/*
 * Wraps SQL access through DBManager. query runs a raw select and keeps its cursor and row count,
 * fetch steps that cursor one row per call, and result reads a named column of the current row.
 * excute runs statements that return no rows.
 */
package com.elranor.CharacterClassic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds one cursor at a time. Each query closes and replaces the previous cursor and rewinds the
 * fetch position, so a second query ends any read loop that is still running.
 */
public class CSQLite {
	private DBManager dbmanager;
	private Cursor _cursor;
	/**
	 * Row count captured when the query runs; fetch compares against this value rather than asking
	 * the cursor again.
	 */
	private int _rowCount = -1;
	/**
	 * -1 means before the first row, so the first fetch lands on row 0.
	 */
	private int _currentRow = -1;

	public CSQLite(Context target) {
		dbmanager = new DBManager(target);
	}

	public void query(String sSQL) {
		SQLiteDatabase db = dbmanager.getDatabase();
		try {
			Cursor c = db.rawQuery(sSQL, null);

			// The count is read before the finally block closes the database.
			_rowCount = c.getCount();
			if (_cursor != null) _cursor.close();
			_cursor = c;
			_currentRow = -1;
		} finally {
			db.close();
		}
	}

	public void excute(String sSQL) {
		SQLiteDatabase dbSql = dbmanager.getDatabase();
		try {
			dbSql.execSQL(sSQL);
		} finally {
			dbSql.close();
		}
	}

	public void close() {
		if (_cursor != null) _cursor.close();
		dbmanager.getDatabase().close();
	}

	public int getCount() {
		return _cursor.getCount();
	}

	public int numCols() {
		return _cursor.getColumnCount();
	}

	public String getColumName(int nIndex) {
		return _cursor.getColumnName(nIndex);
	}

	public int getColumIndex(String nIndex) {
		return _cursor.getColumnIndex(nIndex);
	}

	public String[] getColumName() {
		return _cursor.getColumnNames();
	}

	public boolean fetch() {
		// With 3 rows, successive calls move to rows 0, 1 and 2. The fourth call sees 3 > 3 fail
		// and returns false.
		if (_rowCount > _currentRow + 1) {
			_currentRow++;
			_cursor.moveToPosition(_currentRow);
			return true;
		} else {
			return false;
		}
	}

	public String result(String nIndex) {
		int colIdx = _cursor.getColumnIndex(nIndex);
		return _cursor.getString(colIdx);
	}

	/**
	 * Rewinds so fetch starts over at row 0 without running the query again.
	 */
	public void reset() {
		_currentRow = -1;
	}
}
