/*
 * Draws a platform as a drawable resource picked from its sprite name, or as a green rectangle
 * when a frame is missing. The constructor resolves the frames once: a name containing "*" gives
 * an animated cycle of frames 1, 2, 3, 2, any other name a single image, and "%" is replaced by
 * the lowercase letter of the direction the platform moves. paint then chooses the frame from the
 * platform's tick count and scales its grid position by the cell size s.
 */
package com.melmerel.bunny;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import obvara.game.Direction;
import obvara.game.Platform;
import obvara.game.Renderable;

/**
 * Renders a lily.
 */
public class LilyRenderer implements Renderable {
	private Drawable[] images;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Platform lily;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the Context
	 * @param lily
	 *            the lily
	 */
	public LilyRenderer(Context context, Platform lily) {
		this.lily = lily;
		paint.setColor(0xff00ff00);
		// Negative speed means leftward; zero or positive speed picks RIGHT.
		Direction direction = lily.getSpeed() < 0 ? Direction.LEFT : Direction.RIGHT;
		if (lily.getSprite() == null) {
			System.out.println("ERROR: could not find image " + lily.getSprite() + " for lily " + lily.getType() + lily.getLength());
		} else if (lily.getSprite().length() != 0) {
			Resources resources = context.getResources();
			if (lily.getSprite().contains("*")) {
				images = new Drawable[4];
				images[0] = lookupImage(resources, lily.getSprite(), direction, 1);
				images[1] = lookupImage(resources, lily.getSprite(), direction, 2);
				images[2] = lookupImage(resources, lily.getSprite(), direction, 3);
				// Reusing frame 2 makes the cycle run 1, 2, 3, 2 and swing back instead of jumping
				// from 3 to 1.
				images[3] = images[1];
			} else {
				images = new Drawable[1];
				images[0] = lookupImage(resources, lily.getSprite(), direction, 0);
			}
		}
	}

	private Drawable lookupImage(Resources resources, String fileName, Direction direction, int frame) {
		fileName = fileName.replace('*', Character.forDigit(frame, 10));
		fileName = fileName.replace('%', Character.toLowerCase(direction.getLetter()));
		Drawable image = null;
		// getIdentifier gives 0 when the app package has no drawable of that name, so image stays
		// null.
		int id = resources.getIdentifier(fileName, "drawable", getClass().getPackage().getName());
		if (id > 0) {
			image = resources.getDrawable(id);
		}
		if (image == null) {
			System.out.println("ERROR: could not find image " + fileName + " for lily " + lily.getType() + lily.getLength());
		}
		return image;
	}

	@Override
	public void paint(Canvas canvas, int xOff, int yOff, int s) {
		if (images == null) {
			return;
		}
		int timer = lily.getTicks();
		// Each frame lasts 3 ticks; with 4 frames, tick 7 gives (7 / 3) % 4 = 2, the third frame.
		int index = (timer / 3) % images.length;
		// x may be fractional in cells, so x 1.5 with s 40 starts at pixel 60; row and length are
		// whole cells.
		int l = (int) (lily.getX() * s);
		int t = lily.getRow() * s;
		int r = l + lily.getLength() * s;
		int b = t + s;
		Drawable image = images[index];
		if (image != null) {
			image.setBounds(l + xOff, t + yOff, xOff + r, yOff + b);
			images[index].draw(canvas);
		} else {
			// A frame whose lookup failed is drawn as a filled green rectangle with the same
			// bounds.
			canvas.drawRect(l + xOff, t + yOff, xOff + r, yOff + b, paint);
		}
	}
}
