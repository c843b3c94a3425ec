package com.cydanix.UIKit;

/**
 * A point in the 320x480 design space. The two-argument constructor scales by H.RATIO; the empty
 * one leaves 0 for callers that assign already-scaled values.
 */
public class CGPoint {
	public int x;
	public int y;

	/**
	 * Leaves x and y at 0; callers set them in pixels.
	 */
	public CGPoint() {
	}

	/**
	 * Takes design units and stores pixels after H.I.
	 */
	public CGPoint(int x, int y) {
		this.x = H.I(x);
		this.y = H.I(y);
	}
}
