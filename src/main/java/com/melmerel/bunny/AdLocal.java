package com.melmerel.bunny;

import logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry per other game that can be advertised. selectRandom draws from the list built by
 * filterAds, or from this full table while that list is empty.
 */
public class AdLocal {
	private static final String TAG = "AdLocal";

	// define the static list of all ads the game knows about
	private static final AdLocal[] ALL_ADS = {
			new AdLocal(R.drawable.ad_blocks, "com.melmerel.blocks", "com.melmerel.blocks.MainActivity"),
			new AdLocal(R.drawable.ad_daylight, "com.melmerel.daylight", "com.melmerel.daylight.MainActivity"),
			new AdLocal(R.drawable.ad_othello, "com.melmerel.othello", "com.melmerel.othello.MainActivity"),
			new AdLocal(R.drawable.ad_ghost_munch, "com.melmerel.ghostmunch", "com.melmerel.ghostmunch.MainActivity"),
			new AdLocal(R.drawable.ad_quiz, "com.melmerel.quiz", "com.melmerel.quiz.MainActivity"),
			new AdLocal(R.drawable.ad_snooker, "com.melmerel.snooker", "com.melmerel.snooker.MainActivity"),
			new AdLocal(R.drawable.ad_tiltsquish, "com.melmerel.tiltsquish", "com.melmerel.tiltsquish.MainActivity"),
			new AdLocal(R.drawable.ad_twins, "com.melmerel.twins", "com.melmerel.twins.MainActivity"),
			new AdLocal(R.drawable.ad_word, "com.melmerel.word", "com.melmerel.word.MainActivity"),
			new AdLocal(R.drawable.ad_yahtzee, "com.melmerel.yahtzee", "com.melmerel.yahtzee.MainActivity")
	};

	// LOCAL FILTERED COPY OF ALL ADS AVAILABLE
	private static List<AdLocal> localAdList = new ArrayList<AdLocal>();

	private int drawableId;
	private String packageName;
	private String activityName;

	private AdLocal(int drawableId, String packageName, String activityName) {
		this.drawableId = drawableId;
		this.packageName = packageName;
		this.activityName = activityName;
	}

	/**
	 * filter the list of ads defined in ALL_ADS with a list of available ads
	 * @param packages comma separated list of package names indicating the ads available
	 */
	public static void filterAds(String packages){
		// check a list has been provided
		if (packages == null ) return;
		// A null argument returns early and keeps the previous filtered list. An empty string
		// clears the list, because its single empty token matches no package, so selection falls
		// back to ALL_ADS.
		AppLogger.log("Filtering local ads...");

		// clear down current list
		localAdList.clear();
		// extract from string
		String[] plist = packages.split(",");
		// The filtered list follows the order of the names in the string. A name given twice is
		// added twice, doubling its chance. Names are not trimmed, so a space after a comma stops
		// that name matching.
		for(String p: plist){
			// iterate over each ad in the list
			for(AdLocal a: ALL_ADS){
				if (p.equals(a.getPackageName())){
					localAdList.add(a);
					AppLogger.log("Local ad " + a.getPackageName() + " is available");
					// Package names in ALL_ADS are distinct, so each name adds at most one entry.
					break;
				}

			}
		}
		AppLogger.log("There are " + localAdList.size() + " local ads available");

	}

	/**
	 * select randomly from the list of ads loaded by filterAds or ALL_ADS list if that is empty.
	 * @return a randomly chosen ad
	 */
	public static AdLocal selectRandom(){
		if (localAdList.size()>0){
			// Math.random() is in [0,1), so idx runs from 0 to size-1; for example, 0.99 * 3 =
			// 2.97 gives 2.
			int idx = (int) (Math.random()*localAdList.size());
			return localAdList.get(idx);
		} else {
			int idx = (int) (Math.random()*ALL_ADS.length);
			return ALL_ADS[idx];
		}
	}

	public String getActivityName() {
		return activityName;
	}
	public int getDrawableId() {
		return drawableId;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}



}
