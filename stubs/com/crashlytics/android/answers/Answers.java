// Stand-in for Crashlytics Answers: events are dropped, nothing is sent.
package com.crashlytics.android.answers;

public class Answers {
	private static final Answers instance = new Answers();

	public static Answers getInstance() {
		return instance;
	}

	public void logCustom(CustomEvent event) {
	}

	public void logStartCheckout(StartCheckoutEvent event) {
	}

	public void logPurchase(PurchaseEvent event) {
	}
}
