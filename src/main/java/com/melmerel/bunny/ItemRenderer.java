/*
 * Draws one Tile as a Drawable scaled to a tile grid, picking the passive or active image by the
 * tile's state. Images are resolved once in the constructor from the tile's sprite name. A name
 * containing '*' yields a passive image (digit 0) and an active image (digit 1). A plain name
 * yields only the active image, and an empty or null name yields none, so paint then draws
 * nothing.
 */
package com.melmerel.bunny;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import obvara.game.Renderable;
import obvara.game.Tile;
import obvara.game.Tile.TileState;

public class ItemRenderer implements Renderable {
	private Tile item;
	private Drawable[] images;
	private Paint paint			= new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public ItemRenderer(Context context, Tile item) {
		this.item = item;
		paint.setColor(Color.BLUE);
		if(item.getSprite()==null) {
			System.out.println("ERROR: could not find image " + item.getSprite() + " for item " + item.getType());
		} else if (item.getSprite().length() == 0) {
			// no image
		} else if (item.getSprite().contains("*")) {
			// dynamic passive & active items
			images = new Drawable[2];
			images[0] = lookupImage(context.getResources(), item.getSprite(), 0);
			images[1] = lookupImage(context.getResources(), item.getSprite(), 1);
		} else {
			// static: active image only
			images = new Drawable[2];
			images[0] = null;
			images[1] = lookupImage(context.getResources(), item.getSprite(), 1);
		}
	}
	
	private Drawable lookupImage(final Resources rsc, String img, int idx) {
		// '*' becomes the index digit, so "item*" resolves to "item0" and "item1". getIdentifier
		// returns 0 for unknown names, which leaves the image null.
		img = img.replace('*', Character.forDigit(idx, 10));
		int id = rsc.getIdentifier(img, "drawable", getClass().getPackage().getName());
		Drawable image = (id>0) ? rsc.getDrawable(id) : null;
		if(image==null)
			System.out.println("ERROR: could not find image " + img + " for item " + item.getType() + item.getWidth());
		return image;
	}
	
	public void paint(Canvas cvs, int x0, int y0, int pix) {
		if(images==null)
			return;
		final int 
			left	= x0+(item.getX()*pix),
			top		= y0+(item.getY()*pix),
			right	= left+(item.getWidth()*pix),
			bottom	= top+(1     *pix);
		final Drawable dw;
		// Any other state draws nothing, and a passive tile with a plain sprite name also draws
		// nothing because images[0] is null.
		if(item.getState()==TileState.ACTIVE) {
			dw = images[1];
		} else if(item.getState()==TileState.PASSIVE) {
			dw = images[0];
		} else {
			dw = null;
		}
		if(dw!=null) {
			dw.setBounds(left, top, right, bottom);
			dw.draw(cvs);
		}
	}

}
