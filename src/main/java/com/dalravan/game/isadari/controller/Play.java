/*
 * Runs one ladder game on a SurfaceView. Each surface size change calls init, which stops any
 * drawing thread, scales sizes by screen density, builds a new random board, creates one Charector
 * per player with its Router path, shuffles the result names and starts a thread whose run loop
 * redraws the frame about every THREAD_TIME milliseconds. A touch starts the touched character and
 * playAll starts the rest. Once all have arrived, run posts to handler, which reports the end to
 * PlayView.
 */
package com.dalravan.game.isadari.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalravan.game.isadari.Isadari;
import com.dalravan.game.isadari.PlayView;
import com.dalravan.game.isadari.R;
import com.dalravan.game.isadari.util.Graphics;

import java.util.ArrayList;
import java.util.Collections;

public class Play extends SurfaceView   implements SurfaceHolder.Callback,  Runnable{	
	private static final String TAG = "Play";
	
	private static final int LADDER_WIDTH = 9;
	private static final int LADDER_HEIGHT = 9;
	private static final int THREAD_TIME = 20;
	private static final int MOVE_SPEED = 5;
	public boolean isInit = false;
	
	PlayView playview;
	
	SurfaceHolder mHolder = null;
	Bitmap  background ;
	Bitmap  ladder_row ; 
	Bitmap  ladder_col ;
	Bitmap  mosaic ;
	
	private Graphics g;
	
	//계산된 좌표들
	private ArrayList<ArrayList<Integer>> map;//배열된 사다리를 포함한 전체 맵 좌표
	private ArrayList<ArrayList<Integer>> orgMap;//배열된 사다리만 맵 좌표들
	/**
	 * Result names after shuffling, one per column; getReslut indexes this list by a path's final
	 * column, so it needs at least as many entries as players.
	 */
	private ArrayList<String> result;
	private ArrayList<Charector> charectors;
	
	private Thread thread;
	
	//맵에 관련된 계산수들
	int moveUnit = 0;
	int ladder_width = 0;
	int ladder_height = 0;
	int ladder_padding = 0;
	int ladder_gap = 0;
	int charector_width = 0;
	int charector_height = 0;
	
	/**
	 * Spacing between vertical lines: line i (0-based) is centred at (i + 1) * map_margin_r, so
	 * players + 1 spaces fill the width.
	 */
	int map_margin_r = 0;
	int map_margin_t = 0;
	int map_margin_b = 0;
	int map_width = 0;
	int map_height = 0;
	int font_size = 0;
	int font_margin = 0;
	
	public boolean isShowMosaic = false;
	
	Handler handler = new Handler()
    {
        // The Handler is built with the view, so this runs on the thread that constructed Play,
        // not on the drawing thread.
        public void handleMessage(Message msg)
        {
        	thread = null;
			playview.showReslut();
        }
    };
	
	
	public Play(Context context,PlayView playView) {
		super(context);
		
		this.playview = playView;
		
		Resources r = this.getResources();
		
		background = BitmapFactory.decodeResource(r, R.drawable.background_bottom);//drawable로 등록한 비트맵 이미지로..
		ladder_col = BitmapFactory.decodeResource(r, R.drawable.ladder_col);
		ladder_row = BitmapFactory.decodeResource(r, R.drawable.ladder_row);
		mosaic = BitmapFactory.decodeResource(r, R.drawable.cloud);
		
		mHolder = this.getHolder();

		// 이벤트를 처리할 인터페이스 추가
		mHolder.addCallback(this);
		g = new Graphics(mHolder);
	}
	
	//view초기화를 기다려 초기화 처리를 위한 메소드
	public void init() {
		init(this.getWidth(),this.getHeight());
	}
	
