/*
 * Draws a Frog by choosing one image per paint call from the frog's numeric state, its jump flag
 * and its last direction letter, then scaling that image by the frog's stretch factor at its grid
 * position. The constructor loads every image once, picking the dark or light set by theme, while
 * the death images are shared by both themes. States 0, 1 and 9 use the eight direction images,
 * and most other known states map to one fixed death image.
 */
package com.melmerel.bunny;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import obvara.game.Frog;
import obvara.game.Renderable;

/**
 * This class contains the techniques for rendering a Frog on an Android device. The
 * drawn size of the frog follows its stretch factor.
 * 
 * @see Frog
 */
public class FrogRenderer implements Renderable {

	private Frog frog;

	private Drawable froguimg, frogdimg, froglimg, frogrimg;
	private Drawable frogujimg, frogdjimg, frogljimg, frogrjimg;
	private Drawable runoverimg, drownimg, explodedimg, electricimg;

	/**
	 * Theme 0 loads the dark images; any other value loads the light ones.
	 */
	public FrogRenderer(Context context, Frog frog, int theme) {
		
		this.frog = frog;

		// load images from resource context
		if (theme == 0) {
			// DARK MODE
			froguimg = context.getResources().getDrawable(R.drawable.frogu);
			frogdimg = context.getResources().getDrawable(R.drawable.frogd);
			froglimg = context.getResources().getDrawable(R.drawable.frogl);
			frogrimg = context.getResources().getDrawable(R.drawable.frogr);
			
			frogujimg = context.getResources().getDrawable(R.drawable.frogju);
			frogdjimg = context.getResources().getDrawable(R.drawable.frogjd);
			frogljimg = context.getResources().getDrawable(R.drawable.frogjl);
			frogrjimg = context.getResources().getDrawable(R.drawable.frogjr);
		} else {
			// LIGHT MODE
			froguimg = context.getResources().getDrawable(R.drawable.light_frogu);
			frogdimg = context.getResources().getDrawable(R.drawable.light_frogd);
			froglimg = context.getResources().getDrawable(R.drawable.light_frogl);
			frogrimg = context.getResources().getDrawable(R.drawable.light_frogr);
			
			frogujimg = context.getResources().getDrawable(R.drawable.light_frogju);
			frogdjimg = context.getResources().getDrawable(R.drawable.light_frogjd);
			frogljimg = context.getResources().getDrawable(R.drawable.light_frogjl);
			frogrjimg = context.getResources().getDrawable(R.drawable.light_frogjr);
		}
		// same for both themes
		runoverimg = context.getResources().getDrawable(R.drawable.runover);
		drownimg = context.getResources().getDrawable(R.drawable.splash);
		explodedimg = context.getResources().getDrawable(R.drawable.exploded);
		electricimg = context.getResources().getDrawable(R.drawable.electric);

	}

	public void paint(Canvas canvas, int xoffset, int yoffset, int gridsize) {
		float x, y;
		int state;
		char d;
		Drawable img;

		// Position is in grid cells as floats, so a frog part-way through a jump sits between
		// cells.
		x = frog.getX();
		y = frog.getY();
		state = frog.getState();
		d = frog.getLastDirection();
		img = null;

		// work out which frog image to display
		if (state == 0 || state == 1 || state == 9) {
			if (frog.isJumping()) {
				if (d == 'U')
					img = frogujimg;
				else if (d == 'D')
					img = frogdjimg;
				else if (d == 'L')
					img = frogljimg;
				else if (d == 'R')
					img = frogrjimg;
			} else {
				if (d == 'U')
					img = froguimg;
				else if (d == 'D')
					img = frogdimg;
				else if (d == 'L')
					img = froglimg;
				else if (d == 'R')
					img = frogrimg;
			}
		} else if (state == 2 || state == 3) {
			// States 2 and 3 always use the standing up-facing image, whatever the last direction.
			img = froguimg;
		} else if (state == 4 || state == 6 || state == 7
				|| state == 10 || state == 14) {
			img = drownimg;
		} else if (state == 5) {
			img = runoverimg;
		} else if (state == 8) {
			img = explodedimg;
		} else if (state == 11) {
			img = electricimg;
		} else if (state == 12) {
			img = runoverimg;
		} else if (state == 13) {
			img = runoverimg;
		} else {
			// Any state not listed above is logged and leaves img null, so the frog is skipped
			// this frame.
			System.err.println("FrogRenderer: Frog Status Error " + state);
		}

		if (img != null) {
			// Example: x=2.5, gridsize=40, xoffset=10 gives xf=100 and xi=110. With stretch 1.5
			// the size is (int)60, so xs=170. The top-left corner stays fixed, so stretching grows
			// the image right and down.
			float xf = (x * gridsize);
			float yf = (y * gridsize);
			int xi = xoffset + (int) xf;
			int yi = yoffset + (int) yf;

			int xs = xoffset + (int) xf + (int) (gridsize * frog.getStretch());
			int ys = yoffset + (int) yf + (int) (gridsize * frog.getStretch());

			img.setBounds(xi, yi, xs, ys);
			img.draw(canvas);
		}

	}

}
