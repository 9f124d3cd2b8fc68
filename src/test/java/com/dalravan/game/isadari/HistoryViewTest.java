/*
 * Works the history screen through the app's own views. store writes games straight into the
 * database with HistoryDb, and the tests open the list from the menu's second entry. They check
 * its order, replaying a game, and deleting all games with and without confirming.
 */
package com.dalravan.game.isadari;

import android.view.MenuItem;

import com.dalravan.game.isadari.db.DbAdapter;
import com.dalravan.game.isadari.db.HistoryDb;
import com.dalravan.game.isadari.model.History;
import com.dalravan.game.isadari.model.Member;
import com.dalravan.game.isadari.model.ResultItem;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static phone.Device.menu;

/** The stored games. */
public class HistoryViewTest extends ScreenTest {
	/**
	 * Each player gets a result item named after it, so the replayed items can be matched to their
	 * players.
	 */
	private void store(String result, String... players) {
		History his = new History();
		his.setResult(result);
		for (String player : players) {
			his.addMember(new Member(0, player));
			his.addResultItem(new ResultItem(0, "item of " + player));
		}
		DbAdapter db = new DbAdapter(activity);
		db.open();
		HistoryDb.addHistory(db.getDatabase(), his);
		db.close();
	}

	@Test
	public void aStoredGameIsListedAndPlayedAgain() {
		store("Ann : Tea", "Ann", "Bo");
		store("Cy : Cake", "Cy", "Di", "Ed");
		click(R.id.gamemenu02);
		assertEquals("History", text(R.id.navi_title));
		// Newest first: the second game stored is the first row.
		assertEquals(Arrays.asList("Cy : Cake", "Ann : Tea"), texts(R.id.history_list, R.id.history_item_result));
		assertFalse(shown(R.id.empty));

		// Row 1 is the older game, "Ann : Tea", so its two players come back.
		click(rows(R.id.history_list, R.id.history_item).get(1));
		assertEquals(Arrays.asList("Ann", "Bo"), texts(R.id.member_list, R.id.member_name));
		click(R.id.navi_next);
		assertEquals(Arrays.asList("item of Ann", "item of Bo"), texts(R.id.resultitem_list, R.id.resultitem_name));
		click(R.id.navi_prev);
		// Result items lead back to players, and players of a replayed game lead back to the
		// history.
		click(R.id.navi_prev);
		assertEquals("History", text(R.id.navi_title));
	}

	@Test
	public void deletingAllAsksFirst() {
		// The delete item is added only while HistoryView is current, so the menu is empty on the
		// main menu.
		assertEquals(0, menu(activity).size());
		store("Ann : Tea", "Ann", "Bo");
		click(R.id.gamemenu02);
		MenuItem delete = menu(activity).getItem(0);
		assertEquals("Delete", delete.getTitle());

		activity.onOptionsItemSelected(delete);
		// Cancel leaves the one stored game listed.
		answer(null, false);
		assertEquals(1, texts(R.id.history_list, R.id.history_item_result).size());
		activity.onOptionsItemSelected(delete);
		answer(null, true);
		assertEquals(0, texts(R.id.history_list, R.id.history_item_result).size());
		assertTrue(shown(R.id.empty));
	}
}
