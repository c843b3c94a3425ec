// Stand-in for the Samsung IAP helper: no store; a payment ends unpaid (error code 1, canceled)
// unless a test calls succeedNextPaymentForTest(). The listener runs on the main thread.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

public class SamsungIapHelper {
	private static volatile boolean succeedNext;
	private static int purchaseCount;

	// Test hook: the next startPayment ends paid (error code 0).
	public static void succeedNextPaymentForTest() {
		succeedNext = true;
	}

	public static SamsungIapHelper getInstance(Context context, int mode) {
		return new SamsungIapHelper();
	}

	public boolean startPayment(String itemId, boolean showSuccessDialog, final OnPaymentListener listener) {
		final ErrorVo error;
		final PurchaseVo purchase;
		if (succeedNext) {
			succeedNext = false;
			error = new ErrorVo(0, "Success");
			purchase = new PurchaseVo(itemId, "stand-in-purchase-" + (++purchaseCount));
		} else {
			error = new ErrorVo(1, "Payment canceled");
			purchase = null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onPayment(error, purchase);
			}
		});
		return true;
	}
}
