package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cydanix.UIKit.H;
import com.cydanix.kelimeavi.GameManager;
import com.cydanix.kelimeavi.Screens;
import com.google.android.gms.iid.InstanceID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

/** The purchase result codes: only a paid purchase of the asked sku is stored and synced. */
@RunWith(RobolectricTestRunner.class)
public class V3InAppActivityTest {
	static final String SKU = "tr.com.fugo.kelime.en.avatar12";
	GameServer server;

	@Before
	public void returningPlayer() throws Exception {
		server = com.cydanix.kelimeavi.Screens.returningPlayer();
	}

	@After
	public void stopServer() {
		Screens.finish();
		server.stop();
	}

	/**
	 * Builds and sets up the activity for SKU with index 12, then sets mySku again before calling
	 * the listener, so the purchase is compared against SKU; the activity is returned so the
	 * caller can check whether it is finishing.
	 */
	static V3InAppActivity finish(int response, Purchase purchase) {
		Intent buy = new Intent(RuntimeEnvironment.getApplication(), V3InAppActivity.class).putExtra("sku", SKU)
				.putExtra("indexes", "12");
		V3InAppActivity activity = Robolectric.buildActivity(V3InAppActivity.class, buy).setup().get();
		activity.mySku = SKU;
		activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(response, "code " + response), purchase);
		return activity;
	}

	@Test
	public void onlyAPaidPurchaseOfTheAskedSkuIsStoredAndSynced() {
		Screens s = Screens.launch();
		GameServer.Player me = server.player(InstanceID.getInstance(RuntimeEnvironment.getApplication()).getId());
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Each of the non-zero codes 1, 3, 8 and 2, given with no purchase, must close the
		// activity.
		for (int response : new int[] { 1, 3, 8, 2 })
			assertTrue(finish(response, null).isFinishing());
		assertTrue(finish(0, new Purchase("tr.com.fugo.kelime.en.avatar13", "12", pkg, "order-1")).isFinishing());
		// The condition never holds, so this only lets 500 ms of background work run before
		// checking that nothing was stored.
		s.waitFor(() -> false, 500);
		assertFalse(H.gameSettings.getBoolean(SKU, false));
		assertEquals(0, me.inventory[12]);

		assertTrue(finish(0, new Purchase(SKU, "12", pkg, "order-2")).isFinishing());
		// The sync is asynchronous, so wait up to 10 s for the server's inventory slot 12 to reach
		// 1.
		s.waitFor(() -> me.inventory[12] == 1, 10000);
		assertTrue(H.gameSettings.getBoolean(SKU, false));
		assertEquals(1, me.inventory[12]);
		assertFalse(GameManager.currentManager.pro);
	}
}
