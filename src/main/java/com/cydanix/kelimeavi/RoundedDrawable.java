/*
 * Draws a fixed rounded rectangle with corner radii rx and ry, using the given Paint and ignoring
 * the drawable's bounds. The rectangle and the Paint are kept by reference, so changing either one
 * later changes what the next draw shows.
 */
package com.cydanix.kelimeavi;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundedDrawable extends Drawable{

	private RectF myRectf;
	private Paint myPaint;
	private float myRx; 
	private float myRy ;

	public RoundedDrawable(RectF rectf,float rx,float ry ,Paint paint){

		this.myRectf=rectf;
		this.myRx=rx;
		this.myRy=ry;
		this.myPaint=paint;
	}

	@Override
	public void draw(Canvas canvas){

		canvas.drawRoundRect(this.myRectf, myRx, myRy, myPaint);
	}

	@Override
	public int getOpacity() {
		// setAlpha and setColorFilter have no effect, so alpha and tint only come through the
		// supplied Paint.
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}
	
}
