/*
 * Fixed set of four facing directions, each holding one letter that getLetter returns.
 */
package obvara.game;

/**
 * The four directions a mover faces; the letter names the sprite variant.
 */
public enum Direction {
	LEFT('L'), RIGHT('R'), UP('U'), DOWN('D');

	private final char letter;

	private Direction(char letter) {
		this.letter = letter;
	}

	public char getLetter() {
		return letter;
	}

}
