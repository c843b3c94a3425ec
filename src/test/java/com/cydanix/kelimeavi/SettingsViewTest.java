/*
 * Tests the settings screen's music and sound sliders, its web, mail and privacy links, the
 * fitting of a long volume label, and the muting of the sound player when the app is left or the
 * screen is locked. The @Before starts the GameServer reading SystemClock.uptimeMillis, the clock
 * that Screens advances through the main looper. It also writes the preferences for a returning
 * player whose silver popup has been shown, before any test launches. Each test drives screens
 * through Screens and reads the players through Robolectric's ShadowMediaPlayer.
 */
package com.cydanix.kelimeavi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.cydanix.UIKit.H;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import standin.GameServer;

/** J22 music and sound, J24 links, and the background mute (S18). */
@RunWith(RobolectricTestRunner.class)
public class SettingsViewTest {
	GameServer server;

	@Before
	public void returningPlayer() throws Exception {
		server = GameServer.start();
		server.clock = SystemClock::uptimeMillis;
		RuntimeEnvironment.getApplication().getSharedPreferences("global", Context.MODE_PRIVATE).edit()
				.putInt("firstOpen", 1).commit();
		// Marking the silver popup as shown before launch keeps it from coming up over the screens
		// the tests click through.
		RuntimeEnvironment.getApplication().getSharedPreferences("FUGOOPREFSEN", Context.MODE_PRIVATE).edit()
				.putBoolean("SilverPopUpShown", true).commit();
	}

	@After
	public void stopServer() {
		Screens.finish();
		server.stop();
	}

