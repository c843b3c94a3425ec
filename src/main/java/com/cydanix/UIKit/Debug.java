package com.cydanix.UIKit;

import android.util.Log;

public class Debug {
	/**
	 * Logs the message; a null message is logged as "null".
	 */
	public static void out(String s) {
		// Every message goes under tag "Debug" at debug level.
		Log.d("Debug", String.valueOf(s));
	}
}
