package obvara.game;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import obvara.game.Tile.TileState;

/** Overall game state.
 */
public class ObvaraGame {
	
	/** Class logger */
	private static final Logger log = Logger.getLogger(ObvaraGame.class.getName());

	private boolean over;
	private List<Vehicle> projectiles;
	private List<Tile> tiles;
	private Level currentMap;
	private Level nextMap;
	private Frog frog;
	private ScoreCounter score;
	private Event banner;
	private List<Animal> animals;
	private List<Platform> platforms;
	private int deathTimer;
	private GameListener listener;
	private int maxRowReached;
	private boolean paused;
	private int gameRandom;
	private int mapRoute;
	private boolean fixedLevel;
	private int level;
	private int lives;
	private int deaths;
	private int timeLeft;
	private int pauseTimer;
	private Tile pendingTile; // Grid cell the frog is traveling from.
	private Tile destinationTile; // Grid cell the frog is traveling to.
	private float moveProgress;
	private boolean started;

	/** Start a new game on the given route; a level of -1 starts a full game from level 1. */
	public ObvaraGame(GameListener listener, int mapRoute, int level) {
		this.listener = listener;
		maxRowReached = 0;
		timeLeft = 1600;
		pauseTimer = 160;
		paused = false;
		this.mapRoute = mapRoute;
		// Level -1 starts a full game with 1 life; a fixed level gets 3. lives is the number of
		// deaths allowed.
		if (level == -1) {
			fixedLevel = false;
			this.level = 1;
			this.lives = 1;
		} else {
			fixedLevel = true;
			this.level = level;
			this.lives = 3;
		}
		deaths = 0;
		score = new ScoreCounter();
		// Value 0..2; a full game shows an extra-life item on levels where level % 3 equals it.
		gameRandom = (int) (Math.random() * 3);
		started = false;
		showBanner(0); // Show the start banner.
		log.config("Start ObvaraGame with mapRoute=" + mapRoute + " level=" + this.level + " score=" + score + " gameRandom=" + gameRandom);
	}

	/** Speed up all projectiles, animals and platforms. */
	private void advanceAll() {
		for (Vehicle projectile : projectiles) {
			//Speed up all projectiles.
			projectile.accelerate();
		}
		for (Animal animal : animals) {
			//Speed up all animals.
			animal.accelerate();
		}
		for (Platform platform : platforms) {
			//Speed up all platforms.
			platform.accelerate();
		}
	}

	/** Slow down all projectiles, animals and platforms. */
	private void slowAll() {
		for (Vehicle projectile : projectiles) {
			//Slow down all projectiles.
			projectile.decelerate();
		}
		for (Animal animal : animals) {
			//Slow down all animals.
			animal.slowDown();
		}
		for (Platform platform : platforms) {
			//Slow down all platforms.
			platform.decelerate();
		}
	}

	/** Kill the frog. */
	private void killFrog(int type) {
		//Send a died event.
		listener.died(type);
		//Set banner event for the death.
		banner = new Event(Event.EventType.DIED, type, 80);
		// update counts deathTimer down to 1 and then decides between game over and a respawn.
		deathTimer = 80;
	}

	/** Show a banner: 0 at the level start, 6 on a level change, other values for bonuses and the loaded level. */
	private void showBanner(int state) {
		if (state == 0){
			// Level start, shown for the whole countdown.
			banner = new Event(Event.EventType.FEATURE, state, pauseTimer);
		} else if (state == 6){ 
			// Level change, shown briefly before the next map is loaded.
			banner = new Event(Event.EventType.FEATURE, state, 10);
		} else { 
			// Other messages.
			banner = new Event(Event.EventType.FEATURE, state, 40);
		}
	}

	/** Hide all extra life items and, on every third level of a full game,
	 * show one of them chosen at random.
	 */
	private void shuffleHiddenTiles() {
		int count = 0, target;
		for (Tile tile : tiles) {
			if (tile.getType() == '*') { //Found an extra life item.
				tile.setState(TileState.HIDDEN);//Hide it.
				count++;
			}
		}
		// With gameRandom 2, these are levels 2, 5, 8 and so on. With no '*' tiles, count and
		// target are 0 and nothing is shown.
		if (level % 3 == gameRandom && !fixedLevel) {
			target = (int) (Math.random() * count);//Pick one of the items at random.
			count = 0;
			for (Tile tile : tiles) {
				if (tile.getType() == '*') {
					if (count == target)
						//Show the chosen item.
						tile.setState(TileState.ACTIVE);
					count++;
				}
			}
		}
	}