	/** Moves a slider as the player does, a step per key press (5 of 100). */
	static void slide(SeekBar bar, int keyCode, int steps) {
		// Each press moves the bar one key step: from 50, four presses left give 30, and two right
		// give 60.
		for (int i = 0; i < steps; i++)
			bar.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	static MediaPlayer effects() throws Exception {
		// The effects player is private in H, so it is read by reflection from H.myInstance.
		Field f = H.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(H.myInstance);
	}

	@Test
	public void slidersSetMusicAtOnceAndEffectsFromTheNextSoundAndAGameFadesTheMusic() throws Exception {
		Screens s = Screens.launch();
		HomeView home = s.front(HomeView.class);
		ShadowMediaPlayer music = shadowOf(H.mp_music);
		assertTrue(H.mp_music.isLooping() && H.mp_music.isPlaying());
		// The music starts at half volume, matching a music slider at 50.
		assertEquals(0.5f, music.getLeftVolume(), 0.001f);

		s.click("btn_settings_click:");
		SettingsView settings = s.front(SettingsView.class);
		slide(settings.sld_music, KeyEvent.KEYCODE_DPAD_LEFT, 4);
		// Four steps left take the slider from 50 to 30, and the music volume follows at once:
		// 0.3.
		assertEquals(0.3f, music.getLeftVolume(), 0.001f);
		ShadowMediaPlayer effects = shadowOf(effects());
		float before = effects.getLeftVolume();
		slide(settings.sld_sound, KeyEvent.KEYCODE_DPAD_RIGHT, 2);
		// The sound slider leaves the current effects player as it was; its new level shows only
		// from a later sound.
		assertEquals(before, effects.getLeftVolume(), 0.001f);
		s.click("btn_exit_Click");
		// After leaving settings, this waits up to 5 s for the effects volume to reach 60 of 100,
		// that is 0.6.
		s.waitFor(() -> Math.abs(effects.getLeftVolume() - 0.6f) < 0.001f, 5000);
		assertEquals(0.6f, effects.getLeftVolume(), 0.001f);
		s.click("btn_settings_click:");
		// Reopening settings shows the saved levels, 30 and 60.
		assertEquals(30, s.front(SettingsView.class).sld_music.getProgress());
		assertEquals(60, s.front(SettingsView.class).sld_sound.getProgress());
		s.back();

		// The online button is only clicked once home reports being online.
		s.waitFor(() -> home.isonline, 10000);
		s.click("btn_online_click:");
		s.click("btn_startgame_click");
		s.click("btn_joinGame_Click");
		s.idle(300);
		// 300 ms into the game the music is fading: above zero, below its set 0.3.
		assertTrue(music.getLeftVolume() > 0 && music.getLeftVolume() < 0.3f);
		s.idle(2000);
		// After 2 more seconds the fade has reached silence.
		assertEquals(0f, music.getLeftVolume(), 0f);
		s.click(s.button("btn_Exit_Click", 0));
		s.front(HomeView.class);
		// Back on home the music returns to the slider's 0.3, not the starting 0.5.
		assertEquals(0.3f, music.getLeftVolume(), 0.001f);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aVolumeLabelTooLongForOneLineShrinksUntilItFits() {
		Screens s = Screens.launch();
		HomeView home = s.front(HomeView.class);
		s.waitFor(() -> home.isonline, 10000);
		// A long volume text in the string table makes the label too wide for one line at its
		// first size.
		Plist.stringPlist.edit().putString("setting_txt_volume", "Lautstärke der Soundeffekte und Geräusche im ganzen Spiel").commit();
		List<Runnable> tasks = new ArrayList<>();
		// Collecting AsyncTasks instead of running them lets the test run each fitting pass only
		// after a draw.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		s.click("btn_settings_click:");
		SettingsView settings = s.front(SettingsView.class);
		float first = settings.lbl_sound.getTextSize();
		Canvas canvas = new Canvas(Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888));
		// The label is drawn before each fitting pass, as on screen; at most 20 passes.
		for (int pass = 0; pass < 20 && !tasks.isEmpty(); pass++) {
			settings.lbl_sound.draw(canvas);
			List<Runnable> now = new ArrayList<>(tasks);
			tasks.clear();
			now.forEach(Runnable::run);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		settings.lbl_sound.draw(canvas);
		// No pass is left queued, so fitting has stopped, on one line and smaller than at first.
		assertTrue(tasks.isEmpty());
		assertEquals(1, settings.lbl_sound.getLineCount());
		assertTrue(settings.lbl_sound.getTextSize() < first);
	}

	@Test
	public void webMailAndPrivacyButtonsOpenTheirPages() {
		Screens s = Screens.launch();
		s.click("btn_settings_click:");
		SettingsView settings = s.front(SettingsView.class);
		s.click("btn_web_Click");
		Intent web = s.external.get(s.external.size() - 1);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://" + settings.lbl_webAddress.getText(), web.getDataString());

		s.click("btn_mail_Click");
		Intent chooser = s.external.get(s.external.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@gamestudio.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("\n\n" + GameManager.udid() + "--" + GameManager.nudid(), mail.getStringExtra(Intent.EXTRA_TEXT));

		settings.button_privacy.performClick();
		s.settle();
		assertEquals("http://gamestudio-tr.example/privacypolicy.html", s.external.get(s.external.size() - 1).getDataString());
	}

	/** Launches with music that can't be played, then makes the sound player with the sound slider. */
	static Screens soundPlayerButNoMusic() {
		// The music resource fails with an IOException, so no music player is made.
		ShadowMediaPlayer.addException(DataSource.toDataSource("android.resource://com.cydanix.kelimeavi/" + R.raw.muzikfugoo),
				new IOException("the music can't be played"));
		Screens s = Screens.launch();
		assertNull(H.mp_music);
		s.click("btn_settings_click:");
		// One step of the sound slider is enough to create the sound player.
		slide(s.front(SettingsView.class).sld_sound, KeyEvent.KEYCODE_DPAD_LEFT, 1);
		assertNotNull(H.mp_sound);
		return s;
	}

	@Test
	public void leavingTheAppWithASoundPlayerButNoMusicMutesTheSoundPlayer() {
		Screens s = soundPlayerButNoMusic();
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// An empty list of running processes leaves the app without a foreground process of its
		// own on the pause, the leaving case this test names.
		shadowOf(am).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
		s.pause();
		// A second of clock after the pause comes before the volume is read.
		s.idle(1000);
		assertEquals(0f, shadowOf(H.mp_sound).getLeftVolume(), 0f);
	}

	@Test
	public void lockingTheScreenWithASoundPlayerButNoMusicMutesTheSoundPlayer() {
		Screens s = soundPlayerButNoMusic();
		KeyguardManager km = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
		// Restricted input mode is how the keyguard reports a locked screen.
		shadowOf(km).setinRestrictedInputMode(true);
		s.pause();
		s.idle(1000);
		assertEquals(0f, shadowOf(H.mp_sound).getLeftVolume(), 0f);
	}
}
