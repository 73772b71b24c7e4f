/*
 * Asks for the player's name, stores it on the activity's ScoreSource when OK is pressed, then
 * asks the activity to redraw. show() builds the dialog only when none is cached or when the
 * caller is not the owner it was built for. Otherwise it shows the cached dialog again, and only
 * onNameConfirmed clears the cache.
 */
package app.dialog;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerel.bunny.MainActivity;
import com.melmerel.bunny.R;

import score.ScoreSource;

/**
 * Unlike the other dialogs, this instance is kept and reshown until OK clears it. If it is closed
 * any other way, the same dialog comes back with its typed text, unless it is shown for another
 * activity (the one it was built for is gone), which gets a new dialog.
 */
public abstract class NameInputDialog {
    /**
     * Cached dialog; it stays non-null until the name is confirmed.
     */
    private static AlertDialog dialog;
    /**
     * The activity the cached dialog was built with, compared by reference in show().
     */
    private static MainActivity owner;

    private static void onNameConfirmed (EditText editText, ScoreSource user, MainActivity activity, View ignored) {
        // A second OK after confirmation finds null here and does nothing, so the name is set and
        // the view refreshed only once.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            user.setName(editText.getText().toString(), true);
            activity.refreshView();
        }
    }

    public static void show (final MainActivity activity) {
        // The owner check matters because the cached dialog and its OK listener hold the activity
        // they were built with.
        if (dialog == null || owner != activity) {
            owner = activity;
            View root = activity.getLayoutInflater().inflate(R.layout.query_dialog_layout, null);
            ((TextView) root.findViewById(R.id.queryTitle)).setText(R.string.queryNameMsg);
            LinearLayout entryLayout = root.findViewById(R.id.queryLayout);

            final EditText entry = new EditText(activity);
            entry.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
            entry.setGravity(Gravity.CENTER);
            entry.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            entry.setTextColor(Color.WHITE);
            entry.setGravity(Gravity.CENTER);
            entry.setSingleLine(true);
            entry.requestFocus();

            ViewGroup.LayoutParams pms = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            entryLayout.addView(entry, pms);

            final ScoreSource user = activity.getScoreSource();

            // A stored name is prefilled with the cursor placed after it.
            if (user.hasName()) {
                entry.setText(user.getName());
                entry.setSelection(user.getName().length());
            }

            Button button0 = root.findViewById(R.id.messageButton_0);
            button0.setText(android.R.string.ok);
            button0.setVisibility(View.VISIBLE);
            button0.setOnClickListener(b -> onNameConfirmed(entry, user, activity, b));

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(root);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            // No transparent background is set here, so the builder's default window background is
            // kept.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        dialog.show();
    }
}
