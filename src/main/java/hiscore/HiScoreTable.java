/*
 * Keeps a descending, optionally capped list of entries that loads rebuild: clear() empties it,
 * add() is called per record, then markComplete, markEmpty or markError sets the outcome. The
 * stale flag tracks whether a reload is due; it is set initially, after an error, and by addScore
 * when a score stored elsewhere would rank. Places are kept equal to list position plus one by
 * add(). Mutators and list readers synchronize on the table, so a load thread and the UI can share
 * it.
 */
package hiscore;

import java.util.ArrayList;
import java.util.List;

/**
 * A hi-score table, best score first. Loads fill it through add() and then mark their outcome in
 * the status: 1 loading, 2 complete, 3 error. A table with a limit holds only the scores of its
 * last days that reached its level.
 */
public class HiScoreTable {

	public static final int STATUS_LOADING = 1, STATUS_COMPLETE = 2, STATUS_ERROR = 3;
	/**
	 * Milliseconds per day, 86,400,000; a long so days * DAY_MILLIS cannot overflow int.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private final String title;
	private final String game;
	private final int days;
	private final int minLevel;
	private final List<HiScoreEntry> entries = new ArrayList<HiScoreEntry>();
	/**
	 * No cap until setMaxEntries is called; add() trims to it.
	 */
	private int maxEntries = Integer.MAX_VALUE;
	private boolean local;
	private int status;
	/**
	 * Starts true so a new table reports that it needs its first load.
	 */
	private boolean stale = true;

	private HiScoreTable(String title, String game, int days, int minLevel) {
		this.title = title;
		this.game = game;
		this.days = days;
		this.minLevel = minLevel;
	}

	/**
	 * A table of every score of the game; the stand-in server keeps one list for all versions.
	 */
	public static HiScoreTable create(String title, String game, String version) {
		return new HiScoreTable(title, game, 0, 0);
	}

	/**
	 * A table of the scores of the last days that reached at least minLevel.
	 */
	public static HiScoreTable createWithLimit(String title, String game, String version, int days, int minLevel) {
		return new HiScoreTable(title, game, days, minLevel);
	}

	/**
	 * Adds a loaded score in its place, unless it is outside the table's limits or below the
	 * kept entries.
	 */
	public synchronized void add(HiScoreEntry entry) {
		// Both limits are zero for create(), so only days > 0 applies an age cut; with days = 7
		// only dates newer than now minus 604,800,000 ms are kept.
		if (entry.getLevel() < minLevel || (days > 0 && entry.getDate() < System.currentTimeMillis() - days * DAY_MILLIS)) {
			return;
		}
		int at = 0;
		// Skipping past equal scores places a newcomer after its ties; adding 500 to 900, 500, 500
		// gives at = 3, so earlier arrivals keep the higher place.
		while (at < entries.size() && entries.get(at).getScore() >= entry.getScore()) {
			at++;
		}
		entries.add(at, entry);
		// One over the cap drops the last entry; when at equals maxEntries that is the new entry
		// itself, and the renumbering loop below then does nothing.
		if (entries.size() > maxEntries) {
			entries.remove(maxEntries);
		}
		// Only entries from the insertion point shift down, so places above at stay as they were.
		for (int i = at; i < entries.size(); i++) {
			entries.get(i).setPlace(i + 1);
		}
	}

	/**
	 * Tells the table that a score was stored elsewhere; if it would enter the table, the table
	 * needs a new load.
	 */
	public synchronized void addScore(int score) {
		// With room left any score would enter; a full table marks itself stale only for a score
		// strictly above its last entry.
		if (entries.size() < maxEntries || score > entries.get(entries.size() - 1).getScore()) {
			stale = true;
		}
	}

	/**
	 * Empties the table as a load starts.
	 */
	public synchronized void clear() {
		entries.clear();
		status = STATUS_LOADING;
		// Clearing stale here keeps needsLoad from asking for the same load again while it runs.
		stale = false;
	}

	public synchronized void markComplete() {
		status = STATUS_COMPLETE;
	}

	/**
	 * Unlike clear(), this leaves stale as it was.
	 */
	public synchronized void markEmpty() {
		entries.clear();
		status = STATUS_COMPLETE;
	}

	public synchronized void markError() {
		status = STATUS_ERROR;
		// Setting stale makes needsLoad true, so the next request retries the load.
		stale = true;
	}

	public synchronized boolean needsLoad() {
		return stale;
	}

	/**
	 * The entries at places from to to, counted from 1; null for places past the end.
	 */
	public synchronized HiScoreEntry[] getEntries(int from, int to) {
		// An inverted range gives an empty array; getEntries(16, 30) on 16 entries gives 15 slots,
		// only the first filled.
		HiScoreEntry[] result = new HiScoreEntry[Math.max(0, to - from + 1)];
		for (int i = 0; i < result.length; i++) {
			int at = from - 1 + i;
			result[i] = (at >= 0 && at < entries.size()) ? entries.get(at) : null;
		}
		return result;
	}

	/**
	 * The number of entries from the given place on.
	 */
	public synchronized int countOf(int from) {
		// On 16 entries countOf(16) is 1 and countOf(20) is 0 rather than negative.
		return Math.max(0, entries.size() - from + 1);
	}

	public synchronized int size() {
		return entries.size();
	}

	public synchronized int getStatus() {
		return status;
	}

	/**
	 * A value that the last load brought besides the records, or null. The loads here, the local
	 * files and the stand-in score server, bring records only.
	 */
	public String getProperty(String key) {
		return null;
	}

	public String getTitle() {
		return title;
	}

	public String getGame() {
		return game;
	}

	/**
	 * The score type the table lists; every table lists type 0.
	 */
	public int getType() {
		return 0;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public synchronized void setMaxEntries(int maxEntries) {
		this.maxEntries = maxEntries;
	}

}
