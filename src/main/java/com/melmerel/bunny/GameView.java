package com.melmerel.bunny;

import util.AppLogger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.List;

import app.dialog.HiScoreDialog;
import obvara.game.Animal;
import obvara.game.Frog;
import obvara.game.ObvaraGame;
import obvara.game.GameListener;
import obvara.game.GameLoop;
import obvara.game.GameState;
import obvara.game.Level;
import obvara.game.MapParser;
import obvara.game.Platform;
import obvara.game.Tile;
import obvara.game.Vehicle;

/**
 * GameView of the Obvara game
 */
public class GameView extends SurfaceView implements GameLoop.GameListener, View.OnTouchListener, SwipeHandler.OnSwipeListener, View.OnKeyListener, SurfaceHolder.Callback, GameListener {
	

	private static final String TAG = "GameView"; // for logging
	
	public static final int DEFAULT_SQRSIZE = 32; // default size of a square on screen
	public static final int COLOR_DARKGREEN = Color.rgb(0x00, 0x80, 0x00);
	
	public static final int FRAME_PERIOD = 25;								// game loop period in ms
	public static final int MAX_FPS = 40;
	
	private MainActivity mainActivity;
	private ObvaraGame game;												// main game engine
	/**
	 * This field is written on the UI thread and read from the loop callbacks, hence volatile.
	 */
	private volatile GameLoop thread;										// game loop thread driving gameStep and gameDraw

	private Handler handler = new Handler(Looper.getMainLooper());			// UI thread handler
	
	private Paint paint_std = new Paint(), paint_aa = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int offsetx = 0, offsety = 0;									// for level scroll effect
	private int frogscreenx, frogscreeny;									// for touch screen movement of frog (given frog x,y on screen)
	private int map_size_x, map_size_y;										// map size in pixels
	private int view_size_x, view_size_y;									// view size in pixels
	private float mapscale = 1;
	private int square_size = DEFAULT_SQRSIZE;
	private Drawable 	frogIcon,											// live frog icon
						strikeThroughImage;									// dead frog image
	private SaveButtonRenderer saveButtonRenderer;							// menu for saving game
	private MapRenderer mapRenderer, mapNextRenderer, mapPrevRenderer;
	private MessageRenderer messageRenderer;
	
	private SwipeHandler swipeHandler;										// touchscreen control of frog (swipe motion)
	private boolean cheatMode = false;										// Cheat mode enables advancing levels manually
	
	private SoundPool soundPool;											// used to play all audio
	private int frogMoveSound;												// audio sfx
	private int frogDrownSound, frogSquishSound, frogOuchSound, frogBombSound, frogTimeoutSound, frogFruitSound, frogElectricSound;
	private int extraLifeSound;
	private int levelSound;
	private ResourceHandler resourceHandler;								// loads map resources
	private PowerManager.WakeLock wakeLock;									// lock screen from sleeping while playing game
	
	/* The surface view stuff */
	private SurfaceHolder surfaceHolder;
    /* end */
	
	/**
	 * Creates a new Obvara game
	 * @param context
	 * @param attrs
	 */
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The context must be a MainActivity, or this cast throws ClassCastException.
		mainActivity = (MainActivity)context;
		
		// create game object (if no saved game, then load the start of game)
	    AppLogger.debug("Create GameView");

		// A saved game takes priority over the route and level start.
		if (mainActivity.getObvaraSavedGame() == null) 
			game = new ObvaraGame(this, mainActivity.getMapRoute(), mainActivity.getMapLevel());
		else
			game = new ObvaraGame(this, mainActivity.getObvaraSavedGame());

		// create sound pool and load audio resources
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		frogMoveSound = soundPool.load(mainActivity, R.raw.frogmove, 1);
		frogDrownSound = soundPool.load(mainActivity, R.raw.frogdrown, 1);
		frogSquishSound = soundPool.load(mainActivity, R.raw.frogsquish, 1);
		frogOuchSound = soundPool.load(mainActivity, R.raw.frogouch, 1);
		frogBombSound = soundPool.load(mainActivity, R.raw.frogbomb, 1);
		frogTimeoutSound = soundPool.load(mainActivity, R.raw.frogtimeout, 1);
		frogFruitSound = soundPool.load(mainActivity, R.raw.fruiteaten, 1);
		extraLifeSound = soundPool.load(mainActivity, R.raw.frogextralife, 1);
		frogElectricSound = soundPool.load(mainActivity, R.raw.frogelectric, 1);
		levelSound = soundPool.load(mainActivity, R.raw.levelcomplete, 1);
		
