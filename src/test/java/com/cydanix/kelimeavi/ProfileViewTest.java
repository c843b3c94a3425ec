/*
 * Checks the profile screen, nick and avatar changes and the parsers behind them against a local
 * GameServer; each test starts as a returning player with a server record, me. The other screen
 * tests use its helpers too. home() brings HomeView online with its inventory loaded and the popup
 * closed. shows() compares an image view's bitmap with the one cached under a resource name or
 * URL, and messages() collects the texts of the dialogs shown so far. Tests edit me's nick, avatar
 * and inventory slots before launch, then read the screen's labels or call ParseProfileResponse,
 * SyncInventory and the LevelManager setters directly.
 */
package com.cydanix.kelimeavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import billing.IabHelper;

import com.cydanix.UIKit.H;
import com.cydanix.UIKit.UIImage;
import com.cydanix.UIKit.UIImageView;
import com.cydanix.UIKit.UILabel;
import com.google.android.gms.iid.InstanceID;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import standin.GameServer;

/** J16 profile, J17 nick change, J18 avatar change; the profile, inventory and level parses they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProfileViewTest {
	/**
	 * Prefix of avatar image URLs; tests add the avatar id and a file suffix.
	 */
	static final String AVATARS = "http://data.example/kelimeavi/global/avatar/";
	GameServer server;
	GameServer.Player me;

	@Before
	public void returningPlayer() throws Exception {
		server = Screens.returningPlayer();
		me = server.player(InstanceID.getInstance(RuntimeEnvironment.getApplication()).getId());
	}

	@After
	public void stopServer() {
		Screens.finish();
		server.stop();
	}

	/** Home online with its inventory synced and the Silver Pro popup closed. */
	static HomeView home(Screens s) {
		HomeView home = s.front(HomeView.class);
		// Waits for all three (online, the Silver Pro popup built, the inventory synced), so the
		// exit click then closes that popup.
		s.waitFor(() -> HomeViewTest.online(home) && home.silverPopUp != null && Store.myStore().inventoryArray != null, 10000);
		s.click(s.button("btn_Exit_Click"));
		return home;
	}

	/** Whether the view shows the drawable loaded under this name, or the image downloaded from this URL. */
	static boolean shows(ImageView v, String name) {
		return v.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) v.getDrawable()).getBitmap() == UIImage.getCache(name.startsWith("http") ? name : "@" + name);
	}

	/** The messages of the dialogs shown so far, the loading HUD left out. */
	static List<String> messages() {
		List<String> messages = new java.util.ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (!(d instanceof ProgressDialog)) {
				ViewGroup content = d.findViewById(android.R.id.content);
				messages.add(((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
			}
		return messages;
	}

	/** The labels over the level icon. */
	static int levelLabels(ProfileView pv) {
		int n = 0;
		for (int i = 0; i < pv.vi_main.getChildCount(); i++)
			if (pv.vi_main.getChildAt(i) instanceof UILabel && ((UILabel) pv.vi_main.getChildAt(i)).frame == pv.iv_level_icon.frame)
				n++;
		return n;
	}

	ProfileView profile(Screens s) {
		s.click("btn_profil_click:");
		ProfileView pv = s.front(ProfileView.class);
		s.idle(200); // the screen asks twice; both replies are in
		return pv;
	}

	static List<String> stats(ProfileView pv) {
		return Arrays.asList(pv.lbl_classic_wins.getText().toString(), pv.lbl_classic_top10.getText().toString(),
				pv.lbl_classic_score.getText().toString(), pv.lbl_rational_wins.getText().toString(), pv.lbl_rational_top10.getText().toString(),
				pv.lbl_rational_score.getText().toString(), pv.lbl_idealist_wins.getText().toString(),
				pv.lbl_idealist_top10.getText().toString(), pv.lbl_idealist_score.getText().toString());
	}

	@Test
	public void profileShowsAvatarNickRatingLevelAndStatsPerMode() throws Exception {
		me.avatar = "11";
		me.inventory[11] = 1;
		// This round's 4520 XP places the player at (4520 - 4200) / 1400 = 22.9% of level 7. The
		// rival's lower round gives the player 1 win and 1 top-10.
		OnlineRoundTest.submit(me.udid, 1, 1, 4520, 40, 1, "AB", 9);
		OnlineRoundTest.submit("rival", 1, 1, 100, 30, 1, "AB", 9);
		Screens s = Screens.launch();
		home(s);
		ProfileView pv = profile(s);
		s.waitFor(() -> shows(pv.iv_avatar, AVATARS + "11rb.png"), 10000);
		assertTrue(shows(pv.iv_avatar, AVATARS + "11rb.png"));
		assertEquals(me.nick, pv.lbl_myname.getText().toString());
		assertEquals("1500", pv.lbl_myrating.getText().toString());
		assertEquals("22.9%", pv.lbl_levelpercent.getText().toString()); // level 7: 4200..5600 XP
		assertTrue(shows(pv.iv_level_icon, "levelbg_nonpro"));
		assertEquals(Arrays.asList("1", "1", "4,520", "0", "0", "0", "0", "0", "0"), stats(pv));
	}

	@Test
	public void newFreeNickIsSavedShownAndUsesUpTheNickItem() {
		me.inventory[1] = 1;
		Screens s = Screens.launch();
		home(s);
		ProfileView pv = profile(s);
		assertEquals(View.VISIBLE, pv.tf_name.getVisibility());
		// Mixed case and an ampersand; the nick is saved uppercased as ROCK&ROLL.
		pv.tf_name.setText("Rock&Roll");
		s.click(pv.btn_addchange);
		// Done once the server has used up the nick item, the local inventory starts 0|0| and one
		// dialog is showing.
		s.waitFor(() -> me.inventory[1] == 0 && H.m_readGlobalValue("k_inventory").startsWith("0|0|") && messages().size() == 1, 10000);
		assertEquals("ROCK&ROLL", me.nick);
		assertEquals("ROCK&ROLL", pv.lbl_myname.getText().toString());
		assertEquals(Arrays.asList(Plist.readStringValue("guest_ChangeSuccess")), messages());
		assertFalse(Store.myStore().isNickSetBuy());
		assertEquals(View.INVISIBLE, pv.tf_name.getVisibility());
		assertEquals(View.VISIBLE, pv.lbl_myname.getVisibility());
	}

	@Test
	public void aNickSavedBeforeTheProfileHasLoadedIsSent() throws Exception {
		me.inventory[1] = 1;
		Screens s = Screens.launch();
		home(s);
		try (ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort())); // takes the profile requests, never answers
			s.click("btn_profil_click:");
			ProfileView pv = s.front(ProfileView.class);
			// The proxy points back at GameServer before the save, so only the profile load hangs.
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			pv.tf_name.setText("Newnick");
			ShadowSystemClock.advanceBy(Duration.ofMillis(450));
			pv.btn_addchange.performClick();
			s.waitFor(() -> "NEWNICK".equals(me.nick), 10000);
		}
		assertEquals("NEWNICK", me.nick);
	}

	@Test
	public void closingWithoutTheArrowsKeepsTheAvatarAndRepliesShowOneLevel() {
		me.avatar = "11"; // not owned, so not among the arrows' avatars
		Screens s = Screens.launch();
		home(s);
		ProfileView pv = profile(s);
		// Both profile replies arrive, yet only one level label sits over the icon.
		assertEquals(1, levelLabels(pv));
		s.click("btn_exit_Click");
		s.front(HomeView.class);
		s.idle(400);
		// The server avatar stays 11 even though the arrows could not pick it.
		assertEquals("11", me.avatar);
	}

	@Test
	public void aNickChangeBoughtAfterTheFreeSilverProChangeOpensTheEditorAgain() throws Exception {
		Screens s = Screens.launch();
		home(s);
		ProfileView pv = profile(s);
		assertFalse(Store.myStore().isNickSetBuy());
		pv.tf_name.setText("Silvernick");
		s.click(pv.btn_addchange);
		s.waitFor(() -> messages().size() == 1, 10000);
		s.idle(200);
		// The free change leaves nick slot 1 at 0 on the server.
		assertEquals(0, me.inventory[1]);
		s.back();

		ShopViewTest.tap(s, ShopViewTest.openShop(s, "tr.com.fugo.kelime.en.nick"));
		// After the purchase succeeds, the server's nick slot becomes 1 and the profile's name
		// editor shows again.
		IabHelper.succeedNextPurchaseForTest();
		s.idle(2500);
		s.waitFor(() -> me.inventory[1] == 1 && Store.myStore().isNickSetBuy(), 10000);
		assertEquals(View.VISIBLE, profile(s).tf_name.getVisibility());
	}

	@Test
	public void takenTooLongUnchangedAndEmptyNicksChangeNothing() {
		me.inventory[1] = 1;
		server.player("other").nick = "TAKEN";
		Screens s = Screens.launch();
		home(s);
		ProfileView pv = profile(s);
		String nick = me.nick;
		String taken = Plist.readStringValue("guest_ChangeFail1"), failed = Plist.readStringValue("guest_ChangeFail");

		// The lowercase input clashes with TAKEN and brings up the taken message.
		pv.tf_name.setText("taken");
		s.click(pv.btn_addchange);
		s.waitFor(() -> messages().size() == 1, 10000);
		// The 16-letter nick is refused without waiting for the server: the failure dialog is
		// already showing.
		pv.tf_name.setText("ABCDEFGHIJKLMNOP");
		s.click(pv.btn_addchange);
		assertEquals(Arrays.asList(taken, failed), messages());

		// The current nick in lowercase counts as unchanged and adds no dialog.
		pv.tf_name.setText(nick.toLowerCase());
		s.click(pv.btn_addchange);
		// An empty nick is sent as typed; the server refuses it and the failure dialog shows.
		pv.tf_name.setText("");
		s.click(pv.btn_addchange);
		s.waitFor(() -> messages().size() == 3, 10000);
		assertEquals(Arrays.asList(taken, failed, failed), messages());
		// None of the attempts changed the nick or used up the nick item.
		assertEquals(nick, me.nick);
		assertEquals(1, me.inventory[1]);
		assertTrue(Store.myStore().isNickSetBuy());
	}

	@Test
	public void avatarArrowsStepThroughOwnedAvatarsAndClosingSavesTheChoice() throws Exception {
		me.inventory[11] = 1;
		me.inventory[13] = 1;
		Screens s = Screens.launch();
		home(s);
		ProfileView pv = profile(s);
		assertTrue(shows(pv.iv_avatar, "portre_pro"));
		// Owned avatars are 11 and 13: right goes from the default to 11 and then 13, a third
		// right stays on 13, and left returns to 11.
		String[] steps = { "btn_right_Click", "btn_right_Click", "btn_right_Click", "btn_left_Click" };
		String[] images = { "11", "13", "13", "11" };
		for (int i = 0; i < steps.length; i++) {
			s.click(steps[i]);
			String url = AVATARS + images[i] + "rb.png";
			s.waitFor(() -> shows(pv.iv_avatar, url), 10000);
			assertTrue(steps[i] + " #" + i, shows(pv.iv_avatar, url));
		}

		// Below the first owned avatar: the default portrait and the forward swish (S2).
		List<DataSource> played = new CopyOnWriteArrayList<>();
		// Names each file-descriptor source by its offset, so the swish sound's source can be
		// built below and looked for in played.
		DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		DataSource swish = DataSource.toDataSource("raw@" + pv.getResources().openRawResourceFd(R.raw.dswish).getStartOffset());
		s.click("btn_left_Click");
		assertTrue(shows(pv.iv_avatar, "portre_pro"));
		s.waitFor(() -> played.contains(swish), 5000);
		assertTrue(played.contains(swish));

		s.click("btn_right_Click");
		s.click("btn_exit_Click");
		HomeView home = s.front(HomeView.class);
		// Home asks udidcheck.php again on each return; once setAvatar.php has landed, the next answer has the avatar.
		s.waitFor(() -> "11".equals(me.avatar), 10000);
		// The trip to the best screen and back is the return that makes home ask again.
		s.click("btn_best_click:");
		s.back();
		s.waitFor(() -> HomeViewTest.online(home) && shows(home.iv_f_profile, AVATARS + "11rm.png"), 10000);
		assertTrue(shows(home.iv_f_profile, AVATARS + "11rm.png"));
	}

	@Test
	public void profileLinesFillLabelsLevelBarAndAvatar() {
		me.inventory[13] = 1;
		Screens s = Screens.launch();
		home(s);
		ProfileView pv = profile(s);
		// Together with the third reply line this fills the stats: 12345.6789 is shown rounded to
		// three places as 12,345.679, while '-' and 7 are shown as they are.
		String user = "anna|0|0|0|0|0|0|0|31|0|12345.6789|-|7" + "|0".repeat(22);
		// The fourth line's 2000, 1000 and 1500 give (1500 - 1000) / (2000 - 1000) = 50.0% and a
		// bar half its full width. 13 is the avatar and the last line the rating.
		pv.ParseProfileResponse(user + "\n-\n0|0|0|3|0|11|1|0|4|9|0|2\n0|0|2000|1000|1500|13\nextra\n1623");
		assertEquals("ANNA", pv.lbl_myname.getText().toString());
		assertEquals("ANNA", pv.tf_name.getText().toString());
		assertEquals(Arrays.asList("3", "11", "12,345.679", "1", "4", "-", "9", "2", "7"), stats(pv));
		assertEquals("1623", pv.lbl_myrating.getText().toString());
		assertEquals("50.0%", pv.lbl_levelpercent.getText().toString());
		assertEquals((int) (pv.iv_level_percent.tag / 2), pv.iv_level_percent.frame.size.width);
		assertEquals(Store.myStore().avatarArray.indexOf("13"), pv.avatarIndex);
		s.waitFor(() -> shows(pv.iv_avatar, AVATARS + "13rb.png"), 10000);
		assertTrue(shows(pv.iv_avatar, AVATARS + "13rb.png"));

		// With 2500 the share comes to 150% and is capped at 100.0% with a full-width bar;
		// NOAVATAR shows the default portrait.
		pv.ParseProfileResponse(user + "\n-\n0|0|0|0|0|0|0|0|0|0|0|0\n0|0|2000|1000|2500|NOAVATAR\n1500");
		assertEquals("100.0%", pv.lbl_levelpercent.getText().toString());
		assertEquals((int) pv.iv_level_percent.tag, pv.iv_level_percent.frame.size.width);
		assertTrue(shows(pv.iv_avatar, "portre_pro"));

		// A one-line reply changes nothing, and the rating from the last full reply stays.
		pv.ParseProfileResponse("one line only");
		assertEquals("1500", pv.lbl_myrating.getText().toString());
	}

	@Test
	public void inventoryFieldsDecideOwnedAvatarsAndTheNickItem() {
		Screens s = Screens.launch();
		home(s);
		// Clears the Store singleton so that a fresh one is built from the inventory strings
		// below.
		Screens.setStatic(Store.class, "_instance", null);
		Store store = Store.myStore();
		// Inventories of four and ten fields leave avatarArray null and the nick item not bought;
		// the ten-field one is still stored.
		store.SyncInventory("0|1|0|1");
		assertNull(store.avatarArray);
		assertFalse(store.isNickSetBuy());
		store.SyncInventory("0|1|0|0|0|0|0|0|0|0");
		assertEquals("0|1|0|0|0|0|0|0|0|0", H.m_readGlobalValue("k_inventory"));
		assertNull(store.avatarArray);
		assertFalse(store.isNickSetBuy());

		// A 100-slot inventory: slot 1 marks the nick change as bought, and slots 11 and 13 mark
		// owned avatars; a count of 2 counts as owned too.
		int[] fields = new int[100];
		fields[1] = 1;
		fields[11] = 1;
		fields[13] = 2;
		// Arrays.toString gives [0, 1, ...]; dropping the brackets and spaces and turning commas
		// into | gives the 0|1|... form.
		String inventory = Arrays.toString(fields).replaceAll("[\\[\\] ]", "").replace(',', '|');
		store.SyncInventory(inventory);
		assertEquals(Arrays.asList("11", "13"), store.avatarArray);
		assertTrue(store.isNickSetBuy());
		assertEquals(inventory, store.inventoryString);
	}

	@Test
	public void levelIconsAndMetersFollowProAndLevelTiers() {
		Screens s = Screens.launch();
		HomeView home = home(s);
		UIImageView v = new UIImageView(home);
		GameManager.currentManager.pro = false;
		// While the manager is not pro, each of the four setters shows its non-pro image even when
		// passed isPro "true".
		LevelManager.SetLevelMinIcon_theLevel_isPro(v, "40", "true");
		assertTrue(shows(v, "lvl_min_nopro"));
		LevelManager.SetLevelBigIcon_theLevel_isPro(v, "40", "true");
		assertTrue(shows(v, "levelbg_nonpro"));
		LevelManager.SetLevelBigLongPercent_theLevel_isPro(v, "40", "true");
		assertTrue(shows(v, "profile_levelmeter_nonpro"));
		LevelManager.SetLevelMinPercent_theLevel_isPro(v, "40", "true");
		assertTrue(shows(v, "meter_nonpro"));

		GameManager.currentManager.pro = true;
		// Once pro, the small icon follows level tiers even when passed isPro "false": 14 is tier
		// 1, 15 to 29 tier 2, 30 tier 3.
		String[][] tiers = { { "14", "lvl_min_1" }, { "15", "lvl_min_2" }, { "29", "lvl_min_2" }, { "30", "lvl_min_3" } };
		for (String[] tier : tiers) {
			LevelManager.SetLevelMinIcon_theLevel_isPro(v, tier[0], "false");
			assertTrue(tier[0], shows(v, tier[1]));
		}
		LevelManager.SetLevelBigIcon_theLevel_isPro(v, "1", "false");
		assertTrue(shows(v, "levelbg_pro"));
		LevelManager.SetLevelBigLongPercent_theLevel_isPro(v, "1", "false");
		assertTrue(shows(v, "profile_levelmeter_pro"));
		LevelManager.SetLevelMinPercent_theLevel_isPro(v, "1", "false");
		assertTrue(shows(v, "meter_pro"));
	}
}
