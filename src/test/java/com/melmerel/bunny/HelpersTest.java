/*
 * Checks helper classes in isolation. EditorInfoCompat's surrounding-text path is tested with the
 * SDK level forced to 29, and what it stores in the EditorInfo extras is compared by text,
 * selection head and selection end. LicenseHandler is checked against keys written directly to its
 * shared preferences.
 */
package com.melmerel.bunny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import app.inputmethod.EditorInfoCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The helper classes kept in the build: EditorInfoCompat's own path and the licence check. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	/**
	 * Prefix of the extras keys under which EditorInfoCompat stores the surrounding text and
	 * selection.
	 */
	private static final String KEY = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_";

	/**
	 * Builds an EditorInfo with the given selection and input type and returns the extras that
	 * setInitialSurroundingText filled in.
	 */
	private static Bundle surrounding(CharSequence text, int selStart, int selEnd, int inputType) {
		EditorInfo info = new EditorInfo();
		info.initialSelStart = selStart;
		info.initialSelEnd = selEnd;
		info.inputType = inputType;
		EditorInfoCompat.setInitialSurroundingText(info, text);
		return info.extras;
	}

	private static void assertSurrounding(String text, int head, int end, Bundle extras) {
		assertSurrounding(null, text, head, end, extras);
	}

	private static void assertSurrounding(String message, String text, int head, int end, Bundle extras) {
		CharSequence stored = extras.getCharSequence(KEY + "SURROUNDING_TEXT");
		assertEquals(message, text, stored == null ? null : stored.toString());
		assertEquals(head, extras.getInt(KEY + "SELECTION_HEAD"));
		assertEquals(end, extras.getInt(KEY + "SELECTION_END"));
	}

	@After
	public void close() {
		Host.closeAll();
	}

	@Test
	public void editorInfoCompatStoresTheSurroundingTextWholeTruncatedOrWithheld() {
		int sdk = Build.VERSION.SDK_INT;
		// Forcing SDK 29 makes the compat code take its own path; the finally block restores the
		// real value for later tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
		try {
			// A reversed selection from 5 to 2 is stored with head 2 and end 5.
			assertSurrounding("hello world", 2, 5, surrounding("hello world", 5, 2, InputType.TYPE_CLASS_TEXT));
			// Password input stores no text, and a selection end past the text's length, 9 in 5,
			// does the same.
			assertSurrounding(null, 0, 0, surrounding("secret", 1, 2, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
			assertSurrounding(null, 0, 0, surrounding("short", 2, 9, InputType.TYPE_CLASS_TEXT));

			StringBuilder text = new StringBuilder(5000);
			text.setLength(5000);
			for (int i = 0; i < 5000; i++) {
				text.setCharAt(i, (char) ('a' + i % 26));
			}
			// In 5000 chars with selection 3000 to 3010, the stored 2048 chars run from 1370 to
			// 3418, so head is 3000 - 1370 = 1630 and end is 1640.
			assertSurrounding(text.substring(1370, 3418), 1630, 1640, surrounding(text, 3000, 3010, 0));
			// A selection of 2000 chars is dropped: 1000 chars before and 1048 after make 2048,
			// with head and end both at 1000.
			assertSurrounding(text.substring(0, 1000) + text.substring(3000, 4048), 1000, 1000, surrounding(text, 1000, 3000, 0));
			// Surrogate pairs at 1369 and 3417 straddle both window edges, so the window shrinks
			// to 1371 to 3417 and head becomes 3000 - 1371 = 1629.
			text.replace(1369, 1371, "\uD83D\uDC38").replace(3417, 3419, "\uD83D\uDC38");
			assertSurrounding("no pair is split", text.substring(1371, 3417), 1629, 1639, surrounding(text, 3000, 3010, 0));
			// Null text is not accepted and throws NullPointerException.
			assertThrows(NullPointerException.class, () -> surrounding(null, 0, 0, 0));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void theLicenceCheckRefusesWithoutAValidStoredKey() {
		Host host = new Host();
		// With nothing stored, the check fails.
		assertFalse(new LicenseHandler(host.activity).checkLicense());
		// commit writes at once, so the new handler below reads the stored order number and key.
		host.activity.getSharedPreferences("license", Context.MODE_PRIVATE).edit()
				.putLong("orderNo", 42).putString("licenseKey", "0123456789abcdef0123456789abcdef").commit();
		LicenseHandler handler = new LicenseHandler(host.activity);
		assertEquals(42, handler.getLicenseData().getOrderNo());
		// The order number reads back, yet the check still refuses this key, and no name is
		// stored.
		assertFalse(handler.checkLicense());
		assertNull(new LicenseHandler(host.activity).getLicenseData().getName());
	}

}
