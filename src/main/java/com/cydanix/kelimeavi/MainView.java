package com.cydanix.kelimeavi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.cydanix.UIKit.FugoScene;
import com.cydanix.UIKit.H;

/**
 * The launcher: sets the state every later screen reads, starts the music, then opens the
 * language screen on a first start and the home screen afterwards.
 */
public class MainView extends FugoScene {
	public static android.content.res.AssetManager assetManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		assetManager = getAssets();
		H.globalContext = getApplicationContext();
		H.activeActivity = this;
		// The layouts are drawn in a 320x480 design space, scaled to the screen width and centred.
		DisplayMetrics dm = Util.getMetrics(this);
		// Example: a 720-pixel-wide screen gives RATIO 2.25, so the 480-unit layout is 1080 pixels
		// tall.
		H.RATIO = dm.widthPixels / 320.0;
		H.HEIGHT = dm.heightPixels;
		// Vertical offset that centres the layout; 0 when the scaled layout is taller than the
		// screen.
		H.TOP = Math.max(0, (dm.heightPixels - 480 * H.RATIO) / 2);
		H.gameSettings = getSharedPreferences(H.PREFS_NAME + H.GlobalLang(), Context.MODE_PRIVATE);
		// Needs H.globalContext, which is set above.
		Plist.ClearPlist();
		if (GameManager.currentManager == null)
			new GameManager(getApplicationContext());
		if (H.mp_music == null)
			H.playMusic(getApplicationContext());
		int first = getSharedPreferences("global", Context.MODE_PRIVATE).getInt("firstOpen", 0);
		startActivity(new Intent(this, first == 0 ? LanguageView.class : HomeView.class));
		// Finishing removes the launcher from the back stack.
		finish();
	}
}
