/*
 * Builds the movement-controls options screen once the layout has been inflated. Into the
 * R.id.controls panel it adds an explanation and header, then four groups, each a checkbox bound
 * to one movement option held by MainActivity, followed by a picture and a line of explanation.
 * The touch-screen and swipe options exclude each other, so checking either unchecks the other.
 * The close button returns to the intro screen. Every option is read and written through
 * context.getOptions(), so the host activity owns the stored state.
 */
package com.melmerel.bunny;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ControlsView extends LinearLayout {
	private MainActivity context;
	private static final int COLOR_TEXT = 0xFFBBBBBB;

	public ControlsView(Context parentContext, AttributeSet attrs) {
		super(parentContext, attrs);
		// The cast means this view can only be inflated inside MainActivity; any other context
		// throws ClassCastException here.
		context = (MainActivity) parentContext;
	}

	@Override
	public void onFinishInflate(){
		super.onFinishInflate();
		// Child views only exist once inflation has finished, which is why the panel is looked up
		// here and not in the constructor.
		LinearLayout panel = (LinearLayout) findViewById(R.id.controls);

		// All four checkboxes are created first and made final so the touch and swipe listeners
		// can refer to each other before both are configured.
		final CheckBox step1 = new CheckBox(context);
		final CheckBox step2 = new CheckBox(context);
		final CheckBox step3 = new CheckBox(context);
		final CheckBox step4 = new CheckBox(context);


		TextView t0 = new TextView(context);
		t0.setText(R.string.menu_controls_explain);
		t0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		t0.setTextColor(COLOR_TEXT);
		panel.addView(t0);

		TextView t2 = new TextView(context);
		t2.setText(R.string.menu_controls_move_header);
		t2.setTextColor(COLOR_TEXT);
		panel.addView(t2);

		step1.setText(R.string.help_dpad);
		step1.setTextColor(COLOR_TEXT);
		step1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// The saved value is applied before the listener is attached, so setting the initial state
		// does not write the option back.
		step1.setChecked(context.getOptions().isMoveDPADEnabled());
		step1.setOnCheckedChangeListener((buttonView, isChecked) -> context.getOptions().setMoveDPADEnabled(isChecked));
		panel.addView(step1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ImageView img1 = new ImageView(context);
		//noinspection deprecation
		img1.setImageDrawable(context.getResources().getDrawable(R.drawable.dpad));
		panel.addView(img1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView t3 = new TextView(context);
		t3.setText(R.string.menu_controls_explain_dpad);
		t3.setTextColor(COLOR_TEXT);
		panel.addView(t3);

		step2.setText(R.string.help_touchscreen);
		step2.setTextColor(COLOR_TEXT);
		step2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		step2.setChecked(context.getOptions().isMoveTouchScreenEnabled());
		// Checking touch unchecks swipe, and swipe's listener then stores false for its own
		// option. Unchecking a box does not check the other, so both can end up off. Example:
		// swipe on, user ticks touch, then touch is true and swipe is false.
		step2.setOnCheckedChangeListener((buttonView, isChecked) -> {
			context.getOptions().setMoveTouchScreenEnabled(isChecked);
			if (isChecked) step3.setChecked(false);
		});
		panel.addView(step2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ImageView img2 = new ImageView(context);
		//noinspection deprecation
		img2.setImageDrawable(context.getResources().getDrawable(R.drawable.click));
		panel.addView(img2, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView t4 = new TextView(context);
		t4.setText(R.string.menu_controls_explain_screen);
		t4.setTextColor(COLOR_TEXT);
		panel.addView(t4);

		step3.setText(R.string.help_swipetouchscreen);
		step3.setTextColor(COLOR_TEXT);
		step3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		step3.setChecked(context.getOptions().isMoveSwipeScreenEnabled());
		// Mirror of the touch listener: ticking swipe clears touch through touch's own listener,
		// which stores false.
		step3.setOnCheckedChangeListener((buttonView, isChecked) -> {
			context.getOptions().setMoveSwipeScreenEnabled(isChecked);
			if (isChecked) step2.setChecked(false);
		});
		panel.addView(step3, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ImageView img3 = new ImageView(context);
		//noinspection deprecation
		img3.setImageDrawable(context.getResources().getDrawable(R.drawable.swipe));
		panel.addView(img3, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView t5 = new TextView(context);
		t5.setText(R.string.menu_controls_explain_swipe);
		t5.setTextColor(COLOR_TEXT);
		panel.addView(t5);

		step4.setText(R.string.help_panel);
		step4.setTextColor(COLOR_TEXT);
		step4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		step4.setChecked(context.getOptions().isMovePanelEnabled());
		// The DPAD and panel options have no link to the others and can be on together with any of
		// them.
		step4.setOnCheckedChangeListener((buttonView, isChecked) -> context.getOptions().setMovePanelEnabled(isChecked));
		panel.addView(step4, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ImageView img4 = new ImageView(context);
		//noinspection deprecation
		img4.setImageDrawable(context.getResources().getDrawable(R.drawable.click_panels));
		panel.addView(img4, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView textView = new TextView(context);
		textView.setText(R.string.menu_controls_explain_panel);
		textView.setTextColor(COLOR_TEXT);
		panel.addView(textView);

		ImageButton close = (ImageButton) findViewById(R.id.control_button_close);
		// Going back uses the previous-direction animation so the screen slides away the way it
		// came in.
		close.setOnClickListener(v -> context.showIntro(TransitionHandler.SHOW_ANIM_PREV));

	}

}
