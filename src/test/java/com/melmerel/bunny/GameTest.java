/*
 * Drives MainActivity through a Host helper under Robolectric, from the routes menu into play, and
 * checks the game state after scripted input and ticks. Route games are started with startRoute,
 * and crossToTop plays the frog safely to row 0 by predicting traffic with clear. Sounds and
 * vibration are read through Robolectric shadows; the sound pool is a private GameView field
 * reached by reflection. Each test ends by dismissing the hi-score dialog and closing every host,
 * so no window or static dialog leaks into the next test.
 */
package com.melmerel.bunny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.lang.reflect.Field;

import app.dialog.HiScoreDialog;
import obvara.game.Level;
import obvara.game.Frog;
import obvara.game.ObvaraGame;
import obvara.game.Vehicle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Routes, play, save and resume, game over and practice, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameTest {

	/**
	 * A new host per test instance gives each test a fresh activity.
	 */
	private final Host host = new Host();

	@After
	public void close() {
		// The dialog is held statically, so it must be dismissed or the next test would find it.
		HiScoreDialog.dismiss();
		Host.closeAll();
	}

	/**
	 * Opens the routes menu, picks a route, plays, and waits out the countdown so the game accepts
	 * moves.
	 */
	private ObvaraGame startRoute(int buttonId) throws InterruptedException {
		host.click(R.id.buttonRoutes);
		host.click(buttonId);
		host.play();
		host.countdown();
		return host.game();
	}

	/**
	 * soundPool is private in GameView, so it is read by reflection to ask the shadow which sounds
	 * were played.
	 */
	private SoundPool soundPool() throws ReflectiveOperationException {
		Field field = GameView.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		return (SoundPool) field.get(host.activity.findViewById(R.id.gameView));
	}

	/** True when no vehicle in the row reaches column x within the ticks. */
	private static boolean clear(ObvaraGame game, int row, float x, int ticks) {
		for (Vehicle v : game.getProjectiles()) {
			if (Math.round(v.getY()) != row) {
				continue;
			}
			for (int k = 0; k <= ticks; k++) {
				float at = v.getX() + v.getSpeed() * k;
				at += at > 16 ? -20 : at < -4 ? 20 : 0;
				// The unsafe span is from at - 1.5 to at + length + 0.5; a length-2 vehicle at 5
				// blocks frog columns between 3.5 and 7.5.
				if (x - at > -1.5f && x - at < v.getLength() + 0.5f) {
					return false;
				}
			}
		}
		return true;
	}

	/** Takes the frog up its column to the top row, waiting for gaps in the traffic. */
	private void crossToTop() {
		ObvaraGame game = host.game();
		Frog frog = game.getFrog();
		// The guard bounds the loop at 2000 iterations, so the assertion below fails instead of
		// hanging if traffic never clears.
		for (int guard = 0; frog.getY() > 0 && guard < 2000; guard++) {
			// Moves up only when the row above stays clear for the next 30 ticks; otherwise it
			// waits one tick and checks again.
			if (clear(game, Math.round(frog.getY()) - 1, frog.getX(), 30)) {
				host.up();
			} else {
				host.step(1);
			}
		}
		assertEquals(0f, frog.getY(), 0f);
	}

	@Test
	public void routeButtonStartsAFullGameAndTheFrogMovesByEachControl() throws Exception {
		// Enables the move panel so its right button exists for the tap below.
		host.activity.getOptions().setMovePanelEnabled(true);
		host.click(R.id.buttonRoutes);
		// With no saved game the resume button starts disabled.
		assertFalse(host.activity.findViewById(R.id.btn_resume).isEnabled());
		host.click(R.id.button_route_1);
		GameView view = host.play();
		host.step(1);
		ObvaraGame game = host.game();
		assertEquals(1, game.getMapRoute());
		assertEquals(1, game.getLevel());
		assertEquals(1, game.getLives());
		assertFalse(game.isFixedLevel());
		Frog frog = game.getFrog();
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		// An up key during the countdown is ignored, so the frog stays on the start row 16.
		host.step(11);
		assertEquals("no move during the countdown", 16f, frog.getY(), 0f);
		host.countdown();

		host.up();
		assertEquals(15f, frog.getY(), 0f);
		host.frames(1);
		// A touch 150 px left of centre moves the frog one column left to 7, and the panel's right
		// button brings it back to 8.
		host.touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f - 150, view.getHeight() * 0.9f);
		host.step(11);
		assertEquals("tap left of the frog", 7f, frog.getX(), 0f);
		host.tap(host.activity.findViewById(R.id.button_game_move_right), 5, 5);
		host.step(11);
		assertEquals("panel button", 8f, frog.getX(), 0f);

		// Swiping replaces tapping, so a 150 px upward drag moves the frog one row, from 15 to 14.
		host.activity.getOptions().setMoveTouchScreenEnabled(false);
		host.activity.getOptions().setMoveSwipeScreenEnabled(true);
		host.touch(view, MotionEvent.ACTION_DOWN, 300, 300);
		host.touch(view, MotionEvent.ACTION_MOVE, 300, 150);
		host.touch(view, MotionEvent.ACTION_UP, 300, 150);
		host.step(11);
		assertEquals("swipe up", 14f, frog.getY(), 0f);

		// The centre key toggles pause: while paused the timer stays fixed and the up key is
		// ignored, and the second press resumes.
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		int time = game.getTimeLeft();
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		host.step(20);
		assertTrue(game.isPaused());
		assertEquals(time, game.getTimeLeft());
		assertEquals(14f, frog.getY(), 0f);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.up();
		assertEquals(13f, frog.getY(), 0f);
	}

	@Test
	public void reachingTheTopCompletesTheLevelAndTheNextMapFollows() throws Exception {
		ObvaraGame game = startRoute(R.id.button_route_0);
		Level first = game.getMap();
		crossToTop();
		host.step(15);
		assertTrue("rows, time and level bonus", game.getScore().getTarget() > 16 * 10 + 25);
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.levelcomplete));
		assertEquals(2, game.getLevel());
		// After the level bonus the next level has a new map, the frog is back on row 16, a
		// countdown runs and a further map is ready.
		assertNotSame(first, game.getMap());
		assertEquals(16f, game.getFrog().getY(), 0f);
		assertTrue(game.isCountingDown());
		assertNotNull(game.getNextMap());
	}

	@Test
	public void deathOnTheFirstLevelEndsTheGameWithoutTheDialog() throws Exception {
		ObvaraGame game = startRoute(R.id.button_route_0);
		Vibrator vibrator = (Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE);
		// 1700 ticks use up the level's time; on level 1 this ends the game with a 200 ms
		// vibration, the timeout sound and no hi-score dialog.
		host.step(1700);
		assertTrue("out of time", game.isOver());
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.frogtimeout));
		assertNull(ShadowDialog.getLatestDialog());
		// Tapping the game-over screen returns to the menu.
		host.tap(host.activity.findViewById(R.id.gameView), 10, 10);
		assertNotNull(host.activity.findViewById(R.id.buttonRoutes));
	}

	@Test
	public void soundAndVibrationFollowTheOptions() throws Exception {
		// With both options off the same timeout gives no vibration and no sound.
		host.activity.getOptions().setSoundEnabled(false);
		host.activity.getOptions().setVibrateEnabled(false);
		startRoute(R.id.button_route_0);
		host.step(1700);
		assertTrue(host.game().isOver());
		Vibrator vibrator = (Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
		assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.frogtimeout));
	}

	@Test
	public void gameOverPastTheFirstLevelRecordsTheLevelAndOpensTheHiScoreDialog() throws Exception {
		host.activity.getScoreSource().setName("Ann", true);
		ObvaraGame game = startRoute(R.id.button_route_1);
		// Shift+1 followed by the star key is the cheat that finishes the level.
		host.key(KeyEvent.KEYCODE_1, KeyEvent.META_SHIFT_ON);
		host.key(KeyEvent.KEYCODE_STAR);
		host.step(12);
		assertEquals("the cheat keys advance a level", 2, game.getLevel());
		host.countdown();
		host.step(1700);
		assertTrue(game.isOver());
		// The level reached is stored for route 1 before the dialog opens.
		assertEquals(2, host.activity.getMaxReachedLevel(1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView title = dialog.findViewById(R.id.queryTitle);
		// The title ends with the score, two spaces and the level reached in brackets.
		assertTrue(title.getText().toString(), title.getText().toString().endsWith(game.getScore().getTarget() + "  (L2)"));
		TextView name = Host.entry(dialog);
		assertEquals("Ann", name.getText().toString());
	}

	@Test
	public void saveButtonAtALevelStartSavesAndResumeContinues() throws Exception {
		ObvaraGame game = startRoute(R.id.button_route_0);
		host.key(KeyEvent.KEYCODE_1, KeyEvent.META_SHIFT_ON);
		host.key(KeyEvent.KEYCODE_STAR);
		// 80 frames let the level change finish, so the tap lands at the start of level 2.
		host.frames(80);
		assertEquals(2, game.getLevel());
		GameView view = host.activity.findViewById(R.id.gameView);
		// width / 80 is integer division: a 720 px view gives 9, so scale is 2.25 and the tap
		// lands at (90, 270).
		float scale = view.getWidth() / 80 / 4.0f;
		host.tap(view, 40 * scale, 120 * scale);
		assertEquals("Saved game at level 2", ShadowToast.getTextOfLatestToast());
		assertNotNull(host.activity.findViewById(R.id.buttonRoutes));
		// Plays a practice level and leaves it with two back presses, to show that it does not
		// replace the saved route game.
		host.click(R.id.buttonPractice);
		host.activity.findViewById(R.id.practiseView).findViewById(1).performClick();
		host.idle(0);
		host.key(KeyEvent.KEYCODE_BACK);
		host.key(KeyEvent.KEYCODE_BACK);
		host.idle(500);

		host.click(R.id.buttonRoutes);
		// The saved route game enables resume.
		assertTrue(host.activity.findViewById(R.id.btn_resume).isEnabled());
		host.click(R.id.btn_resume);
		// Once resume is clicked, no saved game can be loaded any more.
		assertNull("a practice level before leaves the continued game a route game", SavedGameHandler.loadObvaraGame(host.activity));
		host.play();
		host.step(1);
		ObvaraGame resumed = host.game();
		assertEquals(2, resumed.getLevel());
		assertEquals(0, resumed.getMapRoute());
		// Score, lives and deaths carry over, and the game stays a route game on route 0.
		assertEquals(game.getScore().getTarget(), resumed.getScore().getTarget());
		assertEquals(game.getLives(), resumed.getLives());
		assertEquals(game.getDeaths(), resumed.getDeaths());
		assertFalse(resumed.isFixedLevel());
	}

	@Test
	public void practiceListsTheRoutesAndPlaysAReachedLevelAlone() throws Exception {
		// With route 0 at level 3, levels 1 to 3 are playable and level 4 is shown but disabled.
		host.activity.setMaxReachedLevel(0, 3);
		host.click(R.id.buttonPractice);
		Spinner spinner = host.activity.findViewById(R.id.spinner_map);
		assertEquals(2, spinner.getAdapter().getCount());
		TableLayout grid = host.activity.findViewById(R.id.gamePage);
		assertEquals(4, grid.getChildCount());
		assertTrue(grid.findViewById(3).isEnabled());
		assertFalse(grid.findViewById(4).isEnabled());
		// Selecting the second route rebuilds the grid, where only level 1 is reached.
		spinner.setSelection(1);
		host.idle(100);
		grid = host.activity.findViewById(R.id.gamePage);
		assertFalse("route 2 reached level 1 only", grid.findViewById(2).isEnabled());
		assertEquals(4, ((TableRow) grid.getChildAt(3)).getChildCount());
		// Back to route 0 so that level 1 below is its level.
		spinner.setSelection(0);
		host.idle(100);

		host.activity.findViewById(R.id.practiseView).findViewById(1).performClick();
		host.idle(0);
		host.play();
		host.countdown();
		ObvaraGame game = host.game();
		assertTrue(game.isFixedLevel());
		assertEquals(1, game.getLevel());
		// A practice level is fixed, gives 3 lives, and ends the game without the dialog once it
		// is crossed.
		assertEquals(3, game.getLives());
		crossToTop();
		host.step(100);
		assertTrue(game.isOver());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backTwiceWithinFourSecondsLeavesTheGame() throws Exception {
		startRoute(R.id.button_route_0);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals("Press back again to leave the game", ShadowToast.getTextOfLatestToast());
		// Sleeping past four seconds makes the next back press count as a first press again.
		Thread.sleep(4100);
		host.key(KeyEvent.KEYCODE_BACK);
		assertNotNull("a press after 4 s is a first press again", host.activity.findViewById(R.id.gameView));
		// This press falls within four seconds of the previous one, so the game view closes.
		host.key(KeyEvent.KEYCODE_BACK);
		host.idle(500);
		assertNull(host.activity.findViewById(R.id.gameView));
		assertNotNull(host.activity.findViewById(R.id.buttonRoutes));
	}

}
