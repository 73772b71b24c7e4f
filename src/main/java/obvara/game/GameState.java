/*
 * Serializable snapshot of a game in progress: ObvaraGame.saveState copies route, level, target
 * score, lives, deaths and gameRandom into it, and ObvaraGame's restoring constructor reads them
 * back, always as a full game rather than a fixed level.
 */
package obvara.game;

import java.io.Serializable;

/**
 * This class describes the serializable game state.
 */
public class GameState implements Serializable {
	
	private int mapRoute;
	private int level;
	/**
	 * The score counter's target, so a score still being animated is saved as its final value.
	 */
	private int score;
	private int lives;
	private int deaths;
	/**
	 * Between 0 and 2; levels whose number mod 3 equals it show one extra life item.
	 */
	private int gameRandom;

	public int getGameRandom() {
		return gameRandom;
	}

	public int getLevel() {
		return level;
	}

	public int getLives() {
		return lives;
	}

	public int getDeaths() {
		return deaths;
	}

	public int getMapRoute() {
		return mapRoute;
	}

	public int getScore() {
		return score;
	}

	public void setGameRandom(int gameRandom) {
		this.gameRandom = gameRandom;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLives(int lives) {
		this.lives = lives;
	}

	public void setDeaths(int deaths) {
		this.deaths = deaths;
	}

	public void setMapRoute(int mapRoute) {
		this.mapRoute = mapRoute;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
