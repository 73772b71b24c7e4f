/*
 * Stand-in for the View base class that HiScoresView extends; it adds nothing to View.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class l_2 extends View {

	public l_2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
