/*
 * Builds the options screen inside the MainActivity it is inflated in. onFinishInflate appends, in
 * order, a character label, a frog/bunny radio group and vibrate and sound checkboxes to the
 * options_player container, and wires the name and back buttons. Each control starts from the
 * activity's Options object and writes every change back at once. refreshName re-reads the player
 * name from the score source so the label can be updated after it changes.
 */
package com.melmerel.bunny;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.dialog.NameInputDialog;

public class OptionsView extends LinearLayout {

	private static final String TAG = "OptionsView";

	private static final int COLOR_TEXT = Color.LTGRAY;

	private MainActivity context;
	
	private Drawable optionFrog;
	private Drawable optionBunny;
	
	public OptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (MainActivity)context;
		
		// Bounds are set here because setCompoundDrawables draws a drawable at its existing
		// bounds; both icons share the frogsprite_size square.
		int size = getResources().getDimensionPixelSize(R.dimen.frogsprite_size);
		optionFrog = getResources().getDrawable(R.drawable.option_frog);
		optionFrog.setBounds(0,0,size,size);
		optionBunny = getResources().getDrawable(R.drawable.option_bunny);
		optionBunny.setBounds(0,0,size,size);
	}

	@Override
	public void onFinishInflate() {
		
		super.onFinishInflate();
		
		Resources res = context.getResources();

		LinearLayout playerOptionsLayout = findViewById(R.id.options_player);
		
		/* Character selection header */
		TextView characterOptionLabel = new TextView(context);
		characterOptionLabel.setTextColor(COLOR_TEXT);
		characterOptionLabel.setText(res.getString(R.string.setCharacter));
		playerOptionsLayout.addView(characterOptionLabel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView nameOptionButton = findViewById(R.id.player_name);
		nameOptionButton.setTextColor(COLOR_TEXT);
		nameOptionButton.setText(context.getScoreSource().getName());
		
		findViewById(R.id.name_button).setOnClickListener(listener -> {
			NameInputDialog.show(context);
		});

		/* Character selection choices */
		RadioGroup characterOptionButtons = new RadioGroup(context);
		characterOptionButtons.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		characterOptionButtons.setOrientation(RadioGroup.HORIZONTAL);
		
		RadioButton characterOptionFrog = new RadioButton(context);
		// Fixed resource ids let the checked-change listener tell the two buttons apart.
		characterOptionFrog.setId(R.id.frog_button);
		// The initial check is set before the group's listener is attached, so building the screen
		// writes nothing back into Options.
		characterOptionFrog.setChecked(context.getOptions().getCharacter() == 0);
		characterOptionFrog.setCompoundDrawables(optionFrog, null, null, null);
		characterOptionButtons.addView(characterOptionFrog);

		RadioButton characterOptionBunny = new RadioButton(context);
		characterOptionBunny.setId(R.id.bunny_button);
		characterOptionBunny.setChecked(context.getOptions().getCharacter() == 1);
		characterOptionBunny.setCompoundDrawables(optionBunny, null, null, null);
		characterOptionButtons.addView(characterOptionBunny);

		// Any selection other than the frog button stores character 1.
		characterOptionButtons.setOnCheckedChangeListener((buttonGroup, selected) -> {
			if (selected == R.id.frog_button) {
				context.getOptions().setCharacter(0);
			} else {
				context.getOptions().setCharacter(1);
			}
		});

		playerOptionsLayout.addView(characterOptionButtons, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						
		/* Vibrate option */
		CheckBox vibraCheckBox = new CheckBox(context);
		vibraCheckBox.setText(res.getString(R.string.vibrate));
		vibraCheckBox.setTextColor(COLOR_TEXT);
		// Set before the listener is attached, so only user changes reach Options; the sound
		// checkbox follows the same order.
		vibraCheckBox.setChecked(context.getOptions().isVibrateEnabled());
		vibraCheckBox.setOnCheckedChangeListener((checkBox, isChecked) -> {
			context.getOptions().setVibrateEnabled(isChecked);
		});
		playerOptionsLayout.addView(vibraCheckBox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		/* Sound option */
		CheckBox soundCheckBox = new CheckBox(context);
		soundCheckBox.setText(res.getString(R.string.sound));
		soundCheckBox.setTextColor(COLOR_TEXT);
		soundCheckBox.setChecked(context.getOptions().isSoundEnabled());
		soundCheckBox.setOnCheckedChangeListener((checkBox, isChecked) -> {
			context.getOptions().setSoundEnabled(isChecked);
		});
		playerOptionsLayout.addView(soundCheckBox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						
		((ImageButton)findViewById(R.id.logo_image2)).setOnClickListener(clicked -> {
			context.showIntro(TransitionHandler.SHOW_ANIM_PREV);
		});
		
	}

	/**
	 * Looks the name view up again, so it only works after inflation has finished.
	 */
	public void refreshName() {
		TextView nameOptionButton = findViewById(R.id.player_name);
		nameOptionButton.setText(context.getScoreSource().getName());
	}
	
}
