package obvara.game;

import java.util.logging.Logger;

/** An animal (bird, snake or spider) moving across the map. */
public class Animal {
	
	/** Class logger */
	private static final Logger log = Logger.getLogger(Animal.class.getName());

	private Renderable renderer; 

	private float x; 

	private float y; 

	private float speedX;

	private float speedY; 

	private String spriteName; 

	private int moveCount = 0; 

	private int width; 

	private boolean hit; 
	
	private AnimalType type; //Type of the animal.

	// Define animal sprites.
	private static final String[] birdSpriteNames = new String[] {
			"birdb_%_*", "birdg_%_*", "birdp_%_*" };
	private static final String[] snakeSpriteNames = new String[] {
			"snakeg_%_*", "snakey_%_*"};
	private static final String[] spiderSpriteNames = new String[] {
		"spider_%_*", "spider_%_*" }; // always spiders

	/**
	 * 
	 * @param x Column
	 * @param y Row
	 * @param speedX X movement per frame
	 * @param speedY Y movement per frame
	 * @param width Width in columns
	 * @param type ({@code 'S'}, {@code 'I'}, {@code 'B'} or ({@code ' '})
	 */
	public Animal(float x, float y, float speedX, float speedY, int width,
			char type) {
		// Java's % keeps the sign, so the start column folds into one screen width only for
		// positive values: 18 becomes 2, but -3 stays -3.
		this.x = x % 16.0f;
		this.y = y;
		this.speedX = speedX;
		this.speedY = speedY;
		this.width = width;
		this.hit = false;
		// Select actual animal type.
		if (type == 'B' || type == ' ') {
			// A blank type character counts as a bird.
			this.type = AnimalType.BIRD;
		} else if (type == 'S') {
			this.type = AnimalType.SNAKE;
		} else if (type == 'I') {
			this.type = AnimalType.SPIDER;
		} else {
			// An unknown type leaves type null, so pickSpriteName returns null and the animal has
			// no sprite name.
			log.warning("Error: unknown Animal type " + type);
		}
		spriteName = pickSpriteName();
	}

	/**
	 * Find a random sprite depending on animal type. 
	 */
	private String pickSpriteName() {
		String names[];
		if (type == AnimalType.BIRD) {
			names = birdSpriteNames; //Select only bird sprites.
		} else if (type == AnimalType.SNAKE) {
			names = snakeSpriteNames; //Select only snake sprites.
		} else if (type == AnimalType.SPIDER) {
			names = spiderSpriteNames; //Select only spider sprites.
		} else {
			names = null;
		}
		if (names == null) {
			return null;
		} else {
			// Math.random() is below 1, so the index stays in [0, length); with two names, 0.7 * 2
			// = 1.4 gives index 1.
			return names[(int) (Math.random() * names.length)]; //Choose one of the sprites at random.
		}
	}

	/**
	 * Turn the animal at a steering tile: {@code '|'} reverses it,
	 * {@code '/'} and {@code '\\'} turn it by 90 degrees.
	 * 
	 * @param type Steering tile type
	 */
	public void steer(char type) {
		if (type == '|') {
			speedX = -speedX; //Animals turn by 180 degrees.
			speedY = -speedY;
		} else if (type == '/') {
			// A diagonal mover has a nonzero speedX, so only its horizontal part survives the
			// turn.
			if (speedX != 0.0f) {
				// '/' flips the sign while turning: right 0.1 becomes up -0.1, and down 0.1
				// becomes left -0.1.
				speedY = -speedX; //Turn by 90 degrees.
				speedX = 0.0f;
			} else {
				speedX = -speedY; //Turn by 90 degrees.
				speedY = 0.0f;
			}
		} else if (type == '\\') {
			if (speedX != 0.0f) {
				// '\\' keeps the sign: right 0.1 becomes down 0.1, and up -0.1 becomes left -0.1.
				speedY = speedX; //Turn by 90 degrees.
				speedX = 0.0f;
			} else {
				speedX = speedY; //Turn by 90 degrees.
				speedY = 0.0f;
			}
		}

	}

	/**
	 * Update position of the animal at each step.
	 * 
	 */
	public void update() {
		// The game skips update for hit animals, so moveCount stops while an animal is hit.
		moveCount++;
		x += speedX;
		y += speedY;
		// Teleport to the other end of the screen if moving out.
		// Moving to the left.
		if (speedX < 0.0f && x < -2.0f) {
			x = 16.0f;
		}
		// Moving up.
		if (speedY < 0.0f && y < -2.0f) {
			y = 17.0f;
		}
		// Moving to the right.
		if (speedX > 0.0f && x > 16.0f) {
			x = -2.0f;
		}
		// Moving down.
		if (speedY > 0.0f && y > 17.0f) {
			y = -2.0f;
		}
	}

	/**
	 * Increase the animal's horizontal speed.
	 */
	public void accelerate() {
		// Only horizontal speed changes, so vertical movers are unaffected. 1.25 and 0.8 cancel,
		// so accelerate then slowDown restores the speed up to float rounding.
		this.speedX *= 1.25; //Increase animal's speed.
	}

	public int getMoveCount() {
		return moveCount;
	}

	/**
	 * Get the direction to which the animal is facing.
	 */
	public Direction getDirection() {
		// On a tie, including standing still, the vertical branch wins, so zero speed reports
		// DOWN.
		if (Math.abs(speedX) > Math.abs(speedY)) {
			if (speedX < 0) {
				return Direction.LEFT;
			} else {
				return Direction.RIGHT;
			}
		} else {
			if (speedY < 0) {
				return Direction.UP;
			} else {
				return Direction.DOWN;
			}
		}
	}

	public String getSpriteName() {
		return spriteName;
	}

	public int getWidth() {
		return width;
	}

	public Renderable getRenderer() {
		return renderer;
	}

	public float getMaxSpeed() {
		// The game uses this as the radius for snapping onto steering tiles.
		return Math.max(Math.abs(speedX), Math.abs(speedY)); //Get the animal's maximum speed.
	}

	public AnimalType getType() {
		return type; //Get animal's type (bird, snake or spider).
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * Check if the given coordinates are on the animal.
	 */
	public boolean containsPoint(double x2, double y2) {
		//Check if the given coordinates are on the animal.
		return (x2 - x) > -1.0 / 2.0 && (x2 - x) < width - 1.0 / 2.0
				&& Math.abs(y2 - y) < 1.0 / 2.0;
	}

	/**
	 * Whether the animal has caught the frog (a caught animal stops moving).
	 */
	public boolean isHit() {
		return hit;
	}

	/**
	 * Mark whether this animal has caught the frog.
	 * @param hit
	 */
	public void setHit(boolean hit) {
		this.hit = hit;
	}
	
	/**
	 * Set animal position.
	 */
	public void setPosition(float xx, float yy){
		x = xx;
		y = yy;
	}

	public void setRenderer(Renderable renderer) {
		this.renderer = renderer;
	}

	/**
	 * Decrease the animal's horizontal speed.
	 */
	public void slowDown() {
		this.speedX *= 0.8;
	}

	/**
	 * Supported animal types.
	 */
	public enum AnimalType {
		BIRD, SNAKE, SPIDER
	}

}
