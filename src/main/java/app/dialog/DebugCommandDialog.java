/*
 * Shows a one-line command prompt and runs the typed command when OK is pressed. "id" opens a
 * MessageDialog with the score source's device id, "cleanhi" clears locally stored high scores,
 * and any other text just closes the prompt. The open prompt is kept in one static field, so
 * show() closes any earlier prompt before building a new one, and dismiss() clears the field.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public abstract class DebugCommandDialog {
    /**
     * The prompt now on screen, or null; set by show() and cleared only by dismiss().
     */
    private static Dialog dialog;

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private static void handleCommand(EditText editText, final MainActivity activity, View ignored) {
        String line = editText.getText().toString();
        // Matching is exact and case-sensitive with no trimming, so " id" or "ID" runs nothing.
        if (line.equals("id")) {
            MessageDialog.show(activity, "Query ID",
                    R.drawable.ic_info, "id=" + activity.getScoreSource().getDeviceId());
        } else if (line.equals("cleanhi")) {
            activity.getHiScoreHandler().cleanLocalHiScores(activity);
        }

        // This closes only the prompt; the MessageDialog opened for "id" keeps its own static
        // field and stays visible.
        dismiss();
    }

    public static void show(final MainActivity activity) {
        if (dialog != null) {
            dismiss();
        }

        View root = activity.getLayoutInflater().inflate(R.layout.query_dialog_layout, null);
        ((TextView) root.findViewById(R.id.queryTitle)).setText(R.string.debugTitle);

        LinearLayout entryLayout = root.findViewById(R.id.queryLayout);

        final EditText editText = new EditText(activity);
        editText.setTextColor(Color.WHITE);
        editText.setSingleLine(true);
        editText.setGravity(Gravity.CENTER);

        ViewGroup.LayoutParams pms = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        entryLayout.addView(editText, pms);

        Button button_0 = root.findViewById(R.id.messageButton_0);
        button_0.setText(android.R.string.ok);
        button_0.setVisibility(View.VISIBLE);

        button_0.setOnClickListener(b -> handleCommand(editText, activity, b));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(root);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // A window feature can only be requested before the dialog installs its content, which
        // happens on show(), so this call must stay ahead of dialog.show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
