package com.cydanix.kelimeavi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cydanix.UIKit.UIButton;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the game as the system would: starts MainView, builds every activity the screens start,
 * pauses the one below (and stops it unless the new one is translucent), finishes and resumes as
 * the screens ask, and clicks UIButtons by action.
 */
public class Screens {
	private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/** Every screen started so far, in order. */
	public final List<Class<?>> started = new ArrayList<>();
	/** For a screen started for a result: the screen that waits for it and the intent. */
	private final java.util.Map<Activity, Object[]> forResult = new java.util.HashMap<>();
	/** Intents for other apps (browser, store, mail), in order. */
	public final List<Intent> external = new ArrayList<>();
	/** Screens stopped under an opaque one; a screen under a translucent one is only paused. */
	private final java.util.Set<Activity> stopped = new java.util.HashSet<>();

	/** Starts the stand-in server for a player who has chosen a language before. */
	public static standin.GameServer returningPlayer() throws java.io.IOException {
		// commit() rather than apply(), so the flag is on disk before MainView reads it at launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("global", 0).edit().putInt("firstOpen", 1).commit();
		return standin.GameServer.start();
	}

	/**
	 * Clears the statics first, so no singleton from an earlier test leaks in. setup() runs
	 * create, start and resume, and settle() then follows whatever MainView starts.
	 */
	public static Screens launch() {
		reset();
		Screens s = new Screens();
		s.push(Robolectric.buildActivity(MainView.class).setup());
		s.settle();
		return s;
	}

	/**
	 * Robolectric keeps the app's static fields from one test to the next; a real process starts
	 * with them empty, so the launch clears what the screens leave behind.
	 */
	static void reset() {
		// The host's media player plays any sound the app opens, as a one-hour clip: the host
		// doubles a looping player's events on every loop, so the music must not loop in a test.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3600000, 0));
		setStatic(GameManager.class, "currentManager", null);
		setStatic(GameManager.class, "context", null);
		setStatic(com.cydanix.UIKit.H.class, "mp_music", null);
		setStatic(com.cydanix.UIKit.H.class, "mp_sound", null);
		setStatic(com.cydanix.UIKit.H.class, "gameSettings", null);
		setStatic(com.cydanix.UIKit.H.class, "activeActivity", null);
		setStatic(Util.class, "metrics", null);
		setStatic(Store.class, "_instance", null);
		setStatic(AchievementManager.class, "_instance", null);
		setStatic(SoundManager.class, "_instance", null);
		setStatic(StyleSheet.class, "_instance", null);
		setStatic(HudThread.class, "d", null);
		setStatic(Plist.class, "stringPlist", null);
		setStatic(Plist.class, "globals", null);
		setStatic(GameView.class, "currentView", null);
		setStatic(GameView.class, "venncyInitialized", false);
		setStatic(GameView.class, "INERSTITIAL_ACTIVE", false);
		setStatic(com.cydanix.UIKit.FugoScene.class, "ignoreBack", false);
		setStatic(com.solralix.venncy.Venncy.class, "configured", false);
		setStatic(Achievement.class, "delegate", null);
		Achievement.achievements.clear();
		Achievement.stats.clear();
		setStatic(com.cydanix.UIKit.UIImage.class, "lruCache", null);
		setStatic(com.cydanix.UIKit.UIImage.class, "oldContext", null);
		// Primitive fields get 0L or false, never null: Field.set with null on a primitive throws
		// IllegalArgumentException. With lastClick at 0 the first click is never debounced.
		setStatic(UIButton.class, "lastClick", 0L);
		// A new empty list, so bitmaps from the last test are not kept.
		setStatic(com.cydanix.board.FugooCell.class, "overlayImages", new ArrayList<android.graphics.Bitmap>());
	}

	/**
	 * Fields are looked up by name, so a renamed field fails the test with an AssertionError
	 * instead of being skipped. The holder is null because every field is static.
	 */
	static void setStatic(Class<?> type, String name, Object value) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Closes the front screen as the back key would, and goes back to the one below. */
	public void back() {
		// If the screen handles back without finishing, it is finished anyway, so back() always
		// leaves it.
		front().onBackPressed();
		if (!front().isFinishing())
			front().finish();
		settle();
	}

