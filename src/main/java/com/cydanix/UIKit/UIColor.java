/*
 * Maps iOS-style color calls to Android color ints; hexColor adds "#", so "FF0000" parses as
 * opaque red.
 */
package com.cydanix.UIKit;

import android.graphics.Color;

public class UIColor {

	public static int clearColor() {
		return Color.TRANSPARENT;
	}

	public static int whiteColor() {
		return Color.WHITE;
	}

	public static int hexColor(String string) {
		return Color.parseColor("#" + string);
	}
}
