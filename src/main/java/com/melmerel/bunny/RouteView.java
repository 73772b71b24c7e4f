/*
 * Wires the route selection screen once its layout is inflated. Each route button's tag gives the
 * route number passed to the activity's startGame. The resume button is enabled only when the
 * activity reports a saved obvara game. The options button returns to the intro with the backward
 * slide.
 */
package com.melmerel.bunny;

import util.AppLogger;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Route selection screen. Each route button starts a game on its route, and the resume button
 * continues the obvara saved game.
 */
public class RouteView extends LinearLayout	{

    private static final String TAG = "RouteView";

    private MainActivity context;

    public RouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (MainActivity) context;
        AppLogger.log("create RouteView");
    }

    @Override
    public void onFinishInflate() {
        // onFinishInflate runs after the XML children exist, so the findViewById lookups below can
        // find them.
        super.onFinishInflate();

        //set background
        findViewById(R.id.route_root_view).setBackgroundDrawable(getResources().getDrawable(R.drawable.title_screen));

        int buttonSize = getResources().getDimensionPixelSize(R.dimen.route_btn_size);
        Drawable imageBtn = getResources().getDrawable(R.drawable.background_button);
        imageBtn.setBounds(0, 0, buttonSize, buttonSize);

        Button buttons[] = new Button[] {
                (Button)findViewById(R.id.button_route_0),
                (Button)findViewById(R.id.button_route_1),
                (Button)findViewById(R.id.button_route_2),
                (Button)findViewById(R.id.button_route_3),
                (Button)findViewById(R.id.button_route_4),
                (Button)findViewById(R.id.button_route_5),
                (Button)findViewById(R.id.button_route_6)
            };
        for (Button button : buttons) {
            // Buttons absent from the layout are skipped, so a layout may offer fewer than seven
            // routes.
            if (button != null) {
                // The tag must be an integer string; for example, a tag of "3" starts route 3,
                // always with -1 as the level.
                final int route = Integer.parseInt(button.getTag().toString());
                button.setOnClickListener(view -> context.startGame(route, -1));
            }
        }
        Button resumeBtn = (Button)findViewById(R.id.btn_resume);     //obvara
        if (resumeBtn != null) {
            // The saved game is checked once, when the screen is inflated.
            boolean hasSaveGame = context.getObvaraSavedGame() != null;
            resumeBtn.setEnabled(hasSaveGame);
            // -1 for both route and level is what this screen passes to resume the saved game.
            resumeBtn.setOnClickListener(view -> context.startGame(-1, -1));
        }
        ImageButton options = (ImageButton)findViewById(R.id.btn_options);
        options.setOnClickListener(clickedView -> context.showIntro(TransitionHandler.SHOW_ANIM_PREV));
    }

}
