package com.melmerel.bunny;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part: Robolectric's own ViewAnimator shadow switches children without their animations,
 * which Android runs; this shadow leaves ViewAnimator (the screens' ViewFlipper) to its real code.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
