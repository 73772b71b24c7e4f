/*
 * Stand-in for reading a table from the game's score server (HiScoreHandler.HISCORE_URL), in this
 * process, without network: it reads the scores that HiScoreUrlWriter kept for the table's game.
 */
package hiscore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

public class HiScoreUrlReader {

	private final URL url;
	private final HiScoreTable table;
	private final HiScoreListener listener;

	public HiScoreUrlReader(URL url, HiScoreTable table, HiScoreListener listener) {
		this.url = url;
		this.table = table;
		this.listener = listener;
	}

	/** The market the app is from; the stand-in keeps one list for all markets. */
	public void setMarket(String market) {
	}

	/** Fills the table with the kept scores that meet its limits, completes it and reports. */
	public void execute() {
		byte[] records;
		synchronized (HiScoreUrlWriter.RECORDS) {
			ByteArrayOutputStream kept = HiScoreUrlWriter.RECORDS.get(url + table.getGame());
			records = kept == null ? new byte[0] : kept.toByteArray();
		}
		new HiScoreFileReader(new ByteArrayInputStream(records), table, listener).read();
	}

}
