/*
 * Main menu whose three buttons call replaceView with the forward animation 0: the first starts a
 * new game on MemberView, the second opens the history and the third opens the info screen.
 */
package com.dalravan.game.isadari;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The main menu: a new game, the history and the info screen.
 */
public class InitView extends Layout {
	public InitView(Context context) {
		super(context);
	}

	void init() {
		layoutFactory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutFactory.inflate(R.layout.init, this, true);

		findViewById(R.id.gamemenu01).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Layout view = new MemberView(getContext());
				// Type 0 marks a new game, while HistoryView passes type 1 when it replays a
				// stored one.
				view.setType(0);
				((Isadari) getContext()).replaceView(view, 0);
			}
		});
		findViewById(R.id.gamemenu02).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Isadari) getContext()).replaceView(new HistoryView(getContext()), 0);
			}
		});
		findViewById(R.id.gamemenu03).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Isadari) getContext()).replaceView(new InfoView(getContext()), 0);
			}
		});
	}

	String getTitle() {
		return getContext().getResources().getString(R.string.main_title);
	}

	/**
	 * Both neighbours are null, so prev and next are hidden on this root screen.
	 */
	Layout getPrevNavigationView() {
		return null;
	}

	Layout setNextNavigationView() {
		return null;
	}
}
