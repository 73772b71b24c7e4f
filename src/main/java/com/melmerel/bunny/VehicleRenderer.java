/*
 * Draws one game vehicle on a canvas as a sprite stretched over its tile-based position and
 * length. The constructor resolves the vehicle's sprite name into drawable resources once,
 * choosing a left- or right-facing version from the sign of the speed. paint picks a frame from
 * the vehicle's tick count and draws a dark gray rectangle instead when that frame's image could
 * not be found.
 */
package com.melmerel.bunny;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import obvara.game.Direction;
import obvara.game.Renderable;
import obvara.game.Vehicle;

public class VehicleRenderer implements Renderable {

    private Vehicle vehicle;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Animation frames, or null when the sprite name is null or empty, in which case paint draws
     * nothing.
     */
    private Drawable[] images;    //normally only one, sometimes more

    public VehicleRenderer(Context context, Vehicle vehicle) {
        this.vehicle = vehicle;
        paint.setColor(Color.DKGRAY);
        Direction dir = vehicle.getSpeed() < 0 ? Direction.LEFT : Direction.RIGHT;
        if (vehicle.getSprite() == null) {
            System.out.println("ERROR: could not find image "+vehicle.getSprite()+" for vehicle "+vehicle.getType()+vehicle.getLength());
        }
        else {
            if (vehicle.getSprite().length() == 0) {
                return;
            }
            else {
                // A '*' marks an animated sprite: frames 1, 2 and 3 are loaded and frame 2 is
                // reused as the fourth, so the cycle plays 1, 2, 3, 2.
                if (vehicle.getSprite().contains("*")) {
                    this.images = new Drawable[4];
                    this.images[0] = lookupImage(context.getResources(), vehicle.getSprite(), dir, 1);
                    this.images[1] = lookupImage(context.getResources(), vehicle.getSprite(), dir, 2);
                    this.images[2] = lookupImage(context.getResources(), vehicle.getSprite(), dir, 3);
                    this.images[3] = this.images[1];
                }
                else {
                    this.images = new Drawable[1];
                    this.images[0] = lookupImage(context.getResources(), vehicle.getSprite(), dir, 0);
                }
            }
        }
    }

    private Drawable lookupImage(Resources resources, String name, Direction dir, int n) {
        // The frame number replaces '*' and the lowercased direction letter replaces '%'; a name
        // without these characters is used unchanged.
        name = name.replace('*', Character.forDigit(n, 10));
        name = name.replace('%', Character.toLowerCase(dir.getLetter()));
        int id = resources.getIdentifier(name, "drawable", getClass().getPackage().getName());
        Drawable image = null;
        // getIdentifier returns 0 when no drawable of that name exists, which leaves image null.
        if (id > 0) {
            image = resources.getDrawable(id);
        }
        if (image == null) {
            System.out.println("ERROR: could not find image "+name+" for animal "+vehicle.getType()+vehicle.getLength());
        }
        return image;
    }

    public void paint(Canvas canvas, int offsetX, int offsetY, int tileWidth) {
        if (images == null)
            return;

        // Each frame lasts 3 ticks; for example, tick 7 with four frames gives (7/3)%4 = 2, the
        // third frame.
        int imageToDraw = (vehicle.getTicks() / 3) % images.length;

        // Vehicle x and y are in tiles, and the tile width scales them to pixels; the image spans
        // length tiles wide and one tile high.
        int x1 = (int) (vehicle.getX() * tileWidth);
        int y1 = (int) (vehicle.getY() * tileWidth);
        int x2 = x1 + tileWidth * vehicle.getLength();
        int y2 = y1 + tileWidth;

        if (images[imageToDraw] != null) {
            images[imageToDraw].setBounds(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY);
            images[imageToDraw].draw(canvas);
        } else {
            canvas.drawRect(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY, paint);
        }
    }
}
