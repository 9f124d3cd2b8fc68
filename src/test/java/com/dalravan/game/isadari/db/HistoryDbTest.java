/*
 * Runs HistoryDb against a real SQLite database opened through DbAdapter on the test application,
 * opened before each test and closed after it. The tests check that games read back newest first,
 * with their players and items in order, and that an unknown id gives an empty game. They also
 * check that a closed adapter reopens and that older games and their rows go once more than twenty
 * are stored.
 */
package com.dalravan.game.isadari.db;

import android.database.sqlite.SQLiteDatabase;

import com.dalravan.game.isadari.model.History;
import com.dalravan.game.isadari.model.Member;
import com.dalravan.game.isadari.model.ResultItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static android.database.DatabaseUtils.longForQuery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryDbTest {
	private DbAdapter adapter;
	private SQLiteDatabase db;

	@Before
	public void open() {
		adapter = new DbAdapter(RuntimeEnvironment.getApplication());
		db = adapter.open().getDatabase();
	}

	@After
	public void close() {
		adapter.close();
	}

	private void add(String result, String... names) {
		History his = new History();
		his.setResult(result);
		for (String name : names) {
			// Every id passed in is 9, yet the ids read back are 0, 1 and 2, so the stored ids are
			// positions in the game.
			his.addMember(new Member(9, name));
			his.addResultItem(new ResultItem(9, name + "'s item"));
		}
		assertTrue(HistoryDb.addHistory(db, his));
	}

	private ArrayList<String> results() {
		ArrayList<String> results = new ArrayList<String>();
		for (History his : HistoryDb.getHistoryList(db)) {
			results.add(his.getResult());
		}
		return results;
	}

	@Test
	public void gamesReadBackNewestFirstWithTheirPlayersAndItemsInOrder() {
		add("first", "Ann", "Bo");
		add("second", "Cy", "Di", "Ed");
		assertEquals("[second, first]", results().toString());

		History second = HistoryDb.getHistory(db, HistoryDb.getHistoryList(db).get(0).getId());
		assertEquals(3, second.getMember().size());
		for (int i = 0; i < 3; i++) {
			// Ids are read back as positions 0, 1 and 2, not the 9 that was stored.
			assertEquals(i, second.getMember().get(i).getId());
			assertEquals(new String[] { "Cy", "Di", "Ed" }[i], second.getMember().get(i).getName());
			assertEquals(new String[] { "Cy", "Di", "Ed" }[i] + "'s item", second.getResultItem().get(i).getName());
		}

		// An unknown id gives a History with empty lists, not null.
		History unknown = HistoryDb.getHistory(db, 99);
		assertTrue(unknown.getMember().isEmpty() && unknown.getResultItem().isEmpty());
	}

	@Test
	public void aClosedAdapterOpensAgainWhenItsDatabaseIsAskedFor() {
		add("first", "Ann", "Bo");
		adapter.close();
		// getDatabase reopens the adapter that was closed just above.
		assertEquals(1, HistoryDb.getHistoryList(adapter.getDatabase()).size());
	}

	@Test
	public void onlyTheNewestTwentyGamesAreKept() {
		for (int i = 1; i <= 22; i++) {
			add("game" + i, "Ann", "Bo");
		}
		ArrayList<String> results = results();
		assertEquals(20, results.size());
		assertEquals("game22", results.get(0));
		// game1 and game2 are dropped, so game3 is the oldest left.
		assertEquals("game3", results.get(19));
		// 20 games of 2 players each leave 40 player rows and 40 item rows.
		assertEquals(40, longForQuery(db, "SELECT count(*) FROM history_player_table", null));
		assertEquals(40, longForQuery(db, "SELECT count(*) FROM history_result_table", null));
		// No player row with hid 2 or less is left, so the dropped games' rows go with them.
		assertEquals(0, longForQuery(db, "SELECT count(*) FROM history_player_table WHERE hid <= 2", null));
	}
}
