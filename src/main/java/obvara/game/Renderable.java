package obvara.game;

import android.graphics.Canvas;

/**
 * Draws a game object; the renderer a Frog, Platform, Vehicle, Animal or Tile holds.
 */
public interface Renderable {

	/**
	 * Paint at the object's map position shifted by the offsets, one map cell being size pixels.
	 */
	public void paint(Canvas canvas, int xOffset, int yOffset, int size);

}
