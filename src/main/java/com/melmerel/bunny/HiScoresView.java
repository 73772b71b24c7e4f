/*
 * Animated hi-score board painted on a canvas and driven by a GameLoop thread that runs while the
 * view is attached. Each gameStep advances one animation step: horizontal slides switch between
 * the HiScoreHandler tables, vertical slides page through the current table, and while idle a
 * counter fades rows in one by one and eventually pages down automatically. gameDraw only posts an
 * invalidate, and onDraw paints from the shared fields transitionX, transitionY, count,
 * hi_selected and hi_start. Keys and swipes only set moveDirection, which the following steps
 * consume. Nothing is drawn until onSizeChanged has computed the score box and the number of rows
 * per page.
 */
package com.melmerel.bunny;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;

import flag.FlagLoader;
import obvara.game.GameLoop;
import hiscore.HiScoreEntry;
import hiscore.HiScoreFormatter;
import hiscore.HiScoreTable;
import util.AppLogger;

/** Game hi-scores display
 */
public class HiScoresView extends View implements GameLoop.GameListener, View.OnKeyListener, View.OnTouchListener, SwipeHandler.OnSwipeListener {
	// internal game data
	private static final String TAG					= "HiScoresView";
	private static final int FRAME_PERIOD			= 50;
	/**
	 * Transition offsets run from -MAX_TRANSITION to MAX_TRANSITION; onDraw scales them so that 5
	 * means a full box width or height.
	 */
	private static final int MAX_TRANSITION			= 5;

	// various colours used to paint board
	private static final int 
	   		COLOR_BACKGROUND				= Color.BLUE,
	   		COLOR_TEXT_MAIN					= Color.YELLOW,
	   		COLOR_TEXT_HEAD					= Color.WHITE,
	   		COLOR_BOX_BACKGROUND			= Color.rgb(64, 64, 255),
	   		COLOR_BOX_BORDER				= Color.GRAY;
	private static final SimpleDateFormat
	   		DATE_FMT_SHORT					= new SimpleDateFormat("MMM dd");
			
	// runtime data
	private MainActivity context;
	private HiScoreHandler hiScoreHandler;
	private Paint paint 					= new Paint(Paint.ANTI_ALIAS_FLAG);
	private SwipeHandler swipeHandler;
	private FlagLoader flagHandler			= FlagLoader.getInstance();
	private Drawable cupImage				;
	private int count						= 0;
	private int hiscoreDisplayLength		;
	/**
	 * Starting at 5 with direction 'R' makes the first table slide in from the right. The steps
	 * take transitionX through 4, 3, 2, 1 and 0, then stop without switching table.
	 */
	private int transitionX					= MAX_TRANSITION;
	private int transitionY					= 0;
	private char moveDirection 				= 'R'; // R, L, U, D or none (L/R change table)
	/**
	 * Volatile because the UI thread sets and clears it while the loop thread runs.
	 */
	private volatile GameLoop thread;
	private int hi_selected					= 0;
	/**
	 * One-based rank of the first row shown on the current page.
	 */
	private int hi_start					= 1;
	private RectF hiscoreRect				;
		
	public HiScoresView(Context context, AttributeSet attset) {
		super(context, attset);
		// Outside MainActivity the fields stay null and no loading starts.
		if(!(context instanceof MainActivity)) return;
		this.context		= (MainActivity)context;
		this.hiScoreHandler	= this.context.getHiScoreHandler();
		this.cupImage		= this.context.getResources().getDrawable(R.drawable.awd100a);
		
        // swipe
		final float density	= this.getResources().getDisplayMetrics().density;
		swipeHandler		= new SwipeHandler(this, density);

		// accept input
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setOnTouchListener(this);
		this.setOnKeyListener(this);

		// Starts loading the first table, the all-levels one, as soon as the view exists.
		ensureHiLoad();
		AppLogger.info("Created HiScoresView");
	}

	// hi-score loader
	private void ensureHiLoad() {
		AppLogger.info("ensureHiLoad " + hi_selected);
		hiScoreHandler.loadHiScores(hi_selected);
	}
	
	// hiscore text for display
	private String formatHiScore(HiScoreEntry score) {
		String 
			xs = (hi_selected==0) ? ("  Rt "+(score.getIndex()+1)) : ("");
		return 
		    HiScoreFormatter.format(score) + "  " + score.getScore() + xs;
	}

	// hi-scores move
	private void moveDown() {
		HiScoreTable tt = hiScoreHandler.getHiScoreTable(hi_selected);
		// Pages only while the next start rank is within the table. With 8 rows and 20 entries,
		// hi_start goes 1, 9, 17; from 17 the next start would be 25, which is past 20, so the
		// view moves to the next table instead.
		if(hi_start+hiscoreDisplayLength <= tt.size()) {
			hi_start	+= hiscoreDisplayLength;
			// Resetting count makes the new page's rows fade in again from blank.
			count		= 0; // hold
		} else {
			// Set from inside the 'D' step, this starts the slide to the next table on the
			// following steps.
			this.moveDirection = 'R';
		}
	}
	