	/** Load the current and the next map and reset the frog. */
	private void loadLevel() {
		pauseTimer = 160;
		// A map preloaded by the previous load is reused; the listener is asked for the current
		// level only when none is waiting.
		currentMap = nextMap; //Load the map.
		if (currentMap == null){
			currentMap = listener.loadMap(mapRoute, level);
		}
		// Always preloads level + 1, also for the last level.
		nextMap = listener.loadMap(mapRoute, level + 1);
		platforms = currentMap.getPlatforms();
		projectiles = currentMap.getVehicles();
		animals = currentMap.getAnimals();
		tiles = currentMap.getItems();
		if (frog == null){
			frog = new Frog();
		} else {
			// reset() keeps the frog's column.
			frog.reset();
		}
		shuffleHiddenTiles();
		over = false;
		maxRowReached = 0; //Top row reached by the frog.
		// Create map renderers. 
		listener.initMapRenderers();
	}

	/** Lose a life; the game is over when no lives are left. */
	private void loseLife() {
		
		deathTimer = 0;
		deaths += 1; //Increase number of deaths.
		// A full game starts with 1 life, so its first death ends it unless an extra life was
		// collected.
		if (deaths >= lives) {
			score.snapToTarget();
			over = true;
			//Send the game over event.
			listener.gameOver();
		} else {
			// maxRowReached is not reset here, so rows already reached earn nothing again after a
			// respawn.
			score.addScore(-500); //The player lost the life. Reduce score.
			//Reset the frog.
			frog.reset();
			//Reset all tiles.
			for (Tile tile : tiles) {
				tile.activate();
			}
			//Reset all animals after frog's death.
			for (Animal animal : animals) {
				animal.setHit(false);
			}
			//The game is running.
			started = true;
			// A respawn countdown lasts 80 ticks, half the 160 of a level start.
			pauseTimer = 80;
			//Show the start banner.
			showBanner(0);
		}
	}
	
	/** Advance frog to the following level. */
	public void advanceLevel() {
		level += 1;
		// Levels run 1..16. Past the last one, state 2 goes through the death path, which update
		// turns into game over.
		if (level <= 16) {
			started = true;
			showBanner(6); //Level advance event.
		} else {
			frog.setState(2); // All levels are finished.
			killFrog(frog.getState()); //Game is over.
		}
	}

	/**
	 * Whether the game is paused by a user.
	 * 
	 * @param flag {@code true} to pause the game
	 */
	public void setPaused(boolean flag) {
		paused = flag;
	}
	
	/**
	 * Get current game state object for saving.
	 * 
	 * @return {@link GameState} object. 
	 */
	public GameState saveState() {
		GameState state = new GameState();
		state.setMapRoute(mapRoute);
		state.setLevel(level);
		// The target score is saved, not the animated one.
		state.setScore(score.getTarget());
		state.setLives(lives);
		state.setDeaths(deaths);
		state.setGameRandom(gameRandom);
		return state;
	}

