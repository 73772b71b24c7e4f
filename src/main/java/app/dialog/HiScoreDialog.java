/*
 * Asks for a player name after a new score and saves the score under that name. show() builds the
 * dialog with the score and speed label in its title and two buttons. Save goes through
 * SaveScoreClickListener to onSaveClick and then saveScore, which saves without replacing. The
 * second button calls saveScoreReplacing, which passes true for replacing. Both paths write the
 * typed name to the ScoreSource before asking the activity's hi-score handler to save, then close
 * the dialog through the shared static field.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerel.bunny.MainActivity;
import com.melmerel.bunny.R;

import score.ScoreSource;

public abstract class HiScoreDialog {
    /**
     * The dialog now on screen, or null; the save methods check it so that a click arriving after
     * dismissal saves nothing.
     */
    private static Dialog dialog;

    /**
     * Public entry used by SaveScoreClickListener; it forwards every argument unchanged to
     * saveScore.
     */
    public static void onSaveClick(EditText editText, ScoreSource user, MainActivity activity, int score, int stage, String speed, int mode, View button) {
        saveScore(editText, user, activity, score, stage, speed, mode, button);
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private static void saveScore(EditText editText, ScoreSource user, MainActivity activity, int score, int stage, String speedLabel, int mode, View button) {
        // The first click dismisses the dialog and sets this to null, so a repeated click neither
        // renames the user nor saves a second time.
        if (dialog != null) {
            user.setName(editText.getText().toString(), true);
            activity.getHiScoreHandler().saveHiScore(user, score, stage, speedLabel, mode, false);
        }

        dismiss();
    }

    /**
     * Same as saveScore except that the last argument to saveHiScore is true.
     */
    private static void saveScoreReplacing(EditText editText, ScoreSource user, MainActivity activity, int score, int stage, String speedLabel, int mode, View button) {
        if (dialog != null) {
            user.setName(editText.getText().toString(), true);
            activity.getHiScoreHandler().saveHiScore(user, score, stage, speedLabel, mode, true);
        }

        dismiss();
    }

    public static void show(final MainActivity activity, int score, int stage, String speedLabel, int mode) {
        if (dialog != null) {
            dismiss();
        }

        // The layout is shared with the other dialogs here; its title becomes the newScoreMsg
        // string, a space, the score, two spaces and the speed label in parentheses, e.g. "<text>
        // 1200  (Fast)".
        View root = activity.getLayoutInflater().inflate(R.layout.query_dialog_layout, null);
        ((TextView) root.findViewById(R.id.queryTitle))
                .setText(activity.getResources().getString(R.string.newScoreMsg) + " " + score + "  (" + speedLabel + ")");

        LinearLayout entryLayout = root.findViewById(R.id.queryLayout);
        final EditText entry = new EditText(activity);
        entry.setTextColor(Color.WHITE);
        entry.setSingleLine(true);

        entry.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        entry.setGravity(Gravity.CENTER);
        entry.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        entryLayout.addView(entry, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final ScoreSource user = activity.getScoreSource();

        // A known name is filled in with the cursor after its last character, so saving again
        // needs no typing.
        if (user.hasName()) {
            entry.setText(user.getName());
            entry.setSelection(user.getName().length());
        }

        Button button = root.findViewById(R.id.messageButton_0);
        button.setText(R.string.saveLabel);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(
                new SaveScoreClickListener(entry, user, activity, score, stage, speedLabel, mode));

        Button button1 = root.findViewById(R.id.messageButton_1);
        button1.setText(R.string.updateScoreLabel);
        button1.setVisibility(View.VISIBLE);

        button1.setOnClickListener(v ->
                saveScoreReplacing(entry, user, activity, score, stage, speedLabel, mode, v));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(root);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
