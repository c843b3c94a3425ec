// Stand-in for an Answers checkout event: nothing is kept or sent.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class StartCheckoutEvent {
	public StartCheckoutEvent putItemCount(int count) {
		return this;
	}

	public StartCheckoutEvent putTotalPrice(BigDecimal price) {
		return this;
	}

	public StartCheckoutEvent putCurrency(Currency currency) {
		return this;
	}
}