	/** Pauses the front screen, as when the player leaves the app or the screen locks. */
	public void pause() {
		// Only pauses: no settle, and the screen is not marked stopped, so a later resume needs no
		// restart.
		stack.peek().pause();
	}

	/** The player leaves the app from the front screen and comes back to it. */
	public void leaveAndReturn() {
		// Runs the full cycle itself, so the stopped set is left alone.
		stack.peek().pause().stop().restart().resume();
		settle();
	}

	public Activity front() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T front(Class<T> type) {
		Activity a = front();
		if (!type.isInstance(a))
			throw new AssertionError("in front: " + (a == null ? "nothing" : a.getClass().getSimpleName())
					+ ", expected " + type.getSimpleName());
		return (T) a;
	}

	private void push(ActivityController<? extends Activity> c) {
		stack.push(c);
	}

	/** Runs the main looper for ms of clock time, then follows started and finished activities. */
	public void idle(long ms) {
		tick(ms);
		settle();
	}

	/**
	 * Advances the clock in 200 ms steps, the game timer's tick, and lets the game's requests and
	 * achievement checks in flight finish before each step: the stand-in server answers within a
	 * tick, as the game's server does.
	 */
	static void tick(long ms) {
		// Steps are 200 ms and the last one is shorter: 450 runs as 200, 200 and 50. Requests are
		// awaited before each step, so their replies land before the clock moves on.
		for (long done = 0; done < ms; done += 200) {
			awaitRequests();
			ShadowLooper.idleMainLooper(Math.min(200, ms - done), TimeUnit.MILLISECONDS);
		}
	}