		// load frog icon and overlay
		if (mainActivity.getOptions().getCharacter() == 0)
			frogIcon = getResources().getDrawable(R.drawable.frogalive);
		else
			frogIcon = getResources().getDrawable(R.drawable.bunnyalive);
		
		strikeThroughImage = getResources().getDrawable(R.drawable.strikethrough);
		
		// initialise a few objects
		resourceHandler = new ResourceHandler(getResources());
		
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        
        float density = getResources().getDisplayMetrics().density;
		swipeHandler = new SwipeHandler(this,density);
		
		// set default focusability
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);
		setOnKeyListener(this);	
	}

	/**
	 * Attaches a renderer to every game object (frog, platforms, vehicles, animals, items) that has none yet.
	 */
	private void checkRenderers() {
		// Renderers exist only after initMapRenderers has run.
		if (mapNextRenderer == null)
			return;
		
		// Attaching renderers here and drawing in repaint both lock the current next-level
		// renderer. This keeps the loop thread and UI thread from interleaving.
		synchronized (mapNextRenderer) {
			// check if main player has renderer, and add if necessary
			if (game.getFrog() != null && game.getFrog().getRenderer() == null) 
				game.getFrog().setRenderer(new FrogRenderer(mainActivity, game.getFrog(), mainActivity.getOptions().getCharacter() ));
			// check platform renderers
			if (game.getPlatforms() != null) 
				for (Platform v : game.getPlatforms())
					if (v.getRenderer() == null)
						v.setRenderer(new LilyRenderer(mainActivity, v));
			if (game.getProjectiles() != null) 
				for (Vehicle v : game.getProjectiles())
					if (v.getRenderer() == null)
						v.setRenderer(new VehicleRenderer(mainActivity, v));
			// check animals renderers
			if (game.getAnimals() != null) 
				for (Animal a : game.getAnimals())
					if (a.getRenderer() == null)
						a.setRenderer(new AnimalRenderer(mainActivity, a));
			// check tile renderers
			if (game.getTiles() != null) 
				for (Tile t : game.getTiles())
					if (t.getRenderer() == null)
						t.setRenderer(new ItemRenderer(mainActivity, t));
		}
	}
	
	/**
	 * Plays sound resource, ignores if audio disabled or missing resource.
	 * @param rid
	 */
	private void playAudio(int rid) {
		// Negative sound IDs are skipped.
		if (rid >= 0 && mainActivity.getOptions().isSoundEnabled()) 
			soundPool.play(rid, 0.5f, 0.5f, 0, 0, 1.0f);
	}

	/**
	 * repaint the post-rendered images
	 */
	private void repaint() {
		if (mapNextRenderer == null)
			return;
		
		synchronized (mapNextRenderer) {
			// lockCanvas returns null when the surface is unavailable. Only a canvas that was
			// actually locked may be unlocked and posted.
			Canvas canvas = surfaceHolder.lockCanvas(null); // (Rect)null
			if (canvas != null) { 
			    doDraw(canvas);
			    surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	/**
	 * Calc frog screen/view coords
	 */
	private void setFrogScreenCoords() {
		if (game.getFrog() != null) {
			// This is the centre of the frog's square in view pixels, used by tap moves and the
			// move arrows. With square 72, frog x = 5 and offset 216, the result is 36 + 360 - 216
			// = 180.
			frogscreenx = square_size/2 + (int)(game.getFrog().getX()*square_size) - calcOffsetX();
			frogscreeny = square_size/2 + (int)(game.getFrog().getY()*square_size) - calcOffsetY();
		}
	}
	
	/**
	 * Calculate the offset coordinates of the map from frog x/y
	 * @return map x offset coordinates (left)
	 */
	public int calcOffsetX() {
		// The game frog must be non-null here. A frog at x = 0 shows the left edge, and at x = 15
		// it shows the right edge. For example, mdx = 432 with the frog at x = 7.5 gives 216. When
		// the map is narrower than the view, the result is negative and centres the map.
		int mdx = map_size_x - view_size_x;
		if (mdx > 0) 
			return (int)(mdx * ((game.getFrog().getX() - 0)/15.0f));
		else
			return (map_size_x - view_size_x) / 2;
	}
	
	/**
	 * Calculate the offset coordinates of the map from frog x/y
	 * @return map y offset coordinates (top)
	 */
	public int calcOffsetY() {
		// Three extra squares are reserved above the map, and the frog row is mapped over 19 rows
		// starting at -3. For example, square 72, map 1224 and view 1280 give mdy = 160. A frog at
		// y = 16 then gives 160 - 216 = -56. If the map fits, the top stays at -3 squares.
		int mdy = map_size_y + 3*square_size - view_size_y;
		if (mdy > 0) 
			return (int)(mdy * ((game.getFrog().getY() - 0 + 3)/19.0f)) - (3*square_size);
		else
			return -3*square_size;
	}
	
	
	/**
	 * Implement action when frog killed
	 * 
	 * @param cause
	 */
	@Override
	public void died(int cause) {
		// Any other cause plays no sound, but the vibration below still applies.
		if (cause == 7)			// drowned
			playAudio(frogDrownSound);
		else if (cause == 5)	// squished
			playAudio(frogSquishSound);
		else if (cause == 9)
			playAudio(frogOuchSound);
		else if (cause == 6)
			playAudio(frogOuchSound);
		else if (cause == 8)	// bomb
			playAudio(frogBombSound);
		else if (cause == 11)	// electric
			playAudio(frogElectricSound);
		else if (cause == 4)	// time out
			playAudio(frogTimeoutSound);
		
		if (mainActivity.getOptions().isVibrateEnabled())
			mainActivity.vibrate();
	}
	
	/**
	 * Render game to canvas.
	 * The frog is drawn after the items, and again over the move arrows when idle.
	 * 
	 * @param canvas canvas to render to
	 */
	public void doDraw(Canvas canvas) {
		if (game.getFrog() == null) {
			return;
		}
		
		// calc offsets for scrolled map
		int newOffsetX = -calcOffsetX();
		int newOffsetY = -calcOffsetY();
		
		// change offsets to new location gradually
		if (Math.abs(newOffsetX - offsetx) < 10)
			offsetx += Math.signum(newOffsetX - offsetx) * mapscale/2;
		else if (Math.abs(newOffsetX - offsetx) < 20)
			offsetx += Math.signum(newOffsetX - offsetx) * mapscale;
		else
			offsetx += Math.signum(newOffsetX - offsetx) * mapscale * 4;
		
		if (Math.abs(newOffsetY - offsety) < 10)
			offsety += Math.signum(newOffsetY - offsety) * mapscale/2;
		else if (Math.abs(newOffsetY - offsety) < 20)
			offsety += Math.signum(newOffsetY - offsety) * mapscale;
		else 
			offsety += Math.signum(newOffsetY - offsety) * mapscale * 4;
		
			// draw map (from map matrix, fast) after differential offset applied
			if (offsety > 0)
				mapNextRenderer.drawFullMap(canvas, offsetx, offsety - this.map_size_y);
			// During the level countdown, the previous map is drawn directly below the current
			// one.
			if (game.isCountingDown() && mapPrevRenderer != null) 
				mapPrevRenderer.drawFullMap(canvas, offsetx, offsety + this.map_size_y);
			mapRenderer.drawFullMap(canvas, offsetx, offsety);
			
			// draw frogs (assumes only one frog defined)
			Frog f = game.getFrog();
			// This renderer is null until checkRenderers has attached one, so every use below is
			// null-checked.
			FrogRenderer fr = (FrogRenderer)f.getRenderer();
			
			// draw items (except lilies)
			for (Tile t : game.getTiles()) {
				ItemRenderer ir = ((ItemRenderer)t.getRenderer());
				if (ir != null)
					ir.paint(canvas, offsetx, offsety, square_size);
			}
			
			// draw frog
			if (!f.isIdle() && fr != null)
				fr.paint(canvas, offsetx, offsety, square_size);
			
			// draw platform/lilies
			for (Platform p : game.getPlatforms()) {
				LilyRenderer lr = (LilyRenderer)p.getRenderer();
				if (lr != null)
					lr.paint(canvas, offsetx, offsety, square_size);
			}
			
			// draw projectiles/vehicles
			for (Vehicle v : game.getProjectiles()) {
				VehicleRenderer vr = (VehicleRenderer)v.getRenderer();
				if (vr != null)
					vr.paint(canvas, offsetx, offsety, square_size);
			}
			
			// draw animals
			for (Animal a : game.getAnimals()) {
				AnimalRenderer ar = (AnimalRenderer)a.getRenderer();
				if (ar != null)
					ar.paint(canvas, offsetx, offsety, square_size);
			}
			
			if (f.isIdle()) {
				// draw touchscreen movement arrows around the frog
				if (mainActivity.getOptions().isMoveTouchScreenEnabled())
					mapRenderer.drawMoveArrows(canvas, frogscreenx, frogscreeny, getWidth(), getHeight());
				
				// draw frog again (always over arrows)
				if (fr != null)
					fr.paint(canvas, offsetx, offsety, square_size);
			}
			
			// draw score box, shaded
			paint_std.setColor(MainActivity.COLOR_DARKER_128);
			paint_std.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, getWidth(), 35 * mapscale, paint_std);
			
			// draw score
			paint_std.setStyle(Paint.Style.STROKE);
			paint_aa.setTextSize(26 * mapscale);
			paint_aa.setColor(COLOR_DARKGREEN);
			paint_aa.setShadowLayer(2*mapscale, mapscale, 2*mapscale, 0xFF444444);
			
			canvas.drawText(""+game.getScore().getDisplayed(), 8*mapscale, 28*mapscale, paint_aa);
			paint_aa.setShadowLayer(0, 0, 0, 0);
			
			// draw clock
			int clockwidth = getWidth()/3;
			int clockx = (getWidth() - clockwidth)/2 - (int)(mapscale*25);
			
			// compute fill % for clock
			float timeFrac = (float)game.getTimeLeft()/1600.0f;
			if (game.isCountingDown() || (f.getState() == 2 || f.getState() == 3))
				timeFrac *= game.getScore().getProgress();
			
			paint_std.setColor(Color.RED);
			paint_std.setStyle(Paint.Style.FILL);
			canvas.drawRect(clockx, 10 * mapscale, (clockx + (int)(timeFrac*clockwidth)), 25 * mapscale, paint_std); // fill remaining in red
			paint_std.setColor(MainActivity.COLOR_DARKER_16);
			canvas.drawRect(clockx, 20*mapscale, (clockx + (int)(timeFrac*clockwidth)), 25*mapscale, paint_std); // fill bottom in shadow for 3D effect
			paint_std.setColor(Color.BLACK);									// clock box outline
			paint_std.setStyle(Paint.Style.STROKE);
			canvas.drawRect(clockx, 10*mapscale, (clockx + clockwidth), 25*mapscale, paint_std);
			
			// clock text
			paint_aa.setTextSize(12 * mapscale);
			paint_aa.setColor(Color.GRAY);
			canvas.drawText("L"+game.getLevel(), clockx+10*mapscale, 23*mapscale, paint_aa);
			
			// draw # of lives (remainder)
			for (int x=0; x<game.getLives(); x++) {
				// Life icons run leftward from the right edge, each 20*mapscale wide. With
				// mapscale 2, the first icon spans width-40 to width. Deaths strike out icons from
				// the rightmost one.
				frogIcon.setBounds((int)(getWidth() - mapscale*20*(x+1)), (int)(5*mapscale), (int)(getWidth() - mapscale*20*x), (int)(29*mapscale));
				frogIcon.draw(canvas);
				if (game.getDeaths() > x) {
					strikeThroughImage.setBounds((int)(getWidth() - mapscale*20*(x+1)), (int)(5*mapscale), (int)(getWidth() - mapscale*20*x), (int)(29*mapscale));
					strikeThroughImage.draw(canvas);
				}
			}
			
			if (saveButtonRenderer != null) {
				saveButtonRenderer.setDisplayState(game.getAudioState());
				saveButtonRenderer.draw(canvas);
			}
			
			// message box and the big message text..
			if (messageRenderer != null) {
				this.messageRenderer.paintBoxMessage(canvas, game, getWidth()/2, getHeight()/2 - (int)(mapscale*30));
				// When the game is over the Play label is shown, and when it is paused the
				// Continue label is shown.
				if (game.isOver())
					this.messageRenderer.paintBoxText(canvas, getResources().getString(R.string.Play_Label), getWidth()/2, getHeight()/2 + (int)(mapscale*50), 1);
				else if (game.isPaused())
					this.messageRenderer.paintBoxText(canvas, getResources().getString(R.string.Continue_Label), getWidth()/2, getHeight()/2 + (int)(mapscale*50), 1);
			}
		
		// draw line around screen edge
		paint_std.setColor(Color.BLACK);
		// paint_std is still in STROKE style from the clock outline, so this draws only the
		// border.
		canvas.drawRect(0,0,getWidth()-1,getHeight()-1,paint_std);
	}
	
	/**
	 * Queues a repaint on the UI thread
	 */
	public void doUpdate() {
        // The repaint runs on the main looper, not the caller's thread.
        handler.post(() -> repaint());
	}
	
	/**
	 * Main game step (occurs in thread)
	 */
	@Override
	public void gameStep() {
		// stop updating if window has no focus
		if (!hasWindowFocus())
			return;

		// The game is frozen while the window lacks focus, for example behind a dialog.
		game.update(); 
	}

	/**
	 * Implement game listener for call-backs. Called from the game loop thread.
	 */
	@Override
	public void gameDraw() {
		if (!hasWindowFocus())
			return;

		checkRenderers();
		setFrogScreenCoords();
		repaint();
	}
	/**
	 * Game is over, must set hi score and
	 * send over saved game to main activity
	 */
	@Override
	public void gameOver() {
		
		// Practice games end here without recording the reached level or showing the hi score
		// dialog.
		if (game.getLevel() <= 1 || game.isFixedLevel())
			return; // ignore if simply practicing a given level
		
		// post level and score to main activity
		mainActivity.setMaxReachedLevel(game.getMapRoute(), game.getLevel());
		
		// grab end state of game (score and level)
		final int score = game.getScore().getTarget();
		final int level = game.getLevel();
		// Levels above 16 are labelled "C", matching loadMap, which reuses map level 0 for them.
		final String lvl = game.getLevel() <= 16 ? "L"+game.getLevel() : "C";
		final int route = game.getMapRoute();
		
		// send data to main activity for hi score registration
		handler.post(() -> {
		    // The dialog and panel changes must run on the UI thread, and gameOver may be called
		    // from the loop thread.
		    HiScoreDialog.show(mainActivity, score, level, lvl, route);
		    mainActivity.hideButtonPanel();
		   ((App)mainActivity.getApplication()).trackerDispatch();
		});
	}

	/* *************************************************************************
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 ************************************************************************* */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) { 
    	repaint();
    }

    /* *************************************************************************
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 ************************************************************************* */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	AppLogger.info("GameView surfaceCreated "+getWidth()+"x"+getHeight());

    	view_size_x = getWidth();
    	view_size_y = getHeight();

		// view_size_x / 80 is integer division, so mapscale moves in steps of 0.25. A 720 px wide
		// view gives 720/80 = 9, then 9/4.0 = 2.25, so square_size is 72, map_size_x is 1152 and
		// map_size_y is 1224. A 700 px view gives 2.0, and a view under 80 px gives 0.
		mapscale = view_size_x / 80 / 4.0f;
		square_size = (int)(DEFAULT_SQRSIZE * mapscale);
		map_size_x = square_size*16;
		map_size_y = square_size*17;
    	
    	AppLogger.info("view_size="+view_size_x+"x"+view_size_y+" mapscale="+mapscale+" square_size="+square_size);

    	// instantiate message renderer
    	messageRenderer = new MessageRenderer(getResources(), mapscale);
    	
    	// instantiate save button renderer
    	Rect saveBtnRct = new Rect((int)(-81*mapscale), (int)(80*mapscale), (int)(-1*mapscale), (int)(160*mapscale));
		saveButtonRenderer = new SaveButtonRenderer(getResources(), saveBtnRct, mapscale);

    	// set wakelock before creating/starting
		wakeLock = mainActivity.getPowerManager().newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SuperBunny:");
		wakeLock.acquire();
		
        // start GameLoop
		thread = new GameLoop(this, FRAME_PERIOD);
		thread.start();
    }

    /* *************************************************************************
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 ************************************************************************* */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	// turn off WakeLock
    	if (wakeLock != null)
    		wakeLock.release();
    	
    	// stop the game loop thread
    	if (thread != null) {
    		// Setting halt and then interrupting stops a loop that may be sleeping between frames.
    		// Clearing the field keeps initMapRenderers from touching a dead thread.
    		thread.halt();
    		thread.interrupt();
    		thread = null;
    	}
    	AppLogger.info("GameView surfaceDestroyed");
    }

    /** Each game start makes a new view, so its sounds are released once it leaves the screen. */
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	soundPool.release();
    }

	/**
	 * Implements player controller by key stroke
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Once the game is over, only the centre key is handled, and it returns to the intro.
		if (game.isOver()) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				mainActivity.showIntro(TransitionHandler.SHOW_IMMEDIATE); // back to intro screen
				return true;
			}
		} else if (mainActivity.getOptions().isMoveDPADEnabled() && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			  case KeyEvent.KEYCODE_DPAD_UP: 
				  requestMoveUp();
				  return true;
			  case KeyEvent.KEYCODE_DPAD_DOWN:
				  requestMoveDown();
				  return true;
			  case KeyEvent.KEYCODE_DPAD_RIGHT:
				  requestMoveRight();
				  return true;
			  case KeyEvent.KEYCODE_DPAD_LEFT: 
				  requestMoveLeft();
				  return true;
			  case KeyEvent.KEYCODE_DPAD_CENTER:
				  game.setPaused(!game.isPaused());
				  return true;
			  default:
				  if (event.getUnicodeChar() == '!') {
					  cheatMode = !cheatMode;
					  AppLogger.warn("cheatMode");
					  return true;
				  } else if (cheatMode && event.getUnicodeChar() == '*') {
					  // Advancing a level in cheat mode does not consume the key, because control
					  // falls through to break.
					  game.advanceLevel();
				  }
				  break;
			}
		}
		return false;
	}

	/**
	 * Handles onTouch events by calling move if its detected
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		if (game.isOver()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mainActivity.showIntro(TransitionHandler.SHOW_IMMEDIATE); // back to intro screen
				return true;
			}
		} else {
			// Touches are consumed but ignored until a frog exists.
			if (game.getFrog() == null)
				return true;

			// AutoDetect touch screen swipe
			if (mainActivity.getOptions().isMoveSwipeScreenEnabled() && swipeHandler.motionEvent(event))
				return true;
			
			// auto-detect save button tap
			if (saveButtonRenderer != null && saveButtonRenderer.isEnabled()) {
				// ACTION_DOWN inside the button highlights it and consumes the event. ACTION_UP
				// inside it saves the game.
				boolean contains = saveButtonRenderer.contains(event.getX(), event.getY());
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					saveButtonRenderer.setHighlight(contains);
					if (contains)
						return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP && contains) {
					// save the game
					GameState gs = game.saveState();
					// If saveState returns null, nothing is saved and the event falls through to
					// tap moving.
					if (gs != null) {
						SavedGameHandler.saveObvaraGame(mainActivity, gs);
						
						mainActivity.showToast("Saved game at level "+game.getLevel());
						mainActivity.showIntro(TransitionHandler.SHOW_IMMEDIATE); // back to intro screen
						return true;
					}
				}
			}
			
			// Manual touch screen move (tap event)
			if (mainActivity.getOptions().isMoveTouchScreenEnabled() && event.getAction() == MotionEvent.ACTION_DOWN) {
				// The tap direction is taken relative to the frog centre. Dividing a float by zero
				// gives Infinity, so a tap level with the frog counts as horizontal. A tap exactly
				// on the frog gives NaN and no move. Ratios between 1.0 and 1.3, such as x = 100
				// and y = 90, move nowhere.
				float x = event.getX() - frogscreenx;
				float y = event.getY() - frogscreeny;
				// mostly horizontal tap
				if (Math.abs(x/y) > 1.3) {
					// left or right
					if (x < -square_size/2) {
						requestMoveLeft();
					} else if (x > square_size/2) { // right
						requestMoveRight();
					}
				} else if (Math.abs(y/x) > 1.0) {
					// up or down
					if (y < -square_size/2) {
						requestMoveUp();
					} else if (y > square_size/2) { // down
						requestMoveDown();
					}
				}
			}
		}
		return true;
	}

	@Override
	public void swipeLeft(int x, int y) {
		swipeHandler.cancel();
		requestMoveLeft();
	}

	@Override
	public void swipeRight(int x, int y) {
		swipeHandler.cancel();
		requestMoveRight();
	}

	@Override
	public void swipeUp(int x, int y) {
		swipeHandler.cancel();
		requestMoveUp();
	}

	@Override
	public void swipeDown(int x, int y) {
		swipeHandler.cancel();
		requestMoveDown();
	}

	/**
	 * Attempts to move frog, and plays sound on success
	 */
	void requestMoveLeft() {
		// The move sound plays only when the jump succeeds.
		if (!game.isPaused() && game.getFrog() != null && game.getFrog().jumpLeft())
			playAudio(frogMoveSound);
	}
	void requestMoveRight() { 
		if (!game.isPaused() && game.getFrog() != null && game.getFrog().jumpRight())
			playAudio(frogMoveSound);
	}
	void requestMoveUp() { 
		if (!game.isPaused() && game.getFrog() != null && game.getFrog().jumpUp())
			playAudio(frogMoveSound);
	}
	void requestMoveDown() {
		if (!game.isPaused() && game.getFrog() != null && game.getFrog().jumpDown())
			playAudio(frogMoveSound);
	}
	
	/**
	 * Initialise and rotate map renderers
	 */
	@Override
	public void initMapRenderers() {
		AppLogger.info("GameView initRenderers");
		// start with current map renderer
		mapPrevRenderer = mapRenderer;
		// create a new floating renderer for the next level stage
		mapNextRenderer = new MapRenderer(mainActivity, game.getLevel(), game.getNextMap(), square_size);
		
		// create the main renderer
		mapRenderer = new MapRenderer(mainActivity, game.getLevel(), game.getMap(), square_size);
		
		// init renderers
		offsetx = -calcOffsetX();
		// The game frog must be non-null. A first or fixed level starts on target. Other levels
		// start 4/5 of a view higher, for example 1024 px for a 1280 px view, and ease down.
		if (game.getLevel() == 1 || game.isFixedLevel())
			offsety = -calcOffsetY();
		else
			offsety = -calcOffsetY() - 4 * view_size_y / 5; // display above
		
		if (thread != null)
			thread.setStatsInterval(128);
	}

	/**
	 * Loads a level map of the given route; levels above 16 load map level 0.
	 */
	@Override
	public Level loadMap(int route, int level) {
		
		// Levels above 16 reuse level 0. Route 2, level 17 loads "map2_0".
		level = level > 16 ? 0 : level;
		
		// build ID of map
		String resId = "map" + route + "_"+level;
		
		String levelmap = resourceHandler.loadResource(resId);
		return new MapParser(levelmap).getLevel();
	}

	@Override
	public void goalAchived() {
		playAudio(levelSound);
	}

	@Override
	public void itemEaten(Tile t) {
		// Tile types other than '*' and 'F' play no sound.
		if (t.getType() == '*') 
			playAudio(extraLifeSound);
		else if (t.getType() == 'F') 
			playAudio(frogFruitSound);
	}

	@Override
	public void gameStats(float fps, float sps) {
		AppLogger.info("GameLoop fps="+fps+" sps="+sps);
	}
}
