/*
 * Tests the shop screen end to end under Robolectric. Each test launches the app as a returning
 * player and waits on the home screen until it is online with an inventory. It then opens the
 * shop, downloads the page the shop's WebView loaded, pulls out the buy: link for one sku and
 * hands that link to the WebView client as a tap would. The GameServer started before each test
 * serves that page and keeps each player's inventory and pro flag, which the tests read through
 * the Player object. Tests that expect a paid purchase call the IabHelper or SamsungIapHelper test
 * hook before the payment step; the test that calls neither expects nothing granted.
 */
package com.cydanix.kelimeavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.cydanix.UIKit.H;
import com.google.android.gms.iid.InstanceID;
import com.samsung.android.sdk.iap.lib.helper.SamsungIapHelper;

import billing.IabHelper;
import billing.V3InAppActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

/** J21: the shop page, buying through Google Play or Samsung, and the inventory it syncs. */
@RunWith(RobolectricTestRunner.class)
public class ShopViewTest {
	GameServer server;
	/**
	 * The server's record for this device's player; the tests assert on its inventory slots and
	 * pro flag rather than on the app's copy alone.
	 */
	GameServer.Player me;

	@Before
	public void returningPlayer() throws Exception {
		server = GameServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// Looked up by the same InstanceID id the app sends, so a grant the app triggers shows up
		// in this object.
		me = server.player(InstanceID.getInstance(app).getId());
		// firstOpen 1 and SilverPopUpShown true make the launch go straight to home with the
		// Silver Pro popup already seen; commit writes before Screens.launch reads them.
		app.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putInt("firstOpen", 1).commit();
		app.getSharedPreferences("FUGOOPREFSEN", Context.MODE_PRIVATE).edit().putBoolean("SilverPopUpShown", true).commit();
	}

	@After
	public void stopServer() {
		Screens.finish();
		server.stop();
	}

