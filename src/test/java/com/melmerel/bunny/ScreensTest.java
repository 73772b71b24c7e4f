/*
 * Runs the app's menus and non-game screens through Host on a fixed 360x640 dp xhdpi screen with
 * native graphics. It covers the intro, options, controls, help and more screens, the menu and
 * back key, settings storage, launchPackage, message dialogs and the network check. Each test
 * builds its own Host. Links are checked by reading the intent the activity started from
 * Robolectric's activity shadow, and dialogs through ShadowDialog. The @After method closes open
 * dialogs and destroys every activity, so no loop or dialog carries over into the next test.
 */
package com.melmerel.bunny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.dialog.DebugCommandDialog;
import app.dialog.MessageDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The intro, options, controls, help, more, menu, back key and settings, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensTest {

	@After
	public void close() {
		// The two dialog classes are closed through static calls before the activities are
		// destroyed.
		DebugCommandDialog.dismiss();
		MessageDialog.dismiss();
		Host.closeAll();
	}

	private static String url(Host host) {
		// Pops the next started intent, so each call uses one up; links must be read in the order
		// they were clicked, and there is a null dereference if none was started.
		return shadowOf(host.activity).getNextStartedActivity().getDataString();
	}

	private static boolean upShown(Host host) {
		// Non-zero only when the DISPLAY_HOME_AS_UP bit is set among the action bar's display
		// options, that is, when the up arrow shows.
		return (host.activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
	}

	@Test
	public void startsToTheIntroWithItsSixButtonsAndTheBoard() throws Exception {
		Host host = new Host();
		for (int id : new int[] { R.id.buttonRoutes, R.id.buttonPractice, R.id.imageButtonHelp, R.id.imageButtonMore,
				R.id.buttonIntro_Controls, R.id.buttonIntro_Options }) {
			assertTrue(host.activity.findViewById(id).isShown());
		}
		assertFalse("no up button on the intro", upShown(host));
		host.controller.windowFocusChanged(true);
		HiScoresView board = host.board();
		// The board's steps run by hand once board() has stopped its loop; with no scores stored,
		// it then draws the no-scores line that texts collects.
		for (int i = 0; i < 20; i++) {
			board.gameStep();
		}
		assertTrue(Host.texts(board).contains("(no high-scores found)"));
	}

	@Test
	public void optionsSetTheNameCharacterVibrationAndSound() throws Exception {
		Host host = new Host();
		host.activity.getScoreSource().setName("Ann", true);
		host.click(R.id.buttonIntro_Options);
		assertTrue(upShown(host));
		assertEquals("Ann", ((TextView) host.activity.findViewById(R.id.player_name)).getText().toString());
		host.activity.findViewById(R.id.name_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Ann", Host.entry(dialog).getText().toString());
		Host.entry(dialog).setText("Zed");
		dialog.findViewById(R.id.messageButton_0).performClick();
		assertEquals("Zed", host.activity.getScoreSource().getName());
		// The label updates while the options screen stays open.
		assertEquals("shown at once", "Zed", ((TextView) host.activity.findViewById(R.id.player_name)).getText().toString());

		LinearLayout player = host.activity.findViewById(R.id.options_player);
		((RadioButton) player.findViewById(R.id.frog_button)).performClick();
		assertEquals(0, host.activity.getOptions().getCharacter());
		// Each CheckBox in the player panel is clicked once; since the asserts below expect
		// vibration and sound off, both start on here.
		for (int i = 0; i < player.getChildCount(); i++) {
			if (player.getChildAt(i) instanceof CheckBox) {
				((CheckBox) player.getChildAt(i)).performClick();
			}
		}
		assertFalse(host.activity.getOptions().isVibrateEnabled());
		assertFalse(host.activity.getOptions().isSoundEnabled());

		// logo_image2 returns to the intro, so the route buttons can be reached.
		host.click(R.id.logo_image2);
		host.click(R.id.buttonRoutes);
		host.click(R.id.button_route_0);
		// The game screen gets its surface, and the test runs the steps and frames itself.
		GameView view = host.play();
		host.countdown();
		Bitmap screen = host.frames(1);
		// Integer division comes first: a 720-pixel-wide view gives 720 / 80 = 9, and 9 / 4.0 =
		// 2.25; a 730-pixel view also gives 9.
		float scale = view.getWidth() / 80 / 4.0f;
		int square = (int) (GameView.DEFAULT_SQRSIZE * scale);
		// Centre pixel of the cell at column 8, row 16, where the frog starts, shifted by the
		// view's negated offsets.
		int frogX = -view.calcOffsetX() + 8 * square + square / 2;
		int frogY = -view.calcOffsetY() + 16 * square + square / 2;
		assertEquals("the frog sprite", 0xFF208020, screen.getPixel(frogX, frogY));
		// Measured from the right edge, 10 scaled units in and 17 down.
		assertEquals("the frog life icon", 0xFF30A030, screen.getPixel(view.getWidth() - (int) (10 * scale), (int) (17 * scale)));
	}

	@Test
	public void theNamePromptClosedByBackComesBackInTheRecreatedActivity() {
		Host host = new Host();
		host.click(R.id.buttonIntro_Options);
		host.activity.findViewById(R.id.name_button).performClick();
		Dialog closed = ShadowDialog.getLatestDialog();
		// Back cancels the prompt; recreate then destroys the activity and builds a new one, and
		// the new Host registers it for closeAll.
		closed.onBackPressed();
		Host recreated = new Host(host.controller.recreate());
		recreated.click(R.id.buttonIntro_Options);
		recreated.activity.findViewById(R.id.name_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The recreated activity opens a new dialog instance rather than reusing the cancelled
		// one.
		assertNotSame("not the dialog of the destroyed activity", closed, dialog);
		assertTrue(dialog.isShowing());
		Host.entry(dialog).setText("Amy");
		dialog.findViewById(R.id.messageButton_0).performClick();
		assertEquals("Amy", ((TextView) recreated.activity.findViewById(R.id.player_name)).getText().toString());
	}

	@Test
	public void controlsSetTheMovementsAndTouchExcludesSwipe() throws Exception {
		Host host = new Host();
		host.click(R.id.buttonIntro_Controls);
		LinearLayout panel = host.activity.findViewById(R.id.controls);
		CheckBox[] boxes = new CheckBox[4];
		// n counts check boxes only, in layout order. The asserts below map them to D-pad (0),
		// touch (1), swipe (2) and panel (3).
		for (int i = 0, n = 0; i < panel.getChildCount(); i++) {
			if (panel.getChildAt(i) instanceof CheckBox) {
				boxes[n++] = (CheckBox) panel.getChildAt(i);
			}
		}
		Options options = host.activity.getOptions();
		// Defaults: D-pad and touch are on; swipe and panel are off.
		assertTrue(boxes[0].isChecked() && boxes[1].isChecked() && !boxes[2].isChecked() && !boxes[3].isChecked());
		boxes[2].performClick();
		assertTrue(options.isMoveSwipeScreenEnabled());
		assertFalse("swipe unchecks touch", options.isMoveTouchScreenEnabled());
		boxes[1].performClick();
		// The exclusion works both ways: checking touch unchecks swipe, just as checking swipe
		// turned touch off.
		assertFalse("touch unchecks swipe", boxes[2].isChecked() || options.isMoveSwipeScreenEnabled());
		boxes[0].performClick();
		boxes[3].performClick();
		assertFalse(options.isMoveDPADEnabled());
		assertTrue(options.isMovePanelEnabled());
		host.click(R.id.control_button_close);
		assertNotNull(host.activity.findViewById(R.id.buttonRoutes));
	}

	@Test
	public void helpListsRecentChangesByVersionAndOpensItsLinks() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
				.putString("recentChanges", "v0.9: old|v1.0: this|V2.0: future|no version").commit();
		Host host = new Host();
		host.click(R.id.imageButtonHelp);
		// Each entry is marked against the app version v1.0 shown below. v0.9 and v1.0 are not
		// above it and get a check mark, V2.0 (capital V) is above it and gets a cross, and the
		// entry with no version gets no mark.
		assertEquals("Recent Changes:\n\u2713 v0.9: old\n\u2713 v1.0: this\n\u2717 V2.0: future\nno version",
				((TextView) host.activity.findViewById(R.id.recent_changes)).getText().toString());
		WebView page = host.activity.findViewById(R.id.help_view);
		// The help text is the page loaded from the app's assets.
		assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
		assertEquals("Bunny v1.0-local\n \u00A92000-2015 Example Studio",
				((TextView) host.activity.findViewById(R.id.help_version)).getText().toString());
		host.activity.findViewById(R.id.help_button_webpage).performClick();
		assertEquals("https://northwind.example/bunny/", url(host));
		host.activity.findViewById(R.id.help_button_google).performClick();
		assertEquals("market://details?id=com.melmerel.bunny", url(host));
		host.activity.findViewById(R.id.help_debug).performClick();
		assertEquals("Debug command", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.queryTitle)).getText().toString());
	}

	@Test
	public void debugIdShowsThePlayerIdAndAnyOtherLineJustCloses() throws Exception {
		Host host = new Host();
		host.click(R.id.imageButtonHelp);
		// The id command closes the debug dialog and opens a message that holds the info icon and
		// the device id.
		Dialog debug = host.debugCommand("id");
		assertFalse(debug.isShowing());
		Dialog message = ShadowDialog.getLatestDialog();
		assertEquals("Query ID", ((TextView) message.findViewById(R.id.queryTitle)).getText().toString());
		ViewGroup body = message.findViewById(R.id.queryLayout);
		// getCreatedFromResId tells which drawable resource the icon was made from.
		assertEquals(R.drawable.ic_info, shadowOf(((ImageView) body.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals("id=" + host.activity.getScoreSource().getDeviceId(), ((TextView) body.getChildAt(1)).getText().toString());
		message.findViewById(R.id.messageButton_0).performClick();

		debug = host.debugCommand("hello");
		assertFalse(debug.isShowing());
		// Any other line opens nothing, so the latest dialog is still the closed debug dialog.
		assertEquals(debug, ShadowDialog.getLatestDialog());
	}

	@Test
	public void moreOpensTheHomePageWebPageScoresAndMoreGames() throws Exception {
		Host host = new Host();
		host.click(R.id.imageButtonMore);
		host.activity.findViewById(R.id.logo_image).performClick();
		assertEquals("https://northwind.example/", url(host));
		host.activity.findViewById(R.id.buttonWebPage).performClick();
		assertEquals("https://northwind.example/bunny/", url(host));
		host.activity.findViewById(R.id.buttonWebScores).performClick();
		// The scores link carries the game name and this device's id as query parameters.
		assertEquals("https://northwind.example/scores?game=obvara2_a&id=" + host.activity.getScoreSource().getDeviceId(), url(host));
		host.activity.findViewById(R.id.buttonMoreGames).performClick();
		assertEquals("market://search?q=pub:Northwind", url(host));
		host.click(R.id.logo_image2);
		assertNotNull(host.activity.findViewById(R.id.buttonRoutes));
	}

	@Test
	public void theMenuOpensEachScreenAndTheUpButtonActsAsBack() throws Exception {
		Host host = new Host();
		Menu menu = new RoboMenu(host.activity);
		host.activity.onCreateOptionsMenu(menu);
		// Item ids 0 to 5 are help, options, more, web page, back and quit; RoboMenuItem(id) gives
		// onOptionsItemSelected just that id.
		assertEquals(6, menu.size());
		assertEquals("Quit", menu.getItem(5).getTitle());
		Class<?>[] screens = { HelpView.class, OptionsView.class, MoreView.class };
		for (int item = 0; item < 3; item++) {
			host.activity.onOptionsItemSelected(new RoboMenuItem(item));
			// Half a second lets the screen slide finish, as click does.
			host.idle(500);
			assertTrue(screens[item].isInstance(host.screen()));
			assertTrue(upShown(host));
		}
		host.activity.onOptionsItemSelected(new RoboMenuItem(3));
		assertEquals("https://northwind.example/bunny/", url(host));
		// The home id takes the same path as the back key.
		host.activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		host.idle(500);
		assertNotNull("up acts as back", host.activity.findViewById(R.id.buttonRoutes));
		host.click(R.id.buttonIntro_Options);
		host.activity.onOptionsItemSelected(new RoboMenuItem(4));
		assertNotNull(host.activity.findViewById(R.id.buttonRoutes));
		host.activity.onOptionsItemSelected(new RoboMenuItem(5));
		// Quit finishes the activity.
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void backQuitsOnTheRouteScreenAndElsewhereReturnsToTheIntro() throws Exception {
		Host host = new Host();
		host.click(R.id.buttonIntro_Controls);
		host.key(KeyEvent.KEYCODE_BACK);
		// From controls, back slides to the intro without finishing.
		host.idle(500);
		assertNotNull(host.activity.findViewById(R.id.buttonRoutes));
		assertFalse(host.activity.isFinishing());
		host.click(R.id.buttonRoutes);
		host.key(KeyEvent.KEYCODE_BACK);
		// On the route screen, back finishes the activity.
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void settingsAreWrittenOnStopAndReadOnStart() throws Exception {
		Host first = new Host();
		long id = first.activity.getScoreSource().getDeviceId();
		// A device id is made at the first start and must be non-zero.
		assertNotEquals(0, id);
		Options options = first.activity.getOptions();
		options.setCharacter(0);
		options.setVibrateEnabled(false);
		options.setSoundEnabled(false);
		options.setMoveDPADEnabled(false);
		options.setMoveTouchScreenEnabled(false);
		options.setMoveSwipeScreenEnabled(true);
		options.setMovePanelEnabled(true);
		first.activity.setMaxReachedLevel(1, 5);
		first.activity.getScoreSource().setName("Kim", true);
		first.activity.setRecentChanges("v1.0: saved");
		// Destroying the first activity writes the settings; the second Host reads them back at
		// its start.
		first.controller.pause().stop().destroy();

		Host again = new Host();
		Options read = again.activity.getOptions();
		assertEquals(0, read.getCharacter());
		assertFalse(read.isVibrateEnabled() || read.isSoundEnabled() || read.isMoveDPADEnabled() || read.isMoveTouchScreenEnabled());
		assertTrue(read.isMoveSwipeScreenEnabled() && read.isMovePanelEnabled());
		assertEquals(5, again.activity.getMaxReachedLevel(1));
		// A route whose level was never set reads as 1.
		assertEquals(1, again.activity.getMaxReachedLevel(0));
		assertEquals("Kim", again.activity.getScoreSource().getName());
		assertEquals(id, again.activity.getScoreSource().getDeviceId());
		assertEquals("v1.0: saved", again.activity.getRecentChanges());
	}

	@Test
	public void launchPackageMessagesAndNetworkCheckWork() throws Exception {
		Host host = new Host();
		// With no such activity installed, launchPackage opens the store page for the package
		// instead.
		host.activity.launchPackage("com.example.other", "com.example.other.Main");
		assertEquals("market://details?id=com.example.other", url(host));
		ActivityInfo info = new ActivityInfo();
		info.packageName = "com.example.other";
		info.name = "com.example.other.Main";
		shadowOf(host.activity.getPackageManager()).addOrUpdateActivity(info);
		Intent main = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(info.packageName, info.name));
		// Once the package manager can resolve the MAIN intent to that component, the same call
		// starts the component directly.
		shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(main, new android.content.pm.ResolveInfo());
		host.activity.launchPackage("com.example.other", "com.example.other.Main");
		assertEquals(info.name, shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());

		host.activity.showMessageDialog("Hello");
		host.idle(0);
		Dialog message = ShadowDialog.getLatestDialog();
		assertTrue(message.isShowing());
		assertEquals("Hello", ((TextView) ((ViewGroup) message.findViewById(R.id.queryLayout)).getChildAt(1)).getText().toString());
		// A null message closes the dialog shown before; idle(0) runs any work the call posted
		// before the check.
		host.activity.showMessageDialog(null);
		host.idle(0);
		assertFalse(message.isShowing());

		assertTrue(host.activity.isNetworkAvailable());
		ConnectivityManager connectivity = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, isNetworkAvailable reports false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(host.activity.isNetworkAvailable());
		assertNull(connectivity.getActiveNetworkInfo());
	}

}
