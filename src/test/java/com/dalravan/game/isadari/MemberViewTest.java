/*
 * Works the players and result-items screens of a new game. A new game starts with three default
 * players and three "Pass" items. The tests check renaming, deleting and picking contacts, the
 * limits of 8 players and at least 2 to go on, and that items are padded or cut to the player
 * count.
 */
package com.dalravan.game.isadari;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The players and the result items. */
public class MemberViewTest extends ScreenTest {
	/**
	 * Compares the names in the shown rows, in order.
	 */
	private void players(String... names) {
		assertEquals(Arrays.asList(names), texts(R.id.member_list, R.id.member_name));
	}

	private void items(String... names) {
		assertEquals(Arrays.asList(names), texts(R.id.resultitem_list, R.id.resultitem_name));
	}

	/**
	 * Each press adds one player to the three a new game starts with.
	 */
	private void addPlayers(int count) {
		for (int i = 0; i < count; i++) {
			click(R.id.add_member);
		}
	}

	/** Chooses the given items of the shown contacts dialog, then presses OK. */
	private void pickContacts(int... items) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int item : items) {
			shadowOf(dialog).clickOnItem(item);
		}
		answer(null, true);
	}

	@Test
	public void playersAreAddedRenamedAndDeleted() {
		// Bo has no phone number, while Cy and Ann have one.
		phone.ContactsProvider.fill("Bo,Cy:555-0199,Ann:555-0101");
		click(R.id.gamemenu01);
		assertEquals("Players", text(R.id.navi_title));
		players("player1", "player2", "player3");

		// Tapping a name opens the rename dialog; OK turns player1 into Zed.
		click(rows(R.id.member_list, R.id.member_name).get(0));
		answer("Zed", true);
		// Cancel keeps player2 unchanged.
		click(rows(R.id.member_list, R.id.member_name_edit).get(1));
		answer("Yu", false);
		// The deleted player3 is added back under the same name, because the new id follows the
		// players left.
		click(rows(R.id.member_list, R.id.member_name_del).get(2));
		click(R.id.add_member);
		players("Zed", "player2", "player3");

		// Picking item 2, Bo, from this row's contact list renames player2 to Bo.
		click(rows(R.id.member_list, R.id.member_name_editcon).get(1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		click(R.id.add_member_contact);
		// Contacts with a phone number come first, then by name.
		assertArrayEquals(new CharSequence[] { "Ann", "Cy", "Bo" }, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		// Item 1 is clicked twice, which leaves Cy unchosen, so only Ann and Bo are added.
		pickContacts(0, 1, 1, 2);
		// The same name may appear twice.
		players("Zed", "Bo", "player3", "Ann", "Bo");

		click(R.id.navi_prev);
		assertEquals("Ladder game", text(R.id.navi_title));
	}

	@Test
	public void aNinthPlayerIsRefused() {
		click(R.id.gamemenu01);
		// The 3 default players plus 6 presses make 9 tries; the ninth is refused, leaving 8
		// players and one toast.
		addPlayers(6);
		assertEquals(8, Isadari.playerList.size());
		assertEquals("At most 8 players can play.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void contactsPastTheRoomAreDropped() {
		phone.ContactsProvider.fill("Ann,Bo,Cy");
		click(R.id.gamemenu01);
		addPlayers(3);
		click(R.id.add_member_contact);
		// With 6 players there is room for 2 more, so Cy is dropped.
		pickContacts(0, 1, 2);
		players("player1", "player2", "player3", "player4", "player5", "player6", "Ann", "Bo");
		assertEquals("At most 8 players can play.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewIdFollowsTheLastPlayers() {
		click(R.id.gamemenu01);
		// Deleting player2 and adding gives player4, one past the highest left.
		click(rows(R.id.member_list, R.id.member_name_del).get(1));
		click(R.id.add_member);
		players("player1", "player3", "player4");
		// Deleting player4 and adding gives player4 again, since player3 is now the highest.
		click(rows(R.id.member_list, R.id.member_name_del).get(2));
		click(R.id.add_member);
		players("player1", "player3", "player4");
	}

	@Test
	public void nextNeedsTwoPlayers() {
		click(R.id.gamemenu01);
		// Two players remain, which is enough to go on.
		click(rows(R.id.member_list, R.id.member_name_del).get(0));
		click(R.id.navi_next);
		assertEquals("Result items", text(R.id.navi_title));
		click(R.id.navi_prev);
		// One player left fails the check, so the screen stays and a toast explains why.
		click(rows(R.id.member_list, R.id.member_name_del).get(0));
		click(R.id.navi_next);
		assertEquals("Players", text(R.id.navi_title));
		assertEquals("At least 2 players are needed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resultItemsAreRenamedAndKept() {
		click(R.id.gamemenu01);
		click(R.id.navi_next);
		items("Pass", "Pass", "Pass");
		click(rows(R.id.resultitem_list, R.id.resultitem_name).get(0));
		answer("Coffee", true);
		click(rows(R.id.resultitem_list, R.id.resultitem_mod).get(1));
		answer("Tea", false);
		click(rows(R.id.resultitem_list, R.id.resultitem_mod).get(2));
		answer("Cake", true);
		click(R.id.navi_prev);
		assertEquals("Players", text(R.id.navi_title));
		click(R.id.navi_next);
		// Renamed items survive going back to the players and forward again.
		items("Coffee", "Pass", "Cake");
		click(R.id.navi_next);
		// The play screen has no titlebar, so the navigation bar is hidden.
		assertFalse(shown(R.id.navigation));
		assertEquals(true, shown(R.id.play_start_btn));
	}

	@Test
	public void resultItemsArePaddedAndCutToThePlayers() {
		click(R.id.gamemenu01);
		click(R.id.navi_next);
		click(rows(R.id.resultitem_list, R.id.resultitem_name).get(2));
		answer("Cake", true);
		click(R.id.navi_prev);
		click(R.id.add_member);
		click(R.id.navi_next);
		// A fourth player adds one "Pass" at the end, and Cake keeps its place.
		items("Pass", "Pass", "Cake", "Pass");
		click(R.id.navi_prev);
		click(rows(R.id.member_list, R.id.member_name_del).get(0));
		click(rows(R.id.member_list, R.id.member_name_del).get(0));
		click(R.id.navi_next);
		// With two players the list is cut to its first two items, so Cake at index 2 is gone.
		items("Pass", "Pass");
	}
}
