/*
 * Drives the app through Screens as the launcher starts it and checks the language screen. A fresh
 * start must land on LanguageView with the asset manager, game manager and music ready, and a
 * stored firstOpen flag sends later starts to HomeView. Flag clicks are checked by reading the
 * private flagArray, iv_logo and lblStart fields through reflection. Start is checked against the
 * shared preferences and globals it installs for the chosen language. Tests change the default
 * locale, so the @After hook closes the screens and puts the device locale back.
 */
package com.cydanix.kelimeavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cydanix.UIKit.H;
import com.cydanix.UIKit.UIImageView;
import com.cydanix.UIKit.UILabel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1 launch and J2 language choice, through MainView as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageViewTest {
	/**
	 * Captured when the test instance is built, before any test calls Locale.setDefault, so
	 * restoreLocale can undo the change.
	 */
	private final Locale deviceLocale = Locale.getDefault();

	/**
	 * Runs after every test, pass or fail, so a locale set by one test never carries into the
	 * next.
	 */
	@After
	public void restoreLocale() {
		Screens.finish();
		Locale.setDefault(deviceLocale);
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field inherited from a
		// superclass throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void firstStartOpensLanguageScreenThenHomeOnceStarted() {
		Screens s = Screens.launch();
		s.front(LanguageView.class);
		assertNotNull(MainView.assetManager);
		assertNotNull(GameManager.currentManager);
		assertNotNull(H.mp_music);

		// firstOpen = 1 in the global prefs marks the language choice as done; commit writes
		// synchronously, so the value is stored before the relaunch reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("global", Context.MODE_PRIVATE)
				.edit().putInt("firstOpen", 1).commit();
		Screens.launch().front(HomeView.class);
	}

	@Test
	public void flagMovesHighlightAndStartSetsUpTheLanguage() throws Exception {
		Locale.setDefault(Locale.US);
		Screens s = Screens.launch();
		LanguageView lv = s.front(LanguageView.class);
		@SuppressWarnings("unchecked")
		ArrayList<UIImageView> highlights = (ArrayList<UIImageView>) field(lv, "flagArray");
		// Flag positions are looked up by language index rather than assumed, so a reordering of
		// the flags does not break the test.
		int en = indexOf(lv.langIndexes, 7);
		int de = indexOf(lv.langIndexes, 6);
		// With a US default locale, the English flag starts fully opaque (alpha 255).
		assertEquals(255, highlights.get(en).getImageAlpha());
		Drawable logoBefore = ((UIImageView) field(lv, "iv_logo")).getDrawable();
		String labelBefore = ((UILabel) field(lv, "lblStart")).getText().toString();

		s.click(s.button("btnLangClick:", de));
		assertEquals("DE", H.GlobalLang());
		assertEquals(255, highlights.get(de).getImageAlpha());
		assertEquals(0, highlights.get(en).getImageAlpha());
		// A second click on the flag already chosen must keep it highlighted rather than toggle it
		// off.
		s.click(s.button("btnLangClick:", de));
		assertEquals(255, highlights.get(de).getImageAlpha());
		assertNotSame(logoBefore, ((UIImageView) field(lv, "iv_logo")).getDrawable());
		assertTrue(!labelBefore.equals(((UILabel) field(lv, "lblStart")).getText().toString()));

		// Kept so the test can show that Start replaces the game manager with a new instance.
		GameManager before = GameManager.currentManager;
		s.click("btnStartClick:");
		s.front(HomeView.class);
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("global", Context.MODE_PRIVATE)
				.getInt("firstOpen", 0));
		// assertSame holds because Android returns one shared object per prefs name, so this
		// proves the DE settings and strings prefs are the ones installed.
		assertSame(RuntimeEnvironment.getApplication().getSharedPreferences("FUGOOPREFSDE", Context.MODE_PRIVATE),
				H.gameSettings);
		assertNotSame(before, GameManager.currentManager);
		assertSame(RuntimeEnvironment.getApplication().getSharedPreferences("stringsDE", Context.MODE_PRIVATE),
				Plist.stringPlist);
	}

	@Test
	public void firstStartFollowsTheDeviceLanguage() {
		// The first launch takes its language from the default locale: German gives DE, Turkish
		// gives TR.
		Locale.setDefault(Locale.GERMANY);
		Screens.launch().front(LanguageView.class);
		assertEquals("DE", H.GlobalLang());
		Locale.setDefault(new Locale("tr", "TR"));
		Screens.launch().front(LanguageView.class);
		assertEquals("TR", H.GlobalLang());
	}

	/**
	 * A linear search that fails the test, naming the value, when no flag has that language index.
	 */
	private static int indexOf(int[] a, int v) {
		for (int i = 0; i < a.length; i++)
			if (a[i] == v)
				return i;
		throw new AssertionError(v);
	}
}