	/**
	 * Perform a game tick.
	 */
	public void update() {
		// If the game is over or paused don't process anything. 
		if (over) {
			return;
		}
		if (paused) {
			return;
		}
		// 1.
		// Load the map on the first step.
		if (currentMap == null){
			// Maps load on the first tick, so getMap, getTiles and the lists are null until then.
			loadLevel();
		}
		// Update player's score.
		score.animate();
		// 2.
		if (deathTimer > 0) {
			// Frog is dead.
			if (deathTimer > 1) {
				// Keep dying.
				deathTimer--;
			} else {
				// The death animation is over.
				if (frog.getState() == 2 || frog.getState() == 3) {
					// All levels finished or the fixed level won.
					score.snapToTarget();
					listener.gameOver();
					over = true;
				} else {
					// Lose a life.
					loseLife(); //Respawn the frog.
				}
				// The tick ends once the death is resolved.
				return;
			}
		}
		// 3.
		if (banner != null) {//Check is there pending event.
			banner.tick();//Advance the event timer.
			//Process the event if it should happen.
			if (banner.getRemaining() <= 0) {
				// Banner 6 loads the next map and shows banner 7 for 40 ticks. When 7 expires,
				// banner 0 is shown, while the 160-tick countdown set by loadLevel is still
				// running.
				if (banner.getType() == Event.EventType.FEATURE
						&& banner.getX() == 6) {
					// Level change banner finished.
					showBanner(7);
					loadLevel();//Run the next level.
				} else if (banner.getType() == Event.EventType.FEATURE
						&& banner.getX() == 7) {
					// Show the level start banner.
					showBanner(0);
				} else {
					// Remove event as it should have finished now, to not keep showing the same event messages.
					banner = null;
				}
			}
		}
		// 4.
		if (pauseTimer > 0) {//Check for a pause.
			// Pause counter only.
			pauseTimer--; //Delay.
			// Only the end of the countdown restarts the clock and makes the frog idle, so input
			// works only from here.
			if (pauseTimer <= 0) {
				timeLeft = 1600;
				frog.setState(0);
			}
			// Do nothing for a while.
			return;
		}
		frog.incrementCounter();
		if (deathTimer == 0) {
			// Frog is alive.
			timeLeft--; //Count down the time left.
		}
		// 5.
		// Update teleport moves.
		if (pendingTile == null) {
			// There is no teleport in progress.
			frog.stepWithCollision(tiles);
		} else {
			// Teleport in progress.
			frog.moveBetween(pendingTile, destinationTile, moveProgress);
			// At 0.05 per tick, a teleport takes 20 ticks.
			moveProgress += 0.05f; 
			// Check move completion.
			if (moveProgress >= 1.0f) {
				// setPosition is ignored while jumping, so the jump is stopped first.
				frog.stopJump(); //Stop all movement.
				frog.setPosition(destinationTile.getX(), destinationTile.getY()); //Set position to the teleport location.
				frog.setState(0);
				pendingTile = null; //Teleport is finished.
				destinationTile = null; //Teleport is finished.
			}
		}
		// Update each tile on the map.
		for (Tile tile : tiles) {
			tile.update();
		}
		// Move the platforms.
		for (Platform platform : platforms) {
			platform.move();
		}
		// Move the projectiles.
		for (Vehicle projectile : projectiles) {
			projectile.move();
		}
		// Move animals.
		for (Animal animal : animals) {
			if (!animal.isHit()) {
				animal.update();
			}
		}
		// 6.
		// Get frog coordinates.
		float fx = frog.getX();
		float fy = frog.getY();
		int fc = Math.round(fx);
		int fr = Math.round(fy);
		// Verify that the frog was not hit by a projectile.
		for (Vehicle projectile : projectiles) {
			// Checking deathTimer means only the first hit in a tick kills, because killFrog sets
			// it to 80.
			if (projectile.containsPoint(fx, fy) && frog.isIdle()
					&& deathTimer == 0) {
				if (projectile.getType() == Vehicle.VehicleType.ARROW) {
					// Frog was hit by the arrow.
					frog.setState(12);
				} else if (projectile.getType() == Vehicle.VehicleType.CANNONBALL) {
					// Frog was hit by the cannonball.
					frog.setState(13);
				} else {
					// Frog has been hit.
					frog.setState(5);
				}
				killFrog(frog.getState());// Set death event.
			}
		}
		// 7.
		// Check for collisions with animals and steer them.
		for (Animal animal : animals) {
			if (animal.containsPoint(fx, fy) && frog.isIdle() && deathTimer == 0) {
				// Mark animal as hit.
				animal.setHit(true);
				// Kill the frog.
				frog.setState(6);
				killFrog(frog.getState());// Set death event.
			}
			// Turn the animal accordingly.
			for (Tile tile : tiles) {
				// The radius equals the animal's top speed, so an animal cannot step past a
				// steering tile in one tick. The extra update moves it exactly that far away, so
				// the same tile does not turn it again.
				if (tile.distanceTo(animal.getX(), animal.getY()) < animal.getMaxSpeed()
						&& (tile.getType() == '|' || tile.getType() == '/' || tile
								.getType() == '\\')) {
					// Jump to the exact tile location.
					animal.setPosition(tile.getX(), tile.getY());
					// Turn the animal.
					animal.steer(tile.getType());
					// Move the animal off the steering tile.
					animal.update();
				}
			}
		}
		// 8.
		// Check if the frog is standing on a platform.
		boolean onPlatform = false;
		for (Platform platform : platforms) {
			if (platform.containsPoint(fx, fy) && frog.isIdle()) {
				// Check on which platform the frog has jumped.
				frog.move(platform.getSpeed(), 0.0f); //Move the frog along with the platform.
				onPlatform = true;
			}
		}
		// 9.
		// Tiles fire projectiles and interact with the idle frog.
		boolean wall = false;
		if (frog.isIdle()) {
			// Launchers and item pickups run only while the frog is idle, so both pause during
			// teleports and deaths.
			for (Tile tile : tiles) {
				// Launch projectiles.
				if (tile.getType() == 'A' && tile.getTimer() % 50 == 0) {
					// An arrow is fired every 50 ticks.
					projectiles.add(new Vehicle(tile.getX(), tile.getY(), 0.0f,
							-0.074999996f, 1, '|'));
				} else if (tile.getType() == 'C'
						&& tile.getTimer() % 40 == 0) {
					// A cannonball is fired every 40 ticks.
					projectiles.add(new Vehicle(tile.getX(), tile.getY(), 0.0f,
							0.099999994f, 1, 'O'));
				}
				// Check for interactions between the frog and the items under it.
				if (tile.covers(fx, fy)) {
					if (tile.getState() == TileState.ACTIVE) {
						// A time bonus closes a tenth of the gap to 3200. From 1600 it adds 160;
						// near 3200 integer division adds 0, so time never passes 3200.
						if (tile.getType() == 'F') {
							// Time bonus item.
							tile.setState(TileState.PASSIVE);
							// Obvara can stay on the map longer.
							timeLeft += (3200 - timeLeft) / 10;
							// Notify the listener.
							listener.itemEaten(tile);
						} else if (tile.getType() == 'G') {
							// Random bonus item.
							tile.setState(TileState.PASSIVE);
							// Generate random bonus.
							int target = (int) (Math.random() * 4);
							// Each of the four bonuses has a 1 in 4 chance.
							if (target == 0) {
								// Obvara can stay on the map longer.
								timeLeft += (3200 - timeLeft) / 10;
								// Notify the player about the bonus.
								showBanner(1);
							} else if (target == 1) {
								// Add bonus score.
								score.addScore(250);
								showBanner(2);
							} else if (target == 2) {
								// Slow down enemies.
								slowAll();
								showBanner(3);
							} else if (target == 3) {
								// Speed up enemies.
								advanceAll();
								showBanner(4);
							}
							listener.itemEaten(tile);
						} else if (tile.getType() == '*') {
							// Extra life item.
							tile.setState(TileState.PASSIVE);
							// Add one more frog.
							lives++;
							// Notify the player about the bonus.
							showBanner(5);
							listener.itemEaten(tile);
						} else if (tile.getType() == 'K') {
							// Deadly item.
							tile.setState(TileState.PASSIVE);
							// Kill the frog.
							frog.setState(8);
							killFrog(frog.getState());
						} else if (tile.getType() == 'T') {
							// Deadly tile.
							frog.setState(9);
							// Stop player jumping.
							frog.stopJump();
							// Place the frog on the tile.
							frog.setPosition(tile.getX(), tile.getY());
							killFrog(frog.getState());// Kill the frog.
						} else if (tile.getType() == 'M') {
							// Deadly tile.
							frog.setState(10);
							// Stop player jumping.
							frog.stopJump();
							// Place the frog on the tile.
							frog.setPosition(tile.getX(), tile.getY());
							killFrog(frog.getState());// Kill the frog.
						} else if (tile.getType() == 'E') {
							// Deadly tile while active.
							if (tile.getState() == TileState.ACTIVE) {
								frog.setState(11);
								// Stop player jumping.
								frog.stopJump();
								// Place the frog on the tile.
								frog.setPosition(tile.getX(), tile.getY());
								// Kill the frog.
								killFrog(frog.getState());
							}
						} else if (tile.getType() == 'Y' && pendingTile == null) {
							// Frog jumped into a teleport.
							pendingTile = tile;
							// Find a destination
							destinationTile = Tile.findNearest(tiles, frog.getX(),	frog.getY(), 'Z');
							// The pendingTile check keeps another 'Y' from restarting the move.
							// State 1 makes the frog non-idle for the 20 ticks.
							moveProgress = 0.0f;
							frog.setState(1); // The frog is being teleported.
						}
					}
				}
				// Tiles that give the frog solid ground, and tiles
				// triggered when the frog comes near.
				if (tile.getType() == 'B') {
					if (tile.covers(fx, fy)) {
						// Solid ground while passive.
						if (tile.getState() == TileState.PASSIVE) {
							// wall spares the frog from the 'W' and 'L' deaths below.
							wall = true;
						}
					}
				} else if (tile.getType() == 'D') {
					if (tile.covers(fx, fy)) {
						// Solid ground unless hidden.
						if (tile.getState() != TileState.HIDDEN) {
							wall = true;
						}
					}
				} else if (tile.getType() == 'K') {
					// Activates when the frog is near.
					if (tile.distanceTo(fx, fy) <= 1.5) {
						// Activation follows the pickup check above, so a 'K' first activated here
						// can kill only on a later tick.
						tile.setState(TileState.ACTIVE);
					}
				} else if (tile.getType() == '!') {
					if (tile.getState() == TileState.ACTIVE) {
						// Triggered when the frog is near.
						if (tile.distanceTo(fx, fy) <= 1.5) {
							// Every '=' and '!' becomes passive, the trigger included, so it fires
							// once until reactivated.
							for (Tile subTile : tiles) {
								if (subTile.getType() == '=' || subTile.getType() == '!') {
									subTile.setState(TileState.PASSIVE);
									subTile.resetTimer();
								}
							}
						}
					}
				}
			}
		}
		// 10.
		// Check the terrain at frog's current location.
		char side = currentMap.getCell(fr, fc);
		// The deathTimer check keeps a second death from replacing the first banner.
		if (side == 'W' && frog.isIdle() && !onPlatform && !wall) {
			// Frog landed on a 'W' cell without support.
			if (deathTimer == 0) {
				// Only if it was not dead before for other reason.
				frog.setState(7);
				killFrog(frog.getState());// Kill the frog.
			}
		} else if (side == 'L' && frog.isIdle()	&& !onPlatform && !wall) {
			// Frog landed on an 'L' cell without support.
			if (deathTimer == 0) {
				// Only if it was not dead before for other reason. 
				frog.setState(14);
				killFrog(frog.getState());// Kill the frog.
			}
		}
		// Move non-jumping frog to the exact location.
		if (!frog.isJumping() && !onPlatform) {
			// On a platform the frog keeps its fractional position so it rides smoothly.
			frog.snapToGrid();
		}
		// 11.
		// Stop and remove projectiles.
		for (Iterator<Vehicle> iterator = projectiles.iterator(); iterator.hasNext();) {
			Vehicle vehicle = iterator.next();
			// Vertical speed tells the states apart. Nonzero projectiles are in flight; stopped
			// arrows are removed after 25 ticks and exploded cannonballs after 6. iterator.remove
			// is the only safe removal during this loop.
			if (vehicle.getType() == Vehicle.VehicleType.ARROW && vehicle.getVerticalSpeed() != 0.0f) {
				// There is a flying arrow.
				for (Tile tile : tiles) {
					if (tile.getType() == '%' && tile.covers(vehicle.getX(), vehicle.getY())) {
						// The arrow hit a '%' tile.
						vehicle.reset();
					}
				}
			} else if (vehicle.getType() == Vehicle.VehicleType.ARROW && vehicle.getVerticalSpeed() == 0.0f) {
				// There is a stopped arrow.
				if (vehicle.getTicks() > 25) {
					// Remove it after a while.
					iterator.remove();
				}
			} else if (vehicle.getType() == Vehicle.VehicleType.CANNONBALL && vehicle.getVerticalSpeed() != 0.0f) {
				// There is a flying cannonball.
				for (Tile tile : tiles) {
					if (tile.getType() == 'H' && tile.covers(vehicle.getX(), vehicle.getY())) {
						// The cannonball hit an 'H' tile.
						// Place the cannonball onto the tile.
						vehicle.setPosition(tile.getX(), tile.getY()); 
						// Make it explode.
						vehicle.reset();
					}
				}
				// Cannonballs that leave the bottom, past row 17, are reset.
				if (vehicle.getY() > 17.0f) {
					vehicle.reset();
				}
			} else if (vehicle.getType() == Vehicle.VehicleType.CANNONBALL && vehicle.getVerticalSpeed() == 0.0f) {
				// There is an exploding cannonball.
				if (vehicle.getTicks() > 6) {
					iterator.remove();
				}
			}
		}
		// 12.
		// Update score with progress towards a goal.
		int row = Math.round(16.0f - frog.getY());
		// Row 0 is the bottom and row 16 the top. Each new highest row is worth 10 points.
		if (row > maxRowReached) {
			score.addScore((row - maxRowReached) * 10);
			maxRowReached = row;
		}
		// Handle no more time left to live.
		if (timeLeft <= 0) {
			//Time ran out. Kill the frog.
			timeLeft = 0;
			// Clamped so the display never shows a negative time.
			if (deathTimer == 0) {
				// Only if it was not dead before for other reason. 
				frog.setState(4);
				killFrog(frog.getState());// Kill the frog.
			}
		}
		// 13.
		//The frog has reached the top row. Finish the level.
		if (fy == 0.0f && frog.isIdle()) {
			// The exact fy == 0 test relies on snapToGrid having rounded y on an earlier tick.
			// Example: timeLeft 1200 on level 3 gives 300 + 200 + 75 = 575.
			int advance = 0;
			advance += timeLeft / 4; //Bonus score as some percentage of the time left per level.
			if (timeLeft > 800 && level > 1) {
				// Extra points for the remaining time.
				advance += (timeLeft - 800) / 2;
			}
			// Plus 25 points per level.
			advance += level * 25;
			score.addScore(advance); // Adding the freshly earned score.
			listener.goalAchived(); // Notification that the goal has been reached.
			if (!fixedLevel) {
				// State 1 blocks moves until the next countdown sets 0.
				frog.setState(1);
				advanceLevel();
			} else {
				// State 3 goes through the death path, which update turns into game over.
				frog.setState(3);
				killFrog(frog.getState());// End the fixed level.
			}
		}
	}

