/*
 * Exercises HiScoreHandler through MainActivity: saving from the hi-score dialog, submitting to
 * the score server, the paging board on the intro screen, and the cleanhi debug command. Tables
 * are loaded explicitly with loadHiScores before their entries are read, since saving only marks
 * them stale. The board is advanced by calling gameStep directly and read back as the texts of its
 * views.
 */
package com.melmerel.bunny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.util.List;

import app.dialog.HiScoreDialog;
import hiscore.HiScoreEntry;
import hiscore.HiScoreTable;
import score.ScoreSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The hi-score dialog, the board on the intro screen and the debug command that empties it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HiScoreTest {

	private final Host host = new Host();
	/**
	 * Read once per test, from the host's activity created just above.
	 */
	private final HiScoreHandler handler = host.activity.getHiScoreHandler();

	/**
	 * Loads the table first, so a table left stale by a save shows the new score; returns null for
	 * an empty table.
	 */
	private HiScoreEntry best(int table) {
		handler.loadHiScores(table);
		return handler.getHiScoreTable(table).getEntries(1, 1)[0];
	}

	@After
	public void close() {
		Host.closeAll();
	}

	@Test
	public void saveStoresTheTypedNameAndTheScoreLocallyOnce() {
		ScoreSource user = host.activity.getScoreSource();
		user.setName("Ann", true);
		// Score 4321 at level 5 with type 1; the name field is prefilled from the score source.
		HiScoreDialog.show(host.activity, 4321, 5, "L5", 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Ann", Host.entry(dialog).getText().toString());
		Host.entry(dialog).setText("Bob the very long named frog");
		// The field keeps 16 characters of a longer name.
		assertEquals(16, Host.entry(dialog).getText().length());
		// The outer blanks are trimmed on save, so the score source keeps the name without them.
		Host.entry(dialog).setText(" Bob ");
		dialog.findViewById(R.id.messageButton_0).performClick();

		assertFalse(dialog.isShowing());
		assertEquals("Bob", user.getName());
		HiScoreEntry saved = best(0);
		assertEquals("Bob L5", hiscore.HiScoreFormatter.format(saved));
		assertEquals(4321, saved.getScore());
		// The index comes from the type passed to show.
		assertEquals(1, saved.getIndex());
		// A click after the dialog closed adds nothing and leaves the table loaded with one entry.
		dialog.findViewById(R.id.messageButton_0).performClick();
		assertFalse("a click after the dialog closed stores nothing", handler.getHiScoreTable(0).needsLoad());
		assertEquals(1, handler.getHiScoreTable(0).size());
	}

	@Test
	public void updateAlsoSubmitsToTheScoreServerAndTheRemoteTablesReload() {
		// The remote tables are loaded first so that the update below has tables to mark stale.
		for (int table = 1; table <= 3; table++) {
			handler.loadHiScores(table);
		}
		HiScoreDialog.show(host.activity, 987654, 10, "L10", 0);
		// The second button saves locally and also submits to the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.messageButton_1).performClick();

		assertEquals(987654, best(0).getScore());
		assertTrue(handler.getHiScoreTable(1).needsLoad());
		// The level-10 score enters the tables for reached L5 and reached L10, but not table 3.
		assertEquals("reached L5", 987654, best(1).getScore());
		assertEquals("reached L10", 987654, best(2).getScore());
		handler.loadHiScores(3);
		for (HiScoreEntry entry : handler.getHiScoreTable(3).getEntries(1, 30)) {
			assertTrue("level 10 is not C", entry == null || entry.getScore() != 987654);
		}
	}

	@Test
	public void boardShowsTheTablesPagesOnAndMovesByKeysAndSwipes() throws Exception {
		ScoreSource user = host.activity.getScoreSource();
		user.setName("Cy", true);
		for (int i = 1; i <= 16; i++) {
			// Scores 100 to 1600; i = 16 gives level 1 with type 0, so the top row shows L1, 1600
			// and route 1.
			handler.saveHiScore(user, i * 100, i % 16 + 1, "L" + (i % 16 + 1), i % 2, false);
		}
		host.activity.showIntro(0);
		host.controller.windowFocusChanged(true);
		HiScoresView board = host.board();
		HiScoreTable local = handler.getHiScoreTable(0);
		assertEquals("one more than a page of 15", 16, local.size());
		// 20 steps let the board lay out its first page.
		for (int i = 0; i < 20; i++) {
			board.gameStep();
		}
		List<String> texts = Host.texts(board);
		assertEquals("All levels", texts.get(0));
		assertEquals("1.", texts.get(1));
		assertEquals("Cy L1  1600  Rt 1", texts.get(2));

		int step = 0;
		// The loop stops after 1000 steps, so a board that never reaches place 16 fails the
		// assertion instead of hanging.
		while (!Host.texts(board).contains("16.") && step++ < 1000) {
			board.gameStep();
		}
		assertEquals("pages down by itself to the last entry", "16.", Host.texts(board).get(1));
		// After the last page the board moves on by itself to the next table and loads it.
		while (!Host.texts(board).contains("Reached L5") && step++ < 2000) {
			board.gameStep();
		}
		assertEquals("then slides on to the next table", HiScoreTable.STATUS_COMPLETE, handler.getHiScoreTable(1).getStatus());

		// The left key goes back to the first table, and a leftward swipe goes forward again.
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		for (int i = 0; i < 30; i++) {
			board.gameStep();
		}
		assertEquals("All levels", Host.texts(board).get(0));
		host.touch(board, MotionEvent.ACTION_DOWN, 300, 100);
		host.touch(board, MotionEvent.ACTION_MOVE, 50, 100);
		for (int i = 0; i < 30; i++) {
			board.gameStep();
		}
		assertEquals("a swipe left shows the next table", "Reached L5", Host.texts(board).get(0));

		// The board reads the status live: clear shows the loading text and markError the error
		// text.
		handler.getHiScoreTable(1).clear();
		assertTrue(Host.texts(board).contains("Loading high-scores..."));
		handler.getHiScoreTable(1).markError();
		assertTrue(Host.texts(board).contains("[Unable to load high-scores]"));
	}

	@Test
	public void cleanhiEmptiesTheLocalHiScores() throws Exception {
		// A score of 700 is saved and read back, so the file has content before cleanhi runs.
		handler.saveHiScore(host.activity.getScoreSource(), 700, 3, "L3", 0, false);
		assertEquals(700, best(0).getScore());
		host.click(R.id.imageButtonHelp);
		Dialog dialog = host.debugCommand("cleanhi");

		assertFalse(dialog.isShowing());
		// cleanhi leaves the local hi-score file at zero length.
		assertEquals(0, new File(host.activity.getFilesDir(), "obvara2_a_1").length());
		host.key(KeyEvent.KEYCODE_BACK);
		host.idle(500);
		// Back to the intro with focus, so the board reloads and finds no scores.
		host.controller.windowFocusChanged(true);
		HiScoresView board = host.board();
		for (int i = 0; i < 20; i++) {
			board.gameStep();
		}
		assertTrue(Host.texts(board).contains("(no high-scores found)"));
	}

}
