/*
 * Holds the values a Save button needs, fixed when HiScoreDialog builds its dialog. On a click it
 * hands them, with the clicked view, to HiScoreDialog.onSaveClick.
 */
package app.dialog;

import android.view.View;
import android.widget.EditText;

import com.melmerel.bunny.MainActivity;

import score.ScoreSource;

public final class SaveScoreClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final int score, stage, mode;
    public final String label;

    public final EditText text;
    public final ScoreSource user;

    public SaveScoreClickListener (EditText text, ScoreSource user, MainActivity activity, int score, int stage, String label, int mode) {
        this.text = text;
        this.user = user;
        this.activity = activity;
        this.score = score;
        this.stage = stage;
        this.label = label;
        this.mode = mode;
    }

    @Override
    public final  void onClick(View view) {
        HiScoreDialog.onSaveClick(this.text, this.user, this.activity, this.score, this.stage, this.label, this.mode, view);
    }
}
