/*
 * Lists stored games with an ArrayAdapter over HistoryDb.getHistoryList, each row showing the
 * game's result text. A tap reads that game again by id, replaces the shared static player and
 * result-item lists on Isadari, and hands over to MemberView. Each database use opens its own
 * DbAdapter, makes one HistoryDb call and closes it. init must run first, since reload and the row
 * views use the listview and layoutFactory it sets.
 */
package com.dalravan.game.isadari;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravan.game.isadari.db.DbAdapter;
import com.dalravan.game.isadari.db.HistoryDb;
import com.dalravan.game.isadari.model.History;

import java.util.ArrayList;

/**
 * The stored games, newest first. Tapping one loads its players and result items and opens the
 * player screen with type 1, whose prev leads back here.
 */
public class HistoryView extends Layout {
	private ListView listview = null;

	public HistoryView(Context context) {
		super(context);
	}

	void init() {
		layoutFactory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutFactory.inflate(R.layout.history, this, true);

		listview = (ListView) findViewById(R.id.history_list);
		listview.setEmptyView(findViewById(R.id.empty));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DbAdapter db = new DbAdapter(getContext());
				db.open();
				// The tapped row's History is used just for its id; getHistory reads the game
				// again with its players and result items.
				History his = HistoryDb.getHistory(db.getDatabase(), ((History) parent.getItemAtPosition(position)).getId());
				db.close();

				// The lists are replaced by assignment, not filled, so nothing from an earlier
				// game stays in them.
				Isadari.playerList = his.getMember();
				Isadari.resultItemList = his.getResultItem();
				Layout next = new MemberView(getContext());
				next.setType(1);
				((Isadari) getContext()).replaceView(next, 0);
			}
		});
		// reload needs listview, which is set just above.
		reload();
	}

	private void reload() {
		DbAdapter db = new DbAdapter(getContext());
		db.open();
		ArrayList<History> list = HistoryDb.getHistoryList(db.getDatabase());
		db.close();

		// A new adapter is built on each reload, so after a delete the list comes from the emptied
		// table and the empty view set in init appears.
		listview.setAdapter(new ArrayAdapter<History>(getContext(), R.layout.historyitem, list) {
			public View getView(int position, View convertView, ViewGroup parent) {
				// A reused row only gets its text changed; a new one is inflated with the
				// layoutFactory from init.
				if (convertView == null) {
					convertView = layoutFactory.inflate(R.layout.historyitem, null);
				}
				((TextView) convertView.findViewById(R.id.history_item_result)).setText(getItem(position).getResult());
				return convertView;
			}
		});
	}

	/**
	 * Asks first; OK deletes every stored game.
	 */
	void deleteHistory() {
		new AlertDialog.Builder(getContext())
		.setTitle(R.string.history_delete)
		.setMessage(R.string.history_delete_alert)
		.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				DbAdapter db = new DbAdapter(getContext());
				db.open();
				HistoryDb.delHistory(db.getDatabase());
				db.close();
				// Rebuilds the list from the emptied table.
				reload();
			}
		})
		.setNegativeButton(R.string.alert_dialog_cancel, null)
		.show();
	}

	String getTitle() {
		return getContext().getResources().getString(R.string.history_title);
	}

	/**
	 * Back returns to the main menu, and the null next hides the next button.
	 */
	Layout getPrevNavigationView() {
		return new InitView(getContext());
	}

	Layout setNextNavigationView() {
		return null;
	}
}
