/*
 * Builds the result-item screen. It sizes the list of result items to the number of players, shows
 * that list in a ResultItemList, and links back to the member screen and on to the play screen.
 */
package com.dalravan.game.isadari;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalravan.game.isadari.model.ResultItem;

import java.util.ArrayList;

public class ResultItemView extends Layout{	
	public ResultItemView(Context context) {
		super(context);
	}
	
	public ResultItemView(Context context , AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	void init() {
		ArrayList<ResultItem> rlist = new ArrayList<ResultItem>();
		String name = getContext().getResources().getString(R.string.resultitme_default_item);
		// Equal sizes reuse the shared list itself, and every other case builds a new list.
		// Example: 3 players and 1 stored item give that item plus two default-named items with
		// ids 1 and 2. With 2 players and 4 items, only the first two items are kept.
		if(Isadari.playerList.size() == Isadari.resultItemList.size()) {
			rlist = Isadari.resultItemList;
		} else if(Isadari.resultItemList.size()>0) {
			if(Isadari.playerList.size()>Isadari.resultItemList.size()){
				int i=0;
				for(;i<Isadari.resultItemList.size();i++) {
					rlist.add(Isadari.resultItemList.get(i));
				}
				for(; i<Isadari.playerList.size() ; i++) {
					ResultItem item = new ResultItem();
					item.setId(i);
					item.setName(name);
					rlist.add(item);
				}
			} else {
				for(int i=0; i<Isadari.playerList.size() ;i++) {
					rlist.add(Isadari.resultItemList.get(i));
				}
			}
		} else {
			for(int i=0; i<Isadari.playerList.size() ;i++) {
				ResultItem item = new ResultItem();
				item.setId(i);
				item.setName(name);
				rlist.add(item);
			}			
		}
		// Passing rlist into ResultItemList stores it as Isadari.resultItemList, so the trimmed or
		// padded list becomes the shared one.
		LinearLayout listview = new ResultItemList(getContext(), rlist);		
		addView(listview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	@Override
	String getTitle() {
		return getContext().getResources().getString(R.string.resultitme_title);
	}

	@Override
	Layout getPrevNavigationView() {
		// The previous and next screens both get this screen's proc_type, so the value carries
		// through the navigation.
		Layout view = new MemberView(getContext());
		view.setType(proc_type);
		return view;
	}
	
	@Override
	Layout setNextNavigationView() {
		Layout view = new PlayView(getContext());
		view.setType(proc_type);		
		return view;
	}
	
}
