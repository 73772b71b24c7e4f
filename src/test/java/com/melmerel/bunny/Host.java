/*
 * Drives MainActivity under Robolectric the way the platform and a user would. Each Host builds or
 * wraps an activity controller and adds itself to a static list, which closeAll tears down after
 * each test. Keys, taps and clicks are dispatched to the activity, and then the main looper is run
 * so that posted work happens. For the game screen, play first takes the surface's own loop away.
 * After that, step and frames call the view's step and draw methods directly, so the test sets the
 * pace. play must therefore run before step, frames, game, countdown and up, because they use the
 * gameView and surface it sets.
 */
package com.melmerel.bunny;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import obvara.game.GameLoop;
import obvara.game.ObvaraGame;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part in the tests: starts MainActivity as Android does, lets time pass, sends keys
 * and touches as a user does, and plays the game surface (its callbacks, loop steps and frames).
 */
public class Host {

	/**
	 * Kept so that tests can drive the lifecycle themselves: pause, stop, destroy, recreate and
	 * window focus.
	 */
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	/**
	 * Set only by play, so it is null until play has run.
	 */
	private GameView gameView;
	/**
	 * Draws into surfaceBitmap; frames returns that same bitmap object on every call.
	 */
	private Canvas surface;
	private Bitmap surfaceBitmap;

	public Host() {
		// setup runs the activity through its start-up lifecycle before the Host wraps it.
		this(Robolectric.buildActivity(MainActivity.class).setup());
	}

	public Host(ActivityController<MainActivity> controller) {
		this.controller = controller;
		activity = controller.get();
		// Every Host is registered, including one that wraps a recreated controller, so closeAll
		// can end each activity.
		OPEN.add(this);
	}

	/**
	 * Static, so it is shared by every Host in the run; only closeAll empties it.
	 */
	private static final java.util.List<Host> OPEN = new java.util.ArrayList<Host>();

	/** Ends the activities the test started, which stops their screens' loops. */
	public static void closeAll() {
		for (Host host : OPEN) {
			// Skips activities a test has already destroyed, such as the first Host in
			// settingsAreWrittenOnStopAndReadOnStart.
			if (!host.activity.isDestroyed()) {
				host.controller.pause().stop().destroy();
			}
		}
		OPEN.clear();
	}

