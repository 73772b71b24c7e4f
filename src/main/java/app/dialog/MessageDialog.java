/*
 * Shows a one-button message box with an optional title, an optional icon and a line of text, and
 * closes it when OK is pressed. Like the other dialogs, it keeps the box in one static field, so a
 * new show() replaces any box that is open.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerel.bunny.MainActivity;
import com.melmerel.bunny.R;

public abstract class MessageDialog {
    private static Dialog dialog;

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Adapter with the View.OnClickListener signature, so dismiss can be passed as a method
     * reference.
     */
    private static void dismissOnClick(View ignored) {
        dismiss();
    }

    public static void show(final MainActivity activity, String title, int imageId, String msg) {
        if (dialog != null) {
            dismiss();
        }

        View root = activity.getLayoutInflater().inflate(R.layout.query_dialog_layout, null);
        TextView titleView = root.findViewById(R.id.queryTitle);

        // A null title hides the title view with GONE, so it takes no space.
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        LinearLayout layout = root.findViewById(R.id.queryLayout);
        // Four density-independent pixels converted to pixels and truncated; e.g. density 2.0
        // gives 8 and 0.75 gives 3.
        int pad = (int) (4.0f * activity.getResources().getDisplayMetrics().density);

        // An id of zero or below means no icon.
        if (imageId > 0) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(imageId);
            imageView.setPadding(pad, 0, pad, 0);
            layout.addView(imageView);
        }

        TextView messageView = new TextView(activity);

        // The view is added even when msg is null; it then stays empty and unpadded.
        if (msg != null) {
            messageView.setTextColor(Color.WHITE);
            messageView.setText(msg);
            messageView.setPadding(pad, pad, pad, pad);
        }

        layout.addView(messageView);
        Button button = root.findViewById(R.id.messageButton_0);
        button.setText(android.R.string.ok);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(MessageDialog::dismissOnClick);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(root);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