	public List<Animal> getAnimals() {
		return animals;
	}

	public Level getMap() {
		return currentMap;
	}

	public Frog getFrog() {
		return frog;
	}

	public List<Tile> getTiles() {
		return tiles;
	}

	public int getLevel() {
		return level;
	}

	public List<Platform> getPlatforms() {
		return platforms;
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

	public Event getBanner() {
		return banner;
	}

	public Level getNextMap() {
		return nextMap;
	}

	/**
	 * Get the current audio state.
	 * 
	 * @return 0, 1 or 2 depending on the game phase. 
	 */
	public int getAudioState() {
		// 0 is silence, 2 is the start tune, 1 is normal play.
		if (!started) {
			return 0; //Game is not started.
		} else if (fixedLevel) {
			return 0; //Fixed level.
		} else if (deathTimer > 0 && banner.getType() == Event.EventType.DIED) {
			return 0; //Player is dead.
		} else if (banner != null && banner.getType() == Event.EventType.FEATURE
				&& banner.getX() == 0) {
			return 2; //Start banner is shown.
		} else if (frog.isIdle() && frog.getCounter() < 80) {
			return 2; //Frog has just started.
		} else {
			return 1;
		}
	}

	public ScoreCounter getScore() {
		return score;
	}

	public int getTimeLeft() {
		return timeLeft;
	}

	public List<Vehicle> getProjectiles() {
		return projectiles;
	}

	public boolean isOver() {
		return over;
	}

	public boolean isCountingDown() {
		return pauseTimer > 0;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isFixedLevel() {
		return fixedLevel;
	}
	
	/**
	 * Restore a game from a saved state.
	 * 
	 * @param state Saved game state
	 */
	public ObvaraGame(GameListener listener, GameState state) {
		this.listener = listener;
		maxRowReached = 0;
		this.timeLeft = 1600;
		pauseTimer = 160;
		mapRoute = state.getMapRoute();
		level = state.getLevel();
		// A restored game is always a full game and begins its level with a fresh clock and
		// countdown.
		fixedLevel = false;
		lives = state.getLives();
		deaths = state.getDeaths();
		score = new ScoreCounter(state.getScore());
		gameRandom = state.getGameRandom();
		started = false; //Game has not started yet.
		log.config("Load ObvaraGame with mapRoute=" + mapRoute + " level=" + level + " score=" + score + " gameRandom=" + gameRandom );
		showBanner(0);
	}

}
