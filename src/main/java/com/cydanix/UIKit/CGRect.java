package com.cydanix.UIKit;

/**
 * A frame: origin and size, built by H.CGRectMake and H.CGRectMakeAgain.
 */
public class CGRect {
	/**
	 * Both fields are null until H.CGRectMake fills them.
	 */
	public CGPoint origin;
	public CGSize size;
}
