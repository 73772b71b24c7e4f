/*
 * Owns the array of hi-score tables and moves scores between them, two private local files and a
 * remote score server. Slot 0 is a local all-levels table filled from the files GAME_HISCORE_0 and
 * GAME_HISCORE_1, and every later slot is a per-level table loaded from HISCORE_URL. loadHiScores
 * fills a table only when it reports needing a load. saveHiScore appends to the second local file
 * and optionally submits to the server, and cleanLocalHiScores empties both files. Remote loads
 * also pass a recentChanges property back to MainActivity, which the help screen displays.
 */
package com.melmerel.bunny;

import android.content.Context;
import android.content.res.Resources;

import hiscore.HiScoreFileReader;
import hiscore.HiScoreFileWriter;
import hiscore.HiScoreListener;
import hiscore.HiScoreTable;
import hiscore.HiScoreUrlReader;
import hiscore.HiScoreUrlWriter;
import util.AppLogger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import score.ScoreSource;

public class HiScoreHandler {
    public static final String TAG = "HiScoreHandler";
    public static final String GAME_HISCORE = "obvara2_a";

    // hiscore location
    public static final String HISCORE_URL = "https://scores.example/";

    /**
     * Index 0 is the all-levels table; index i+1 belongs to level_names[i].
     */
    private HiScoreTable hiScoreTables[];
    private MainActivity context;

    public HiScoreHandler(MainActivity context) {
	this.context = context;
	Resources res = context.getResources();
	// read level names array and level limits array
	String[] levNames = res.getStringArray(R.array.level_names);
	// level_limits must have at least as many entries as level_names, since the loop below indexes
	// both with the same counter.
	int[] levLimits = res.getIntArray(R.array.level_limits);
	// create tables
	hiScoreTables = new HiScoreTable[1 + levNames.length];
	// create all score
	hiScoreTables[0] = HiScoreTable.create(res.getString(R.string.all_levels), GAME_HISCORE, App.VERSION);
	hiScoreTables[0].setMaxEntries(30);
	// Marked local so loadHiScores reads it from the two files instead of the server.
	hiScoreTables[0].setLocal(true);
	// create table for each level
	for (int i = 0; i < levNames.length; i++) {
	    // The min_level string is a MessageFormat pattern whose first argument receives the level
	    // name.
	    String ttTitle = MessageFormat.format(res.getString(R.string.min_level), levNames[i]);
	    // Per-level tables get 90 and the level's limit through createWithLimit, and stay
	    // non-local, so they load from the server.
	    hiScoreTables[i + 1] = HiScoreTable.createWithLimit(ttTitle, GAME_HISCORE, App.VERSION, 90, levLimits[i]);
	    hiScoreTables[i + 1].setMaxEntries(30);
	}    
    }

    private void createEmptyFile(Context context, String filename) {
        try {
            // Opening with MODE_PRIVATE truncates an existing file, so closing it at once leaves
            // it empty; failures are only logged.
            context.openFileOutput(filename, Context.MODE_PRIVATE).close();
            AppLogger.info("created empty " + filename);
        } catch (Exception e) {
            AppLogger.error("Cannot create empty file " + filename + ": " + e.getMessage());
        }
    }
    
    // create empty hi-score to clear previous high score
    public void cleanLocalHiScores(Context context) {
	try {
	    // createEmptyFile catches its own errors, so the surrounding catch only covers the
	    // addScore call.
	    createEmptyFile(context, GAME_HISCORE+"_0");
	    createEmptyFile(context, GAME_HISCORE+"_1");
	    hiScoreTables[0].addScore(999999);
	} catch (Exception e) {
	    AppLogger.errorWithCause(e, "Cannot create empty file");
	}
    }

    /** returns specific table from array
     * 
     * @param which	0 to array length, which table to return
     */
    public HiScoreTable getHiScoreTable(int which) {
	// No bounds check is made; valid indexes run from 0 to getHiScoreTables().length-1.
	return hiScoreTables[which];
    }
	
    public HiScoreTable[] getHiScoreTables() {
	// Returns the internal array itself, so callers see and can replace the live tables.
	return hiScoreTables;
    }

