package com.cydanix.UIKit;

import android.graphics.Color;

public class UIColor {

	public static int clearColor() {
		return 0x00000000;
	}

	public static int whiteColor() {
		return 0xffffffff;
	}

	public static int hexColor(String string) {
		// The string is given without '#'; for example, "ff0000" is opaque red. parseColor throws
		// IllegalArgumentException on bad input.
		return Color.parseColor("#" + string);
	}
}
