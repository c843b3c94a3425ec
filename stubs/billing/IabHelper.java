// Stand-in for the in-app billing helper: no store; setup works, nothing is owned, purchases end unpaid
// (response 1) unless a test calls succeedNextPurchaseForTest(). Listeners run on the main thread.
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static volatile boolean succeedNext;
	private static int orderCount;
	private final Handler handler = new Handler(Looper.getMainLooper());

	// Test hook: the next launchPurchaseFlow ends paid (response 0).
	public static void succeedNextPurchaseForTest() {
		succeedNext = true;
	}

	// The key is ignored.
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory());
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
		final IabResult result;
		final Purchase purchase;
		if (succeedNext) {
			succeedNext = false;
			result = new IabResult(0, "Success");
			purchase = new Purchase(sku == null ? "" : sku, extraData == null ? "" : extraData, act.getPackageName(), "stand-in-order-" + (++orderCount));
		} else {
			result = new IabResult(1, "User canceled.");
			purchase = null;
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume."));
			}
		});
	}

	// No purchase screen is ever started, so no activity result belongs to this helper.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
