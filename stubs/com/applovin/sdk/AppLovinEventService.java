// Stand-in for AppLovin's event service: purchases are not tracked.
package com.applovin.sdk;

import android.content.Intent;

import java.util.Map;

public class AppLovinEventService {
	public void trackInAppPurchase(Intent purchaseData, Map<String, String> parameters) {
	}
}
