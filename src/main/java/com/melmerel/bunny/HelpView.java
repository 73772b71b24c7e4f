/*
 * Fills in the help screen once its layout has been inflated. It shows a list of recent changes
 * held by MainActivity, marking each entry with a check or a cross by whether the running version
 * already includes it. It loads the help page into a web view behind a progress spinner, and wires
 * buttons that open the web page, the market page, the intro screen and a debug command dialog.
 * All view lookups happen in onFinishInflate, so every referenced child must exist in the inflated
 * layout.
 */
package com.melmerel.bunny;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.dialog.DebugCommandDialog;

public class HelpView extends LinearLayout {
	private MainActivity context;
	/**
	 * Matches change items such as "v1.2: text" or "1.2: text"; group 1 captures the digits and
	 * dots before the colon.
	 */
	private final Pattern VERSION_PATTERN = Pattern.compile("[v|V]?([\\d\\.]+):.*");
	
	public HelpView(Context context, AttributeSet attset) {
		super(context, attset);
		// The cast requires the view to be inflated inside MainActivity; any other context throws
		// ClassCastException here.
		this.context = (MainActivity)context;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		ExternalLinks liens = context.getExternalLinks();
		
		// determine recent changes
		TextView textView = (TextView)findViewById(R.id.recent_changes);
		// The section keeps its layout content when the view is absent or no changes are known;
		// otherwise the text is rebuilt, so setText(null) clears it before appending.
		if(textView!=null && !TextUtils.isEmpty(context.getRecentChanges())) {
			textView.setText(null);
			textView.append(Html.fromHtml("<b>Recent Changes:</b>"));
			// Items are separated by '|' and each goes on its own line under the bold heading.
			String[] changeItems = context.getRecentChanges().split("\\|");
			for(String item : changeItems) {
				textView.append("\n");
				Matcher m = VERSION_PATTERN.matcher(item);
				if(App.VERSION!=null && m.matches()) {
					// Versions are compared as strings, character by character. With VERSION
					// "2.1", an item "2.0: ..." gets a check mark and "2.3: ..." gets a cross.
					// Items without a version prefix get no mark.
					if(App.VERSION.compareTo(m.group(1))>=0) textView.append("\u2713 "); else textView.append("\u2717 ");
				}
				textView.append(item);
			}
			textView.setVisibility(View.VISIBLE);
		}

		// show progress until the help page has loaded
		final ProgressBar progress = (ProgressBar)findViewById(R.id.help_progress);
		WebView xhtml = (WebView)findViewById(R.id.help_view);
		// The spinner is shown before loading starts and hidden only when the WebView reports the
		// page finished.
		progress.setVisibility(View.VISIBLE);
		xhtml.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		xhtml.loadUrl(context.getResources().getString(R.string.help_url));

		// handler for link to web page
		Button button = (Button)findViewById(R.id.help_button_webpage);
        button.setOnClickListener(v-> {
                context.showUri("/webpage",liens.getWebPageUri());
                });
        
        // handler for link to market page
        textView = (TextView)findViewById(R.id.help_button_music);
        Button button2 = (Button)findViewById(R.id.help_button_google);
        // Without a market URI for this package, the market button and its summary are hidden; the
        // click handler below is still attached.
        if(liens.getMarketApplicationUri(context.getPackageName())==null) {
        	button2.setVisibility(View.GONE);
        	findViewById(R.id.help_button_google_summary).setVisibility(View.GONE);
        }
        button2.setOnClickListener(v-> {
                context.showUri("/marketapp-"+context.getPackageName(),liens.getMarketApplicationUri(context.getPackageName()));
                });

        // version label
        textView = (TextView)findViewById(R.id.help_version);
        // Combines app name, version and market name into the label shown at the bottom of the
        // help screen.
        textView.setText(App.APPNAME + " v" + App.VERSION + "-" + App.MARKET_NAME + "\n \u00A92000-2015 Example Studio");

        // debug commands
        textView = (TextView)findViewById(R.id.help_debug);
        // Tapping this text opens DebugCommandDialog for the activity.
        textView.setOnClickListener(v-> DebugCommandDialog.show(context));
        
		// intro page button
		ImageButton btn = (ImageButton)findViewById(R.id.help_btn_about);
		btn.setOnClickListener(v->
                context.showIntro(TransitionHandler.SHOW_ANIM_PREV)
                );
	}

}
