package com.melmerel.bunny;

import android.view.MotionEvent;

/**
 * Gets swipe motion event data and sends it to listeners
 *
 */
public class SwipeHandler {
	
	public interface OnSwipeListener {		//UI callback

		void swipeUp(int x, int y);

		void swipeDown(int x, int y);

		void swipeLeft(int x, int y);

		void swipeRight(int x, int y);
	}


	/**
	 * Measured in dp and scaled to pixels in the constructor.
	 */
	private static final int	DEFAULT_SWIPE_THRESHOLD = 40;		//distance required before triggering swipe event
	
	private OnSwipeListener	listener;  				//callback/event handler for UI

	private int 			xTouch = -1;			//x coord start of swipe event
	private int				yTouch = -1;			//y coord start of swipe event
	private int     		swipeThreshold;

	
	public SwipeHandler(OnSwipeListener caller, float density) {
		listener = caller;
		// For example, density 1.5 gives a threshold of 60 px.
		swipeThreshold = (int)(DEFAULT_SWIPE_THRESHOLD * density); 
	}

	/**
	 * Event received from main view, gather swipe direction, 
	 * send to UI listener method
	 */
	public boolean motionEvent(MotionEvent event) {
		// Record where the gesture starts. Returning true consumes the DOWN event so that MOVE and
		// UP events follow.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setXYTouch((int)event.getX(), (int)event.getY());
			return true;
		}
		else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) 
				&& xTouch > -1 && yTouch > -1) {
			int dx = (int) event.getX() - xTouch;
			int dy = (int) event.getY() - yTouch;
			// The axis with the larger movement decides the direction. A tie counts as vertical.
			// Movement must exceed the threshold strictly.
			if (Math.abs(dx) > Math.abs(dy)) {
				if (dx < - swipeThreshold) {
					// Listeners receive the start point of the swipe, not the current touch point.
					listener.swipeLeft(xTouch, yTouch);
					return true;
				}
				else if (dx > swipeThreshold) {
					listener.swipeRight(xTouch, yTouch);
					return true;
				}	
			}
			else {
				if (dy < - swipeThreshold) {
					listener.swipeUp(xTouch, yTouch);
					return true;
				}
				else if (dy > swipeThreshold) {
					listener.swipeDown(xTouch, yTouch);
					return true;
				}					
			}			
		}
		// false when no swipe is recognised, so the caller can handle the event itself.
		return false;
	}

	public void setXYTouch(int x, int y) {
		xTouch = x;
		yTouch = y;	
	}
	
	public void cancel() {
		xTouch = -1;
		yTouch = -1;
	}
}
