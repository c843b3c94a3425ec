/*
 * Declares a view that holds a FugoScene delegate and a visibility flag, with an exit handler that
 * does nothing.
 */
package com.cydanix.UIKit;

import android.content.Context;

public class UIWaitingView extends UIView
{
	public FugoScene delegate;
	public Boolean isVisiable;
	
	public UIWaitingView(Context context)
	{
		super(context);
	}

	public void btn_Exit_Click()
	{
	}
}
