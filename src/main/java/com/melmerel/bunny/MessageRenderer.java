/*
 * Draws the game's current banner as a rounded, semi-transparent box with its bottom edge at the
 * given screen point, centred horizontally on it. paintBoxMessage maps the banner's event type and
 * X code to a string resource and computes a growing scale, then hands both to paintBoxText.
 * paintBoxText sizes, frames and draws the text with one shared Paint and resets the settings it
 * changed.
 */
package com.melmerel.bunny;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.text.MessageFormat;

import obvara.game.Event;
import obvara.game.ObvaraGame;

public class MessageRenderer {

	/**
	 * Text colour, dark green; the fill below is white at about half opacity.
	 */
	private final int COLOR_MESSAGE = Color.rgb(0x00, 0x60, 0x00);
	private final int COLOR_SEMI_TRANSP = Color.argb(0x80, 0xff,0xff,0xff);

	/**
	 * Multiplies every pixel measure in the box: text size, padding, height, corner radii and
	 * shadow.
	 */
	private float mapscale;
	private Resources res;
	
	private Paint paint_aa;

	public MessageRenderer(Resources res, float mapscale) {
		this.paint_aa = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.res = res;
		this.mapscale = mapscale;
	}

	public void paintBoxMessage(Canvas canvas, ObvaraGame game, int bunnyScreenX, int bunnyScreenY) {

		// Stays null for any type or code not listed below, and then nothing is drawn.
		String msg = null;
		if (game.getBanner() == null) return;
		// Grows with elapsed time (duration minus remaining): 0.5 at the start, plus 0.05 per
		// unit, capped at 1 after 10 units; for example, 4 elapsed units give 0.7.
		float size = Math.min(1, 0.5f + (float)(game.getBanner().getDuration() - game.getBanner().getRemaining())/20);
		if (game.getBanner().getType() == Event.EventType.DIED) {
			switch (game.getBanner().getX()) {
				case 2 : msg = res.getString(R.string.splatted); break; 
				case 3 : msg = res.getString(R.string.sniped); break; 
				case 4 : msg = res.getString(R.string.time_penalty); break; 
				case 5 : msg = res.getString(R.string.spiked); break; 
				case 6 : msg = res.getString(R.string.bee_into_floor); break; 
				case 7 : msg = res.getString(R.string.bee_into_wall); break; 
				case 8 : msg = res.getString(R.string.bee_into_tree); break; 
				case 9 : msg = res.getString(R.string.bee_into_ride); break; 
				case 10 : msg = res.getString(R.string.bee_into_lift); break; 
				case 11 : msg = res.getString(R.string.bee_into_bridge); break; 
				case 12 : msg = res.getString(R.string.bee_into_mole); break; 
				case 13 : msg = res.getString(R.string.bee_into_tower); break; 
				case 14 : msg = res.getString(R.string.rolled); break; 				
			}
		} else if (game.getBanner().getType() == Event.EventType.FEATURE) {
			switch (game.getBanner().getX()) {
				// Code 0 moves the box down by 50×mapscale.
				case 0 : msg = res.getString(R.string.level_starting); bunnyScreenY += 50 * mapscale; break; 
				case 1 : msg = res.getString(R.string.level_classic); break;
				case 2 : msg = res.getString(R.string.level_challenge);  break;
				case 3 : msg = res.getString(R.string.level_hardcore); break;
				case 4 : msg = res.getString(R.string.level_insanity); break;
				case 5 : msg = res.getString(R.string.level_lives); break;
				// Codes 6 and 7 insert getLevel()-1 into the level_completed pattern; code 7 also
				// skips the grow-in by forcing full size.
				case 6 : msg = MessageFormat.format(res.getString(R.string.level_completed), game.getLevel()-1); break;
				case 7 : msg = MessageFormat.format(res.getString(R.string.level_completed), game.getLevel()-1); size = 1; break;
			}
		}

		if (msg != null) {
			paintBoxText(canvas, msg, bunnyScreenX, bunnyScreenY, size);
		}

	}

	public void paintBoxText(Canvas canvas, String msg, int bunnyScreenX, int bunnyScreenY, float size) {

		// Text size is 20×mapscale×size. If the measured width exceeds 270×mapscale×size, the
		// horizontal text scale squeezes it to fit: a width of 324 at scale 1 gives a factor of
		// about 0.83 and re-measures near 270.
		paint_aa.setTextSize(20 * mapscale * size);
		int w = (int)paint_aa.measureText(msg);
		// Shrink text to fit in box
		if (w > 270 * mapscale * size) {
			paint_aa.setTextScaleX(270 * mapscale * size / w);
			w = (int)paint_aa.measureText(msg);
		}
		// Adds 40×mapscale×size of horizontal padding; the height is a fixed 30×mapscale×size.
		w += 40 * mapscale * size;
		int h = (int)(30 * mapscale * size);
		RectF msgRect = new RectF(bunnyScreenX-w/2, bunnyScreenY-h, bunnyScreenX-w/2+w, bunnyScreenY);
		paint_aa.setColor(COLOR_SEMI_TRANSP);
		paint_aa.setStyle(Paint.Style.FILL);
		// The same rectangle is filled and then outlined in black, with identical corner radii, so
		// the border matches the fill.
		canvas.drawRoundRect(msgRect, 6*mapscale, 5*mapscale, paint_aa);
		paint_aa.setStyle(Paint.Style.STROKE);
		paint_aa.setColor(Color.BLACK);
		canvas.drawRoundRect(msgRect, 6*mapscale, 5*mapscale, paint_aa);
		paint_aa.setStyle(Paint.Style.FILL);
		// The text baseline sits a quarter of the box height above its bottom edge.
		int y = bunnyScreenY-h/4;
		paint_aa.setTextAlign(Paint.Align.CENTER);
		paint_aa.setColor(COLOR_MESSAGE);
		paint_aa.setShadowLayer(mapscale, mapscale/2, mapscale/2, Color.BLACK);
		canvas.drawText(msg, bunnyScreenX, y, paint_aa);
		// paint_aa is shared across calls, and colour, style and alignment are set on every call,
		// but text scale and shadow are not. Both must be reset here, or the next message inherits
		// the squeeze and shadow.
		paint_aa.setTextScaleX(1);
		paint_aa.setShadowLayer(0, 0, 0, 0);
	}


}
