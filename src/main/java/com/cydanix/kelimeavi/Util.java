/*
 * Reads the display metrics once and derives a clamped target density, and checks whether the
 * screen counts as a tablet.
 */
package com.cydanix.kelimeavi;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.cydanix.UIKit.M;

public class Util {

	/**
	 * Valid only after the first getMetrics call; it holds the device dpi limited to the range
	 * minDensity to sourceDensity.
	 */
	public static int targetDensity;
	
	public static final int sourceDensity = 480;
	public static final int minDensity = 320;
	
	static DisplayMetrics metrics = null;
	
	public static DisplayMetrics getMetrics(Activity act)
	{	
		// The metrics are cached after the first call, so later calls return them even for a
		// different activity.
		if (metrics == null) {
		
			metrics = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
			targetDensity = metrics.densityDpi;
			
			M.fdbg("tar density: " + targetDensity);		
			M.fdbg("src density: " + sourceDensity);
			
			// clamp the density between minDensity and sourceDensity
			if (targetDensity > sourceDensity)
				targetDensity = sourceDensity;
			else if (targetDensity < minDensity) 
				targetDensity = minDensity;
			
			M.fdbg("scl density: " + targetDensity);
		}
		
		return metrics;
	}
	
	public static boolean isTablet(Activity act) { 	
		// Counts as a tablet when the screen-size bits are LARGE or XLARGE.
		return (act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
