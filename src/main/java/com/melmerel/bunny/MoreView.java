/*
 * Wires the buttons of an inflated layout to external links and back navigation in the hosting
 * MainActivity. The constructor casts its context to MainActivity, so the view only works inside
 * that activity. Each click calls showUri with a fixed path tag and a URI from ExternalLinks, or
 * showIntro for the back logo.
 */
package com.melmerel.bunny;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import score.ScoreSource;

public class MoreView extends LinearLayout {

	private MainActivity context;
	
	public MoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (MainActivity)context;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		ExternalLinks links = context.getExternalLinks();
		ScoreSource user = context.getScoreSource();

		findViewById(R.id.logo_image).setOnClickListener(clicked -> {
			context.showUri("/homepage", links.getHomePageUri());
		});
		((Button)findViewById(R.id.buttonWebPage)).setOnClickListener(clicked -> {
			context.showUri("/webpage", links.getWebPageUri());
		});
		((Button)findViewById(R.id.buttonWebScores)).setOnClickListener(clicked -> {
			// The scores URI is built at click time from the score source's device id.
			context.showUri("/webscores", links.getWebScoresUri(user.getDeviceId()));
		});
		Button moreBtn = findViewById(R.id.buttonMoreGames);
		// The button is hidden when no market URI exists; its listener is still attached.
		if (links.getMarketMoreApplicationsUri() == null) {
			moreBtn.setVisibility(View.GONE);
		}
		moreBtn.setOnClickListener(clicked -> {
			context.showUri("/marketapps", links.getMarketMoreApplicationsUri());
		});
		((ImageButton)findViewById(R.id.logo_image2)).setOnClickListener(clicked -> {
			context.showIntro(TransitionHandler.SHOW_ANIM_PREV);
		});

	}
	
}
