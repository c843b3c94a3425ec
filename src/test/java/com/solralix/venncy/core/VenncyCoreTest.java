/*
 * Exercises the Venncy SDK inside Robolectric against GameServer, which lists each ad request's
 * event type in adRequests. Gestures are synthetic: pinch dispatches multi-touch MotionEvents to
 * an activity, and shake feeds accelerometer samples straight to a listener. The shadow sensor
 * manager also delivers samples to listeners the activity registered. The consent test follows the
 * permission screen's answer through a local broadcast to the stored permission state, the
 * callbacks and the services started. The payload test parses the JSON strings RequestPayloads
 * builds.
 */
package com.solralix.venncy.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;

import com.solralix.venncy.Venncy;
import com.solralix.venncy.VenncyCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import standin.GameServer;

/** J27 gesture ads, and the SDK rules under J26: preferences, consent path, shake pattern, payloads. */
@RunWith(RobolectricTestRunner.class)
public class VenncyCoreTest {
	GameServer server;
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = GameServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Polls for up to 10 seconds, sleeping 20 ms and running the main looper each round so work
	 * posted from other threads is delivered; on timeout it returns quietly and the next assertion
	 * fails.
	 */
	static void waitFor(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			SystemClock.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * One pointer per x, with ids 0, 1 and so on, all at y 400.
	 */
	static MotionEvent touch(int action, float... xs) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 400;
		}
		// Pointer count and coordinates come from xs; the down time is 0 and the event time is
		// now.
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** A two-finger pinch, from fingers down to fingers up. */
	static void pinch(Activity a) {
		a.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
		// The pointer index shifted into the action marks pointer 1 as the finger going down; the
		// fingers start 100 px apart and end 600 px apart.
		a.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 400));
		a.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 700));
		a.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 700));
		a.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100));
	}

	/** Swings of +3/-3 on all axes (z only while moveZ), samples the given milliseconds apart (timestamps in ns). */
	static void shake(AccelerometerShakeListener l, int swings, long apart, boolean moveZ) {
		// Each swing is two samples, +3 then -3, with timestamps apart milliseconds apart in
		// nanoseconds; for 3 swings 300 ms apart that is six samples from 1000 ns to 1000 +
		// 1500000000 ns.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < 2 * swings; i++) {
			float v = i % 2 == 0 ? 3f : -3f;
			l.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(1000 + i * apart * 1000000L)
					.setValues(new float[] { v, v, moveZ ? v : 9.8f }).build());
		}
	}

	@Test
	public void pinchAndShakeInAnActivityOpenTheAdPage() throws Exception {
		PermissionManager.configure(app, "YOUR_VENNCY_APP_ID", false, false);
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Added before the activity is set up, and so before its onResume.
		sensors.addSensor(accelerometer);
		ActivityController<GestureActivity> c = Robolectric.buildActivity(GestureActivity.class).setup();
		GestureActivity a = c.get();

		// The pinch before setEnabled starts nothing and leaves no pending request, which the
		// final adRequests check confirms by listing only 11 and 14.
		pinch(a); // before consent: no request, and none stays pending
		AppPreferences.setEnabled(app, true);
		pinch(a);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent ad = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityAds.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://api.venncy.example/ad.html", ad.getStringExtra("url"));

		for (int i = 0; i < 6; i++) {
			float v = i % 2 == 0 ? 3f : -3f;
			// Six samples 300 ms apart on every axis, delivered to the listener the activity
			// registered.
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setTimestamp(1000 + i * 300000000L).setValues(new float[] { v, v, v }).build());
		}
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(ActivityAds.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// One request per gesture, with the event types GestureActivity set.
		assertEquals(Arrays.asList(11, 14), server.adRequests);

		c.pause();
		// Pausing the activity unregisters its sensor listener.
		assertTrue(sensors.getListeners().isEmpty());
	}

	/**
	 * Keeps the callbacks in order as strings, so a list comparison checks both the sequence and
	 * the granted flag.
	 */
	static class Recorder implements VenncyCallback {
		final List<String> calls = new ArrayList<>();
		public void onSuccess() { calls.add("success"); }
		public void onError(String error) { calls.add("error"); }
		public void onPermission(boolean granted) { calls.add("permission " + granted); }
	}

	static void answer(Context c, boolean granted) {
		// Sends the answer the consent screen would broadcast, then runs the looper so the
		// receiver gets it before the next step.
		LocalBroadcastManager.getInstance(c).sendBroadcast(new Intent("com.solralix.venncy.action.PERMISSION").putExtra("status", granted));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void consentAnswerGoesThroughTheReceiverToThePermissionStatus() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Recorder cb = new Recorder();
		// A fresh install: first launch, consent not enabled.
		assertTrue(AppPreferences.isFirstLaunch(host));
		assertFalse(AppPreferences.isEnabled(host));
		Venncy.config(host, "YOUR_VENNCY_APP_ID", false, false);
		// With consent never asked, init starts ActivityPermission.
		Venncy.init(host, null, cb);
		assertEquals(ActivityPermission.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		answer(host, false);
		// Only the first answer counts, so the callbacks hold just "permission false" and consent
		// stays off.
		answer(host, true); // the receiver is gone after the first answer
		assertFalse(AppPreferences.isFirstLaunch(host));
		assertFalse(Venncy.isPermissionGranted(host));
		assertEquals(Arrays.asList("permission false"), cb.calls);
		// The answer is also passed on to a service started with SERVICE_PERMISSION_HANDLER and
		// the same status.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.solralix.venncy.action.SERVICE_PERMISSION_HANDLER", service.getAction());
		assertFalse(service.getBooleanExtra("status", true));

		Venncy.init(host, null, cb);
		// init does not ask a second time once an answer is stored; updatePermissionStatus with
		// true does, because consent was never granted.
		assertNull(shadowOf(host).getNextStartedActivity());
		PermissionManager.updatePermissionStatus(host, true, null, cb); // never granted: asks again
		assertEquals(ActivityPermission.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		answer(host, true);
		assertTrue(Venncy.isPermissionGranted(host));
		assertFalse(AppPreferences.needsPermissionRequest(host));
		// A grant gives "success" and then "permission true".
		assertEquals(Arrays.asList("permission false", "success", "permission true"), cb.calls);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getBooleanExtra("status", false));
		// The grant leads to an ad URL being fetched and stored.
		waitFor(() -> StringChecks.isValidString(AppPreferences.getAdUrl(host)));

		// With consent granted, init reports success at once and starts the SERVICE_START service;
		// the server then sees two requests of type 0.
		Venncy.init(host, null, cb);
		assertEquals("success", cb.calls.get(3));
		assertEquals("com.solralix.venncy.action.SERVICE_START", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
		waitFor(() -> server.adRequests.size() == 2);
		assertEquals(Arrays.asList(0, 0), server.adRequests);
	}

	/** Whether a shake listener asks for an ad (marked at once; the answer waits for the main looper). */
	static boolean asksForAd(int eventType, int swings, long apart, boolean moveZ) {
		// Consent is turned on so the filter alone decides; the controller is fresh and its filter
		// admits only eventType, and isRequesting is read right after the samples, before any
		// answer arrives.
		AppPreferences.setEnabled(RuntimeEnvironment.getApplication(), true);
		GestureSensorController g = new GestureSensorController(Robolectric.buildActivity(Activity.class).setup().get());
		g.eventFilter = new EventTypeFilter();
		g.eventFilter.setEventTypes(eventType);
		shake(new AccelerometerShakeListener(g), swings, apart, moveZ);
		return g.isRequesting;
	}

	@Test
	public void shakeNeedsThreeSwingsEachWayOnEveryAxisWithSpacedSamples() {
		// Three swings 300 ms apart with z moving pass; two swings, 200, 20 or 10000 ms spacing, a
		// still z axis, or a filter for pinch only do not.
		assertTrue(asksForAd(14, 3, 300, true));
		assertFalse(asksForAd(14, 2, 300, true));
		assertFalse(asksForAd(14, 3, 200, true));
		assertFalse(asksForAd(14, 3, 20, true)); // events as SENSOR_DELAY_GAME sends them: one sample per 200 ms
		assertFalse(asksForAd(14, 3, 10000, true)); // the same swings spread over a minute of ordinary handling
		assertFalse(asksForAd(14, 3, 300, false));
		assertFalse(asksForAd(11, 3, 300, true));
		EventTypeFilter pinchOnly = new EventTypeFilter();
		// Type 99 is ignored: only pinch is turned on.
		pinchOnly.setEventTypes(11, 99);
		assertTrue(pinchOnly.isScaleEnabled());
		assertFalse(pinchOnly.isShakeEnabled());
	}

	@Test
	public void payloadsCarryTypeAppIdFlagsAndTheirOwnFields() throws Exception {
		PermissionManager.configure(app, "YOUR_VENNCY_APP_ID", true, false);
		// The extra object is placed under "location"; with a null extra, location is null or
		// absent.
		JSONObject config = new JSONObject(RequestPayloads.buildRequestWithExtra(app, 0, new JSONObject("{\"lat\":41.0,\"lng\":29.0}")));
		assertEquals(0, config.getInt("type"));
		assertEquals("YOUR_VENNCY_APP_ID", config.getString("appId"));
		assertTrue(config.getBoolean("debug"));
		assertFalse(config.getBoolean("test"));
		assertEquals(41.0, config.getJSONObject("location").getDouble("lat"), 0);
		assertTrue(new JSONObject(RequestPayloads.buildRequestWithExtra(app, 0, null)).isNull("location"));

		// With a string extra the payload carries it as "extra" and has no location key.
		JSONObject start = new JSONObject(RequestPayloads.buildRequestWithExtra(app, 18, null, "MainView"));
		assertEquals(18, start.getInt("type"));
		assertEquals("MainView", start.getString("extra"));
		assertFalse(start.has("location"));

		// The rotation is carried as given, and the device object holds every listed status key.
		JSONObject shake = new JSONObject(RequestPayloads.buildLocationDeviceStatus(app, 14, null, 1.5f));
		assertEquals(14, shake.getInt("type"));
		assertEquals(1.5, shake.getDouble("rotation"), 0);
		JSONObject device = shake.getJSONObject("device");
		for (String key : new String[] { "androidId", "brightness", "ringerMode", "wifi", "gps", "mobileData", "bluetooth", "headset" })
			assertTrue(key, device.has(key));

		// Ad-id updates use type 4 and carry both ids as given.
		JSONObject ids = new JSONObject(RequestPayloads.buildAdIdUpdate(app, "ad-1", "im-1"));
		assertEquals(4, ids.getInt("type"));
		assertEquals("ad-1", ids.getString("adId"));
		assertEquals("im-1", ids.getString("imId"));
	}
}
