// Stand-in for an Answers custom event: nothing is kept or sent.
package com.crashlytics.android.answers;

public class CustomEvent {
	public CustomEvent(String name) {
	}

	public CustomEvent putCustomAttribute(String key, String value) {
		return this;
	}
}
