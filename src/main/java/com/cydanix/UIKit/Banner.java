/*
 * Adds an Inneractive banner to the bottom of the activity and loads an ad into it. tryLoad builds
 * the view at most once while the field is set. destroy detaches the view from its parent,
 * destroys it and clears the field, so a later tryLoad can build a new one.
 */
package com.cydanix.UIKit;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.inneractive.api.ads.sdk.InneractiveAdView;

/**
 * The banner at the bottom of the game and result screens, served through Inneractive.
 */
public class Banner {
	private final Activity activity;
	private InneractiveAdView adView;

	public Banner(Activity activity) {
		this.activity = activity;
	}

	public void tryLoad() {
		if (adView != null)
			return;
		adView = new InneractiveAdView(activity, "YOUR_INNERACTIVE_APP_ID", InneractiveAdView.AdType.Banner);
		// The banner spans the full width and is 50 design units tall, scaled by H.I, and is laid
		// over the existing content.
		activity.addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				H.I(50), Gravity.BOTTOM));
		adView.loadAd();
	}

	public void destroy(Activity activity) {
		if (adView != null) {
			if (adView.getParent() instanceof android.view.ViewGroup)
				((android.view.ViewGroup) adView.getParent()).removeView(adView);
			adView.destroy();
			adView = null;
		}
	}
}
