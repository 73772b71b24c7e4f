/*
 * Fills app-wide static fields when the process starts (app name and market name from string
 * resources, version name from the package manager), then sets up a Google Analytics instance and
 * a tracker that the instance methods use to send event and screen-view hits. onCreate must have
 * run before trackEvent, trackView or trackerDispatch, since those read the static tracker and
 * analytics fields it assigns. Other classes read MARKET_NAME and VERSION straight from these
 * statics.
 */
package com.melmerel.bunny;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import util.AppLogger;

import android.app.Application;
import android.content.pm.PackageManager;

public class App extends Application {
	public static final String TAG = "com.melmerel.bunny.App";
	// Google Analytics tracking id
	private static final String GA = "UA-XXXXXX-X";

	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	public static String APPNAME;
	public static final String COPYRIGHT = " \u00A92000-2015 Northwind Studio";
	public static String MARKET_NAME;
	public static String VERSION;

	@Override
	public void onCreate(){
		super.onCreate();
		AppLogger.setHandler(new AppLogger.LogHandler());
		APPNAME = getString(R.string.app_name);
		VERSION = lookupVersionName();
		MARKET_NAME = getString(R.string.app_market);
		AppLogger.log("onCreate " + APPNAME + " " + VERSION + " " + MARKET_NAME);
		analytics = GoogleAnalytics.getInstance(this);
		// Hits are queued on the device and sent in batches every 300 seconds, unless
		// trackerDispatch forces an earlier send.
		analytics.setLocalDispatchPeriod(300);
		trackerInit();
	}

	private String lookupVersionName() {
		String vName;
		try {
			// Flags 0 requests no extra package details, only the basic info holding versionName.
			vName = getPackageManager().getPackageInfo( getPackageName(), 0 ).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version shows as "?" instead of stopping startup.
			vName = "?";
		}
		return vName;
	}

	private void trackerInit(){
		AppLogger.log("tracker init");
		tracker =  analytics.newTracker(GA); // Replace with actual tracker ID
		tracker.setAnonymizeIp(true);
		// With auto activity tracking, screen views are also sent as activities start, on top of
		// the manual trackView calls.
		tracker.enableAutoActivityTracking(true);
	}

	public void trackEvent(String category, String action, String label, int value){
		AppLogger.log("track event " + category + "," + action + "," + label + "," + value);
		// category, action, label, value
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setValue(value);
		tracker.send(eventBuilder.build());
	}

	public void trackView(String title){
		AppLogger.log("track view " + title);
		tracker.setScreenName(title);
		// Custom dimensions 1 and 2 attach VERSION and MARKET_NAME to every screen view sent here.
		HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder()
			.setCustomDimension(1, VERSION)
			.setCustomDimension(2, MARKET_NAME);
		tracker.send(screenViewBuilder.build());
	}

	public void trackerDispatch(){
		AppLogger.log("tracker dispatch");
		// Sends any hits still queued without waiting for the 300-second period set in onCreate.
		analytics.dispatchLocalHits();
	}


}
