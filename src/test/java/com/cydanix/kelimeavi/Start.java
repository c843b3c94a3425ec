package com.cydanix.kelimeavi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game under Robolectric, its host here: starts the stand-in game server, launches
 * MainView, follows each screen it opens, prints the screen in front and writes it to
 * target/screen-<Name>.png.
 * Run with: mvn -q test -Dtest=Start; add -Dreturning=true to start as a player who has used the
 * game before: a language chosen (the launcher then opens the home screen) and the one-time Silver
 * Pro popup seen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// The server must be up before launch, because the game contacts it straight away.
		standin.GameServer.start();
		if (Boolean.getBoolean("returning")) {
			android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
			// Mode 0 is MODE_PRIVATE. Unlike the tests, silver_pro and silverNickChange are set as
			// well.
			app.getSharedPreferences("global", 0).edit().putInt("firstOpen", 1).commit();
			app.getSharedPreferences("FUGOOPREFSEN", 0).edit().putBoolean("SilverPopUpShown", true)
					.putBoolean("silver_pro", true).putBoolean("silverNickChange", true).commit();
		}
		Screens screens = Screens.launch();
		// The false condition only lets the game run for 4 seconds, so its screens can open.
		screens.waitFor(() -> false, 4000);
		Activity front = screens.front();
		System.out.println("Screen in front: " + front.getClass().getSimpleName());
		View root = front.getWindow().getDecorView();
		// createBitmap throws when width or height is 0, so the front screen must already be laid
		// out; NATIVE graphics mode makes draw paint real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen-" + front.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + png.getAbsolutePath());
	}
}
