/*
 * Screen for running a round: it hosts a Play view and switches which layers and buttons are shown
 * as the round moves from start to result. It also plays looping background music and saves each
 * finished round to the history database. play sets view.isInit, which both allows the music and
 * marks the round for saving; showReslut saves once and then clears that flag. Music is stopped on
 * pause and destroy and restarted on resume.
 */
package com.dalravan.game.isadari;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravan.game.isadari.controller.Play;
import com.dalravan.game.isadari.db.DbAdapter;
import com.dalravan.game.isadari.db.HistoryDb;
import com.dalravan.game.isadari.model.History;

public class PlayView extends Layout{
	Button play;
	Button back;
	Button goResult;
	Button goHome;
	Button playAll;
	Button replay;
	CheckBox showMosaic;
	Button sound;
	/**
	 * Sound switch; set from the ringer mode in init and flipped by the sound button.
	 */
	boolean isPlaySound = true;
	
	/**
	 * At most one player is kept: playBackSound stops and releases the old one before creating
	 * another.
	 */
	private MediaPlayer mediaPlayer = null;

	Play view;

	public PlayView(Context context) {
		super(context);
	}
	void init(){
		layoutFactory=(LayoutInflater)  getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutFactory.inflate(R.layout.playview, this, true);
		
		final LinearLayout li = (LinearLayout)findViewById(R.id.map);
		li.setVisibility(View.GONE);
		// The Play view is added 300 ms after init and the hidden map container is shown 200 ms
		// after that, so the map appears only once the child is in place; listeners that use view
		// depend on it existing by then.
		postDelayed(new Runnable(){
			@Override
			public void run() {
				view = new Play(getContext(), PlayView.this);
				li.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				view.postDelayed(new Runnable(){
					@Override
					public void run() {
						li.setVisibility(View.VISIBLE);
					}
				}, 200);
			}
		}, 300);

		goResult = (Button)findViewById(R.id.paly_result);
		goHome = (Button)findViewById(R.id.play_gohome);
		playAll = (Button)findViewById(R.id.play_all);
		replay = (Button)findViewById(R.id.play_replay);
		play = (Button)findViewById(R.id.play_start_btn);
		back = (Button)findViewById(R.id.play_back_btn);
		Button resultok = (Button)findViewById(R.id.play_result_ok_btn);
		sound = (Button)findViewById(R.id.play_sound);
		showMosaic = (CheckBox)findViewById(R.id.show_mosaic);

		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				play();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				findViewById(R.id.start_layer).setVisibility(View.GONE);
				Layout view  = new ResultItemView(getContext());
				((Isadari)getContext())
					.replaceView(view, 1);
			}
		});
		goHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Layout view  = new InitView(getContext());
				((Isadari)getContext())
					.replaceView(view, 2);
			}
		});
		goResult.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showReslut();
			}
		});
		this.playAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				view.playAll();
			}
		});
		this.replay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initPlay();
			}
		});
		resultok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resultOk();
			}
		});
		sound.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSound(!PlayView.this.isPlaySound);
			}
		});
		AudioManager mAudioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
		 // Sound starts on only in normal ringer mode; silent or vibrate modes start with it off.
		 if(mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
			 setSound(true);
		 }else{
			 setSound(false);
		 }
	}
	private void setSound(boolean isOn){
		if(isOn){
			sound.setBackgroundResource(R.drawable.sound_on);
			isPlaySound = true;
		}else{
			sound.setBackgroundResource(R.drawable.sound_off);
			isPlaySound = false;
		}
	}
	
	/**
	 * Resets the Play view and returns to the start layer with all after-round buttons hidden.
	 */
	private void initPlay() {
		view.init();
		
		findViewById(R.id.result_layer).setVisibility(View.GONE);
		findViewById(R.id.start_layer).setVisibility(View.VISIBLE);
		
		goResult.setVisibility(View.GONE);
		goHome.setVisibility(View.GONE);
		
		playAll.setVisibility(View.GONE);
		replay.setVisibility(View.GONE);
	}
	private void play(){
		findViewById(R.id.start_layer).setVisibility(View.GONE);
		playAll.setVisibility(View.VISIBLE);

		// isInit marks a running round; playBackSound checks it, so it must be set before the call
		// below.
		view.isInit = true;
		// Only a ticked box sets the flag; an unticked box leaves the Play view's current value.
		if(showMosaic.isChecked()){
			view.isShowMosaic = true;
		}
		playBackSound();
	}
	
	public void showReslut(){
		stopBackSound();
		goResult.setVisibility(View.GONE);
		goHome.setVisibility(View.GONE);
		
		playAll.setVisibility(View.GONE);
		replay.setVisibility(View.GONE);
		
		TextView text = (TextView)findViewById(R.id.play_result_info);
		final String result = view.getResult();
		text.setText(result);
		LinearLayout layer = (LinearLayout)findViewById(R.id.result_layer);
		layer.setVisibility(View.VISIBLE);
		
		// Saves only while a round is running; clearing isInit afterwards means showing the result
		// again stores no second history entry.
		if(view.isInit){
			// The database write runs on a background thread, reading the shared player and
			// result-item lists when it runs.
			new Thread(new Runnable(){
				@Override
				public void run() {
					History his = new History();
					his.setResult(result);
					his.setMember(Isadari.playerList);
					his.setResultItem(Isadari.resultItemList);
					DbAdapter db = new DbAdapter(getContext());
					db.open();
					HistoryDb.addHistory(db.getDatabase(), his);
					db.close();
				}
			}).start();
		}
		view.isInit = false;
	}
	
	/**
	 * Closing the result reveals the result, home and replay buttons, while playAll stays hidden.
	 */
	public void resultOk(){
		findViewById(R.id.result_layer).setVisibility(View.GONE);
		goResult.setVisibility(View.VISIBLE);
		goHome.setVisibility(View.VISIBLE);
		replay.setVisibility(View.VISIBLE);
	}	
	
	String getTitle(){
		return getContext().getResources().getString(R.string.play_title);
	}
	@Override
	public boolean hasTitlebar(){
		return false;
	}
	Layout getPrevNavigationView(){
		Layout view  = new ResultItemView(getContext());
		view.setType(proc_type);
		return view;
	}
	Layout setNextNavigationView(){
		return  null;
	}
	
	
	
	
	private void playBackSound() {
		try{
		    stopBackSound();
			// No music when sound is off or no round is running; any earlier player is already
			// released above.
			if(!isPlaySound || !view.isInit){
				return;
			}
			mediaPlayer = MediaPlayer.create(getContext(), R.raw.lets_go);
			mediaPlayer.seekTo(0);
			mediaPlayer.setLooping(true); 
			mediaPlayer.start();
		}catch(Exception e){
		}
	}
	private void stopBackSound() {
		try{
			if (mediaPlayer != null) {
				mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
		}catch(Exception e){}
	}
	
	@Override
	protected void onDestroy() {
		stopBackSound();
		super.onDestroy();
	}
	
	protected void onPause() {
		stopBackSound();
		super.onPause();
	}
	/**
	 * Music comes back only if a round is still running and sound is on, as checked in
	 * playBackSound.
	 */
	protected void onResume() {
		playBackSound();
		super.onResume();
	}
	
	
}
