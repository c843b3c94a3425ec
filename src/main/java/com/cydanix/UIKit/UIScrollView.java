/*
 * A UIView that wraps a vertical ScrollView, or a HorizontalScrollView, around one content UIView
 * sized by contentFrame. addSubview puts children into that content view, so they scroll; setFrame
 * sizes the outer view.
 */
package com.cydanix.UIKit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public class UIScrollView extends UIView {
	public double tag;
	public UIView contentView;
	public ViewGroup scroll;
	public CGRect frame;

	public UIScrollView(Context context, CGRect contentFrame, Boolean vertical) {
		super(context);
		if (vertical) 
			scroll = new ScrollView(context);
		else {
			scroll = new HorizontalScrollView(context);
			// Only the horizontal variant hides its scroll bars.
			scroll.setVerticalScrollBarEnabled(false);
			scroll.setHorizontalScrollBarEnabled(false);
		}
		contentView = new UIView(context);
		contentView.setBackgroundColor(Color.TRANSPARENT);
		contentView.setFrame(contentFrame);
		// The content view is the scroll view's single child, because ScrollView accepts only one
		// direct child.
		scroll.addView(contentView);
		addView(scroll);
	}

	@Override
	public void addSubview(View subview) {
		// Children go into contentView; calling addView directly puts a view outside the scrolling
		// area.
		contentView.addView(subview);
	}

	@Override
	public Object setFrame(CGRect frame) {
		AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(frame.size.width, frame.size.height, frame.origin.x, frame.origin.y);
		setLayoutParams(absParams);
		this.frame = frame;
		return this;
	}
}
