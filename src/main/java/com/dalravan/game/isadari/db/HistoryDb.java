/*
 * Reads and writes saved game histories in the three tables created by DbAdapter, each method
 * taking an already open SQLiteDatabase. addHistory writes a history_table row, reads back its new
 * _id, stores each member and result item under that id as hid, then removes the oldest entry once
 * more than 20 exist. getHistoryList returns the summary rows newest first, and getHistory
 * rebuilds one entry's lists from its hid. SQL errors are logged, not thrown: readers return what
 * they gathered, writers return false.
 */
package com.dalravan.game.isadari.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalravan.game.isadari.model.History;
import com.dalravan.game.isadari.model.Member;
import com.dalravan.game.isadari.model.ResultItem;

import java.util.ArrayList;

public class HistoryDb {
	private static final String TAG = "HistoryDb";

	public static ArrayList<History> getHistoryList(SQLiteDatabase mdb) {
		ArrayList<History> lis = new ArrayList<History>();

		String sql = "SELECT _id, result FROM history_table ORDER BY _id DESC;";
		Cursor c = mdb.rawQuery(sql, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						lis.add(new History(c.getInt(0), c.getString(1)));
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				Log.e(TAG, "SQL ERROR " + e);
			} finally {
				c.close();
			}
		}
		return lis;
	}

	/**
	 * The returned History keeps a null result, since only the player and result tables are
	 * queried; an unknown hid gives empty lists.
	 */
	public static History getHistory(SQLiteDatabase mdb, int hid) {
		History his = new History();
		his.setId(hid);
		int id = 0;

		String sql = "SELECT name FROM history_player_table WHERE hid = '" + hid + "'";
		Cursor c = mdb.rawQuery(sql, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					// Member ids are positions 0, 1, 2 in cursor order, not database _id values;
					// result items restart at 0 below.
					id = 0;
					do {
						his.addMember(new Member(id++, c.getString(0)));
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				Log.e(TAG, "SQL ERROR " + e);
			} finally {
				c.close();
			}
		}

		sql = "SELECT name FROM history_result_table WHERE hid = '" + hid
				+ "'";
		c = mdb.rawQuery(sql, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					id = 0;
					do {
						his.addResultItem(new ResultItem(id++, c.getString(0)));
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				Log.e(TAG, "SQL ERROR " + e);
			} finally {
				c.close();
			}
		}

		return his;
	}
	/**
	 * Clears the child tables before history_table; the first failing statement returns false,
	 * leaving tables already cleared empty.
	 */
	public static boolean delHistory(SQLiteDatabase mdb) {
		String dsql1 = " DELETE FROM history_player_table ";
		String dsql2 = " DELETE FROM history_result_table ";
		String dsql3 = " DELETE FROM history_table ";

		try {
			mdb.execSQL(dsql1);
			mdb.execSQL(dsql2);
			mdb.execSQL(dsql3);
		} catch (Exception e) {
			Log.d(TAG, "SQL ERROR " + e);
			return false;
		}
		return true;
	}

	public static boolean addHistory(SQLiteDatabase mdb, History his) {
		// history
		String sql = "INSERT INTO history_table(result)" +
				" VALUES(?)";
		try {
			mdb.execSQL(sql, new Object[] { his.getResult() });
		} catch (Exception e) {
			Log.d(TAG, "SQL ERROR " + e);
			return false;
		}

		// insert id
		int hid = 0;
		// last_insert_rowid() gives the _id just inserted on this connection; the FROM clause
		// repeats it once per row and only the first is read. If the cursor is null, hid stays 0.
		sql = "SELECT last_insert_rowid() FROM history_table;";
		Cursor c = mdb.rawQuery(sql, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					hid = c.getInt(0);
				}
			} catch (Exception e) {
				Log.d(TAG, "SQL ERROR " + e);
				return false;
			} finally {
				c.close();
			}
		}

		// history player
		ArrayList<Member> members = his.getMember();
		// Any failure returns false at once; rows already written for this history are left in
		// place.
		for (int i = 0; i < members.size(); i++) {
			
			String sql1 = "INSERT INTO history_player_table(hid, name)" +
					" VALUES('" + hid + "', ?)";
			
			try {
				mdb.execSQL(sql1, new Object[] { members.get(i).getName() });
			} catch (Exception e) {
				Log.d(TAG, "SQL ERROR " + e);
				return false;
			}
		}

		// history result
		ArrayList<ResultItem> result = his.getResultItem();
		for (int i = 0; i < result.size(); i++) {
			
			String sql2 = "INSERT INTO history_result_table(hid, name)" +
					" VALUES('" + hid + "', ?)";
			
			try {
				mdb.execSQL(sql2, new Object[] { result.get(i).getName() });
			} catch (Exception e) {
				Log.d(TAG, "SQL ERROR " + e);
				return false;
			}
		}
		
		// delete old: once more than 20 entries exist, drop the oldest one
		int dHid = -1;
		// Reading at most 21 ids is enough to tell whether more than 20 exist, and the first one
		// is the oldest.
		sql = "SELECT _id FROM history_table ORDER BY _id ASC LIMIT 21;";
		c = mdb.rawQuery(sql, null);
		if (c != null) {
			try {
				if (c.moveToFirst() && c.getCount() > 20) {
					dHid = c.getInt(0);
				}
			} catch (Exception e) {
				Log.d(TAG, "SQL ERROR " + e);
				return false;
			} finally {
				c.close();
			}
		}
		// Example: with _id 3 to 23 stored, dHid is 3, and the deletes remove history 3 with its
		// players and results, leaving 20 entries.
		if (dHid > -1) {
			String dsql1 = " DELETE FROM history_player_table WHERE hid <= '" + dHid + "' ";
			String dsql2 = " DELETE FROM history_result_table WHERE hid <= '" + dHid + "' ";
			String dsql3 = " DELETE FROM history_table WHERE _id <= '" + dHid + "' ";

			try {
				mdb.execSQL(dsql1);
				mdb.execSQL(dsql2);
				mdb.execSQL(dsql3);
			} catch (Exception e) {
				Log.d(TAG, "SQL ERROR " + e);
				return false;
			}
		}

		return true;
	}
}
