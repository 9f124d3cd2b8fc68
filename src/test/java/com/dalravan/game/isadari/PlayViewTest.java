package com.dalravan.game.isadari;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalravan.game.isadari.controller.Play;
import com.dalravan.game.isadari.db.DbAdapter;
import com.dalravan.game.isadari.db.HistoryDb;
import com.dalravan.game.isadari.model.Member;
import com.dalravan.game.isadari.model.ResultItem;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static phone.Audio.playing;

/** A round on the play screen. */
public class PlayViewTest extends ScreenTest {
	/** Opens the play screen for three players and three items, and waits for the ladder. */
	private View openPlay() throws InterruptedException {
		for (int i = 1; i <= 3; i++) {
			Isadari.playerList.add(new Member(i, "p" + i));
			Isadari.resultItemList.add(new ResultItem(i, "item" + i));
		}
		// The database is made before the game's thread writes to it.
		assertEquals(0, storedGames(0));
		click(R.id.gamemenu01);
		click(R.id.navi_next);
		click(R.id.navi_next);
		waitFor(600);
		return ((LinearLayout) activity.findViewById(R.id.map)).getChildAt(0);
	}

	/** Waits up to 30 s for the round to end. */
	private void waitForResult() throws InterruptedException {
		for (int i = 0; i < 600 && !shown(R.id.result_layer); i++) {
			waitFor(50);
		}
	}

	/** A tap on player i's figure, standing at the top of line i. */
	private void touchFigure(View play, int i) {
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, play.getWidth() * i / 4, 40, 0);
		play.dispatchTouchEvent(down);
	}

	/** The games stored, once they are as many as expected or 5 s have passed. */
	private int storedGames(int expected) throws InterruptedException {
		DbAdapter db = new DbAdapter(activity);
		db.open();
		int count = 0;
		for (int i = 0; i < 100 && (count = HistoryDb.getHistoryList(db.getDatabase()).size()) != expected; i++) {
			Thread.sleep(50);
		}
		db.close();
		return count;
	}

	@Test
	public void aRoundIsPlayedToTheResultAndStoredOnce() throws Exception {
		View play = openPlay();
		click(R.id.play_start_btn);
		assertTrue(playing());
		click(R.id.play_all);
		waitForResult();
		assertFalse(playing());
		String[] lines = text(R.id.play_result_info).split("\n");
		HashSet<String> items = new HashSet<String>();
		for (int i = 0; i < 3; i++) {
			assertTrue(lines[i].startsWith("p" + (i + 1) + " : "));
			items.add(lines[i].substring(5));
		}
		assertEquals(new HashSet<String>(Arrays.asList("item1", "item2", "item3")), items);
		assertEquals(1, storedGames(1));

		click(R.id.play_result_ok_btn);
		assertTrue(shown(R.id.paly_result) && shown(R.id.play_gohome) && shown(R.id.play_replay));
		click(R.id.paly_result);
		assertTrue(shown(R.id.result_layer));
		assertEquals(1, storedGames(1));

		click(R.id.play_result_ok_btn);
		click(R.id.play_replay);
		assertTrue(shown(R.id.play_start_btn));
		assertFalse(shown(R.id.play_all) || shown(R.id.play_replay));
		click(R.id.play_start_btn);
		for (int i = 1; i <= 3; i++) {
			touchFigure(play, i);
		}
		waitForResult();
		assertEquals(2, storedGames(2));
		click(R.id.play_result_ok_btn);
		click(R.id.play_gohome);
		assertEquals("Ladder game", text(R.id.navi_title));
	}

	/** Threads in the game's drawing loop. */
	private int drawingThreads() {
		int count = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(Play.class.getName()) && frame.getMethodName().equals("run")) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void oneThreadDrawsAndTheEndOfARoundIsToldOnce() throws Exception {
		Play play = (Play) openPlay();
		// A new board while the first one is drawn, as on a second surfaceChanged.
		play.init();
		waitFor(100);
		assertEquals(1, drawingThreads());

		click(R.id.show_mosaic);
		click(R.id.play_start_btn);
		click(R.id.play_all);
		// The main thread is held up past the round's end, as a busy phone's may be.
		for (int i = 0; i < 3000 && play.isShowMosaic; i++) {
			Thread.sleep(10);
		}
		Thread.sleep(100);
		for (int i = 0; i < 100 && !shown(R.id.result_layer); i++) {
			shadowOf(getMainLooper()).runOneTask();
		}
		click(R.id.play_result_ok_btn);
		assertFalse(shown(R.id.result_layer));
	}

	@Test
	public void musicPlaysWhileOnAndStopsInTheBackground() throws Exception {
		openPlay();
		click(R.id.play_start_btn);
		controller.pause();
		assertFalse(playing());
		controller.resume();
		assertTrue(playing());

		View sound = activity.findViewById(R.id.play_sound);
		click(sound);
		assertEquals(R.drawable.sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());
		controller.pause().resume();
		assertFalse(playing());
	}

	@Test
	public void backReturnsToTheResultItems() throws Exception {
		openPlay();
		click(R.id.play_back_btn);
		assertEquals("Result items", text(R.id.navi_title));
	}
}
