/*
 * Tests the hi-score code without Android. Records written by HiScoreFileWriter are joined and fed
 * to HiScoreFileReader, which fills a HiScoreTable and reports to a listener. The listener logs
 * each kind of callback in told, so tests can check both counts and order. Tables are checked
 * through place-ordered entry arrays, and ScoreSource through its name cleaning.
 */
package hiscore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import score.ScoreSource;

import org.junit.Test;

/** The hi-score tables, records and player name, as the board and the dialog rest on them. */
public class HiScoreRulesTest {

	/**
	 * JUnit makes a new instance for each test, so this list starts empty every time.
	 */
	private final List<String> told = new ArrayList<String>();
	private final HiScoreListener listener = new HiScoreListener() {
		public void message(String message) {
			told.add("message");
		}

		public void onComplete(String obj) {
			told.add("complete");
		}

		public void onError(Exception e) {
			told.add("error");
		}
	};

	/**
	 * Takes score and level pairs. Each record gets the name "P" plus the even index of its pair,
	 * the level text "L" plus its level, and i % 3 as its last value, so the pairs at 0, 2, 4 and
	 * 6 give 0, 2, 1 and 0. Each record is written alone with no listener and then appended.
	 */
	private static byte[] records(int... scoresAndLevels) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < scoresAndLevels.length; i += 2) {
			ByteArrayOutputStream one = new ByteArrayOutputStream();
			new HiScoreFileWriter(one, null).write(new ScoreSource(1, "P" + i), scoresAndLevels[i], scoresAndLevels[i + 1], "L" + scoresAndLevels[i + 1], i % 3);
			out.write(one.toByteArray(), 0, one.size());
		}
		return out.toByteArray();
	}

	private void read(byte[] data, HiScoreTable table) {
		// Cleared first, so a table reused in a test starts empty.
		table.clear();
		new HiScoreFileReader(new ByteArrayInputStream(data), table, listener).read();
	}

	private static int[] scores(HiScoreTable table) {
		int[] scores = new int[table.size()];
		HiScoreEntry[] entries = table.getEntries(1, table.size());
		for (int i = 0; i < scores.length; i++) {
			// Places must run 1, 2, 3 and so on, with no gaps.
			assertEquals(i + 1, entries[i].getPlace());
			scores[i] = entries[i].getScore();
		}
		return scores;
	}

	@Test
	public void recordsReadBackBestFirstUpToTheMaximum() {
		HiScoreTable table = HiScoreTable.create("All", "g", "1");
		table.setMaxEntries(3);
		// The pairs are (300, 2), (900, 4), (100, 1) and (500, 3); with room for three, 100 drops.
		// The best, 900, is the pair at index 2, so it is named P2 with level text L4, and its
		// index is 2 % 3 = 2.
		read(records(300, 2, 900, 4, 100, 1, 500, 3), table);
		assertArrayEquals(new int[] { 900, 500, 300 }, scores(table));
		HiScoreEntry best = table.getEntries(1, 1)[0];
		assertEquals("P2 L4", HiScoreFormatter.format(best));
		assertEquals(2, best.getIndex());
		assertEquals(java.util.Locale.getDefault().getCountry(), best.getCountry());
		assertEquals(HiScoreTable.STATUS_COMPLETE, table.getStatus());
		assertEquals("complete", told.get(0));
		// Asking past the end gives place 3 first and then null.
		assertNull("past the end", table.getEntries(3, 4)[1]);
		assertEquals(1, table.countOf(3));
		assertEquals(0, table.countOf(5));
	}

	@Test
	public void aLimitedTableKeepsTheRecentScoresThatReachedItsLevel() {
		HiScoreTable table = HiScoreTable.createWithLimit("L5", "g", "1", 90, 5);
		// The long literal is needed: 91 days is 7,862,400,000 ms, beyond the int range.
		long old = System.currentTimeMillis() - 91L * 24 * 60 * 60 * 1000;
		byte[] data = (new String(records(400, 4, 600, 5, 800, 9), StandardCharsets.UTF_8)
				+ "Old\t999\t9\tL9\t0\t" + old + "\tDE\n").getBytes(StandardCharsets.UTF_8);
		read(data, table);
		// 400 is below level 5, and the 999 line is 91 days old, so only 800 and 600 are kept.
		assertArrayEquals(new int[] { 800, 600 }, scores(table));
	}

	@Test
	public void aLineThatCannotBeReadIsSkipped() {
		HiScoreTable table = HiScoreTable.create("All", "g", "1");
		// The bad score, the empty line and the short line give three messages, and the last valid
		// record still loads.
		read(("Bad\tscore\n\nShort\t5\n" + new String(records(70, 2), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8), table);
		assertArrayEquals(new int[] { 70 }, scores(table));
		assertEquals(3, told.stream().filter("message"::equals).count());
	}

	@Test
	public void aTableNeedsALoadUntilLoadedAndAgainWhenAScoreWouldEnterIt() {
		HiScoreTable table = HiScoreTable.create("All", "g", "1");
		assertTrue(table.needsLoad());
		table.setMaxEntries(2);
		read(records(300, 2, 500, 3), table);
		assertFalse(table.needsLoad());
		table.addScore(200);
		// 200 could not enter a full table holding 500 and 300, while 301 could, which marks the
		// table for loading again.
		assertFalse("below a full table", table.needsLoad());
		table.addScore(301);
		assertTrue(table.needsLoad());
		table.clear();
		table.markError();
		assertEquals(HiScoreTable.STATUS_ERROR, table.getStatus());
		assertTrue("a failed load is tried again", table.needsLoad());
		// markEmpty leaves a complete, empty table.
		table.markEmpty();
		assertEquals(0, table.size());
		assertEquals(HiScoreTable.STATUS_COMPLETE, table.getStatus());
	}

	@Test
	public void aFailingStreamIsReportedNotThrown() {
		OutputStream broken = new OutputStream() {
			public void write(int b) throws IOException {
				throw new IOException("full");
			}
		};
		new HiScoreFileWriter(broken, listener).write(new ScoreSource(1, "A"), 1, 1, "L1", 0);
		HiScoreTable table = HiScoreTable.create("All", "g", "1");
		new HiScoreFileReader(new java.io.InputStream() {
			public int read() throws IOException {
				throw new IOException("gone");
			}
		}, table, listener).read();
		// Both the writer and the reader report onError instead of throwing, in call order, and
		// the failed read also marks the table as an error.
		assertEquals(List.of("error", "error"), told);
		assertEquals(HiScoreTable.STATUS_ERROR, table.getStatus());
	}

	@Test
	public void aNameLosesWhatARecordCannotHoldAndEmptyMeansNone() {
		ScoreSource player = new ScoreSource(7, "  Tab\tby\nline ");
		// Tabs and line breaks are dropped and the outer spaces trimmed, so "  Tab\tby\nline "
		// becomes "Tabbyline".
		assertEquals("Tabbyline", player.getName());
		player.setName(" \t ", true);
		assertFalse(player.hasName());
		assertNull(player.getName());
	}

}
