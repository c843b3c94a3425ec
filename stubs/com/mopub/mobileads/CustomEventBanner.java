// Stand-in for the MoPub SDK's CustomEventBanner: the base a mediation banner adapter extends; no network.
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class CustomEventBanner {
	public interface CustomEventBannerListener {
		void onBannerLoaded(View bannerView);
		void onBannerFailed(MoPubErrorCode errorCode);
		void onBannerClicked();
		void onBannerExpanded();
		void onBannerCollapsed();
		void onLeaveApplication();
	}

	protected abstract void loadBanner(Context context, CustomEventBannerListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras);

	protected abstract void onInvalidate();
}