    /** load local and remote hi-scores 
     * 
     * @param hi_selected	0 for All-level table, else level start
     */
    public void loadHiScores(int hi_selected) {
	final HiScoreTable tt = hiScoreTables[hi_selected];
	// A table that does not need loading keeps its entries; otherwise it is cleared so the files
	// or the server response refill it.
	if (tt.needsLoad()) {
	    tt.clear();
	    
	    if (tt.isLocal()) {
		// load first local hi-score file
		try {
		    new HiScoreFileReader(context.openFileInput(GAME_HISCORE + "_0"), tt, null).read();
		} catch (FileNotFoundException e) {
		    // A missing first file marks the table empty, but the second file is still read, so
		    // scores saved since the last clean can still appear.
		    tt.markEmpty();
		    AppLogger.debug("Local file " + GAME_HISCORE + "_0" + " not found");
		}	
		// load second local hi-score file
		try {
		    // Reads into the same table as the first file, so entries from both files are
		    // combined.
		    new HiScoreFileReader(context.openFileInput(GAME_HISCORE + "_1"), tt, null).read();
		} catch (FileNotFoundException e) {
		    AppLogger.debug("Local file " + GAME_HISCORE + "_1" + " not found");
		}
	    } else {
		try {
		    URL url = new URL(HISCORE_URL);
		    HiScoreUrlReader reader = new HiScoreUrlReader(url, tt, new HiScoreListener() {
			    @Override
			    public void message(String message) {
				AppLogger.info("HiScoreURLReader message: " + message);
			    }
			    @Override
			    public void onComplete(String obj) {
				// When the server response carries a recentChanges property, it is handed to
				// MainActivity, where HelpView reads it.
				String recent = tt.getProperty("recentChanges");
				if (recent != null) context.setRecentChanges(recent);
			    }
			    @Override
			    public void onError(Exception e) {
				AppLogger.reportFailure(e, "HiScoreURLReader readError");
			    }
			});
		    reader.setMarket(App.MARKET_NAME);
		    // Results and failures arrive through the listener above rather than as a return
		    // value.
		    reader.execute();
		} catch (MalformedURLException e) {
		    AppLogger.error("Unable to load hi-scores: " + e.getMessage());
		}
	    }
	}
    }

    public void saveHiScore(ScoreSource source, final int score, int level, String pl, final int type, boolean remote) {
	AppLogger.debug("saving score " + score + " " + pl + " " + type);
	
	// save to local hi-score file
	try {
	    // MODE_APPEND adds the new score after earlier ones; only the second file is ever written
	    // here, while the first is only read.
	    FileOutputStream out = context.openFileOutput(GAME_HISCORE + "_1", Context.MODE_APPEND);
	    new HiScoreFileWriter(out, null).write(source, score, level, pl, type);
	    // Keeps the in-memory all-levels table in step with the file without a reload.
	    hiScoreTables[0].addScore(score);
	} catch (FileNotFoundException e) {
            AppLogger.warningWithCause(e, "Unable to save local file");
	}
	
	// save to remote
	if (remote) {
	    // The remote submit runs whether or not the local save succeeded.
	    try {
		URL url = new URL(HISCORE_URL);
		new HiScoreUrlWriter(url, GAME_HISCORE, App.VERSION, new HiScoreListener() {
			@Override
			public void message(String message) {/* ignore */}
			@Override
			public void onComplete(String obj) {
			    // update in-memory table
			    for (HiScoreTable tt : hiScoreTables) {
				// After a successful submit the score is added to each remote table of the
				// matching type, so the display updates without a reload; the local table already
				// received it above.
				if (tt.getType() == type && !tt.isLocal()) {
				    tt.addScore(score);
				}
			    }
			}
			@Override
			public void onError(Exception e) {
			    AppLogger.reportFailure(e, "Failed to submit hi-score");
			}
		    }
		    ).submit(source, score, level, pl, type);
	    } catch (MalformedURLException e) {
		AppLogger.errorWithCause(e, "Unable to save hi-scores");
	    }
	}
    }

}
