package com.dalravan.game.isadari;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * One screen shown by Isadari.replaceView. Constructors build nothing; init() does, once the
 * screen is shown, so a screen may be made only to ask it for its neighbours.
 */
public abstract class Layout extends LinearLayout {
	protected int proc_type = 0;
	protected LayoutInflater layoutFactory = null;

	public Layout(Context context) {
		super(context);
	}

	public Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		proc_type = type;
	}

	abstract void init();

	abstract String getTitle();

	/**
	 * The screens behind the navigation bar's buttons; null hides the button.
	 */
	abstract Layout getPrevNavigationView();

	abstract Layout setNextNavigationView();

	/**
	 * Asked before going to the next screen; null lets it go on.
	 */
	protected OnNextNavigationListener getNextNavigationListener() {
		return null;
	}

	public boolean hasTitlebar() {
		return true;
	}

	protected void onDestroy() {
	}

	protected void onPause() {
	}

	protected void onResume() {
	}

	public interface OnNextNavigationListener {
		boolean onCheck();
	}
}
