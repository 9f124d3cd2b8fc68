/*
 * Activity that shows one Layout screen at a time inside main_wrap. replaceView initialises the
 * new screen, builds the navigation bar from it, and slides the old screen out and the new one in.
 * Pause, resume and destroy are passed on to the current screen. The options menu depends on which
 * screen is shown, and the static lists carry players and result items between screens.
 */
package com.dalravan.game.isadari;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravan.game.isadari.model.Member;
import com.dalravan.game.isadari.model.ResultItem;

import java.util.ArrayList;

public class Isadari extends Activity {
	/**
	 * Static and shared by all screens; HistoryView replaces them when a stored game is opened.
	 */
	public static ArrayList<Member> playerList = new ArrayList<Member>();
	public static ArrayList<ResultItem> resultItemList = new ArrayList<ResultItem>();

	// Indexed by the anim argument of replaceView: 0 forward, 1 back, 2 home.
	private static final int[] ANIM_IN = { R.anim.push_left_in, R.anim.push_right_in, R.anim.push_up_in };
	/**
	 * ANIM_IN and ANIM_OUT must keep the same order; an anim outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] ANIM_OUT = { R.anim.push_left_out, R.anim.push_right_out, R.anim.push_up_out };

	/**
	 * Null only until onCreate's first replaceView; the lifecycle methods below dereference it
	 * without a check.
	 */
	private Layout currentView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		replaceView(new InitView(this), 0);
	}

	/**
	 * Builds the view, sets the navigation bar from it and swaps it in for the shown one, which
	 * is destroyed.
	 */
	public void replaceView(Layout view, int anim) {
		// The screen's constructor builds no views, so init must run before the screen is added.
		view.init();
		// This asks the screen for its neighbours, which are constructed but not initialised until
		// their button is pressed.
		setNavigation(view);

		final LinearLayout wrap = (LinearLayout) findViewById(R.id.main_wrap);
		if (currentView != null) {
			// The removed view is drawn until its animation ends, and only then leaves the window.
			final Layout old = currentView;
			Animation out = AnimationUtils.loadAnimation(this, ANIM_OUT[anim]);
			out.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					wrap.endViewTransition(old);
				}
			});
			wrap.startViewTransition(old);
			old.startAnimation(out);
			wrap.removeView(old);
			// The old screen is destroyed at once, even though it is still drawn until its
			// animation ends.
			old.onDestroy();
		}
		currentView = view;
		wrap.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// The in-animation uses the same index as the out-animation: 0 pushes to the left, 1 to
		// the right, 2 up.
		view.startAnimation(AnimationUtils.loadAnimation(this, ANIM_IN[anim]));
	}

	private void setNavigation(final Layout view) {
		// A screen without a titlebar hides the whole bar, though its title and buttons are still
		// set.
		findViewById(R.id.navigation).setVisibility(view.hasTitlebar() ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.navi_title)).setText(view.getTitle());

		// The previous screen is built now, and the click listener reuses this one instance.
		final Layout prev = view.getPrevNavigationView();
		View prevButton = findViewById(R.id.navi_prev);
		// INVISIBLE rather than GONE keeps the button's space in the bar.
		prevButton.setVisibility(prev == null ? View.INVISIBLE : View.VISIBLE);
		prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				replaceView(prev, 1);
			}
		});

		final Layout next = view.setNextNavigationView();
		View nextButton = findViewById(R.id.navi_next);
		nextButton.setVisibility(next == null ? View.INVISIBLE : View.VISIBLE);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Layout.OnNextNavigationListener listener = view.getNextNavigationListener();
				// With no listener, or when onCheck returns true, the next screen is shown; false
				// keeps the current one.
				if (listener == null || listener.onCheck()) {
					replaceView(next, 0);
				}
			}
		});
	}

	/**
	 * Deleting the history is offered only while the history is shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared because this runs each time the menu opens and would otherwise add a
		// second delete item.
		menu.clear();
		if (currentView instanceof HistoryView) {
			menu.add(0, R.string.history_delete, 0, R.string.history_delete).setIcon(R.drawable.delete);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item id is the string resource id given to menu.add above.
		if (item.getItemId() == R.string.history_delete) {
			((HistoryView) currentView).deleteHistory();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// The screen pauses before the activity and resumes after it.
		currentView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentView.onResume();
	}

	@Override
	protected void onDestroy() {
		currentView.onDestroy();
		super.onDestroy();
	}
}
