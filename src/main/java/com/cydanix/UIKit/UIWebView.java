/*
 * A WebView placed by a CGRect frame in an AbsoluteLayout.
 */
package com.cydanix.UIKit;

import android.content.Context;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

public class UIWebView extends WebView {
	public UIWebView(Context context) {
		super(context);
	}

	public Object setFrame(CGRect frame) {
		// JavaScript is switched on only here, so setFrame must run before loading content that
		// needs scripts.
		getSettings().setJavaScriptEnabled(true);
		AbsoluteLayout.LayoutParams absParams =
		        new AbsoluteLayout.LayoutParams(frame.size.width, frame.size.height, frame.origin.x, frame.origin.y);
		setLayoutParams(absParams);
		return this;
	};
}
