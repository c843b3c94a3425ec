/*
 * Builds a font description from an iOS-style name. "Helvetica-BoldOblique" splits into the family
 * Helvetica and the style BoldOblique, which gives Typeface.BOLD. The size is the point size
 * multiplied by H.RATIO.
 */
package com.cydanix.UIKit;

import android.graphics.Typeface;

public class UIFont {
	public double size;
	public String family;
	public int style;

	public static UIFont fontWithName(String name, double pointSize) {
		UIFont retval = new UIFont();

		String st_family = "";
		String st_style = "";
		
		// names look like "Family-Style" or "Family_Style"
		name = name.replace("-","_");
		String parts[] = name.split("_");
		st_family = parts[0];
		if (parts.length > 1) st_style = parts[1];
		
		int intstyle = Typeface.NORMAL;
		if (st_style.indexOf("Bold") != -1) intstyle = Typeface.BOLD;
		// Italic is checked last, so "BoldItalic" yields ITALIC, not BOLD_ITALIC.
		if (st_style.indexOf("Italic") != -1) intstyle = Typeface.ITALIC;
		
		
		retval.size = pointSize * H.RATIO;
		retval.family = st_family;
		retval.style = intstyle;
		return retval;
	}
}
