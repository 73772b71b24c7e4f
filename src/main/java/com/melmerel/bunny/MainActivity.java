/*
 * Hosts every screen of the game in one activity, swapping layouts inside a view container through
 * TransitionHandler and reporting each shown screen to the App's tracker. onCreate restores
 * options, per-route maximum levels, the user name and a device id from the "preferences" store,
 * and onStop writes the same keys back, so the two key lists must stay in step. The device id is
 * created once, from ANDROID_ID read as hexadecimal or a random value, and then reused. startGame
 * switches to the game layout and sets the route and level that other classes read back through
 * getters, while back presses and menu items move between screens.
 */
package com.melmerel.bunny;

import util.AppLogger;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.dialog.MessageDialog;

import obvara.game.GameState;

import score.ScoreSource;

/**
 * The main Activity for this Game.
 */
public class MainActivity extends Activity {
	private final static String TAG = "MainActivity";
	/**
	 * Number of routes; it sizes maxReachedLevel and the preference keys maxReachedLevel0 to
	 * maxReachedLevel6.
	 */
	private final static int MAX_ROUTES = 7;
	/**
	 * Translucent overlay colours out of 255: black at alpha 16 and 128, white at alpha 64.
	 */
	public static final int COLOR_DARKER_16 = Color.argb(16, 0, 0, 0);
	public static final int COLOR_DARKER_128 = Color.argb(128, 0, 0, 0);
	public static final int COLOR_LIGHTER_64 = Color.argb(64, 255, 255, 255);

	/**
	 * Bound to the main looper so showToast and showMessageDialog can be called from any thread
	 * and still touch the UI on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean isNewInstall = false;
	private int mapRoute = 0;
	/**
	 * -1 means route play; any other value is a practise level.
	 */
	private int mapLevel = -1;
	private int[] maxReachedLevel = new int[MAX_ROUTES];
	private Options options = new Options();
	/**
	 * Set once the game layout is shown; startGame ignores calls while it is true, and showIntro,
	 * showPractise and showRouteSelect clear it.
	 */
	private boolean inGame = false;
	/**
	 * Time of the last back press in the game view, used to require a second press within 4
	 * seconds.
	 */
	private long pressedBackTime = 0;
	private String recentChanges;
	private GameState obvaraSavedGame;
	private ScoreSource user;
	private HiScoreHandler hiScoreHandler;
	private PowerManager powerManager;
	private TransitionHandler transitionHandler;
	private ExternalLinks externalLinks;

	static {
		// Sets the root java.util.logging logger so only warnings and worse are logged, for the
		// whole process.
		Logger.getLogger("").setLevel(Level.WARNING);
	}

	/**
	 * One listener serves all four move buttons; the shared pressed flag makes each touch-down
	 * send at most one move request until a finger lifts.
	 */
	public class MoveButtonListener implements View.OnTouchListener {
		private GameView gameView;
		private boolean pressed;

