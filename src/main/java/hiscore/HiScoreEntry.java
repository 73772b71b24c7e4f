/*
 * Immutable score record that HiScoreFileReader builds from one tab-separated line and
 * HiScoreTable orders; only the place changes after construction. HiScoreTable.add sets the place
 * whenever the entry, or one above it, moves. HiScoreFormatter and the board read the name and
 * label, while the table supplies the rank.
 */
package hiscore;

/**
 * One recorded score; its place is given by the table that holds it.
 */
public class HiScoreEntry {

	private final String name;
	private final int score;
	private final int level;
	private final String label;
	private final int index;
	private final long date;
	private final String country;
	/**
	 * Zero until a table adds the entry, then counted from 1.
	 */
	private int place;

	/**
	 * @param index the score type, the route the score was made on
	 * @param date the time of the score in milliseconds
	 */
	public HiScoreEntry(String name, int score, int level, String label, int index, long date, String country) {
		this.name = name;
		this.score = score;
		this.level = level;
		this.label = label;
		this.index = index;
		this.date = date;
		this.country = country;
	}

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}

	public int getLevel() {
		return level;
	}

	public String getLabel() {
		return label;
	}

	public int getIndex() {
		return index;
	}

	public long getDate() {
		return date;
	}

	public String getCountry() {
		return country;
	}

	public int getPlace() {
		return place;
	}

	/**
	 * Package-private, so only classes in hiscore, in practice HiScoreTable.add, renumber entries.
	 */
	void setPlace(int place) {
		this.place = place;
	}

}
