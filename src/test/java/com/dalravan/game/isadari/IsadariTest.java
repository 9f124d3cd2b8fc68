/*
 * Checks that the app opens on the main menu with its title, its three entries and no navigation
 * buttons, and that info leads back to it.
 */
package com.dalravan.game.isadari;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IsadariTest extends ScreenTest {
	@Test
	public void startsOnTheMenuWithItsThreeEntries() {
		assertEquals("Ladder game", text(R.id.navi_title));
		assertTrue(shown(R.id.gamemenu01) && shown(R.id.gamemenu02) && shown(R.id.gamemenu03));
		// The menu has null neighbours, so both buttons are invisible and isShown is false.
		assertFalse(shown(R.id.navi_prev) || shown(R.id.navi_next));
	}

	@Test
	public void infoOpensFromTheMenuAndLeadsBack() {
		click(R.id.gamemenu03);
		assertEquals("Info", text(R.id.navi_title));
		assertFalse(shown(R.id.navi_next));
		click(R.id.navi_prev);
		assertTrue(shown(R.id.gamemenu01));
	}
}
