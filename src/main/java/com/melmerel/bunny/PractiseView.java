/*
 * Builds the practise screen: a spinner picks the map route, and a table of numbered level buttons
 * each starts a game on that route at its level. init fills the spinner from two resource arrays
 * read in parallel, so spinner position i stands for route routeTypes[i]. Choosing another route
 * calls init again, which clears and rebuilds the table for that route. Each button is enabled
 * only if its level is at or below the highest level the activity reports as reached on the route.
 */
package com.melmerel.bunny;

import util.AppLogger;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

public class PractiseView extends LinearLayout	{

    private static final String TAG = "PractiseView";

    /**
     * The host activity, cast in the constructor, so this view must be inflated inside a
     * MainActivity or the cast throws ClassCastException.
     */
    private MainActivity context;

    /**
     * When true, every level button is enabled regardless of progress.
     */
    private static final boolean PRACTISE_ANY_LEVEL = false;

    private static final int COLOR_TEXT = Color.LTGRAY;

    public PractiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (MainActivity) context;
        AppLogger.log("create PractiseView");
    }

    public void init(final int mapRoute) {
        Spinner mapChoice = (Spinner) findViewById(R.id.spinner_map);
        String[] mapStrings = getResources().getStringArray(R.array.options_map_entries);
        mapChoice.setAdapter(new ArrayAdapter<String>(context, R.layout.map_spinner_item, R.id.spinner_label,
                mapStrings));
        final int routeTypes[] = getResources().getIntArray(R.array.route_types);
        int mapIdx = 0; //default
        // Keeps the last index whose route type equals mapRoute; if none matches, the spinner
        // stays on entry 0.
        for (int i = 0; i < routeTypes.length; i++) {
            if (routeTypes[i] == mapRoute) {
                mapIdx = i;
            }
        }
        mapChoice.setSelection(mapIdx);

        mapChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int newMap = routeTypes[position];
                // Reselecting the route already shown does nothing, so only a real change rebuilds
                // the table.
                if (newMap != mapRoute) {
                    init(newMap);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TableLayout layout = (TableLayout) findViewById(R.id.gamePage);
        // Drops the rows from any earlier init call so a rebuild does not stack a second table.
        layout.removeAllViews();

        int MAX_LEVELS = 16;
        int MAX_ROWS = 4;
        // With 16 levels over 4 rows this gives 4 columns; the ceiling keeps a partial last row
        // when the counts don't divide evenly.
        int MAX_COLS = (int)Math.ceil(MAX_LEVELS * 1.0 / MAX_ROWS);
        for (int i = 0; i < MAX_ROWS; i++) {
            TableRow row = new TableRow(context);
            for (int j = 0; j < MAX_COLS; j++) {
                // Levels count from 1, row by row; for example, row 2, column 3 gives 2*4+3+1 =
                // 12.
                final int btnLevel = i * MAX_COLS + j + 1;
                // Stops a row once past the last level, which only happens when MAX_LEVELS is not
                // a multiple of MAX_ROWS.
                if (btnLevel > MAX_LEVELS) {
                    break;
                }
                final Button btnTag = new Button(context);
                btnTag.setText(String.valueOf(btnLevel));
                // The id carries the level number, which the click handler reads back.
                btnTag.setId(btnLevel);

                btnTag.setBackgroundResource(R.drawable.level_button);
                btnTag.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.font_small));
                btnTag.setTextColor(COLOR_TEXT);
                boolean enabled = (context.getMaxReachedLevel(mapRoute) >= btnLevel) || PRACTISE_ANY_LEVEL;
                btnTag.setEnabled(enabled);
                if (enabled) {
                    btnTag.setOnClickListener(clickedView -> {
                        int nLevel = btnTag.getId();
                        context.startGame(mapRoute, nLevel);
                    });
                }
                int width = getResources().getDimensionPixelSize(R.dimen.level_btn_width);
                int height = getResources().getDimensionPixelSize(R.dimen.level_btn_height);
                TableRow.LayoutParams params = new TableRow.LayoutParams(width, height);
                AppLogger.log("params " + params.width + "x" + params.height);
                row.addView(btnTag, params);
            }
            layout.addView(row);
        }

        ImageButton options = (ImageButton)findViewById(R.id.btn_options);
        // Leaves for the intro screen with the backward slide.
        options.setOnClickListener( clickedView -> context.showIntro(TransitionHandler.SHOW_ANIM_PREV) );

    }


}
