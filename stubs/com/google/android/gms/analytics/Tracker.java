/*
 * Stand-in for an analytics tracker: it hands the hits it is sent, with its id and the current
 * screen, to GoogleAnalytics to keep.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final GoogleAnalytics analytics;
	private final String trackingId;
	private String screenName;

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	/** The stand-in sends no addresses. */
	public void setAnonymizeIp(boolean anonymize) {
	}

	/** The stand-in tracks only the screens it is told. */
	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("tid", trackingId);
		hit.put("cd", screenName);
		analytics.keep(hit);
	}

}
