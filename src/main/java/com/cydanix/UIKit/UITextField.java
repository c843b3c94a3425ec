/*
 * An EditText that takes the same placement calls as the other views. setFrame sets absolute
 * layout params and clears the padding. setFont applies a typeface chosen by language, with the
 * size in pixels. Alignment codes 0 to 2 map to left, centre and right gravity, and the text is
 * always centred vertically.
 */
package com.cydanix.UIKit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

public class UITextField extends EditText {

	public UITextField(Context context) {
		super(context);
	}


	public void setTextValue(CharSequence value ){
		super.setText(value);
	}
	public Object setFrame(CGRect frame )
	{
		AbsoluteLayout.LayoutParams absParams =
		        new AbsoluteLayout.LayoutParams(frame.size.width, frame.size.height, frame.origin.x, frame.origin.y);
		setLayoutParams(absParams);
		
		// Clearing the padding starts the text at the frame edge instead of at EditText's default
		// inset.
		setPadding(0, 0, 0, 0);
		return this;
	};

	public void addSubview(View subview) {
	}
	@Override
	public void setTextAlignment(int alignment) {
		int gravity = 0;
		
		// Any alignment value other than 0, 1 or 2 leaves only the vertical centring.
		if (alignment == 0) gravity |= Gravity.LEFT;
		if (alignment == 1) gravity |= Gravity.CENTER_HORIZONTAL;
		if (alignment == 2) gravity |= Gravity.RIGHT;
		
		setGravity(gravity | Gravity.CENTER_VERTICAL);
	}
	 public void setFont(UIFont font) {
		 setTypeface(M.getTypefaceForTextField(font, H.GlobalLang()));		 
		 // font.size is already scaled by UIFont.
		 setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)font.size);
	 }
	 
	 public void setBackgroundImage(Drawable image) {
		 setBackgroundDrawable(image);
	 }
}
