package com.cydanix.kelimeavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.cydanix.UIKit.FugoScene;
import com.cydanix.UIKit.H;
import com.cydanix.UIKit.UIButton;
import com.google.android.gms.iid.InstanceID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;

import standin.GameServer;

/** J3 home online (and offline with retry), J4 the Silver Pro popup, J25 rate the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {
	GameServer server;

	@Before
	public void returningPlayer() throws Exception {
		server = Screens.returningPlayer();
	}

	@After
	public void stopServer() {
		Screens.finish();
		server.stop();
	}

	/**
	 * Needs both the isonline flag and a status label containing online, so a wait ends only when
	 * the screen shows it.
	 */
	static boolean online(HomeView home) {
		return home.isonline && home.lbl_serverStatus.getText().toString().contains("online");
	}

	/** The stand-in's avatar image: 90x90, orange in the middle. */
	static boolean serverAvatar(HomeView home) {
		if (!(home.iv_f_profile.getDrawable() instanceof BitmapDrawable))
			return false;
		Bitmap b = ((BitmapDrawable) home.iv_f_profile.getDrawable()).getBitmap();
		return b.getWidth() == 90 && b.getPixel(45, 45) == Color.rgb(236, 150, 60);
	}

	@Test
	public void homeComesOnlineAndItsButtonsOpenTheirScreens() {
		// Gives the player an avatar on the server, so home has one to download.
		server.player(InstanceID.getInstance(RuntimeEnvironment.getApplication()).getId()).avatar = "11";
		Screens s = Screens.launch();
		HomeView home = s.front(HomeView.class);
		// A progress dialog shows while home connects.
		assertNotNull(ShadowProgressDialog.getLatestDialog());
		assertEquals(H.upperCaseForLang(Plist.readStringValue("main_btn_multiplayer")), home.lbl_online.getText().toString());
		assertFalse(home.lbl_online.getText().toString().isEmpty());

		s.waitFor(() -> online(home) && serverAvatar(home) && !H.gameSettings.getString("boardText", "").isEmpty(), 10000);
		assertEquals(String.format(Plist.readStringValue("main_lyr_onlineplayer"), "1"), home.lbl_serverStatus.getText().toString());
		assertEquals("GUEST10001", home.lbl_f_myname.getText().toString());
		assertEquals("1", home.lbl_f_mylevel.getText().toString());
		assertTrue(serverAvatar(home));
		assertTrue(H.gameSettings.getString("boardText", "").split("\n").length >= 6);

		// Closes the Silver Pro popup first, because it holds the home buttons while it shows.
		s.click(s.button("btn_Exit_Click"));
		String[] buttons = { "btn_online_click:", "btn_best_click:", "btn_store_click:", "btn_profil_click:", "btn_achievements_click:" };
		Class<?>[] screens = { WelcomeView.class, BestView.class, ShopView.class, ProfileView.class, AchievementsView.class };
		for (int i = 0; i < buttons.length; i++) {
			s.click(buttons[i]);
			assertEquals(screens[i], s.started.get(s.started.size() - 1));
			// Goes back only when another screen is in front, then waits for home to be online
			// again before the next button.
			if (!(s.front() instanceof HomeView))
				s.back();
			HomeView back = s.front(HomeView.class);
			s.waitFor(() -> online(back), 10000);
		}
	}

	@Test
	public void homeWithoutServerTurnsRedAndRetryBringsItOnline() throws Exception {
		// Keeps the port so a new server can start later at the same address.
		int port = server.port();
		server.stop();
		Screens s = Screens.launch();
		HomeView home = s.front(HomeView.class);
		s.waitFor(() -> home.lbl_serverStatus.getText().toString().equals(Plist.readStringValue("main_lyr_notconnected"))
				&& home.btn_refresh.getVisibility() == View.VISIBLE, 5000);
		// Home stays offline for three more seconds while nothing is reachable.
		s.idle(3000);
		assertFalse(home.isonline);
		assertEquals(Plist.readStringValue("main_lyr_notconnected"), home.lbl_serverStatus.getText().toString());

		// Restarts the server on the same port; refresh then reconnects and hides its button.
		server = GameServer.start(port);
		s.click(home.btn_refresh);
		s.waitFor(() -> online(home), 10000);
		assertTrue(online(home));
		assertEquals(View.INVISIBLE, home.btn_refresh.getVisibility());
	}

	@Test
	public void udidRepliesThatDoNotParseChangeNothing() {
		server.stop();
		Screens s = Screens.launch();
		HomeView home = s.front(HomeView.class);
		// The server is stopped, so only these two hand-fed replies reach the handler.
		ASIHTTPRequest reply = new ASIHTTPRequest();
		reply.responseString = "ERR";
		home.CheckUDIDFinished(reply); // a first start: no XP is stored yet
		// A bar-separated reply that still does not parse: after both replies nobody is logged in,
		// no level is stored and home is not online.
		reply.responseString = "7|ANNA|5600|0|4200|4500|0|1500";
		home.CheckUDIDFinished(reply);
		s.idle(200);
		assertFalse(GameManager.currentManager.loggedIn);
		assertEquals("", H.m_readGlobalValue("k_level"));
		assertFalse(home.isonline);
	}

	@Test
	public void silverProPopupShowsOnceAndHoldsTheHomeButtons() {
		Screens s = Screens.launch();
		HomeView home = s.front(HomeView.class);
		// The popup appears on the first launch, and while it shows, the best button leaves home
		// in front.
		s.waitFor(() -> home.silverPopUp != null, 10000);
		assertEquals(View.VISIBLE, home.silverPopUp.getVisibility());
		s.click("btn_best_click:");
		assertEquals(HomeView.class, s.started.get(s.started.size() - 1));
		s.click(s.button("btn_Exit_Click"));
		s.click("btn_best_click:");
		assertEquals(BestView.class, s.started.get(s.started.size() - 1));

		// The shown state is kept, so the next launch never creates the popup.
		Screens again = Screens.launch();
		HomeView home2 = again.front(HomeView.class);
		again.waitFor(() -> online(home2), 10000);
		again.idle(500);
		assertNull(home2.silverPopUp);
	}

	/**
	 * ProgressDialog is a subclass of AlertDialog, so it is excluded to skip home's connecting
	 * dialog; returns null when no other dialog is showing.
	 */
	static AlertDialog rateDialog() {
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog))
				return (AlertDialog) d;
		return null;
	}

	@Test
	public void rateDialogAfterEnoughLaunchesOpensTheStorePage() {
		// Seeds the counter two launches short of the limit and the first launch more than the
		// required days ago: the first launch here brings the count to one short with no prompt,
		// and the second reaches the limit and prompts.
		RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
				.putLong("launch_count", AppRater.LAUNCHES_UNTIL_PROMPT - 2)
				.putLong("date_firstlaunch", System.currentTimeMillis() - (AppRater.DAYS_UNTIL_PROMPT + 1) * 86400000L).commit();
		Screens s = Screens.launch();
		assertNull(rateDialog());
		// Finishing home and settling ends the first launch, so the next launch is counted again.
		s.front().finish();
		s.settle();
		s = Screens.launch();
		AlertDialog dialog = rateDialog();
		assertTrue(dialog.isShowing());
		// Accepting opens the store page as an external view intent.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		s.settle();
		Intent store = s.external.get(s.external.size() - 1);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.cydanix.kelimeavi", store.getDataString());
	}

	@Test
	public void aViewAnimatedOnceMovesByItsWidthOnce() {
		Screens s = Screens.launch();
		HomeView home = s.front(HomeView.class);
		UIButton settings = s.button("btn_settings_click:");
		int x = ((AbsoluteLayout.LayoutParams) settings.getLayoutParams()).x;
		// Slides the button right over 0.5; after 3 s its x has grown by exactly its width, once.
		home.animate(FugoScene.DIRECTION_RIGHT, settings, 0.5);
		s.idle(3000);
		assertEquals(x + settings.getWidth(), ((AbsoluteLayout.LayoutParams) settings.getLayoutParams()).x);
	}
}
