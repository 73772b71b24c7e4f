/*
 * Draws a save button that slides sideways from a base rectangle, and answers whether a touch
 * point falls on it. Each setDisplayState call moves the button one step, and the button counts as
 * enabled, drawn and touchable only while its offset is above zero. draw recomputes the shown
 * rectangle, which both contains methods then test.
 */
package com.melmerel.bunny;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class SaveButtonRenderer {

    private Rect baseRect;
    private Rect displayRect;
    private Drawable stdDrawable, hiDrawable;
    /**
     * offset runs from 0 to maxOffset pixels right of the base rectangle; deltaOffset is the step
     * per call.
     */
    private int offset, maxOffset, deltaOffset;
    private boolean enabled, highlight;

    public SaveButtonRenderer(Resources res, Rect buttonRect, float density) {
        baseRect = buttonRect;
        // For example, density 2 gives 12 px steps; with a 100 px wide button, SHOW_ANIM_PREV
        // calls reach 96 after eight calls and clamp at 100 on the ninth.
        deltaOffset = (int)(6 * density);
        this.displayRect = new Rect(baseRect);
        maxOffset = baseRect.width();
        this.stdDrawable = res.getDrawable(R.drawable.btn_save_gale);
        this.hiDrawable = res.getDrawable(R.drawable.btn_save_neptune);
    }

    public boolean contains(int x, int y) {
        return enabled && displayRect.contains(x,y);
    }

    public void draw(Canvas canvas) {
        if (!enabled)
            return;
        displayRect.set(baseRect);
        displayRect.offset(offset,0);
        // highlight only chooses between the two drawables; both get the same bounds.
        if (highlight) {
            hiDrawable.setBounds(displayRect);
            hiDrawable.draw(canvas);
        }
        else {
            stdDrawable.setBounds(displayRect);
            stdDrawable.draw(canvas);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDisplayState(int displayState) {
        if (displayState == TransitionHandler.SHOW_ANIM_PREV) {
            offset += deltaOffset;
            if (offset > maxOffset) {
                offset = maxOffset;
            }
        }
        else if (displayState == TransitionHandler.SHOW_ANIM_NEXT) {
            offset -= deltaOffset;
            if (offset < 0) {
                offset = 0;
            }
        }
        else if (displayState == TransitionHandler.SHOW_IMMEDIATE) {
            offset = 0;
        }
        // SHOW_IMMEDIATE resets the offset and so always disables; a setEnabled value lasts only
        // until the next call here.
        enabled = offset > 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    /**
     * Coordinates are truncated to ints before the test.
     */
    public boolean contains(float x, float y) {
        return enabled && displayRect.contains((int)x, (int)y);
    }
}