	//계산된 해당 맵기준 좌표들을 구함
	private void init( int _width, int _height ){
		// A drawing thread that still runs ends before the board is rebuilt under it.
		Thread running = thread;
		thread = null;
		// Clearing the shared field is what makes run's loop condition fail; join then waits out
		// its current frame and sleep, and an interruption is ignored.
		try{ if(running != null) running.join(); } catch(InterruptedException e){ }
		//현재 화면의 밀도구함
	    float scale = getContext().getResources().getDisplayMetrics().density;
	    // Sizes are rounded to the nearest pixel: at density 1.5, MOVE_SPEED 5 gives 7.5 + 0.5, so
	    // 8 pixels per frame.
	    moveUnit = (int) ((MOVE_SPEED * scale) + 0.5f);
	    ladder_width = (int) ((LADDER_WIDTH * scale) + 0.5f);
	    ladder_height = (int) ((LADDER_HEIGHT * scale) + 0.5f);
	    ladder_padding = (int) ((10 * scale) + 0.5f);
	    charector_width = (int) ((40 * scale) + 0.5f);
	    charector_height = (int) ((60 * scale) + 0.5f);
	    font_size = (int) ((12 * scale) + 0.5f);
	    font_margin = (int) (3 * scale + 0.5f);
	    
		// Uses the view's current width, not _width; with 4 players and width 1000, the lines sit
		// at 200, 400, 600 and 800.
		map_margin_r = getWidth()/(Isadari.playerList.size()+1);
		map_margin_t = charector_height + font_size;
		map_margin_b = charector_height/2;
		
		map_width = _width;
		map_height = _height- map_margin_t - map_margin_b;
		
		// A rung height h is drawn at map_margin_t + h * ladder_gap, so a height of MAXCOL reaches
		// the bottom of the ladder area; map_height 720 gives a gap of 40.
		ladder_gap = map_height/BoardMaker.MAXCOL;
		
		BoardMaker board = new BoardMaker();
		map = board.create( Isadari.playerList.size());
		
		orgMap = board.getRows();
		
		// Charector's constructor reads map_margin_r, charector_width and font_size, so characters
		// must be made after the sizes above.
		makeCharector();
		
		
		result = new ArrayList<String>();
		for(int i = 0; i < Isadari.resultItemList.size(); i++) {
			result.add(Isadari.resultItemList.get(i).getName());
		}
		Collections.shuffle(result);
		
		thread = new Thread(this);
		thread.start();
	}
	
	public void showResult() {
		playview.showReslut();
	}
	
	public String getResult() {
		String rtn = "";
		
		for(int i = 0; i < charectors.size(); i++) {
			if(i != 0) {
				rtn += '\n';
			}
			rtn += charectors.get(i).getReslut();
		}
		
		return rtn;
	}
	
	//character들을 만들고 사다리정보와 매핑함
	private void makeCharector(){
		charectors = new ArrayList<Charector>();
		
		for(int i = 0; i < Isadari.playerList.size(); i++) {
			Charector c = new Charector(i + 1);
			c.loadMap(Router.getRoad(map, orgMap, i));
			charectors.add(c);
		}
	}
	
	private void drawMap(Graphics g ) {
		g.setColor(Color.rgb(255, 255, 255));

		g.fillRect(0, 0, getWidth(), getHeight());

		ArrayList<Integer> row;
		int offsetY;

		// Entry i of orgMap holds the rungs between lines i and i+1; each rung image spans the gap
		// plus ladder_padding on both sides, so it overlaps both rails.
		for (int i = 0; i < orgMap.size(); i++) {
			row = orgMap.get(i);

			for (int j = 0; j < row.size(); j++) {
				offsetY = row.get(j);
				g.drawBackground(ladder_col, (i + 1) * (map_margin_r)
						- ladder_padding, map_margin_t + ( ladder_gap * offsetY - 1), map_margin_r
						+ ladder_padding * 2, ladder_height);
			}
		}

		// 실제사다리 row 좌표표시
		for (int i = 0; i < Isadari.playerList.size(); i++) {

			g.drawBackground(ladder_row, (i + 1) * map_margin_r
					- ladder_width / 2, map_margin_t, ladder_width,
					map_height);
		}
	}
	
	
	private void drawMosaic(Graphics g) {
		if(isShowMosaic) {
			// map_height / 7 is divided before the multiply: for 700, the cover starts 140 below
			// the ladder top and is 300 tall.
			g.drawBackground(mosaic,  0,  map_margin_t + map_height / 5, map_width, map_height / 7* 3);
		}
	}
	
	//캐릭터 draw
	private void drawCharector(Graphics g){
		for(int i = 0; i < charectors.size(); i++) {
			charectors.get(i).draw(g);
		}
	}
	
	//결과 draw
	private void drawResult(Graphics g){
		// Result i sits under column i; even i are raised one font size, so neighbouring names
		// alternate between two lines.
		for(int i = 0; i < result.size(); i++) {
			g.setColor(Color.rgb(0, 0, 0));
			g.setFontSize(font_size);

			String name = result.get(i);

			int width = g.stringWidth(name);
			g.drawString(name, (i + 1) * (map_margin_r) - width / 2,
					(i + 1) % 2 == 1 ? getHeight() - font_size - font_margin: getHeight() - font_margin);
			
			
		}
	}
	
	//모든 플레이어가 선택을 했는지 여부를 확인
	private boolean checkFinish() {
		for(int i = 0; i < charectors.size(); i++) {
			if(charectors.get(i).isFinish()==false) {
				return false;
			}
		}
		return true;
	}
	