	// hi-scores move
	private void moveLeft() {
		hi_selected--;
		if(hi_selected < 0)
			hi_selected = hiScoreHandler.getHiScoreTables().length-1;
		ensureHiLoad();
		// A new table starts at its first page, and count 0 leaves it blank for about ten steps
		// before rows fade in.
		this.hi_start	= 1;
		this.count		= 0;
	}

	// hi-scores move
	private void moveRight() {
		hi_selected++;
		if(hi_selected >= hiScoreHandler.getHiScoreTables().length)
			hi_selected = 0;
		ensureHiLoad();
		this.hi_start	= 1;
		this.count		= 0;
	}

	// hi-scores move
	private void moveUp() {
		this.hi_start	= 1;
		// Count 10 lets the first row begin fading in on the very next step, without the blank
		// pause.
		this.count		= 10; // hold
	}
	
	// game drawing
	@Override
	public void gameDraw() {
		if(!hasWindowFocus())
			return;
		// postInvalidate is used because gameDraw runs on the loop thread; nothing is redrawn
		// while the window lacks focus.
		postInvalidate();
	}

	// game heartbeat
	@Override
	public void gameStep() {
		if(moveDirection=='R') {
			// From 0, transitionX steps -1 to -5. At -6 it jumps to 5, the next table is selected,
			// and steps 4 to 0 slide it in: 11 steps in all. transitionY is reset so the new
			// table's text is not shifted.
			if(--transitionX<-MAX_TRANSITION) {
				transitionX	= MAX_TRANSITION;
				moveRight();
				transitionY	= 0;
			}
			if(transitionX==0)
				moveDirection = 0; // complete transition
		} else if(moveDirection=='L') {
			// Mirror of the 'R' case: the box slides right and the previous table enters from the
			// left.
			if(++transitionX>MAX_TRANSITION) {
				transitionX	= -MAX_TRANSITION;
				moveLeft();
				transitionY	= 0;
			}
			if(transitionX==0)
				moveDirection = 0; // complete transition
		} else if(moveDirection=='U') {
			// 'U' returns to page one through moveUp, and 'D' below advances a page through
			// moveDown, each with a vertical slide of the text.
			if(++transitionY>MAX_TRANSITION) {
				transitionY	= -MAX_TRANSITION;
				moveUp();
				transitionX	= 0;
			}
			if(transitionY==0)
				moveDirection = 0; // complete transition
		} else if(moveDirection=='D') {
			if(--transitionY<-MAX_TRANSITION) {
				transitionY	= MAX_TRANSITION;
				moveDown();
				transitionX	= 0;
			}
			if(transitionY==0)
				moveDirection = 0; // complete transition
		} else {
			// Idle count advances only with focus and once loading has finished. After
			// hiscoreDisplayLength*15 steps it pages down, e.g. after 120 steps with 8 rows.
			HiScoreTable tt = hiScoreHandler.getHiScoreTable(hi_selected);
			if(this.hasWindowFocus()) {
				if(tt.getStatus()!=HiScoreTable.STATUS_LOADING) {
					count++;
					if(count>hiscoreDisplayLength*15)
						moveDirection = 'D';
				}
			}
		}
	}
	
	// start game thread
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		AppLogger.info("onAttachedToWindow " + this.getWidth() + "x" + this.getHeight());

