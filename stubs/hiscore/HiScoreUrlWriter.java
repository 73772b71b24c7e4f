/*
 * Stand-in for the game's score server (HiScoreHandler.HISCORE_URL), in this process, without
 * network: the writer keeps each submitted score for its game, in the record form of
 * HiScoreFileWriter, and HiScoreUrlReader reads them back.
 */
package hiscore;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import score.ScoreSource;

public class HiScoreUrlWriter {

	/** The kept records, per server address and game. */
	static final Map<String, ByteArrayOutputStream> RECORDS = new HashMap<String, ByteArrayOutputStream>();

	private final String key;
	private final HiScoreListener listener;

	public HiScoreUrlWriter(URL url, String game, String version, HiScoreListener listener) {
		this.key = url + game;
		this.listener = listener;
	}

	public void submit(ScoreSource source, int score, int level, String label, int type) {
		synchronized (RECORDS) {
			ByteArrayOutputStream records = RECORDS.get(key);
			if (records == null) {
				records = new ByteArrayOutputStream();
				RECORDS.put(key, records);
			}
			new HiScoreFileWriter(records, null).write(source, score, level, label, type);
		}
		listener.onComplete(key);
	}

}
