/*
 * Mutable holder of the player's settings, defaulting to character 1 with vibration, sound, D-pad
 * and touch movement on, and panel and swipe movement off. Setters accept any value without
 * checks. OptionsView reads these values to set up its controls and writes each change straight
 * back.
 */
package com.melmerel.bunny;

public class Options {

	/**
	 * OptionsView maps 0 to the frog choice and 1 to the bunny choice.
	 */
	private int character = 1;
	private boolean vibrateEnabled = true;
	private boolean soundEnabled = true;
	private boolean moveDPADEnabled = true;
	private boolean movePanelEnabled = false;
	private boolean moveTouchScreenEnabled = true;
	private boolean moveSwipeScreenEnabled = false;
	
	public int getCharacter() {
		return character;
	}
	
	public boolean isVibrateEnabled() {
		return vibrateEnabled;
	}
	
	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public boolean isMoveDPADEnabled() {
		return moveDPADEnabled;
	}
	
	public boolean isMovePanelEnabled() {
		return movePanelEnabled;
	}
	
	public boolean isMoveTouchScreenEnabled() {
		return moveTouchScreenEnabled;
	}
	
	public boolean isMoveSwipeScreenEnabled() {
		return moveSwipeScreenEnabled;
	}

	public void setCharacter(int character) {
		this.character = character;
	}

	public void setMoveDPADEnabled(boolean moveDPADEnabled) {
		this.moveDPADEnabled = moveDPADEnabled;
	}
	
	public void setMovePanelEnabled(boolean movePanelEnabled) {
		this.movePanelEnabled = movePanelEnabled;
	}

	public void setMoveSwipeScreenEnabled(boolean moveSwipeScreenEnabled) {
		this.moveSwipeScreenEnabled = moveSwipeScreenEnabled;
	}

	public void setMoveTouchScreenEnabled(boolean moveTouchScreenEnabled) {
		this.moveTouchScreenEnabled = moveTouchScreenEnabled;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public void setVibrateEnabled(boolean vibrateEnabled) {
		this.vibrateEnabled = vibrateEnabled;
	}
	
}