		// A fresh loop is started on each attach; onDetachedFromWindow halts it and clears the
		// field.
		thread = new GameLoop(this, FRAME_PERIOD);
		thread.start();
	}
	
	// stop game thread
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(thread!=null) {
			thread.halt();
			thread.interrupt();
			thread	= null;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// hiscoreRect is created in onSizeChanged, so nothing can be laid out before the first
		// size is known.
		if(hiscoreRect==null)
			return;
		HiScoreTable tt = hiScoreHandler.getHiScoreTable(hi_selected);
		
		// transition
		int tx=0, ty=0;
		if(transitionX!=0)
			tx = (transitionX * (int)hiscoreRect.width()) / MAX_TRANSITION;
		if(transitionY!=0)
			ty = (transitionY * (int)hiscoreRect.height()) / MAX_TRANSITION;
		RectF clipScores = hiscoreRect;
		if(tx!=0) {
			clipScores = new RectF(clipScores); clipScores.offset(tx, 0);
		}
		final float density	= this.getResources().getDisplayMetrics().density;
		
		// draw box
		paint.setStrokeWidth(clipScores.width()/32);
		paint.setColor(COLOR_BOX_BORDER);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(clipScores, 5*density, 5*density, paint);
		paint.setStrokeWidth(0);
		paint.setColor(COLOR_BOX_BACKGROUND);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(clipScores, 5*density, 5*density, paint);
		// Clipping keeps sliding text inside the box.
		canvas.clipRect(clipScores);
		
		// header line
		final int 
			height		= ((this.getHeight()) / (3+hiscoreDisplayLength)),
			height10	= (8*height)/10;
		int	x			= (int)clipScores.left + ((int)clipScores.width())/32;
		int y			= ((int)clipScores.top) + height + (ty);
		Drawable cnr	= cupImage;
		int iwidth		= (7*height)/8;
		cnr.setBounds(x, y-iwidth, x+iwidth, y);
		cnr.draw(canvas);
		paint.setColor(COLOR_TEXT_HEAD);
		paint.setTextSize(height10);
		canvas.drawText(tt.getTitle(), x+(3*iwidth)/2, y, paint);
				
		// display any status
		y += height;
		paint.setTextSize((7*height)/10);
				
		// display scores
		if(count>10) {
			if(tt.getStatus()==HiScoreTable.STATUS_COMPLETE) {
				// setColor also resets alpha to opaque, undoing the fade alpha left from the
				// previous frame.
				paint.setColor(COLOR_TEXT_MAIN);
				if(tt.countOf(1)<=0) {
					canvas.drawText("(no high-scores found)", x, y, paint);
				} else {
					int istart = hi_start;
					HiScoreEntry[] psi = tt.getEntries(istart, istart+hiscoreDisplayLength-1);
					for(int i=0;i<psi.length;i++) {
						if(psi[i]!=null) {
							// Row i appears once count passes i*10+10 and fades in over 5 steps.
							// Row 2 at count 33 has alpha 255*3/5 = 153.
							int threshold = i*10+10;
							if(count>threshold) {
								int thresholdMax = threshold+5;
								if(count>thresholdMax) {
									paint.setAlpha(255);
								} else {
									paint.setAlpha((255*(count-threshold))/(thresholdMax-threshold));
								}
								canvas.drawText(psi[i].getPlace() +".", x, y, paint);
								// Columns are placed relative to a 320-unit-wide layout: the flag
								// spans 22/320 to 42/320 of the width and the score text starts at
								// 45/320.
								canvas.drawText(formatHiScore(psi[i]), x+(45*getWidth())/320, y, paint);
	                			Bitmap fl = flagHandler.getFlag(psi[i].getCountry());
	                			if(fl!=null) {
	                				Drawable flag2 = new BitmapDrawable(getResources(), fl);
	                				flag2.setBounds(x+(22*getWidth())/320, y-(10*getWidth())/320, x+(42*getWidth())/320, y);
	                				flag2.draw(canvas);
	                			}
							}
						}
						// y advances even for null entries, so rows keep fixed positions.
						y += height;
					}
				}
			} else if(tt.getStatus()==HiScoreTable.STATUS_LOADING) {
				canvas.drawText("Loading high-scores...", x, y, paint);
			} else if(tt.getStatus()==HiScoreTable.STATUS_ERROR) {
				canvas.drawText("[Unable to load high-scores]", x, y, paint);
			}
		}
	}
	
	// input
	@Override
	public boolean onKey(View view, int keycode, KeyEvent event) {
		// Only key releases count; other keys return false so normal handling continues.
		if(event.getAction()==KeyEvent.ACTION_UP) {
			switch(keycode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				moveDirection = 'L';
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				moveDirection = 'R';
				return true;
			case KeyEvent.KEYCODE_DPAD_UP:
				moveDirection = 'U';
	    		return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				moveDirection = 'D';
	    		return true;
			}
		}
		return false;
	}
	
	// resize
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float x, y;
		x = (getWidth() / 32);
		y = x;
        // The margin is width/32 on every side, e.g. 10 px for a 320 px wide view.
        hiscoreRect = new RectF(x, y, getWidth()-x, getHeight()-y);
        
        // calculate display size
        final float density	= this.context.getResources().getDisplayMetrics().density;
        AppLogger.info("hiscoreRect " + hiscoreRect.width() + "x" + hiscoreRect.height() + " " + density);
        // Rows per page depend on box height in dp. At density 2, a 600 px box is 300 dp, which
        // gives 12 rows.
        if(hiscoreRect.height() > 320*density) {
        	hiscoreDisplayLength	= 15;
        } else if(hiscoreRect.height() > 260*density) {
        	hiscoreDisplayLength	= 12;
        } else if(hiscoreRect.height() > 220*density) {
        	hiscoreDisplayLength	= 10;
        } else {
        	hiscoreDisplayLength	= 8;
        }
	}

    // toucher
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(swipeHandler.motionEvent(event)) {
			return true;
		}
		return false;
	}
	
	// swipe left, right, up, down
	@Override
	public void swipeDown(int downX, int downY) {
		// Swipes move the content with the finger: swiping down ('U') returns to page one, swiping
		// left ('R') brings in the next table, swiping right ('L') the previous one, and swiping
		// up ('D') pages down.
		swipeHandler.cancel();
		this.moveDirection = 'U';
	}
	@Override
	public void swipeLeft(int downX, int downY) {
		swipeHandler.cancel();
		this.moveDirection = 'R';
	}
	@Override
	public void swipeRight(int downX, int downY) {
		swipeHandler.cancel();
		this.moveDirection = 'L';
	}
	@Override
	public void swipeUp(int downX, int downY) {
		swipeHandler.cancel();
		this.moveDirection = 'D';
	}

	@Override
	public void gameStats(float fps, float ups) {
		// ignored
	}
}