	public void idle(long millis) {
		// Advances the paused main looper's clock by millis and runs every task due by then;
		// idle(0) runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Clicks a view of the current screen and lets its slide finish. */
	public void click(int id) {
		activity.findViewById(id).performClick();
		idle(500);
	}

	public View screen() {
		// The flipper holds one child per screen, and only the current one is shown.
		return ((android.widget.ViewFlipper) activity.findViewById(R.id.view_container)).getCurrentView();
	}

	/** A key press; the first one leaves touch mode and focuses the first focusable view. */
	public void key(int keyCode) {
		key(keyCode, 0);
	}

	public void key(int keyCode, int metaState) {
		if (activity.getCurrentFocus() == null) {
			// FOCUS_DOWN on the decor view gives focus to its first focusable descendant, so the
			// D-pad keys that follow have a target.
			activity.getWindow().getDecorView().requestFocus(View.FOCUS_DOWN);
		}
		// Down and then up is sent, so handlers that act on either half of the press see it;
		// metaState carries any modifier keys.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, metaState));
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, metaState));
		idle(0);
	}

	/** A touch at (x, y) of the view, sent to the window. */
	public void touch(View view, int action, float x, float y) {
		int[] at = new int[2];
		// The view's top-left corner in window coordinates; adding it turns the view-local point
		// into the window point the activity dispatches. Example: a view at (0, 120) touched at
		// (40, 50) gives an event at (40, 170).
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
		activity.dispatchTouchEvent(event);
		// The event goes back to the pool after dispatch, so it must not be used after this.
		event.recycle();
	}

	/** The text field a query dialog holds. */
	public static android.widget.EditText entry(android.app.Dialog dialog) {
		// Takes the first child of queryLayout as the text field; in a message dialog that slot
		// holds an ImageView, so this fits query dialogs only.
		return (android.widget.EditText) ((android.view.ViewGroup) dialog.findViewById(R.id.queryLayout)).getChildAt(0);
	}

	/** Types a line into the debug dialog, opened from the help screen's link, and sends it. */
	public android.app.Dialog debugCommand(String line) {
		activity.findViewById(R.id.help_debug).performClick();
		// The dialog the click has just shown.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		entry(dialog).setText(line);
		dialog.findViewById(R.id.messageButton_0).performClick();
		return dialog;
	}

	public void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		// No looper time passes between down and up; idle(0) then runs whatever the two events
		// posted.
		idle(0);
	}

	/**
	 * Gives the game screen its surface: the surface callbacks, then the loop's steps and frames
	 * are the test's, so the window has focus only once the loop the callback started has ended.
	 */
	public GameView play() throws InterruptedException {
		// Snapshots the threads, then creates and at once destroys the surface. Every GameLoop
		// thread that creation started is then joined, so no background loop steps the game while
		// the test calls its step methods.
		controller.windowFocusChanged(false);
		idle(0);
		gameView = activity.findViewById(R.id.gameView);
		SurfaceHolder holder = gameView.getHolder();
		// Only threads started by surfaceCreated are joined, not loops that other views already
		// run.
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		gameView.surfaceCreated(holder);
		gameView.surfaceDestroyed(holder);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof GameLoop && !before.contains(thread)) {
				// Waits at most a second per loop; if a loop outlives that, the method goes on
				// anyway.
				thread.join(1000);
			}
		}
		controller.windowFocusChanged(true);
		idle(0);
		// Sized to the view's laid-out size; a zero width or height makes createBitmap throw.
		surfaceBitmap = Bitmap.createBitmap(gameView.getWidth(), gameView.getHeight(), Bitmap.Config.ARGB_8888);
		surface = new Canvas(surfaceBitmap);
		return gameView;
	}

	/** Runs loop steps; the surface shows no frame. */
	public void step(int count) {
		for (int i = 0; i < count; i++) {
			gameView.gameStep();
			gameView.gameDraw();
		}
		// One idle after all the steps runs the UI work they posted; step(11) runs 11 step and
		// draw pairs, then one idle.
		idle(0);
	}

	/** Runs loop steps and draws each frame on the surface. */
	public Bitmap frames(int count) {
		for (int i = 0; i < count; i++) {
			step(1);
			// Each frame is one step followed by drawing onto the test canvas, so the bitmap holds
			// the last frame; frames(1) gives one step and one frame.
			gameView.doDraw(surface);
		}
		return surfaceBitmap;
	}

	/** The intro's hi-score board, its loop stopped so that the test runs its steps. */
	public HiScoresView board() throws Exception {
		// find returns null when the current screen has no HiScoresView, and reading the field
		// then fails.
		HiScoresView board = find(screen(), HiScoresView.class);
		Field field = HiScoresView.class.getDeclaredField("thread");
		field.setAccessible(true);
		GameLoop loop = (GameLoop) field.get(board);
		// The field is cleared before the loop is halted; interrupt wakes it from any sleep or
		// wait, and join waits up to a second for it to end.
		field.set(board, null);
		loop.halt();
		loop.interrupt();
		loop.join(1000);
		return board;
	}

	/** The texts a view draws. */
	public static java.util.List<String> texts(View view) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		// A Canvas whose drawText(String, x, y, Paint) records each string in drawing order; text
		// drawn through the other drawText overloads is not listed.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, android.graphics.Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	/**
	 * Depth-first in child order, with the root itself checked first. Returns the first match, or
	 * null when there is none.
	 */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public ObvaraGame game() {
		try {
			// Reads the private game field of the view that play stored. A reflection failure
			// becomes an AssertionError, so callers need no checked exception.
			Field field = GameView.class.getDeclaredField("game");
			field.setAccessible(true);
			return (ObvaraGame) field.get(gameView);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Steps until the countdown of the level is over. */
	public void countdown() {
		// Always runs at least one step. The loop has no upper bound, so a countdown that never
		// ends hangs the test.
		step(1);
		while (game().isCountingDown()) {
			step(1);
		}
	}

	/** Jumps the frog up one row by the D-pad and waits until it has landed. */
	public void up() {
		key(KeyEvent.KEYCODE_DPAD_UP);
		// Eleven steps are the time the tests give a jump to land, the same count ObvaraGameTest
		// uses after a jump.
		step(11);
	}

}
