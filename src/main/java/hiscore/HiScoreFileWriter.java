/*
 * Formats a single score as one UTF-8 line in the seven-field layout that HiScoreFileReader splits
 * back apart, then closes the stream. The date and country come from the system clock and the
 * default locale at write time, not from the caller. The optional listener hears either the stream
 * failure or the name that was written.
 */
package hiscore;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import score.ScoreSource;

/**
 * Writes one hi-score record, a line of tab-separated fields: name, score, level, label, type,
 * date in milliseconds and the country of the device's locale.
 */
public class HiScoreFileWriter {

	private final OutputStream out;
	private final HiScoreListener listener;

	/**
	 * @param listener told of the outcome; may be null
	 */
	public HiScoreFileWriter(OutputStream out, HiScoreListener listener) {
		this.out = out;
		this.listener = listener;
	}

	/**
	 * Appends the record and closes the stream. A failure goes to the listener.
	 */
	public void write(ScoreSource source, int score, int level, String label, int type) {
		// A player without a name writes an empty first field, which the reader turns back into an
		// empty name string.
		String name = source.hasName() ? source.getName() : "";
		// Closing the writer also closes out, so each writer instance serves one write call.
		try (Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8)) {
			// A tab or newline inside a field would shift or split the record; ScoreSource.setName
			// with clean removes control characters from names.
			writer.write(name + "\t" + score + "\t" + level + "\t" + label + "\t" + type + "\t"
					+ System.currentTimeMillis() + "\t" + Locale.getDefault().getCountry() + "\n");
		} catch (IOException e) {
			if (listener != null) {
				listener.onError(e);
			}
			return;
		}
		if (listener != null) {
			// The listener gets the written name here, where the reader passes the table title.
			listener.onComplete(name);
		}
	}

}
