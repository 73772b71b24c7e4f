/*
 * Holds a fixed device id and an optional player name; a missing, empty or all-blank name is
 * stored as null. HiScoreFileWriter reads hasName and getName to fill a record's first field. The
 * constructor always cleans the name it is given.
 */
package score;

/**
 * The player whose scores are recorded: the device id and the name, if one is given.
 */
public class ScoreSource {

	private final long deviceId;
	private String name;

	public ScoreSource(long deviceId, String name) {
		this.deviceId = deviceId;
		// Cleaning always applies here, so a name with control characters or outer blanks never
		// enters unchanged.
		setName(name, true);
	}

	public long getDeviceId() {
		return deviceId;
	}

	/**
	 * Returns null when the player has no name.
	 */
	public String getName() {
		return name;
	}

	public boolean hasName() {
		return name != null;
	}

	/**
	 * With clean set, the name loses the control characters, which a hi-score record cannot hold,
	 * and surrounding blanks. An empty name means none.
	 */
	public void setName(String name, boolean clean) {
		if (name != null && clean) {
			// The \p{Cntrl} class matches ASCII control characters, which include tab and newline;
			// " Bob\t" becomes "Bob".
			name = name.replaceAll("\\p{Cntrl}", "").trim();
		}
		// A name that is empty after cleaning becomes null, so hasName is false and the writer
		// records an empty field.
		this.name = (name == null || name.isEmpty()) ? null : name;
	}

}
