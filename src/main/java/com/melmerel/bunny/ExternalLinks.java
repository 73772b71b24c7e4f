/*
 * Builds Uri objects for the app's external pages from string resources, filling format
 * placeholders with a package name, the market name, or a score. The context is kept only to read
 * those resources.
 */
package com.melmerel.bunny;

import android.content.Context;
import android.net.Uri;

public class ExternalLinks {
	private final Context context;

	public ExternalLinks(Context context) {
		this.context = context;
	}

	public Uri getHomePageUri() {
		return Uri.parse(context.getString(R.string.url_home_page));
	}

	public Uri getMarketApplicationUri(String packageName) {
		String url = context.getString(R.string.url_market_application, packageName);
		if (url==null) return null;
		return Uri.parse(url);
	}

	public Uri getMarketApplicationUriDefault(String packageName) {
		// The second placeholder takes App.MARKET_NAME, which App.onCreate assigns.
		String url = context.getString(R.string.url_market_application_default, packageName, App.MARKET_NAME);
		if (url==null) return null;
		return Uri.parse(url);
	}

	public Uri getMarketMoreApplicationsUri() {
		String url = this.context.getString(R.string.url_market_more_applications);
		if (url==null) return null;
		return Uri.parse(url);
	}

	public Uri getWebPageUri() {
		return Uri.parse(context.getString(R.string.url_web_page));
	}
	
	public Uri getWebScoresUri(long score) {
		String scoreS = String.valueOf(score);
		// The score is formatted to a string first, and the three values fill the resource's
		// placeholders in order.
		String url = context.getString(R.string.url_web_scores,"https://northwind.example/", "obvara2_a", scoreS);
		return Uri.parse(url);
	}

}