	//모든 플레이어의 움직임을 플레이
	public void playAll(){
		// Skips characters already started, so a moving or finished one is not set back to
		// ACTION_DOWN.
		for(int i = 0; i < charectors.size(); i++) {
			if(charectors.get(i).isTouchable) {
				charectors.get(i).play();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isInit) {
			int x  = (int)event.getX();
			int y = (int)event.getY();
			
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					for( int i = 0; i < charectors.size(); i++ ){
						if( charectors.get(i).isTouchable && charectors.get(i).isTouched(x, y) ){
							charectors.get(i).play();
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					break;
			}
		}
		// Returning true even when nothing was hit keeps the rest of the gesture coming to this
		// view.
		return true;
	}

	@Override	
	public void run() {
		// The condition reads the shared field, which init, surfaceDestroyed and handler set to
		// null.
		while(thread != null) {
			g.lock();

			// Order matters: drawMap fills white first, then the mosaic covers rungs, and
			// characters and results go on top. Charector.draw also advances movement, so each
			// frame moves a character by moveUnit.
			drawMap(g);
			drawMosaic(g);
			drawCharector(g);
			drawResult(g);
						
			// The frame is redrawn with the mosaic hidden, so the last picture shows every result.
			// Clearing thread ends the loop, so the end is posted once.
			if(checkFinish()){
				isShowMosaic = false;
				drawMap(g);
				drawMosaic(g);
				drawCharector(g);
				drawResult(g);
				
				Message msg = handler.obtainMessage(0);
				msg.sendToTarget();
				thread = null;
			}
			
			g.unlock();
			
			try{ 
				Thread.sleep(THREAD_TIME);
			} catch(Exception e){ 
			}
		}
	}

	@Override
	public void surfaceCreated( SurfaceHolder holder) {
	}

	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		init( width , height);
	}
	
	@Override
	public void surfaceDestroyed( SurfaceHolder holder ){
		// Only clears the field; the loop exits after its current frame, with no join here.
		thread = null;
	}
	
	/**
	 * One player's sprite: it stands at its start until played, then follows its road one segment
	 * at a time, advanced by move from each draw call, while state picks the frame list.
	 */
	class Charector{
		public final static char ACTION_STD = 'S';
		public final static char ACTION_RIGHT = 'R';
		public final static char ACTION_LEFT = 'L';
		public final static char ACTION_DOWN = 'D';
		public final static char ACTION_END = 'E';
		
		public Bitmap action_stand = null;
		public ArrayList<Bitmap> action_down = new ArrayList<Bitmap>();
		public ArrayList<Bitmap> action_left = new ArrayList<Bitmap>();
		public ArrayList<Bitmap> action_right = new ArrayList<Bitmap>();
		
		ArrayList<Router.Road> road;
		private int roadIndex = 0;
		private int totalStep = 0;
		private int step = 0;
		private int x;//액션들에서 사용되는 runtime좌표
		private int y;
		private int ix;//대기 죄표
		private int iy;
	
		private int id = 0;
		
		private char state = ACTION_STD;
		
		private boolean isTouchable = true;
		Router.Road target = null;//이동할 좌표
		
		/**
		 * id is 1-based; drawables char<id>_1 to _8 give one standing, two right, two left and
		 * three down frames, matching the step % 2 and step % 3 picks in draw. The start x centres
		 * the sprite on column id - 1.
		 */
		public Charector(int index){
			id = index;
			Resources r = getResources();
			
			loadAction(ACTION_STD, r, r.getIdentifier("char"+id+"_1", "drawable",getContext().getPackageName())); // S 1
			loadAction(ACTION_RIGHT, r, r.getIdentifier("char"+id+"_2", "drawable",getContext().getPackageName())); // R 2
			loadAction(ACTION_RIGHT, r, r.getIdentifier("char"+id+"_3", "drawable",getContext().getPackageName()));
			loadAction(ACTION_LEFT, r, r.getIdentifier("char"+id+"_4", "drawable",getContext().getPackageName())); //L 2
			loadAction(ACTION_LEFT, r, r.getIdentifier("char"+id+"_5", "drawable",getContext().getPackageName()));
			loadAction(ACTION_DOWN, r, r.getIdentifier("char"+id+"_6", "drawable",getContext().getPackageName())); //D3
			loadAction(ACTION_DOWN, r, r.getIdentifier("char"+id+"_7", "drawable",getContext().getPackageName()));
			loadAction(ACTION_DOWN, r, r.getIdentifier("char"+id+"_8", "drawable",getContext().getPackageName()));
			
			ix =x = map_margin_r * id - charector_width/2;
			iy =y = font_size;
		}
		
		//터치 좌표가 캐릭터 영역 안인지
		public boolean isTouched(int x, int y){
			return this.isTouchable && ( this.x < x && x < this.x +charector_width ) && ( (this.y < y && y < this.y +charector_height) ) ;
		}
		
		//현재 플레이중인지
		public boolean isPlaying() {
			return !isTouchable && state != ACTION_END;
		}
		
		//플레이 & move시 좌표 이동을 위한 설정값
		public void play() {
			isTouchable = false;
			state = ACTION_DOWN;
		}
		
		//플레이시 주기적으로 호출되는 이동 처리부분
		private void move(  ) {
			if(isPlaying()==false) {
				return;
			}
			
			Router.Point start = target.start;
			Router.Point end = target.end;
			
			// A vertical segment ends when the sprite's bottom edge reaches the rung line, with y
			// clamped there. After the last segment the sprite is parked above both result lines.
			if(start.x == end.x){
				state = ACTION_DOWN;
				y += moveUnit;
				if(y >= map_margin_t + ladder_gap * end.y - charector_height) {
					y = map_margin_t + ladder_gap * end.y - charector_height;
					roadIndex++;
					if(roadIndex < road.size()) {
						target = road.get(roadIndex);
					} else{
						y = getHeight() - (font_size + font_margin) * 2 - charector_height;
						state = ACTION_END;
					}
				} 
			} else if( start.x < end.x ) {
				// Horizontal segments stop at the centre of column end.x, (end.x + 1) *
				// map_margin_r - charector_width / 2, clamping any overshoot.
				state = ACTION_RIGHT;
				x += moveUnit;
				if(x >= (end.x+1) * (map_margin_r) - charector_width/2){
					x = (end.x+1) * (map_margin_r) - charector_width/2;
					roadIndex++;
					if(roadIndex < road.size()) {
						target = road.get(roadIndex);
					} else{
						state = ACTION_END;
					}
				} 
			} else {
				state = ACTION_LEFT;
				x -= moveUnit;
				if(x <= (end.x+1) * (map_margin_r) - charector_width/2){
					x = (end.x+1) * (map_margin_r) - charector_width/2;
					roadIndex++;
					
					if(roadIndex < road.size()) {
						target = road.get(roadIndex);
					} else{
						state = ACTION_END;
					}
				} 
			}
			// step rises at totalStep 1, 6, 11 and so on, so the walking frame changes once every
			// 5 moves.
			totalStep++;
			if( totalStep % 5 == 1)
			 step++;
		}
		
		//캐릭터 그리기
		public void draw(Graphics g) {
			g.setColor(Color.rgb(0, 0,0));
			g.setFontSize(font_size);
			
			String name = Isadari.playerList.get(id-1).getName();
			
			int width = g.stringWidth(name);
			g.drawString(name, map_margin_r*id - width/2, id % 2 == 1 ? font_size * 2 : font_size );
			
			// The starting-spot image is drawn every frame (with an extra argument of 100), so it
			// still shows after the character leaves.
			g.drawBackground(action_stand, ix, iy, charector_width,charector_height, 100);
			if(state != ACTION_STD) {
				move();
			}
			
			switch(state) {
				case ACTION_STD : g.drawBackground(action_stand, x, y, charector_width, charector_height); break;
				case ACTION_RIGHT : g.drawBackground(action_right.get(step % 2), x, y, charector_width, charector_height); break;
				case ACTION_LEFT : g.drawBackground(action_left.get(step % 2), x, y, charector_width, charector_height); break;
				case ACTION_DOWN : g.drawBackground(action_down.get(step % 3), x, y, charector_width, charector_height); break;
				case ACTION_END : g.drawBackground(action_stand, x, y, charector_width, charector_height); break;
			}
		}
		
		/**
		 * Called before any move, while roadIndex is 0, so target becomes the first segment: the
		 * drop from the start to the first rung.
		 */
		public void loadMap(ArrayList<Router.Road> road) {
			this.road = road;
			target=this.road.get(roadIndex);
		}
		
		public String getReslut() {
			String playname = Isadari.playerList.get(id-1).getName();
			// The final segment's end.x is the arrival column, which picks from the shuffled
			// result list.
			String resultstr = result.get(this.road.get(this.road.size()-1).end.x);
			
			return playname + " : " 
					+ resultstr;
		}

		private void loadAction(char c, Resources r, int resid) {
			switch(c) {
				case ACTION_DOWN : action_down.add(BitmapFactory.decodeResource(r, resid)); break;
				case ACTION_LEFT : action_left.add(BitmapFactory.decodeResource(r, resid)); break;
				case ACTION_RIGHT : action_right.add(BitmapFactory.decodeResource(r, resid)); break;
				case ACTION_STD : action_stand = BitmapFactory.decodeResource(r, resid); break;
			}
		}
		
		public boolean isFinish() {
			return state == ACTION_END;
		}
	}
}
