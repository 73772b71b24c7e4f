/*
 * Callbacks shared by reader and writer: skipped-line messages, the title or name on success, and
 * the stream exception on failure.
 */
package hiscore;

/**
 * Told how a hi-score read or write went.
 */
public interface HiScoreListener {

	public void message(String message);

	public void onComplete(String obj);

	public void onError(Exception e);

}
