/*
 * Swaps the screen shown in the activity's ViewFlipper, either at once or with a slide, and keeps
 * the action bar and game surface in step. setMainView inflates the new layout and hides the game
 * surface while views change. It then either replaces the content or adds the new view beside the
 * old one and animates to it. In the animated cases the old view is removed and the surface shown
 * again only after the incoming animation ends, and inTransition rejects other setMainView calls
 * until then.
 */
package com.melmerel.bunny;

import util.AppLogger;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

public class TransitionHandler {

    private static final String TAG = "TransitionHandler";

    /**
     * Display modes passed to setMainView; SaveButtonRenderer reads the same values to slide its
     * button.
     */
    public static final int SHOW_IMMEDIATE = 0;
    public static final int SHOW_ANIM_NEXT = 1;
    public static final int SHOW_ANIM_PREV = 2;

    /**
     * True from the start of setMainView until the new view is in place, and cleared on the UI
     * thread.
     */
    private boolean inTransition;
    private MainActivity activity;

    public TransitionHandler(MainActivity caller) {
        this.activity = caller;
    }

    private void hideSurfaceView(View container) {
        View surface = container.findViewById(R.id.main_surface_view);   //surface for game animation
        if (surface != null) {
            surface.setVisibility(View.GONE);   //disable rendering
        }
    }

    private void showSurfaceView(View container) {
        View surface = container.findViewById(R.id.main_surface_view);   //surface for game animation
        if (surface != null) {
            surface.setVisibility(View.VISIBLE);   //enable rendering
        }
    }

    private void updateActionBar(int viewId) {
        ActionBar actionBar = activity.getActionBar();
        Drawable colorDrawable = new ColorDrawable(Color.LTGRAY);
        actionBar.setBackgroundDrawable(colorDrawable);
        //show/hide menu and up button
        boolean showNav = viewId != R.layout.obvara_intro;
        actionBar.setHomeButtonEnabled(showNav);
        actionBar.setDisplayHomeAsUpEnabled(showNav);
    }

    public void refreshView() {
        ViewFlipper container = (ViewFlipper)activity.findViewById(R.id.view_container);
        // Only an options screen has state to refresh; other views are left alone.
        if (container.getCurrentView() instanceof OptionsView) {
            ((OptionsView)container.getCurrentView()).refreshName();
        }
    }

    /**
     * Function to replace, update or animate between UI Layouts and fragments (views).
     * @param viewId Layout view to display
     * @param showAnimDirection animation - 0 = no animation, 1=slide left, 2=slide right
     */
    public boolean setMainView(final int viewId, int showAnimDirection) {
        if (inTransition) {
            // A request made during an animation is dropped, and returning false lets callers tell
            // it was ignored.
            return false;  //already changing view - exit
        }
        inTransition = true;
        AppLogger.log("showing content with showAnim=" + showAnimDirection);
        final ViewFlipper container = (ViewFlipper) activity.findViewById(R.id.view_container);   //content fragment container
        hideSurfaceView(container);

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // Inflated without a parent, so the view gets its layout params from the container when
        // added.
        View newView = layoutInflater.inflate(viewId, null, false);     //inflate the new content view
        //set background to parent
        View root = newView.findViewById(R.id.route_root_view);
        if (root != null) {
            root.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.title_screen));
        }

        updateActionBar(viewId);
        // With no animation the old children are discarded and the surface shown at once, so the
        // flag clears before returning.
        if (showAnimDirection == SHOW_IMMEDIATE) {
            container.removeAllViews();
            container.addView(newView);
            showSurfaceView(container);
            inTransition = false;
        }
        else if (showAnimDirection == SHOW_ANIM_NEXT) {
            // The new view goes after the current one so that showNext slides to it, leaving the
            // old view at index 0.
            container.addView(newView);
            container.setOutAnimation(activity, R.animator.slide_left);
            container.setInAnimation(activity, R.animator.slide_in_right);
            container.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Posted to the container's queue so the removal runs after the animation
                    // callback has returned.
                    container.post(() -> {
                            AppLogger.log("Animation complete - remove item 0");
                            container.setOutAnimation(null);
                            container.setInAnimation(null);
                            container.removeViewAt(0);      //remove earlier child layout
                            // Here the surface is looked up in the new view, while the immediate
                            // case looks it up in the whole container.
                            showSurfaceView(newView);
                            inTransition = false;
                        }
                    );
                }
                public void onAnimationRepeat(Animation animation) {
                }
            });
            container.showNext();
        }
        else if (showAnimDirection == SHOW_ANIM_PREV) {
            // Inserting at index 0 moves the current view to index 1; showPrevious slides back to
            // index 0, and the old view at index 1 is the one removed below.
            container.addView(newView, 0);
            container.setOutAnimation(activity, R.animator.slide_right);
            container.setInAnimation(activity, R.animator.slide_in_left);
            container.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    container.post(() -> {
                            AppLogger.log("Animation complete - remove item 1");
                            container.setOutAnimation(null);
                            container.setInAnimation(null);
                            container.removeViewAt(1);      //remove earlier child layout
                            showSurfaceView(newView);
                            inTransition = false;
                        }
                    );
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            container.showPrevious();
        }
        // True means the change was accepted; in the animated modes it is still running.
        return true;
    }

}