	/** Opens the shop from home once the inventory is known; returns the page's buy link for the sku. */
	static String openShop(Screens s, String sku) throws Exception {
		HomeView home = s.front(HomeView.class);
		// Both conditions matter: the shop URL embeds inventoryString, so the inventory must be
		// loaded before the store button is clicked.
		s.waitFor(() -> home.isonline && Store.myStore().inventoryArray != null, 10000);
		s.click("btn_store_click:");
		ShopView shop = s.front(ShopView.class);
		String url = shadowOf(shop.shop_main).getLastLoadedUrl();
		// The prefix pins every parameter up to udid; the trailing "&" only requires that more
		// parameters follow, without checking them.
		assertTrue(url.startsWith("http://data.example/kelimeavi/web/Shop/index.php?device=android_3&lang=EN&pro=0&inv="
				+ Store.myStore().inventoryString + "&nudid=" + GameManager.nudid() + "&udid=" + GameManager.udid() + "&"));
		String page;
		// The inventory string carries "|" separators, which would otherwise go into the request
		// unescaped, so they become %7C first.
		try (InputStream in = new URL(url.replace("|", "%7C")).openStream()) { // escaped as a browser does
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Pattern.quote makes the dots in the sku literal; for
		// href="buy:...;tr.com.fugo.kelime.en.avatar11", group 1 is the link without its quotes.
		Matcher link = Pattern.compile("href=\"(buy:[^\"]*;" + Pattern.quote(sku) + ")\"").matcher(page);
		assertTrue(link.find());
		return link.group(1);
	}

	/** Follows a link in the shop page, as the WebView does when it is tapped. */
	static void tap(Screens s, String link) {
		ShopView shop = s.front(ShopView.class);
		// Asserting true checks that the shop's client takes buy: links itself instead of letting
		// the WebView load them; settle then runs what the link started.
		assertTrue(shadowOf(shop.shop_main).getWebViewClient().shouldOverrideUrlLoading(shop.shop_main, link));
		s.settle();
	}

	@Test
	public void anUnpaidPurchaseGrantsNothingAndClosesTheShop() throws Exception {
		Screens s = Screens.launch();
		tap(s, openShop(s, "tr.com.fugo.kelime.en.avatar11"));
		Intent buy = s.front(V3InAppActivity.class).getIntent();
		assertEquals("tr.com.fugo.kelime.en.avatar11", buy.getStringExtra("sku"));
		// The avatar11 sku carries index "11", the same inventory slot the test later checks on
		// the server.
		assertEquals("11", buy.getStringExtra("indexes"));
		// No purchase hook is set, so after 2500 ms the purchase screen is gone and home is back
		// in front.
		s.idle(2500);
		s.front(HomeView.class);
		// The condition never holds, so this only lets 500 ms pass; any late sync would land
		// before the assertions that nothing was granted.
		s.waitFor(() -> false, 500);
		assertFalse(H.gameSettings.getBoolean("tr.com.fugo.kelime.en.avatar11", false));
		assertEquals(0, me.inventory[11]);
	}

	@Test
	public void aPaidProPurchaseIsStoredSyncsTheInventoryAndMakesThePlayerPro() throws Exception {
		Screens s = Screens.launch();
		tap(s, openShop(s, "tr.com.fugo.kelime.pro.en"));
		// Set after the tap but before idling, so it applies to the purchase the tap just started.
		IabHelper.succeedNextPurchaseForTest();
		s.idle(2500);
		s.front(HomeView.class);
		// The pro sku maps to inventory slot 0: the server's slot and the app's inventoryArray
		// entry at 0 both become 1.
		s.waitFor(() -> me.pro == 1 && "1".equals(Store.myStore().inventoryArray.get(0)), 10000);
		assertTrue(H.gameSettings.getBoolean("tr.com.fugo.kelime.pro.en", false));
		assertTrue(GameManager.currentManager.pro);
		assertEquals(1, me.pro);
		assertEquals(1, me.inventory[0]);
		assertEquals("1", Store.myStore().inventoryArray.get(0));
	}

	@Test
	public void fromTheSamsungStoreABuyLinkPaysThroughSamsung() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Marking the app as installed from the Samsung store sends payment through
		// SamsungIapHelper; V3InAppActivity must then never start.
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.sec.android.app.samsungapps");
		Screens s = Screens.launch();
		String link = openShop(s, "tr.com.fugo.kelime.en.avatar12");
		// The first tap has no payment hook and grants nothing; the second, after the hook, grants
		// slot 12 and leaves the shop in front.
		tap(s, link);
		s.waitFor(() -> false, 500);
		assertEquals(0, me.inventory[12]);
		SamsungIapHelper.succeedNextPaymentForTest();
		tap(s, link);
		s.waitFor(() -> me.inventory[12] == 1, 10000);
		assertEquals(1, me.inventory[12]);
		assertFalse(s.started.contains(V3InAppActivity.class));
		s.front(ShopView.class);
	}

	@Test
	public void inventoryParseKeepsTheLatestReplyAndTellsWhetherTheNickChangeIsBought() {
		Screens s = Screens.launch();
		s.waitFor(() -> Store.myStore().inventoryArray != null, 10000);
		// Starts parsing from an empty store, which the null check after the short reply relies
		// on.
		Store.myStore().ClearStore();
		Store store = Store.myStore();
		assertFalse(store.isNickSetBuy());
		// A four-field reply is not accepted, so inventoryArray stays null; the 100-field reply
		// below is.
		store.SyncInventory("0|1|0|0");
		assertNull(store.inventoryArray);
		String[] fields = new String[100];
		Arrays.fill(fields, "0");
		store.SyncInventory(String.join("|", fields));
		assertFalse(store.isNickSetBuy());
		// Slot 1 is what isNickSetBuy reads; slots 12 and 15 end up in avatarArray while slot 1
		// does not, and a value of 2 counts as owned just as 1 does.
		fields[1] = "1";
		fields[12] = "1";
		fields[15] = "2";
		String owned = String.join("|", fields);
		store.SyncInventory(owned);
		assertTrue(store.isNickSetBuy());
		assertEquals(100, store.inventoryArray.size());
		assertEquals(Arrays.asList("12", "15"), store.avatarArray);
		assertEquals(owned, store.inventoryString);
		// The accepted reply is also kept under k_inventory.
		assertEquals(owned, H.m_readGlobalValue("k_inventory"));
	}
}
