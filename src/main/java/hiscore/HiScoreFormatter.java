/*
 * Joins name and label with one space, so an unnamed entry labelled L5 gives " L5".
 */
package hiscore;

/**
 * The text of a hi-score row: the player's name and the level label.
 */
public abstract class HiScoreFormatter {

	public static String format(HiScoreEntry entry) {
		return entry.getName() + " " + entry.getLabel();
	}

}
