/*
 * Shows and edits the shared player roster held in the static Isadari.playerList. Each row offers
 * rename, rename-from-contacts and delete, and two buttons add either a numbered default player or
 * players picked from the device contacts. Every change mutates that shared list directly and then
 * calls reload, which binds a fresh adapter to the same list so the rows redraw. New ids continue
 * from the last entry's id, and the roster is capped at eight players.
 */
package com.dalravan.game.isadari;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravan.game.isadari.model.Member;

import java.util.ArrayList;

public class MemberList extends LinearLayout{
	private ListView listview = null;
	private static final String TAG = "MemberList";
    /**
     * Prefix for generated names; the id is appended, so id 4 gives player4.
     */
    static final String DEFAULTNAME = "player";

	private LayoutInflater layoutFactory=null;
	public MemberList(Context context) {
		super(context);
		init();
	}
	
	public MemberList(Context context, ArrayList<Member> memberList){
		super(context);
		init();
		setData(memberList);
	}

	private void init(){
		setView();
	}
	
	/**
	 * Inflates the layout into this view itself (attach true), so the findViewById calls below
	 * search its children; it must run before reload, which needs listview.
	 */
	private void setView() {
		layoutFactory = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutFactory.inflate(R.layout.memberlist, this, true);

		listview = (ListView)findViewById(R.id.member_list);
		Button addMem = (Button)findViewById(R.id.add_member);
		Button addMemCon = (Button)findViewById(R.id.add_member_contact);
		addMem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addMember();
			}
			
		});

		addMemCon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addMemberCon();
			}
			
		});
	}
	
	/**
	 * Replaces the shared list reference rather than copying its contents, so later edits here act
	 * on the caller's list.
	 */
	public void setData(ArrayList<Member> playerList) {
		Isadari.playerList = playerList;
		reload();
	}
	
	/**
	 * Adapter over the list it is given; getItemId returns the member id, not the row position.
	 */
	private class MemberListAdapter extends BaseAdapter {
		private ArrayList<Member> mlist = null;
		private LayoutInflater mInflater;
 
		public MemberListAdapter(Context context, ArrayList<Member> memlist) {
			mInflater = LayoutInflater.from(context);
			mlist = memlist;
		}			
 
		public int getCount() {
			return mlist.size();
		}
 
		public Object getItem(int position) {
			return mlist.get(position);
		}
 
		public long getItemId(int position) {
			return mlist.get(position).getId();
		}
 
		public View getView(int position, View convertView, ViewGroup parent) {
			final Member item = (Member) getItem(position);
			ViewHolder holder;
			// Rows are recycled: a new row caches its widgets in a ViewHolder set as its tag, and
			// a reused row reads them back from that tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.memberlistitem, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.member_name);
				holder.modbtn = (Button)convertView.findViewById(R.id.member_name_edit);
				holder.modConbtn = (Button)convertView.findViewById(R.id.member_name_editcon);
				holder.delbtn = (Button)convertView.findViewById(R.id.member_name_del);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Listeners are set again on every bind because a recycled row may have shown a
			// different member; each one captures this position's item.
			holder.name.setText(item.getName());
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    modMember(item);
                }
            });

            holder.modbtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					modMember(item);
				}
			});
			
			holder.modConbtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					modMemberCon(item);
				}
			});
            
			holder.delbtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					del(item);
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			TextView name;
			Button modbtn;
			Button delbtn;
			Button modConbtn;
		}
    }
	/**
	 * A new adapter each time, rather than a change notification, is how the list redraws after
	 * the shared list changes.
	 */
	private void reload() {
		listview.setAdapter(new MemberListAdapter(getContext(), Isadari.playerList));
	}
	public void addMember(){
		Member member = new Member();
		// Cap of eight players; at eight a toast is shown and nothing is added.
		if(Isadari.playerList.size() >= 8 ){
        	Toast.makeText(getContext(), R.string.alert_max_player,		   Toast.LENGTH_SHORT).show();
		}else{
            // The id is one past the last entry's id, not the count: ids 1, 2, 5 give 6 and the
            // name player6; an empty list starts at 1.
            int id = 1;
            if(Isadari.playerList.size() != 0) {
                id = Isadari.playerList.get(Isadari.playerList.size() - 1).getId() + 1;
            }
			member.setId(id);
			member.setName(MemberList.DEFAULTNAME+id);
			Isadari.playerList.add(member);     
	        reload();
		}
	}

	/**
	 * Adds one member per name, in order, up to the room left under eight; ids run on from the
	 * last entry's id.
	 */
	public void addMember(ArrayList<String> memName){
        int id = 1;
        if(Isadari.playerList.size() != 0) {
            id = Isadari.playerList.get(Isadari.playerList.size() - 1).getId() + 1;
        }
        int len = memName.size();
        // Clips to the free room: with 6 players and 5 names, len becomes 2 and only the first two
        // names are added.
        if(memName.size() > 8 - Isadari.playerList.size()){
            len = 8 - Isadari.playerList.size();
        }
        for(int i = 0; i<len; i++){
            Member member = new Member();
			member.setId(id);
            member.setName(memName.get(i));
			Isadari.playerList.add(member);     
            id++;
		}

        reload();

		// The toast comes after adding, so it also shows when names were dropped to fit the cap.
		if(Isadari.playerList.size() >= 8 ){
        	Toast.makeText(getContext(), R.string.alert_max_player,		   Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Queries contact display names, skipping null and empty ones, with contacts that have a phone
	 * number first and then by name in locale order; returns them in that order as an array.
	 */
	private String[] getContact() {
		ArrayList<String> itemlist = new ArrayList<String>();
         String displayName = ContactsContract.Contacts.DISPLAY_NAME;
         String[] params = {displayName};
         String selection = "((" + displayName + " NOTNULL) AND (" + displayName + " != '' ))";

        Cursor c = getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,params, selection, null, ContactsContract.Contacts.HAS_PHONE_NUMBER + " DESC, " + displayName + " COLLATE LOCALIZED ASC");

        if(c.moveToFirst()){
            do{
                if(c.getString(0) != null){
                    itemlist.add(c.getString(0));
					Log.d(TAG, c.getString(0));
                }
            }while(c.moveToNext());
        }
        c.close();
		return itemlist.toArray(new String[itemlist.size()]);
	}

	//連絡先より参加者追加
	private void addMemberCon() {
		// Names are collected as items are ticked and removed by equal string when unticked; OK
		// hands them to addMember(ArrayList), which applies the cap.
		final String[] itemlist = getContact();
		final ArrayList<String> selectedName = new ArrayList<String>();

		new AlertDialog.Builder(getContext())
		.setTitle(R.string.member_add_title)
		.setMultiChoiceItems(itemlist, null, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog,
		            int which, boolean isChecked) {
		        if(isChecked){
		        	selectedName.add(itemlist[which]);
		        }else{
		        	selectedName.remove(itemlist[which]);
		        }
		    }
		})
		.setPositiveButton(R.string.alert_dialog_ok,
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
				addMember(selectedName);
			}
		})
		.setNegativeButton(R.string.alert_dialog_cancel,
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
			}
		})
		.show();
	}

	/**
	 * Shows a text dialog prefilled with the current name; OK writes the text into this member and
	 * then stores it through mod.
	 */
	private void modMember(final Member item){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		final View textEntryView = inflater.inflate(R.layout.memberedit, null);
		final EditText edit = (EditText)textEntryView.findViewById(R.id.username_edit);
		edit.setText(item.getName());

		new AlertDialog.Builder(getContext())
		.setView(textEntryView)
		.setTitle(R.string.member_edit_title)
		.setPositiveButton(R.string.alert_dialog_ok,
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
				item.setName(edit.getText().toString());
				mod(item);
			}
		})
		.setNegativeButton(R.string.alert_dialog_cancel,
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
			}
		})
		.show();
	}

	/**
	 * Lists contact names; tapping one renames the member at once, with no separate OK step.
	 */
	private void modMemberCon(final Member item){
		final String[] itemlist = getContact();
		new AlertDialog.Builder(getContext())
		.setTitle(R.string.member_edit_title)
		.setItems(itemlist, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
				item.setName(itemlist[which]);
				mod(item);
	        }
		})
	    .setNegativeButton(this.getResources().getText(R.string.alert_dialog_cancel), null)
	    .show();
	 

	}
	/**
	 * Finds the list slot whose id matches, writes the member there and reloads; callers pass the
	 * bound row's member, already renamed.
	 */
	private void mod(Member item) {
		int sIndex=0;
		for(int i = 0; i<Isadari.playerList.size(); i++){
			if(Isadari.playerList.get(i).getId() == item.getId()){
				sIndex = i;
				break;
			}
		}
        Isadari.playerList.set(sIndex, item);
        reload();
	}
	
	/**
	 * Removes the member using the list's equality check on Member, then redraws.
	 */
	private void del(Member item) {
		Isadari.playerList.remove(item);
		reload();
	}
}
