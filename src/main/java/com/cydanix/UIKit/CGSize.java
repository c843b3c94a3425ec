package com.cydanix.UIKit;

/**
 * A size in the 320x480 design space, scaled like CGPoint.
 */
public class CGSize {
	public int width;
	public int height;

	public CGSize() {
	}

	/**
	 * Takes design units and stores pixels after H.I.
	 */
	public CGSize(int width, int height) {
		this.width = H.I(width);
		this.height = H.I(height);
	}
}
