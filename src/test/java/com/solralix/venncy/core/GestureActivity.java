package com.solralix.venncy.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

/** The README's gesture-ad example: an activity that hands its touches and lifecycle to the SDK. */
public class GestureActivity extends Activity {
	private GestureSensorController gestures;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestures = new GestureSensorController(this);
		gestures.setEvents(11, 14); // 11 pinch, 14 shake
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The SDK sees each touch first; only touches it does not consume reach the activity.
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		gestures.onResume();
	}

	@Override
	protected void onPause() {
		// The SDK is paused before the activity, and that pause removes its sensor listeners.
		gestures.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The SDK is released before the activity is destroyed.
		gestures.onDestroy();
		super.onDestroy();
	}
}
