/*
 * Counts launches in the "apprater" preferences and records the time of the first launch. Once
 * both thresholds are met, every further launch shows the rating dialog. This goes on until Rate
 * or No thanks sets dontshowagain, which also stops the counting.
 */
package com.cydanix.kelimeavi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks for a store rating once the app has been launched LAUNCHES_UNTIL_PROMPT times over at least
 * DAYS_UNTIL_PROMPT days. "No thanks" and "Rate" stop the asking; "Later" asks again next launch.
 */
public class AppRater {
	static final int DAYS_UNTIL_PROMPT = 3;
	static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false))
			return;
		SharedPreferences.Editor editor = prefs.edit();
		// The count includes this launch, so the seventh call is the first one that can prompt.
		long launches = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launches);
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// 0 means no time has been recorded yet. The first call stamps the current time and later
		// calls keep it.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		editor.commit();
		// Three days is 3*24*60*60*1000 = 259,200,000 ms. The 24L keeps the product in long
		// arithmetic.
		if (launches >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)
			showRateDialog(context, prefs);
	}

	static void showRateDialog(final Context context, final SharedPreferences prefs) {
		new AlertDialog.Builder(context)
				.setTitle("Rate the game")
				.setMessage("If you enjoy the game, please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// This is committed before the store is opened, so the prompt stays off
						// even if starting the market URI fails.
						prefs.edit().putBoolean("dontshowagain", true).commit();
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					}
				})
				.setNeutralButton("Later", null)
				.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
					}
				})
				.show();
	}
}
