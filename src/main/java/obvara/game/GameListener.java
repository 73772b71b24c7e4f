package obvara.game;

/**
 * Game event listener.
 */
public interface GameListener {

	/**
	 * Send frog death event.
	 */
	public void died(int cause);

	/**
	 * Send game over event.
	 */
	public void gameOver();

	/**
	 * Handle frog arrival to the goal.
	 */
	public void goalAchived();

	/**
	 * Handle newly loaded maps.
	 */
	public void initMapRenderers();

	/**
	 * Handle item pickup requests.
	 * 
	 * @param tile
	 */
	public void itemEaten(Tile tile);

	/**
	 * Load map for a level.
	 */
	public Level loadMap(int mapRoute, int number);

}
