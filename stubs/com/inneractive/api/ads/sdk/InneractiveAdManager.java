// Stand-in for the Inneractive SDK's manager: nothing to initialise, no network.
package com.inneractive.api.ads.sdk;

import android.content.Context;

public class InneractiveAdManager {
	public static void initialize(Context context) {
	}
}