		MoveButtonListener(GameView gameView) {
			this.gameView = gameView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.button_game_move_left && event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!pressed) {
					pressed = true;
					gameView.requestMoveLeft();
				}
			} else if (v.getId() == R.id.button_game_move_right && event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!pressed) {
					pressed = true;
					gameView.requestMoveRight();
				}
			} else if (v.getId() == R.id.button_game_move_up && event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!pressed) {
					pressed = true;
					gameView.requestMoveUp();
				}
			} else if (v.getId() == R.id.button_game_move_down && event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!pressed) {
					pressed = true;
					gameView.requestMoveDown();
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				pressed = false;
			}
			// Returning false leaves the event to the button's own handling as well.
			return false;
		}
	}

	/**
	 * Each intro button opens its screen with the forward animation; called from showIntro once
	 * the intro layout is in place.
	 */
	private void initializeIntroButtons() {
		((Button) findViewById(R.id.buttonRoutes)).setOnClickListener(v -> showRouteSelect(TransitionHandler.SHOW_ANIM_NEXT));
		((Button) findViewById(R.id.buttonPractice)).setOnClickListener(v -> showPractise(TransitionHandler.SHOW_ANIM_NEXT));
		((ImageButton) findViewById(R.id.imageButtonHelp)).setOnClickListener(v -> showHelp(TransitionHandler.SHOW_ANIM_NEXT));
		((ImageButton) findViewById(R.id.imageButtonMore)).setOnClickListener(v -> showMore(TransitionHandler.SHOW_ANIM_NEXT));
		((Button) findViewById(R.id.buttonIntro_Controls)).setOnClickListener(v -> showControls(TransitionHandler.SHOW_ANIM_NEXT));
		((Button) findViewById(R.id.buttonIntro_Options)).setOnClickListener(v -> showOptions(TransitionHandler.SHOW_ANIM_NEXT));
	}

	/**
	 * In the game view two back presses within 4000 ms return to the intro and a single one only
	 * shows a hint; e.g. presses at 0 and 2500 ms leave the game, presses at 0 and 5000 ms both
	 * show the hint. On the route select screen back closes the activity, anywhere else it returns
	 * to the intro.
	 */
	private void pressedBack() {
		final ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.view_container);
		final View currentView = viewFlipper.getCurrentView();
		if (currentView.findViewById(R.id.gameView) != null) {
			final long now = System.currentTimeMillis();
			if (now - pressedBackTime < 4000) {
				showIntro(TransitionHandler.SHOW_ANIM_PREV);
			} else {
				String text = getResources().getString(R.string.quit_instructions);
				showToast(text);
			}
			// Updated on every press, so the window counts from the latest press, not the first.
			pressedBackTime = now;
		} else if (currentView.findViewById(R.id.routeSelectView) != null) {
			exitGame();
		} else {
			showIntro(TransitionHandler.SHOW_ANIM_PREV);
		}
	}

	private void setHoloTheme() {
		setTheme(android.R.style.Theme_Holo_Light);
	}

	/**
	 * Closes down the MainActivity.
	 */
	public void exitGame() {
		AppLogger.debug("Exit SuperBunny Game");
		// dispatch pending tracking hits before quitting
		((App) getApplication()).trackerDispatch();
		finish();
	}

	/**
	 * Returns the ExternalLinks instance.
	 */
	public ExternalLinks getExternalLinks() {
		return externalLinks;
	}

	public GameState getObvaraSavedGame() {
		return obvaraSavedGame;
	}

	public HiScoreHandler getHiScoreHandler() {
		return hiScoreHandler;
	}

	public int getMapLevel() {
		return mapLevel;
	}

	public int getMapRoute() {
		return mapRoute;
	}

	public int getMaxReachedLevel(int route) {
		// Out-of-range routes give 0 instead of throwing; stored values start at 1.
		if (route >= 0 && route < maxReachedLevel.length) {
			return maxReachedLevel[route];
		} else {
			return 0;
		}
	}

	public Options getOptions() {
		return options;
	}

	public PowerManager getPowerManager() {
		return powerManager;
	}

	/**
	 * Returns a String describing recent app changes.
	 */
	public String getRecentChanges() {
		return recentChanges;
	}

	/**
	 * Returns the User object. Context has a getUser() of another type, so the name differs.
	 */
	public ScoreSource getScoreSource() {
		return user;
	}

	public void hideButtonPanel() {
		// Acts only while the game view is in the current layout.
		GameView gameView = (GameView) findViewById(R.id.gameView);
		if (gameView != null) {
			View buttonPanel = findViewById(R.id.button_panel);
			if (buttonPanel != null) {
				buttonPanel.setVisibility(View.GONE);
			}
		}
	}

	public void initializeGameButtons(GameView gameView) {
		MoveButtonListener buttonListener = new MoveButtonListener(gameView);
		((ImageButton) findViewById(R.id.button_game_move_left)).setOnTouchListener(buttonListener);
		((ImageButton) findViewById(R.id.button_game_move_right)).setOnTouchListener(buttonListener);
		((ImageButton) findViewById(R.id.button_game_move_up)).setOnTouchListener(buttonListener);
		((ImageButton) findViewById(R.id.button_game_move_down)).setOnTouchListener(buttonListener);
	}

	/**
	 * Returns true if the network is available.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A null NetworkInfo means no active network, which counts as unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Launches the specified package, or displays its market page if the package is not installed.
	 */
	public void launchPackage(String packageName, String uriSuffix) {
		// The intent names the exact component packageName/uriSuffix; if nothing resolves it, the
		// market page opens instead, tracked as "/marketapp-" plus the package name.
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(packageName, uriSuffix));
		List<ResolveInfo> available = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (!available.isEmpty()) {
			startActivity(intent);
		} else {
			String path = "/marketapp-" + packageName;
			Uri uri = externalLinks.getMarketApplicationUri(packageName);
			// Falls back to the default market URI when ExternalLinks has none for this package.
			if (uri == null) {
				uri = externalLinks.getMarketApplicationUriDefault(packageName);
			}
			showUri(path, uri);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView at the end of this method so the layout is inflated with this
		// theme.
		setHoloTheme();
		externalLinks = new ExternalLinks(this);
		transitionHandler = new TransitionHandler(this);
		SharedPreferences prefs = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		// Each option keeps its Options default when its key was never stored.
		options.setCharacter(prefs.getInt("character", options.getCharacter()));
		options.setVibrateEnabled(prefs.getBoolean("vibrateEnabled", options.isVibrateEnabled()));
		options.setSoundEnabled(prefs.getBoolean("soundEnabled", options.isSoundEnabled()));
		options.setMoveDPADEnabled(prefs.getBoolean("moveDPADEnabled", options.isMoveDPADEnabled()));
		options.setMoveTouchScreenEnabled(prefs.getBoolean("moveTouchScreenEnabled", options.isMoveTouchScreenEnabled()));
		options.setMoveSwipeScreenEnabled(prefs.getBoolean("moveSwipeScreenEnabled", options.isMoveSwipeScreenEnabled()));
		options.setMovePanelEnabled(prefs.getBoolean("movePanelEnabled", options.isMovePanelEnabled()));
		for (int i = 0; i < maxReachedLevel.length; ++i) {
			// Routes with no stored value start at level 1.
			maxReachedLevel[i] = prefs.getInt("maxReachedLevel" + i, 1);
		}
		recentChanges = prefs.getString("recentChanges", null);
		String savedVersion = prefs.getString("version", null);
		// onStop always stores a version, so its absence marks a first run.
		isNewInstall = (savedVersion == null);
		String username = prefs.getString("username", null);
		long deviceId = prefs.getLong("deviceId", 0);
		// 0 means no id was stored yet; once created, onStop saves it and later runs reuse it,
		// which keeps the value LicenseHandler hashes stable.
		if (deviceId == 0) {
			String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			if (android_id != null) {
				try {
					// Parsed as hexadecimal; text that is not hex or exceeds the signed long range
					// throws, leaving deviceId at 0 for the random fallback.
					deviceId = Long.parseLong(android_id, 16);
				} catch (NumberFormatException e) {
					AppLogger.debug("Error parsing android_id " + android_id);
				}
			}
			if (deviceId == 0) {
				// Random id between 0 and Long.MAX_VALUE, used when ANDROID_ID is absent or
				// unusable.
				deviceId = (long) (Math.random() * Long.MAX_VALUE);
			}
			AppLogger.debug("created deviceId=" + deviceId);
		}
		user = new ScoreSource(deviceId, username);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		hiScoreHandler = new HiScoreHandler(this);
		setContentView(R.layout.activity_main);
		// Shows the intro without animation, which also loads the saved game and binds the intro
		// buttons.
		showIntro(TransitionHandler.SHOW_IMMEDIATE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids run 0 to 5 in order and match the cases in onOptionsItemSelected; inserting an
		// item shifts every later id.
		int n = 0;
		menu.add(0, n, n, getResources().getString(R.string.help)).setIcon(android.R.drawable.ic_menu_info_details);
		++n;
		menu.add(0, n, n, getResources().getString(R.string.menu_options)).setIcon(android.R.drawable.ic_menu_preferences);
		++n;
		menu.add(0, n, n, getResources().getString(R.string.more)).setIcon(R.drawable.ic_menu_moreoverflow);
		++n;
		menu.add(0, n, n, getResources().getString(R.string.menu_web_site)).setIcon(android.R.drawable.ic_menu_view);
		++n;
		menu.add(0, n, n, getResources().getString(R.string.main_menu)).setIcon(android.R.drawable.ic_menu_revert);
		++n;
		menu.add(0, n, n, getResources().getString(R.string.quit)).setIcon(R.drawable.ic_menu_cancel);
		return true;
	}

	/**
	 * Routes the back key to pressedBack().
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down counts; auto-repeats while back is held go to the default
		// handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			pressedBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar home button behaves like back.
		case android.R.id.home:
			pressedBack();
			return true;
		case 0:
			showHelp(TransitionHandler.SHOW_IMMEDIATE);
			return true;
		case 1:
			showOptions(TransitionHandler.SHOW_IMMEDIATE);
			return true;
		case 2:
			showMore(TransitionHandler.SHOW_IMMEDIATE);
			return true;
		case 3:
			// Opens the web site, tracked as "/webpage".
			showUri("/webpage", externalLinks.getWebPageUri());
			return true;
		case 4:
			showIntro(TransitionHandler.SHOW_IMMEDIATE);
			return true;
		case 5:
			exitGame();
			return true;
		}
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Writes back every key read in onCreate plus the current version; apply saves in the
		// background without blocking the UI thread.
		SharedPreferences prefs = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("character", options.getCharacter());
		editor.putBoolean("vibrateEnabled", options.isVibrateEnabled());
		editor.putBoolean("soundEnabled", options.isSoundEnabled());
		editor.putBoolean("moveDPADEnabled", options.isMoveDPADEnabled());
		editor.putBoolean("moveTouchScreenEnabled", options.isMoveTouchScreenEnabled());
		editor.putBoolean("moveSwipeScreenEnabled", options.isMoveSwipeScreenEnabled());
		editor.putBoolean("movePanelEnabled", options.isMovePanelEnabled());
		editor.putString("version", App.VERSION);
		for (int i = 0; i < maxReachedLevel.length; ++i) {
			editor.putInt("maxReachedLevel" + i, maxReachedLevel[i]);
		}
		editor.putString("username", user.getName());
		// Saving the id keeps one created in onCreate for later runs.
		editor.putLong("deviceId", user.getDeviceId());
		editor.putString("recentChanges", recentChanges);
		editor.apply();
	}

	public void refreshView() {
		transitionHandler.refreshView();
	}

	public void setMaxReachedLevel(int route, int level) {
		// Only raises the stored level, never lowers it; route must be 0 to 6, as it indexes the
		// array directly.
		if (level > maxReachedLevel[route]) {
			maxReachedLevel[route] = level;
		}
	}

	public void setRecentChanges(String recentChanges) {
		this.recentChanges = recentChanges;
	}

	/**
	 * Displays the Controls view as the main view.
	 */
	public void showControls(int direction) {
		// The page is tracked only when setMainView reports true.
		if (transitionHandler.setMainView(R.layout.obvara_controls, direction)) {
			((App) getApplication()).trackView("/controls");
		}
	}

	/**
	 * Displays the Help view as the main view.
	 */
	public void showHelp(int direction) {
		if (transitionHandler.setMainView(R.layout.obvara_help, direction)) {
			((App) getApplication()).trackView("/help");
		}
	}

	/**
	 * Displays the Intro view as the main view.
	 */
	public void showIntro(int direction) {
		// On success it clears inGame so startGame is accepted again, and reloads the saved game
		// each time the intro is shown.
		if (transitionHandler.setMainView(R.layout.obvara_intro, direction)) {
			inGame = false;
			AppLogger.debug("showIntro");
			((App) getApplication()).trackView("/intro");
			obvaraSavedGame = SavedGameHandler.loadObvaraGame(this);
			initializeIntroButtons();
		}
	}

	/**
	 * Displays a MessageDialog with the specified message or dismisses any message dialog with null.
	 */
	public void showMessageDialog(final String message) {
		AppLogger.info("showMessageDialog " + message);
		// Posted to the main thread; a null message dismisses any open dialog instead of showing
		// one.
		handler.post(() -> {
			if (message != null) {
				MessageDialog.show(this, App.APPNAME, R.drawable.ic_info, message);
			} else {
				MessageDialog.dismiss();
			}
		});
	}

	/**
	 * Displays the More view as the main view.
	 */
	public void showMore(int direction) {
		if (transitionHandler.setMainView(R.layout.obvara_more, direction)) {
			((App) getApplication()).trackView("/more");
		}
	}

	/**
	 * Displays the Options view as the main view.
	 */
	public void showOptions(int direction) {
		if (transitionHandler.setMainView(R.layout.obvara_options, direction)) {
			((App) getApplication()).trackView("/options");
		}
	}

	/**
	 * Displays the Practise view as the main view.
	 */
	public void showPractise(int direction) {
		if (transitionHandler.setMainView(R.layout.obvara_practise, direction)) {
			inGame = false;
			AppLogger.debug("showRouteSelect");
			// Opens the practise screen at the route last played.
			PractiseView practiseView = (PractiseView) findViewById(R.id.practiseView);
			if (practiseView != null) {
				practiseView.init(mapRoute);
			}
		}
	}

	/**
	 * Displays the RouteSelect view as the main view.
	 */
	public void showRouteSelect(int direction) {
		if (transitionHandler.setMainView(R.layout.obvara_routes, direction)) {
			inGame = false;
			AppLogger.debug("showRouteSelect");
		}
	}

	/**
	 * Displays the specified String in a transient Toast.
	 */
	public void showToast(final String text) {
		// Posted so callers off the main thread can show a toast.
		handler.post(() -> {
			Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			toast.show();
		});
	}

	/**
	 * Displays a web page using the specified Uri.
	 */
	public void showUri(String path, Uri uri) {
		AppLogger.info("Show Uri " + path + " : " + uri);
		((App) getApplication()).trackView(path);
		Intent webPageIntent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK opens the viewer in its own task; INCLUDE_STOPPED_PACKAGES lets the intent
		// reach apps that have never been started.
		webPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		startActivity(webPageIntent);
	}

	/**
	 * Ignored while a game is running. (-1, -1) continues the saved game with its route as route
	 * play. Otherwise mapLevel -1 means route play and any other value a practise level, tracked as
	 * "/gameprac-route:level".
	 */
	public synchronized void startGame(int mapRoute, int mapLevel) {
		// synchronized together with the inGame check means a second call while a game runs, such
		// as a double tap, starts nothing.
		if (!inGame) {
			AppLogger.debug("Start SuperBunny Game");
			if (mapRoute == -1 && mapLevel == -1) {
				// Continue game
				if (obvaraSavedGame == null) {
					// Nothing to continue, so the call does nothing.
					return;
				}
				this.mapRoute = obvaraSavedGame.getMapRoute();
				this.mapLevel = -1;
			} else {
				// Start new game
				this.mapRoute = mapRoute;
				this.mapLevel = mapLevel;
				// A new game drops any loaded saved game.
				obvaraSavedGame = null;
			}
			// Takes effect only when setMainView reports true; otherwise inGame stays false. E.g.
			// startGame(2, -1) is tracked as "/game-2" and startGame(2, 5) as "/gameprac-2:5".
			if (transitionHandler.setMainView(R.layout.obvara_game, TransitionHandler.SHOW_IMMEDIATE)) {
				inGame = true;
				if (this.mapLevel == -1) {
					((App) getApplication()).trackView("/game-" + this.mapRoute);
				} else {
					((App) getApplication()).trackView("/gameprac-" + this.mapRoute + ":" + this.mapLevel);
				}
				GameView gameView = (GameView) findViewById(R.id.gameView);
				LinearLayout buttonPanel = (LinearLayout) findViewById(R.id.button_panel);
				// The move panel shows only when the game view exists and the panel option is on.
				if (gameView != null && options.isMovePanelEnabled()) {
					buttonPanel.setVisibility(View.VISIBLE);
					initializeGameButtons(gameView);
				} else {
					buttonPanel.setVisibility(View.GONE);
				}
				// On continue, obvaraSavedGame still holds the loaded state; only the stored copy
				// is removed.
				if (this.mapLevel == -1) {
					// Delete saved game for the new game
					SavedGameHandler.deleteObvaraGame(this);
				}
			}
		}
	}

	public void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 200 ms.
		vibrator.vibrate(200);
	}

}
