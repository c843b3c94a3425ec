/*
 * Checks that BestView's photo and share buttons write a screenshot PNG to external storage and,
 * for sharing, hand it to another app. Each test launches as a returning player against the
 * GameServer from the @Before, reaches BestView through the home screen, waits for its percent
 * label, then clicks the button bound to that BestView. The photo test checks the file against the
 * view and the gallery row; the share test first shows that nothing starts or is saved while no
 * app takes image/png, then registers one and reads the chooser.
 */
package com.cydanix.kelimeavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.cydanix.UIKit.H;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.GameServer;

/**
 * J12 screenshot, J13 share, from BestView. The drawing cache is drawn as on a device: the legacy
 * canvas of the host cannot draw into the RGB_565 cache.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ScreenshotShareTest {
	GameServer server;

	@Before
	public void returningPlayer() throws Exception {
		server = Screens.returningPlayer();
	}

	@After
	public void stopServer() {
		// Waiting for the game's threads comes before stopping the server, so no request thread is
		// still talking to it when it goes.
		Screens.finish();
		server.stop();
	}

	/**
	 * waitFor keeps running the main looper and settling screens until the label has text, giving
	 * up after 10 s, so tests start on a filled BestView.
	 */
	static BestView best(Screens s) {
		ProfileViewTest.home(s);
		s.click("btn_best_click:");
		BestView best = s.front(BestView.class);
		s.waitFor(() -> best.lbl_mypercent.getText().length() > 0, 10000);
		return best;
	}

	static File[] screenshots() {
		// Only names made of the prefix, digits and .png count, so other files in the directory
		// don't change the counts.
		return Environment.getExternalStorageDirectory().listFiles((d, n) -> n.matches("KelimeAvi_\\d+\\.png"));
	}

	@Test
	public void photoButtonSavesThePngAndRecordsItInTheGallery() {
		Screens s = Screens.launch();
		BestView best = best(s);
		// Matching on the target as well as the selector picks the button that acts on this
		// BestView.
		s.click(s.button(best, "btn_photo_Click"));
		File[] png = screenshots();
		assertEquals(1, png.length);
		Bitmap shot = BitmapFactory.decodeFile(png[0].getPath());
		// The saved image has the view's width, so it is a capture of that view.
		assertEquals(best.view.getWidth(), shot.getWidth());
		try (Cursor c = best.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("Kelime Avi", c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.TITLE)));
			// The gallery row's data path must point to a file with the same pixels as the saved
			// screenshot.
			assertTrue(shot.sameAs(BitmapFactory.decodeFile(c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA)))));
		}
	}

	@Test
	public void shareButtonOffersTheScreenshotAndTextToAnAppTakingPng() {
		Screens s = Screens.launch();
		BestView best = best(s);
		s.click(s.button(best, "ShareClick"));
		assertTrue(s.external.isEmpty()); // no app takes image/png: nothing happens
		assertEquals(0, screenshots().length);

		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.share";
		app.activityInfo.name = "com.example.share.Send";
		// Registers an activity for ACTION_SEND with type image/png, so the second click finds an
		// app to share with.
		shadowOf(best.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), app);
		s.click(s.button(best, "ShareClick"));
		// Index 0 is this chooser, since the first click started nothing.
		Intent chooser = s.external.get(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(H.m_readStringValue(best, "shareView_header"), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		assertEquals("com.cydanix.kelimeavi " + best.lbl_header.getText(), send.getStringExtra(Intent.EXTRA_TEXT));
		// By now exactly one screenshot exists, and the stream is its file Uri.
		assertEquals(Uri.fromFile(screenshots()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
