/*
 * Streams a UTF-8 text source line by line into a HiScoreTable and then reports the outcome to an
 * optional listener. Each line becomes one HiScoreEntry, and table.add decides whether and where
 * it is kept. The table's status only says complete once the whole stream has been read; a stream
 * failure sets it to error instead.
 */
package hiscore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the records that HiScoreFileWriter writes into a table.
 */
public class HiScoreFileReader {

	private final InputStream in;
	private final HiScoreTable table;
	private final HiScoreListener listener;

	/**
	 * @param listener told of skipped lines and the outcome; may be null
	 */
	public HiScoreFileReader(InputStream in, HiScoreTable table, HiScoreListener listener) {
		this.in = in;
		this.table = table;
		this.listener = listener;
	}

	/**
	 * Adds every record to the table, skipping lines that cannot be read, closes the stream and
	 * marks the table complete, or in error when the stream fails.
	 */
	public void read() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// The -1 limit keeps trailing empty fields: a record with an empty country still
				// splits into 7 fields, so f[6] exists instead of throwing and skipping the
				// record.
				String[] f = line.split("\t", -1);
				// A short line throws ArrayIndexOutOfBoundsException and a non-numeric field
				// throws NumberFormatException; both skip only that line.
				try {
					table.add(new HiScoreEntry(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3],
							Integer.parseInt(f[4]), Long.parseLong(f[5]), f[6]));
				} catch (RuntimeException e) {
					if (listener != null) {
						listener.message("Skipped record: " + line);
					}
				}
			}
		} catch (IOException e) {
			// Entries added before the failure stay in the table; only the status says the load
			// broke off.
			table.markError();
			if (listener != null) {
				listener.onError(e);
			}
			// Returning here keeps an errored table from being marked complete below.
			return;
		}
		table.markComplete();
		if (listener != null) {
			listener.onComplete(table.getTitle());
		}
	}

}
