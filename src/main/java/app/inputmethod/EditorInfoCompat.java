/*
 * Records the text around the cursor in an EditorInfo for input methods. On Android R and later
 * the platform method does this. On earlier versions the text and selection bounds go into the
 * extras Bundle; they are emptied for password fields or out-of-range selections, and text longer
 * than 2048 chars is cut to a window around the selection.
 */
package app.inputmethod;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import app.precondition.Preconditions;

public abstract class EditorInfoCompat {
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Type 0 tests for a low surrogate and type 1 for a high one; any other type gives false.
     */
    private static boolean isSurrogateAt(CharSequence sequence, int offset, int type) {
        char c;
        switch(type) {
            case 0:
                c = sequence.charAt(offset);
                return Character.isLowSurrogate(c);
            case 1:
                c = sequence.charAt(offset);
                return Character.isHighSurrogate(c);
        }

        return false;
    }

    private static boolean isPasswordType(int inputType) {
        // Only the low 12 bits count, so flag bits above them are ignored.
        inputType &= 4095;
        return inputType == 129 || inputType == 225 || inputType == 18;
    }

    public static void setInitialSurroundingSubText(EditorInfo editorInfo, CharSequence text, int subTextStart) {
        Preconditions.requireNonNull(text);
        int subSelStart;
        int subSelEnd;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Api30Impl.setInitialSurroundingSubText(editorInfo, text, subTextStart);
        } else {
            // A reversed selection is put in order and shifted by subTextStart; e.g. selStart 12,
            // selEnd 7 and subTextStart 5 give 2 and 7.
            if (editorInfo.initialSelStart > editorInfo.initialSelEnd) {
                subSelStart = editorInfo.initialSelEnd - subTextStart;
            } else {
                subSelStart = editorInfo.initialSelStart - subTextStart;
            }

            if (editorInfo.initialSelStart > editorInfo.initialSelEnd) {
                subSelEnd = editorInfo.initialSelStart - subTextStart;
            } else {
                subSelEnd = editorInfo.initialSelEnd - subTextStart;
            }

            // Bounds outside the text store null text with 0 and 0 rather than wrong offsets.
            if (subTextStart >= 0 && subSelStart >= 0 && subSelEnd <= text.length()) {
                if (isPasswordType(editorInfo.inputType)) {
                    putSurroundingText(editorInfo, null, 0, 0);
                } else if (text.length() <= 2048) {
                    putSurroundingText(editorInfo, text, subSelStart, subSelEnd);
                } else {
                    putTruncatedSurroundingText(editorInfo, text, subSelStart, subSelEnd);
                }
            } else {
                putSurroundingText(editorInfo, null, 0, 0);
            }
        }
    }

    public static void setInitialSurroundingText(EditorInfo editorInfo, CharSequence text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Api30Impl.setInitialSurroundingSubText(editorInfo, text, 0);
        } else {
            setInitialSurroundingSubText(editorInfo, text, 0);
        }
    }

    private static void putSurroundingText(EditorInfo editorInfo, CharSequence text, int selStart, int selEnd) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }

        // The text is copied into a SpannableStringBuilder, so later edits to the caller's
        // sequence do not change what is stored.
        SpannableStringBuilder stbSpannable = text != null ? new SpannableStringBuilder(text) : null;
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", stbSpannable);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selStart);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selEnd);
    }

    private static void putTruncatedSurroundingText(EditorInfo editorInfo, CharSequence text, int selStart, int selEnd) {
        int selLength = selEnd - selStart;
        // A selection over 1024 chars is dropped and counts as zero, leaving all 2048 chars for
        // context.
        int maxSelLength = selLength > 1024 ? 0 : selLength;
        int remainingChars = 2048 - maxSelLength;
        // Up to 80% of the room goes before the selection; before is then recomputed so that room
        // not used after goes back to before. E.g. with length 5000 and selection 3000..3010, room
        // is 2038, before 1630, after 408, the window 1370..3418 and the stored selection
        // 1630..1640. With selection 4990..5000, after is 0 and before becomes 2038.
        int beforeSelLength = Math.min(selStart, (int)(remainingChars * 0.8));
        int afterSelLength = Math.min(text.length() - selEnd, remainingChars - beforeSelLength);
        beforeSelLength = Math.min(selStart, remainingChars - afterSelLength);
        int truncatedSelStart = selStart - beforeSelLength;
        // Moving the start past a low surrogate here, and dropping a trailing high surrogate
        // below, keeps surrogate pairs whole.
        if (isSurrogateAt(text, truncatedSelStart, 0)) {
            ++truncatedSelStart;
            --beforeSelLength;
        }

        if (isSurrogateAt(text, selEnd + afterSelLength - 1, 1)) {
            --afterSelLength;
        }

        boolean isSelectionTruncated = maxSelLength != selLength;
        int newSelEnd = truncatedSelStart + beforeSelLength + maxSelLength + afterSelLength;
        CharSequence truncatedText;
        // When the selection was dropped, the context before it and after it are joined, and the
        // stored selection is empty at the join.
        if (isSelectionTruncated) {
            CharSequence truncatedSelText = text.subSequence(truncatedSelStart, truncatedSelStart + beforeSelLength);
            CharSequence truncatedSelText2 = text.subSequence(selEnd, selEnd + afterSelLength);
            truncatedText = TextUtils.concat(new CharSequence[]{truncatedSelText, truncatedSelText2});
        } else {
            truncatedText = text.subSequence(truncatedSelStart, newSelEnd);
        }

        putSurroundingText(editorInfo, truncatedText, beforeSelLength, beforeSelLength + maxSelLength);
    }

    private abstract static class Api30Impl {
        static void setInitialSurroundingSubText(EditorInfo editorInfo, CharSequence text, int subTextStart) {
            editorInfo.setInitialSurroundingSubText(text, subTextStart);
        }
    }
}
