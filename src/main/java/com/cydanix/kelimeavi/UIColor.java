/*
 * Small helpers that return Android color ints.
 */
package com.cydanix.kelimeavi;

import android.graphics.Color;

public class UIColor
{
	public static int whiteColor()
	{
		return Color.WHITE;
	}
	
	public static int clearColor()
	{
		return Color.TRANSPARENT;
	}
	
	/**
	 * A '#' is added in front, so "FF0000" gives opaque red; an invalid code makes parseColor
	 * throw IllegalArgumentException.
	 */
	public static int hexColor(String colorCode)
	{
		return Color.parseColor("#" + colorCode);
	}
}
