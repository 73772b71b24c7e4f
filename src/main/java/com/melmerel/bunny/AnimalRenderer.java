package com.melmerel.bunny;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import obvara.game.Animal;
import obvara.game.Direction;
import obvara.game.Renderable;

/**
 * Draws an Animal from drawables whose names come from its sprite name. A null name logs an error
 * and an empty name means invisible; in both cases images stays null and nothing is painted.
 */
public class AnimalRenderer implements Renderable {

	private Animal animal;
	private Drawable[][] images;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AnimalRenderer(Context context, Animal animal) {

		this.animal = animal;

		// for debugging if we need to paint something
		paint.setColor(Color.DKGRAY);

		// no graphic
		if (animal.getSpriteName()==null){
			System.out.println("ERROR: could not find image " + animal.getSpriteName() + " for animal " + animal.getType() + animal.getWidth());
		}
		// invisible
		else if (animal.getSpriteName().length()==0){
			// don't do anything!
		}
		// multiple direction support
		else if (animal.getSpriteName().contains("*")) {
			// Row is Direction.ordinal(). Columns 0-3 hold frames 1-4 and columns 4-5 repeat 3 and
			// 2, giving the cycle 1,2,3,4,3,2.
			images = new Drawable[4][6];
			// load all the approriate images
			for (Direction dir: Direction.values()){
				// load 4 frame animation for each direction
				for (int c=0;c<=3;c++){
					// don't bother loading vertical directions for long animals
					if (animal.getWidth()>1 && (dir==Direction.UP || dir==Direction.DOWN)) continue;
					images[dir.ordinal()][c] = lookupImage (context.getResources(), animal.getSpriteName(), dir, c+1);
				}

				// the last two frames replay the middle ones so the animation runs back and forth
				images[dir.ordinal()][4] = images[dir.ordinal()][2];
				images[dir.ordinal()][5] = images[dir.ordinal()][1];
			}
		// single direction support
		} else {
			// A single column. Frame 0 is passed, and only the '%' direction substitution can
			// apply, since the name has no '*'.
			images = new Drawable[4][1];
			// load all the approriate images
			for (Direction dir: Direction.values()){
				images[dir.ordinal()][0] = lookupImage (context.getResources(), animal.getSpriteName(), dir, 0);
			}
		}
	}

	private Drawable lookupImage(
			Resources resources,
			String name,
			Direction dir,
			int f) {

		// substitute * for the frame number and % for the direction character
		name = name.replace('*', Character.forDigit(f, 10)).replace('%', Character.toLowerCase(dir.getLetter()));
		// getIdentifier returns 0 when no drawable has that name, which leaves img null.
		int resId = resources.getIdentifier(name, "drawable", this.getClass().getPackage().getName());
		Drawable img = null;
		if (resId>0){
			img = resources.getDrawable(resId);
		}
		if (img==null){
			System.out.println("ERROR: could not find image " + name + " for animal " + animal.getType() + animal.getWidth());
		}
		return img;
	}

	public void paint(Canvas canvas, int xoffset, int yoffset, int gridsize) {
		// if no images not needed
		if (images==null) return;


		// draw animal
		int dir = animal.getDirection().ordinal();
		// The frame advances one step every 3 moves, offset by the row, and wraps at the row
		// length. For example, y=2 and moveCount=7 gives (2+2)%6 = 4; a single-frame row always
		// gives 0.
		int image_idx = ((int)animal.getY() + animal.getMoveCount() / 3) % images[dir].length;
		int x = (int) (animal.getX()*gridsize);
		int y = (int) (animal.getY()*gridsize);
		// The drawn size is the animal's width in cells and always one cell high.
		int xs = x + animal.getWidth()*gridsize;
		int ys = y + 1*gridsize;

		Drawable img = images[dir][image_idx];
		if (img!=null){
			img.setBounds(xoffset + x, yoffset + y, xoffset + xs, yoffset + ys);
			images[dir][image_idx].draw(canvas);
		} else {
			// draw a placeholder graphic for things that haven't been drawn yet
			canvas.drawRect(xoffset + x, yoffset + y, xoffset + xs, yoffset + ys, paint);
		}
	}

}
