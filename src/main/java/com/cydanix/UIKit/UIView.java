/*
 * An AbsoluteLayout that takes iOS-style calls: frames become absolute layout params, and hiding
 * maps to INVISIBLE, which keeps the view's space in the layout.
 */
package com.cydanix.UIKit;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

public class UIView extends AbsoluteLayout {
	public UIView(Context context) {
		super(context);
	}

	/**
	 * An instance method, so it needs an existing view; it returns a new view unrelated to the
	 * receiver.
	 */
	public UIView alloc(Context context) {
		return new UIView(context);
	}

	public Object initWithFrame(CGRect frame) {
		return setFrame(frame);
	}

	public Object setFrame(CGRect frame) {
		AbsoluteLayout.LayoutParams absParams =
		        new AbsoluteLayout.LayoutParams(frame.size.width, frame.size.height, frame.origin.x, frame.origin.y);
		setLayoutParams(absParams);
		return this;
	};

	public void addSubview(View subview) {
		addView(subview);
	}

	public void setHidden(boolean value) {
		if (value) {
			setVisibility(View.INVISIBLE);
		}
		else {
			setVisibility(View.VISIBLE);
		}
	};

	// places the view below the top offset, or against the bottom of the screen
	public UIView setFrame(boolean fromTop, CGRect frame) {
		if (fromTop) {
			AbsoluteLayout.LayoutParams absParams =
			        new AbsoluteLayout.LayoutParams(frame.size.width, frame.size.height, frame.origin.x, (int) (frame.origin.y + H.TOP));
			setLayoutParams(absParams);
		}
		else {
			AbsoluteLayout.LayoutParams absParams =
			        new AbsoluteLayout.LayoutParams(frame.size.width, frame.size.height, frame.origin.x, (int) (H.HEIGHT - frame.size.height));
			setLayoutParams(absParams);
		}

		return this;
	}
}
