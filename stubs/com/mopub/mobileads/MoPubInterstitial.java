// Stand-in for the MoPub interstitial: no network, so load and destroy do nothing.
package com.mopub.mobileads;

public class MoPubInterstitial {
	public void load() {
	}

	public void destroy() {
	}
}
