package obvara.game;

import java.util.List;

import obvara.game.Tile.TileState;

/** The frog.
 * 
 * The {@code Frog} captures information about frog's position on a Obvara map.
 * 
 * During the frog's jump the position is updated by
 * {@code speedX} and {@code speedY} for {@code jumpTicks} number of frames.
 * 
 * The following cases are possible:
 * * Frog jumps between grid cells;
 * * Frog travels along the line between two {@code Tile}s;
 * * Frog is moving along with the {@code Platform}.
 * 
 */
public class Frog {

	/**
	 * Only the constructor sets x to column 8; reset() leaves x alone, so the frog respawns in the
	 * column where it was.
	 */
	private float x = 8.0f;
	private float y;
	private float speedX;
	private float speedY;
	private int jumpTicks; // Number of ticks while the jump is in progress.
	private float stretch;
	private int state;
	private int counter;
	private char lastDirection;
	private Renderable renderer;

	public Frog() {
		reset();
	}

	/** Whether the frog may land on the given cell. */
	private boolean isPathClear(int x, int y, List<Tile> tiles) {
		// Tile order matters: the first non-hidden tile covering the cell decides, even if a later
		// one differs.
		for (Tile tile : tiles) {
			// Find the first visible item at that cell.
			if (tile.covers(x, y) && tile.getState() != TileState.HIDDEN) {
				// The tile's isPassable() value is returned as the answer; true lets the jump go
				// on.
				return tile.isPassable();
			}
		}
		return true; //Nothing at that cell.
	}

	/** Update the frogs position. */
	public void move(float dx, float dy) {
		x += dx;
		y += dy;
		// Only x is clamped to 0..15; y is kept in range by the jump guards.
		if (x < 0.0f) {
			x = 0.0f;
		}
		if (x > 15.0f) {
			x = 15.0f;
		}
	}

	/** Update frog position depending on it's jump animation state. */
	public void stepWithCollision(List<Tile> tiles) {
		// The landing cell is tested every tick and stays the same. From x=4 with 10 ticks left it
		// is round(5.0)=5, and at x=4.6 with 4 ticks left it is still 5. Nothing moves while state
		// is nonzero.
		if (isIdle()) {
			// The frog moves only in the idle state.
			if (isPathClear(Math.round(x + speedX * jumpTicks),
					Math.round(y + speedY * jumpTicks), tiles)) {
				// Verify the landing cell of the jump.
				// Jump into this direction!
				x += speedX;
				y += speedY;
				if (jumpTicks > 0) {
					jumpTicks--;
				}
				// Zeroing the speeds is what lets the jump methods start a new jump, since each
				// requires zero speed.
				if (jumpTicks == 0) {
					speedX = 0.0f;
					speedY = 0.0f;
				}
			} else {
				// A blocked landing stops the frog mid-cell; snapToGrid rounds it back later.
				stopJump();
			}
		}
	}

	/** Update frog position for a teleport step. */
	public void moveBetween(Tile t1, Tile t2, float t) {
		// t runs from 0 to 1 as a straight line from t1 to t2. At t=0.5 the frog is halfway and
		// stretch peaks at 2.
		x = t1.getX() * (1.0f - t) + t2.getX() * t;
		y = t1.getY() * (1.0f - t) + t2.getY() * t;
		stretch = (float) Math.sin(Math.PI * t) + 1.0f; // Stretch up and shrink.
	}

	public int getCounter() {
		return counter;
	}

	public char getLastDirection() {
		return lastDirection;
	}

	public Renderable getRenderer() {
		return renderer;
	}

	public float getStretch() {
		return stretch;
	}

	public int getState() {
		return state;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/** Increase counter per tick. */
	public void incrementCounter() {
		counter++;
	}

	/** Returns true if the frog is in a waiting state. */
	public boolean isIdle() {
		return state == 0;
	}

	/** Check whether the jump is in progress. */
	public boolean isJumping() {
		return jumpTicks != 0;
	}

	/** Start a jump down if the frog is idle, not moving and not on the bottom row. */
	public boolean jumpDown() {
		if (isIdle() && speedX == 0.0f && speedY == 0.0f && y < 16.0f) {
			lastDirection = 'D';
			// 0.1 per tick over 10 ticks is exactly one cell.
			speedY = 0.1f;
			jumpTicks = 10;
			return true;
		} else {
			return false;
		}
	}

	/** Start a jump left if the frog is idle, not moving and not on the left edge. */
	public boolean jumpLeft() {
		if (isIdle() && speedX == 0.0f && speedY == 0.0f && x > 0.0f) {
			lastDirection = 'L';
			speedX = -0.1f;
			jumpTicks = 10;
			return true;
		}
		return false;
	}

	/** Start a jump right if the frog is idle, not moving and not on the right edge. */
	public boolean jumpRight() {
		if (isIdle() && speedX == 0.0f && speedY == 0.0f && x < 15.0f) {
			lastDirection = 'R';
			speedX = 0.1f;
			jumpTicks = 10;
			return true;
		}
		return false;
	}

	/** Start a jump up if the frog is idle, not moving and not on the top row. */
	public boolean jumpUp() {
		if (isIdle() && speedX == 0.0f && speedY == 0.0f && y > 0.0f) {
			lastDirection = 'U';
			speedY = -0.1f;
			jumpTicks = 10; // Number of ticks while the jump is in progress.
			return true;
		} else {
			return false;
		}
	}

	/** Reset frog jump state and put it back on the bottom row. */
	public void reset() {
		y = 16.0f;
		speedX = 0.0f;
		speedY = 0.0f;
		jumpTicks = 0;
		stretch = 1.0f;
		// State 1 keeps the frog from moving until the countdown sets state 0.
		state = 1;
		counter = 0;
		lastDirection = 'U';
	}

	/** Snap frog back to the grid (unless it is jumping). */
	public void snapToGrid() {
		// Skipped mid-jump so that the fractional jump position is kept.
		if (jumpTicks == 0) {
			x = Math.round(x);
			y = Math.round(y);
		}
	}

	/**
	 * Directly set frog's position.
	 * 
	 * @param x Frog position x coordinate.
	 * @param y Frog position y coordinate.
	 */
	public void setPosition(float x, float y) {
		// Ignored while jumping, so callers must call stopJump first.
		if (jumpTicks == 0) {
			this.x = x;
			this.y = y;
			if (x < 0.0f) { //Keep within the map.
				this.x = 0.0f;
			}
			if (this.x > 15.0f) { //Keep within the map.
				this.x = 15.0f;
			}
			stretch = 1.0f;
		}
	}

	/** Set the renderer that draws the frog. */
	public void setRenderer(Renderable renderer) {
		this.renderer = renderer;
	}

	/** Set the frog state (0 is idle, other values mark teleporting, pauses and death causes). */
	public void setState(int state) {
		this.state = state;
	}

	/** Complete current jump and reset speeds. */
	public void stopJump() {
		jumpTicks = 0; // Number of ticks while the jump is in progress.
		speedX = 0.0f;
		speedY = 0.0f;
	}

}
