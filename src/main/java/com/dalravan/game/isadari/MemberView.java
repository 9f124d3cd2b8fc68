/*
 * Page that hosts the player roster editor and decides where navigation leads from it. init shows
 * the existing shared list, or fills an empty one with three default players. Moving forward is
 * allowed only with at least two players. Back leads to InitView when proc_type is 0 and to
 * HistoryView otherwise.
 */
package com.dalravan.game.isadari;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MemberView extends Layout {
	private static final String TAG = "MemberView";
	
	static final int DEFAULT_MEMBER_CNT = 3;

	public MemberView(Context context) {
		super(context);
	}

	public MemberView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	void init(){
		MemberList view = new MemberList(getContext());
		if(Isadari.playerList.size() > 0){
			view.setData(Isadari.playerList);
		}else{
			// Three addMember calls on an empty list give ids 1 to 3, named player1 to player3.
			for(int i=0; i<DEFAULT_MEMBER_CNT; i++){
				view.addMember();
			}
		}
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}
	public void setType(){
	}
	String getTitle(){
		return getContext().getResources().getString(R.string.member_title);
	}
	protected OnNextNavigationListener getNextNavigationListener(){
		return new Layout.OnNextNavigationListener(){
			public boolean onCheck(){
				// Returning false blocks moving forward; zero or one player shows a toast instead.
				if(Isadari.playerList.size() <= 1){
		        	Toast.makeText(getContext(), R.string.alert_min_player,		   Toast.LENGTH_SHORT).show();
		        	return false;
				}
				return true;
			}
		};
	}
	Layout getPrevNavigationView(){
		Layout view;
		if(proc_type == 0){
			view = new InitView(getContext());
		}else{
			view = new HistoryView(getContext());
		}
		view.setType(proc_type);
		return view;
	}
	Layout setNextNavigationView(){
		Layout view  = new ResultItemView(getContext());
		view.setType(proc_type);
		return view;
	}
}
