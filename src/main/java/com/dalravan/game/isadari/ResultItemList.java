/*
 * Shows the shared static list Isadari.resultItemList as a scrolling list whose names can be
 * edited in place. setData stores the given list in that field, and reload builds a fresh adapter
 * over it. Tapping a row's name or its button opens a text dialog. On OK the new name is written
 * into the item, mod puts the item back at the position of the matching id, and the list is
 * rebuilt.
 */
package com.dalravan.game.isadari;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravan.game.isadari.model.ResultItem;

import java.util.ArrayList;

public class ResultItemList extends LinearLayout {
	private final static String TAG = "ResultItemList";
	
	private LayoutInflater layoutFactory;
	private ListView listview = null;
	
	public ResultItemList(Context context) {
		super(context);
		init();
	}

	public ResultItemList(Context context, ArrayList<ResultItem> items) {
		super(context);
		// Init must run first, because setData ends in reload, which needs the listview found
		// during inflation.
		init();
		setData(items);
	}

	private void init() {
		setView();
    }
	
	private void setView() {
		layoutFactory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with attachToRoot true, so its views become children of this
		// LinearLayout, which lets the findViewById below find the list.
		layoutFactory.inflate(R.layout.resultitemlist, this, true);
		listview = (ListView) findViewById(R.id.resultitem_list);
	}

	/**
	 * The static field is replaced by the given list, not copied, so other screens reading
	 * Isadari.resultItemList see these same items.
	 */
	public void setData(ArrayList<ResultItem> data) {
		Isadari.resultItemList = data;
		reload();		
	}

	/**
	 * A new adapter is made on each call. The adapter keeps a reference to the static list, so it
	 * shows whatever that list holds when it binds rows.
	 */
	private void reload() {
		listview.setAdapter(new ResultItemListAdapter(getContext(), Isadari.resultItemList));
	}
	
    /**
     * The dialog uses the memberedit layout, and its edit box is prefilled with the current name,
     * so pressing OK without typing keeps the name as it was.
     */
    private void modResultItem(final ResultItem item) {
        LayoutInflater factory = LayoutInflater.from(getContext());
        final View textEntryView = factory.inflate(R.layout.memberedit,null);
        final EditText edit = (EditText) textEntryView.findViewById(R.id.username_edit);
        edit.setText(item.getName());
        						
        new AlertDialog.Builder(getContext())
        .setView(textEntryView)
        .setTitle(R.string.resultitem_edit_title)
        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				item.setName(edit.getText().toString());
				mod(item);
			}
		})
        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        	}
        })
		.show();
    }
    
    /**
     * Finds the first entry whose id equals the edited item's id, stores the item at that position
     * and rebuilds the list.
     */
    private void mod(ResultItem item) {
    	int idx = 0;
    	for(int i=0 ; i<Isadari.resultItemList.size() ; i++) {
    		if(Isadari.resultItemList.get(i).getId() == item.getId()) {
    			idx = i;
    			break;
    		}
    	}
    	Isadari.resultItemList.set(idx, item);
    	reload();
    }

    
    
	private class ResultItemListAdapter extends BaseAdapter {
		class ViewHolder {
    	    TextView name;
    	    Button modbtn;
    	  }
    	
    	private LayoutInflater mInflater;
    	private ArrayList<ResultItem> mlist = null; 
    	
    	public ResultItemListAdapter(Context context, ArrayList<ResultItem> memlist) {
    	      mInflater = LayoutInflater.from(context);
    	      this.mlist = memlist;    	      
    	}
    	
    	public int getCount() {
			return mlist.size();
		}
    	
    	public Object getItem(int position) {
			return mlist.get(position);
		}
    	
    	/**
    	 * Returns the item's own id rather than its position, so each row id stays tied to its
    	 * item.
    	 */
    	public long getItemId(int position) {
			return mlist.get(position).getId();
		}
    	
    	/**
    	 * A recycled row view keeps its ViewHolder in its tag, so the findViewById lookups run
    	 * only when a row is first inflated.
    	 */
    	public View getView(int position, View convertView, ViewGroup parent) {
    		 final ViewHolder holder;
    		 final ResultItem item = (ResultItem) getItem(position);
    		 if (convertView == null) {
    			 convertView = mInflater.inflate(R.layout.resultitemlistitem, null);
    			 holder = new ViewHolder();
         		 holder.name = (TextView) convertView.findViewById(R.id.resultitem_name);
         		 holder.modbtn = (Button) convertView.findViewById(R.id.resultitem_mod);
    			 convertView.setTag(holder);
    		} else {
    			 holder = (ViewHolder) convertView.getTag();
    		}
    		// Both listeners are set again on every bind. Otherwise a recycled view would still
    		// open the dialog for the item it showed before.
    		holder.name.setText(item.getName());
    		holder.name.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View view) {
        			modResultItem(item);
        		}
        	});
    		holder.modbtn.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View view) {
        			modResultItem(item);
        		}
        	});
    		return convertView;
    	}
	}

	
}
