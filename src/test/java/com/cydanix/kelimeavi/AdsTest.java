package com.cydanix.kelimeavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cydanix.UIKit.H;
import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.solralix.venncy.Venncy;
import com.solralix.venncy.core.ActivityAds;
import com.solralix.venncy.core.ActivityPermission;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

/** J23 Silver Pro (switch, interstitial after the answers, banner) and J26 the ad SDK in a Turkish game. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	GameServer server;

	@Before
	public void returningTurkishPlayer() throws Exception {
		server = GameServer.start();
		// Marks the app as already opened and sets the language index before any screen launches;
		// commit writes at once, so the first activity reads these values.
		RuntimeEnvironment.getApplication().getSharedPreferences("global", Context.MODE_PRIVATE).edit()
				.putInt("firstOpen", 1).putInt("langIndex", 28).commit();
	}

	@After
	public void stopServer() {
		Screens.finish();
		server.stop();
	}

	/**
	 * Depth-first search from v for the first view of the given type. When text is given, the
	 * match is cast to Button to compare its label, so text may only be passed for Button types;
	 * returns null when nothing matches.
	 */
	static <T extends View> T find(View v, Class<T> type, String text) {
		if (type.isInstance(v) && (text == null || ((Button) v).getText().toString().equals(text)))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type, text);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * The field is private, so it is read by reflection; if the field is renamed, getDeclaredField
	 * throws NoSuchFieldException.
	 */
	static boolean showingAd(GameView game) throws Exception {
		java.lang.reflect.Field f = GameView.class.getDeclaredField("showingAd");
		f.setAccessible(true);
		return f.getBoolean(game);
	}

	/**
	 * Clicks the first Button in the front window with this label, then settles; with no such
	 * button, find returns null and the click throws NullPointerException.
	 */
	static void press(Screens s, String text) {
		find(s.front().getWindow().getDecorView(), Button.class, text).performClick();
		s.settle();
	}

	/** From home past the Silver Pro popup into a training game and its consent screen. */
	static Screens toTrainingGame(boolean silverPro) {
		Screens s = Screens.launch();
		HomeView home = s.front(HomeView.class);
		// Waits until the popup exists and a board text has been stored, so the popup's buttons
		// are on screen before they are clicked.
		s.waitFor(() -> home.silverPopUp != null && !H.gameSettings.getString("boardText", "").isEmpty(), 10000);
		s.click("venncyButton");
		// The venncy button opens an external view intent for the privacy page, which Screens
		// records in external.
		assertEquals("http://static.studio-host.example/privacy.html", s.external.get(0).getDataString());
		s.click("okButton");
		// Silver Pro starts on, so only the off case needs the settings toggle.
		if (!silverPro) {
			s.click("btn_settings_click:");
			s.front(SettingsView.class).toggle_silverPro.performClick();
			s.back();
		}
		s.click("btn_single_click");
		// Single play shows the SDK's consent screen first; the caller answers it.
		s.front(ActivityPermission.class);
		return s;
	}

	/** Plays the round out until the answers are on screen, or an ad covers them. */
	static void playToAnswers(Screens s, GameView game) {
		s.click("btn_joinGame_Click");
		// Polls once a second for up to 100 s and stops early once the answers view is visible;
		// the extra 2.5 s lets an interstitial start after the answers appear.
		for (int i = 0; i < 100 && game.vi_endGameView.getVisibility() != View.VISIBLE; i++)
			s.idle(1000);
		s.idle(2500);
	}

	@Test
	public void turkishGameAsksConsentThenShowsTheAdAfterTheAnswersAndGoesOnWhenClosed() throws Exception {
		Screens s = toTrainingGame(true);
		press(s, "Yes");
		GameView game = s.front(GameView.class);
		s.waitFor(() -> game.venncyInterstitialAd != null && game.venncyInterstitialAd.isReady(), 10000);
		assertTrue(Venncy.isPermissionGranted(game));
		assertEquals(Collections.singletonList(0), server.adRequests);

		// Waits over a second so the banner is attached before the search for it.
		s.idle(1100);
		InneractiveAdView banner = find(game.getWindow().getDecorView(), InneractiveAdView.class, null);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		playToAnswers(s, game);
		// The interstitial opens as its own activity over the game, and once shown it is no longer
		// ready.
		ActivityAds ad = s.front(ActivityAds.class);
		assertEquals("http://api.venncy.example/ad.html", ad.getIntent().getStringExtra("url"));
		assertFalse(game.venncyInterstitialAd.isReady());
		assertTrue(showingAd(game));

		// Closing the ad with its X button brings back the same game with its answers still
		// showing.
		press(s, "X");
		assertEquals(game, s.front(GameView.class));
		assertFalse(showingAd(game));
		assertEquals(View.VISIBLE, game.vi_endGameView.getVisibility());
		server.stop(); // after a round, home's udidcheck reply crashes HomeView.CheckPunishment (gamePlayCount unset)
		s.back();
		assertTrue(game.isDestroyed());
		// Leaving the game destroys it and detaches the banner.
		assertNull(banner.getParent());
	}

	@Test
	public void refusingConsentLeavesTheSdkOffAndNoAdFollowsTheAnswers() {
		Screens s = toTrainingGame(true);
		press(s, "No");
		GameView game = s.front(GameView.class);
		assertFalse(Venncy.isPermissionGranted(game));
		assertNull(game.venncyInterstitialAd);
		playToAnswers(s, game);
		assertEquals(game, s.front(GameView.class));
		assertEquals(Arrays.asList(HomeView.class, GameView.class, ActivityPermission.class), s.started);
		assertTrue(server.adRequests.isEmpty());
	}

	@Test
	public void withSilverProOffNoAdFollowsTheAnswersThoughOneIsReady() {
		// With Silver Pro off an interstitial still loads and stays ready, but none opens after
		// the answers.
		Screens s = toTrainingGame(false);
		press(s, "Yes");
		GameView game = s.front(GameView.class);
		s.waitFor(() -> game.venncyInterstitialAd != null && game.venncyInterstitialAd.isReady(), 10000);
		playToAnswers(s, game);
		assertEquals(game, s.front(GameView.class));
		assertFalse(s.started.contains(ActivityAds.class));
		assertTrue(game.venncyInterstitialAd.isReady());
	}

	/** Opens an online game from home and tells whether it shows the hints (no "pro only" cover). */
	static boolean onlineGameShowsHints(Screens s) {
		s.click("btn_online_click:");
		// A WelcomeView may come first, and its start button leads into the game; going back must
		// land on home so the next check starts from the same place.
		if (s.front() instanceof WelcomeView)
			s.click("btn_startgame_click");
		// Hints count as shown when the non-pro cover is not visible.
		boolean hints = s.front(GameView.class).vi_nonPro.getVisibility() != View.VISIBLE;
		s.back();
		s.front(HomeView.class);
		return hints;
	}

	@Test
	public void silverProSwitchesOnAndOffInSettingsAndIsKept() {
		// Sets a different language index, for this test only, before launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("global", Context.MODE_PRIVATE).edit()
				.putInt("langIndex", 7).commit();
		Screens s = Screens.launch();
		ProfileViewTest.home(s);
		assertTrue(onlineGameShowsHints(s));

		s.click("btn_settings_click:");
		SettingsView settings = s.front(SettingsView.class);
		// One tap of the toggle is enough: the slider goes to 0, and the stored setting and the
		// manager's flag both turn false.
		settings.toggle_silverPro.performClick();
		assertEquals(0, settings.sld_silverPro.getProgress());
		assertFalse(H.gameSettings.getBoolean("silver_pro", true));
		assertFalse(GameManager.currentManager.silverPro);
		s.back();
		assertFalse(onlineGameShowsHints(s));

		s.click("btn_settings_click:");
		settings = s.front(SettingsView.class);
		// The slider drives the toggle: a right key press turns Silver Pro on and a left one turns
		// it off, so the setting ends off.
		settings.sld_silverPro.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(settings.toggle_silverPro.isChecked());
		assertTrue(GameManager.currentManager.silverPro);
		settings.sld_silverPro.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertFalse(settings.toggle_silverPro.isChecked());

		// A fresh launch reads the stored setting, so once home is online Silver Pro is still off
		// and online games still hide hints.
		Screens again = Screens.launch();
		HomeView home2 = again.front(HomeView.class);
		again.waitFor(() -> home2.isonline, 10000);
		assertFalse(GameManager.currentManager.silverPro);
		assertFalse(onlineGameShowsHints(again));
	}
}
