/*
 * Shows the info layout with no behaviour of its own; back leads to the main menu, and no next
 * button is shown.
 */
package com.dalravan.game.isadari;

import android.content.Context;
import android.view.LayoutInflater;

public class InfoView extends Layout {
	public InfoView(Context context) {
		super(context);
	}

	void init() {
		layoutFactory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutFactory.inflate(R.layout.info, this, true);
	}

	String getTitle() {
		return getContext().getResources().getString(R.string.info_title);
	}

	Layout getPrevNavigationView() {
		return new InitView(getContext());
	}

	Layout setNextNavigationView() {
		return null;
	}
}