	static void awaitRequests() {
		// The result is not checked here. finish() is where threads still running fail a test.
		awaitGameThreads(5000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Ends a test: waits until the game's request and achievement threads have ended and the main
	 * looper has run what they posted. Robolectric resets the app's state, pending preference
	 * writes included, between tests, so a thread that ran on would act inside the next test, or
	 * wait for good on a write that was dropped.
	 */
	public static void finish() {
		// One 30 s budget for all passes, not one per pass.
		long end = System.currentTimeMillis() + 30000;
		do {
			if (!awaitGameThreads(end - System.currentTimeMillis()))
				throw new AssertionError("still running after the test: " + gameThreads());
			shadowOf(android.os.Looper.getMainLooper()).idle();
		} while (!gameThreads().isEmpty());
	}

	/** Waits up to ms for the game's threads, those they start included, to end; false if some still run. */
	static boolean awaitGameThreads(long ms) {
		long end = System.currentTimeMillis() + ms;
		// Lists the threads again after each pass, since a joined thread may have started others.
		for (List<Thread> running = gameThreads(); !running.isEmpty(); running = gameThreads())
			for (Thread t : running)
				try {
					long left = end - System.currentTimeMillis();
					// join(0) would wait for good, so a spent deadline returns here instead.
					if (left <= 0)
						return false;
					t.join(left);
				} catch (InterruptedException e) {
					return false;
				}
		return true;
	}

	/** The game's request threads (AsyncThread) and its achievement threads (GameManager.checkAchievement). */
	static List<Thread> gameThreads() {
		List<Thread> out = new ArrayList<>();
		// Thread.enumerate drops threads that don't fit the array, and activeCount is only an
		// estimate, so 16 slots are spare.
		Thread[] threads = new Thread[Thread.activeCount() + 16];
		for (int i = 0, n = Thread.enumerate(threads); i < n; i++)
			if (threads[i].isAlive() && (threads[i] instanceof AsyncThread
					|| runnable(threads[i]).getName().startsWith(GameManager.class.getName() + "$")))
				out.add(threads[i]);
		return out;
	}

	private static Class<?> runnable(Thread t) {
		try {
			Field target = Thread.class.getDeclaredField("target");
			target.setAccessible(true);
			Object r = target.get(t);
			return r == null ? Thread.class : r.getClass();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets background work (requests, AsyncTasks) finish while the main looper runs. */
	public void waitFor(java.util.function.BooleanSupplier done, long maxMs) {
		// Returns quietly on timeout or interrupt. The caller asserts afterwards.
		long end = System.currentTimeMillis() + maxMs;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			try {
				// Real sleep, so background threads get time to run between looper passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(android.os.Looper.getMainLooper()).idle();
			settle();
		}
	}

	public void settle() {
		// At most 50 rounds, so screens that keep starting one another cannot loop for good. After
		// 50 it returns without failing.
		for (int guard = 0; guard < 50; guard++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// An intent with no component is for another app. It is recorded and never built.
			if (next != null && next.getComponent() == null) {
				external.add(next);
				continue;
			}
			if (next != null) {
				ActivityController<? extends Activity> below = stack.peek();
				// A finishing screen below is not paused here. It is torn down after the new one
				// is built.
				if (below != null && !below.get().isFinishing())
					below.pause();
				try {
					Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class);
					started.add(cls);
					// Read from the screen below before the new one is built. startActivity
					// records a requestCode of -1, so only startActivityForResult passes the >= 0
					// check.
					org.robolectric.shadows.ShadowActivity.IntentForResult r = below == null ? null
							: shadowOf(below.get()).getNextStartedActivityForResult();
					push(Robolectric.buildActivity(cls, next).setup());
					if (r != null && r.requestCode >= 0 && r.intent.filterEquals(next))
						forResult.put(front(), new Object[] { below.get(), r.intent });
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				// As on a device, the new screen is created before the finishing one under it is
				// destroyed.
				if (below != null && below.get().isFinishing()) {
					stack.remove(below);
					below.pause().stop().destroy();
				}
				if (!translucent(front()))
					for (ActivityController<? extends Activity> c : stack)
						if (c.get() != front() && stopped.add(c.get()))
							c.stop();
				continue;
			}
			ActivityController<? extends Activity> top = stack.peek();
			if (top != null && top.get().isFinishing() && !top.get().isDestroyed()) {
				stack.pop();
				top.pause().stop().destroy();
				// The result reaches the waiting screen after the finished one is destroyed and
				// before the one below resumes.
				Object[] waiting = forResult.remove(top.get());
				if (waiting != null)
					shadowOf((Activity) waiting[0]).receiveResult((Intent) waiting[1],
							shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
				ActivityController<? extends Activity> under = stack.peek();
				if (under != null && !under.get().isFinishing()) {
					// A screen under a translucent one was only paused, so it just resumes. A
					// stopped one is restarted first.
					if (stopped.remove(under.get()))
						under.restart(); // restart() also starts it
					under.resume();
				}
				continue;
			}
			// Nothing was started and nothing on top is finishing: settled.
			return;
		}
	}

	private static boolean translucent(Activity a) {
		android.content.res.TypedArray t = a.getTheme()
				.obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
		try {
			return t.getBoolean(0, false);
		} finally {
			// Recycled even if getBoolean throws.
			t.recycle();
		}
	}

	/** Every UIButton under the front screen's window. */
	public List<UIButton> buttons() {
		List<UIButton> out = new ArrayList<>();
		collect(front().getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<UIButton> out) {
		// Depth-first in view-tree order. button(selector, index) counts in this order.
		if (v instanceof UIButton)
			out.add((UIButton) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	public static String action(UIButton b) {
		return (String) field(b, "action");
	}

	static Object field(UIButton b, String name) {
		try {
			Field f = UIButton.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(b);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The button that calls selector on target. */
	public UIButton button(Object target, String selector) {
		for (UIButton b : buttons())
			if (selector.equals(action(b)) && field(b, "target") == target)
				return b;
		throw new AssertionError("no button " + selector + " for " + target.getClass().getSimpleName());
	}

	/** The index-th button whose action is the given selector. */
	public UIButton button(String selector, int index) {
		int n = 0;
		for (UIButton b : buttons())
			if (selector.equals(action(b)) && n++ == index)
				return b;
		throw new AssertionError("no button " + selector + " #" + index + " on " + front().getClass().getSimpleName());
	}

	public UIButton button(String selector) {
		return button(selector, 0);
	}

	/** Clicks as a player would: past the buttons' 400 ms debounce, then lets the screen react. */
	public void click(UIButton b) {
		// 450 ms passes the 400 ms debounce even right after the last click.
		tick(450);
		b.performClick();
		settle();
	}

	public void click(String selector) {
		click(button(selector));
	}
}
