/*
 * Loads two MoPub custom-event adapters by class name through reflection and checks what they
 * report to MoPub's listener. Every listener method appends a marker to one shared calls list, so
 * a single assertEquals checks both which callbacks fired and their order. The adapters keep their
 * ad SDK objects in private fields, which are read out so the tests can drive those SDK listeners
 * by hand.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.mobfox.sdk.interstitialads.InterstitialAd;
import com.mobfox.sdk.interstitialads.InterstitialAdListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J28: the MoPub custom events, loaded by class name as MoPub's mediation does. */
@RunWith(RobolectricTestRunner.class)
public class MediationAdaptersTest {
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new test instance for each test, so this list starts empty each time; both
	 * listener fields append to it.
	 */
	final List<Object> calls = new ArrayList<>();

	/**
	 * Records the view itself on load and the error code on failure, so the assertion can tell
	 * them apart from the string markers.
	 */
	final CustomEventBanner.CustomEventBannerListener bannerListener = new CustomEventBanner.CustomEventBannerListener() {
		public void onBannerLoaded(View bannerView) { calls.add(bannerView); }
		public void onBannerFailed(MoPubErrorCode errorCode) { calls.add(errorCode); }
		public void onBannerClicked() { calls.add("clicked"); }
		public void onBannerExpanded() { calls.add("expanded"); }
		public void onBannerCollapsed() { calls.add("collapsed"); }
		public void onLeaveApplication() { calls.add("left app"); }
	};

	final CustomEventInterstitial.CustomEventInterstitialListener interstitialListener = new CustomEventInterstitial.CustomEventInterstitialListener() {
		public void onInterstitialLoaded() { calls.add("loaded"); }
		public void onInterstitialFailed(MoPubErrorCode errorCode) { calls.add(errorCode); }
		public void onInterstitialDismissed() { calls.add("dismissed"); }
		public void onInterstitialClicked() { calls.add("clicked"); }
		public void onInterstitialShown() { calls.add("shown"); }
	};

	static Object create(String className) throws Exception {
		// Needs a no-argument constructor; newInstance throws when there is none or it cannot be
		// reached.
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}

	/** The ad view an adapter keeps to itself. */
	static Object field(Object o, String name) throws Exception {
		// getDeclaredField only searches the object's own class, not its superclasses;
		// setAccessible allows reading a private field.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void idle() {
		// Runs whatever is queued on the main looper, so posted callbacks reach the listener
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void innerActiveBannerForwardsEachCallbackAndInvalidateReleasesTheView() throws Exception {
		CustomEventBanner banner = (CustomEventBanner) create("com.cydanix.UIKit.InnerActiveBannerDisabled");
		banner.loadBanner(context, bannerListener, new HashMap<>(), new HashMap<>());
		// Loading this banner reports NO_FILL first, which is why the expected list begins with
		// it.
		idle();
		InneractiveAdView view = (InneractiveAdView) field(banner, "adView");
		InneractiveAdView.InneractiveBannerAdListener events = view.getBannerAdListener();
		events.inneractiveBannerLoaded(view);
		events.inneractiveDefaultBannerLoaded(view);
		events.inneractiveBannerClicked(view);
		events.inneractiveBannerExpanded(view);
		events.inneractiveBannerCollapsed(view);
		events.inneractiveBannerResized(view);
		events.inneractiveAdWillOpenExternalApp(view);
		events.inneractiveInternalBrowserDismissed(view);
		// Loaded and default-loaded each forward the view, while resized and
		// internal-browser-dismissed add nothing.
		assertEquals(Arrays.asList(MoPubErrorCode.NO_FILL, view, view, "clicked", "expanded", "collapsed", "left app"), calls);

		calls.clear();
		CustomEventBanner dropped = (CustomEventBanner) create("com.cydanix.UIKit.InnerActiveBannerDisabled");
		dropped.loadBanner(context, bannerListener, new HashMap<>(), new HashMap<>());
		// Invalidated before the looper runs, so nothing reaches the listener, not even the
		// failure that loading reports.
		dropped.onInvalidate();
		idle();
		assertTrue(calls.isEmpty());
	}

	@Test
	public void mobFoxInterstitialForwardsEachCallback() throws Exception {
		CustomEventInterstitial interstitial = (CustomEventInterstitial) create("com.cydanix.UIKit.MobFoxInterstitial");
		interstitial.loadInterstitial(context, interstitialListener, new HashMap<>(), new HashMap<>());
		idle();
		InterstitialAd ad = (InterstitialAd) field(interstitial, "interstitial");
		InterstitialAdListener events = (InterstitialAdListener) field(ad, "listener");
		events.onInterstitialLoaded(ad);
		interstitial.showInterstitial();
		events.onInterstitialShown(ad);
		events.onInterstitialClicked(ad);
		events.onInterstitialFinished();
		events.onInterstitialClosed(ad);
		interstitial.onInvalidate();
		// NETWORK_NO_FILL comes first; finished adds nothing, closed becomes dismissed, and
		// nothing follows onInvalidate.
		assertEquals(Arrays.asList(MoPubErrorCode.NETWORK_NO_FILL, "loaded", "shown", "clicked", "dismissed"), calls);
	}
}
