// Stand-in for the Inneractive banner view: an empty View; with no ad network every load fails with NO_FILL.
package com.inneractive.api.ads.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class InneractiveAdView extends View {
	public enum AdType { Banner }

	public interface InneractiveBannerAdListener {
		void inneractiveBannerLoaded(InneractiveAdView view);
		void inneractiveDefaultBannerLoaded(InneractiveAdView view);
		void inneractiveBannerFailed(InneractiveAdView view, InneractiveErrorCode code);
		void inneractiveBannerClicked(InneractiveAdView view);
		void inneractiveBannerExpanded(InneractiveAdView view);
		void inneractiveBannerCollapsed(InneractiveAdView view);
		void inneractiveBannerResized(InneractiveAdView view);
		void inneractiveAdWillOpenExternalApp(InneractiveAdView view);
		void inneractiveInternalBrowserDismissed(InneractiveAdView view);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private InneractiveBannerAdListener listener;
	private boolean destroyed;

	public InneractiveAdView(Context context, String appId, AdType type) {
		super(context);
	}

	public void setBannerAdListener(InneractiveBannerAdListener l) {
		listener = l;
	}

	public InneractiveBannerAdListener getBannerAdListener() {
		return listener;
	}

	// Reports NO_FILL on the main thread.
	public void loadAd() {
		handler.post(new Runnable() {
			public void run() {
				if (!destroyed && listener != null) listener.inneractiveBannerFailed(InneractiveAdView.this, InneractiveErrorCode.NO_FILL);
			}
		});
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}
}
