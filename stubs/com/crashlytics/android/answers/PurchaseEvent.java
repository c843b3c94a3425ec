// Stand-in for an Answers purchase event: nothing is kept or sent.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseEvent {
	public PurchaseEvent putItemPrice(BigDecimal price) {
		return this;
	}

	public PurchaseEvent putCurrency(Currency currency) {
		return this;
	}

	public PurchaseEvent putSuccess(boolean success) {
		return this;
	}

	public PurchaseEvent putItemId(String id) {
		return this;
	}
}
