package com.dalravan.game.isadari;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravan.game.isadari.model.Member;
import com.dalravan.game.isadari.model.ResultItem;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a phone does and works its screens through their own views and dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	protected ActivityController<Isadari> controller;
	protected Isadari activity;

	@Before
	public void start() {
		Isadari.playerList = new ArrayList<Member>();
		Isadari.resultItemList = new ArrayList<ResultItem>();
		phone.Audio.install();
		controller = Robolectric.buildActivity(Isadari.class).setup();
		activity = controller.get();
	}

	/** The app leaves, and its screen leaves the window, so no game goes on drawing. */
	@After
	public void finish() {
		controller.pause().stop().destroy();
	}

	protected void click(View view) {
		phone.Device.tap(view);
		shadowOf(getMainLooper()).idle();
	}

	protected void click(int id) {
		click(activity.findViewById(id));
	}

	protected void waitFor(long ms) throws InterruptedException {
		phone.Device.pass(ms);
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected boolean shown(int id) {
		return activity.findViewById(id).isShown();
	}

	/** The given view of each shown row of the list. */
	protected List<View> rows(int listId, int viewId) {
		ListView list = (ListView) activity.findViewById(listId);
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			views.add(list.getChildAt(i).findViewById(viewId));
		}
		return views;
	}

	protected List<String> texts(int listId, int viewId) {
		List<String> texts = new ArrayList<String>();
		for (View view : rows(listId, viewId)) {
			texts.add(((TextView) view).getText().toString());
		}
		return texts;
	}

	/** Answers the shown dialog: types the text when given, then presses OK or Cancel. */
	protected void answer(String text, boolean ok) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null) {
			((TextView) dialog.findViewById(R.id.username_edit)).setText(text);
		}
		click(dialog.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE));
	}
}
