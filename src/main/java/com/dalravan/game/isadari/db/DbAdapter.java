/*
 * Lazily opens and caches one SQLite database named moneybook through a private SQLiteOpenHelper
 * subclass that creates three history tables the first time the database is created. Callers
 * either pair open() with close(), or just call getDatabase(), which opens a writable handle on
 * demand. close() clears the helper and the handle together, so the adapter can be reopened
 * afterward. HistoryDb's static methods take the resulting SQLiteDatabase as their first argument.
 */
package com.dalravan.game.isadari.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbAdapter {
	/**
	 * Null until open() runs and reset to null by close(); whether it is null decides if open()
	 * does any work.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private Context context;

	private static final String DATABASE_NAME = "moneybook";
	private static final int DATABASE_VERSION = 1;
	private static final String TAG_NAME = "DbAapter";

	public DbAdapter(Context _context) {
		context = _context;
		mDbHelper = null;
		mDb = null;
	}

	public DbAdapter open() throws SQLException {
		return open(false);
	}

	/**
	 * Only the first call after construction or close() builds the helper and picks the mode;
	 * later calls return this unchanged, so a different readOnly flag has no effect until close()
	 * is called.
	 */
	public DbAdapter open(boolean readOnly) throws SQLException {
		if (mDbHelper == null) {
			Log.v(TAG_NAME, "DbAdapter: Opened database");
			this.mDbHelper = new DatabaseHelper(context);
			if (readOnly)
				this.mDb = mDbHelper.getReadableDatabase();
			else
				this.mDb = mDbHelper.getWritableDatabase();
		}
		return this;
	}

	/**
	 * Drops the helper and the database, so that a later open() or getDatabase() opens them anew.
	 */
	public void close() {
		if (mDbHelper != null) {
			Log.v(TAG_NAME, "DbAdapter: Closed database");
			mDbHelper.close();
			mDbHelper = null;
			mDb = null;
		}
	}

	/**
	 * If nothing is open yet, this opens in writable mode through open(false).
	 */
	public SQLiteDatabase getDatabase() {
		if (mDb == null)
			open();
		return mDb;
	}

	/*
	 * Create and update database
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.v(TAG_NAME, "DbAdapter: Creating Database");

			// history table
			Log.v(TAG_NAME, "DbAdapter: Creating Database in history table");
			// Each history_table row is one saved game; the other two tables point back to it
			// through hid, which HistoryDb fills with that row's _id.
			String historyTable = "CREATE TABLE history_table "
					+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "result TEXT )";
			db.execSQL(historyTable);

			// history player table
			Log.v(TAG_NAME, "DbAdapter: Creating Database in history_player_table table");
			String historyPlayerTable = "CREATE TABLE history_player_table "
					+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "hid INTEGER, " + "name TEXT )";
			db.execSQL(historyPlayerTable);

			// history result table
			Log.v(TAG_NAME, "DbAdapter: Creating Database in history_result_table table");
			String historyResultTable = "CREATE TABLE history_result_table "
					+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "hid INTEGER, " + "name TEXT )";
			db.execSQL(historyResultTable);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.v(TAG_NAME, "DbAdapter: Upgrading Database");
			// Runs the creation statements again; SQLiteOpenHelper calls this only when the stored
			// version is lower than DATABASE_VERSION.
			this.onCreate(db);
		}
	}

}
