/*
 * Declares a switch type that adds no behaviour to UILabel.
 */
package com.cydanix.UIKit;

import android.content.Context;

public class UICustomSwitch extends UILabel {

	public UICustomSwitch(Context context) {
		super(context);
	}
}
