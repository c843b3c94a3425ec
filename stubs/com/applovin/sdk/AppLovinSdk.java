// Stand-in for the AppLovin SDK: hands out an event service that does nothing.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	private static final AppLovinSdk instance = new AppLovinSdk();
	private final AppLovinEventService eventService = new AppLovinEventService();

	public static AppLovinSdk getInstance(Context context) {
		return instance;
	}

	public AppLovinEventService getEventService() {
		return eventService;
	}
}
