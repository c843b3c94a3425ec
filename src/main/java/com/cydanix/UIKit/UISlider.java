/*
 * Declares a slider type that adds no behaviour to UILabel.
 */
package com.cydanix.UIKit;

import android.content.Context;

public class UISlider extends UILabel {
	public UISlider(Context context) {
		super(context);

	}
}
