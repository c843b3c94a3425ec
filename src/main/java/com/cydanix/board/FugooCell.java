/*
 * Draws one square letter button of the board and answers geometry queries about it. The first
 * cell built loads and scales the button bitmaps and the text paint into static fields shared by
 * every later cell, so all cells are drawn at the first cell's size. draw layers the normal image,
 * then either an overlay image or the selected image, then the letter. animate shows an overlay
 * for the span of an animation and reverts to none at its end, and the distance methods return
 * squared pixel distances from the hit rectangle's centre.
 */
package com.cydanix.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cydanix.UIKit.H;
import com.cydanix.UIKit.M;
import com.cydanix.UIKit.UIImage;
import com.cydanix.kelimeavi.R;

import java.util.ArrayList;
import java.util.Random;

public class FugooCell extends View {
	public boolean selected = false;
	public String letter = "A";
	public Rect hitRect = null;
	public boolean enabled = true;
	/**
	 * 0 means none; 1, 2 and 3 pick the green, red and blue images, in the order they are added to
	 * overlayImages.
	 */
	public int overlay = 0;
	Random random = new Random();
	static Bitmap selectedImage, normalImage;
	public Context context;
	public int index;
	static TextView labelView;
	static Paint paint;
	static ArrayList<Bitmap> overlayImages = new ArrayList<Bitmap>();

	public FugooCell(Context _context, int cellWidth, int cellHeight, int _index) {
		super(_context);
		context = _context;
		setWillNotDraw(false);
		
		index = _index;
		
		// Shared bitmaps and paint are loaded once for all cells
		if(overlayImages.size() == 0)
		{
			selectedImage = ((BitmapDrawable) UIImage.Create(context,
					"gamebutton_brown.png")).getBitmap();
			selectedImage = getResizedBitmap(selectedImage, cellWidth, cellHeight);
			
			normalImage = ((BitmapDrawable) UIImage.Create(context,
					"gamebutton_default.png")).getBitmap();			
			normalImage = getResizedBitmap(normalImage, cellWidth, cellHeight);
			
			Bitmap green = ((BitmapDrawable) UIImage.Create(context,
					"gamebutton_green.png")).getBitmap();
			green = getResizedBitmap(green, cellWidth, cellHeight);

			Bitmap red = ((BitmapDrawable) UIImage.Create(context,
					"gamebutton_red.png")).getBitmap();
			red = getResizedBitmap(red, cellWidth, cellHeight);
			
			Bitmap blue = ((BitmapDrawable) UIImage.Create(context,
					"gamebutton_blue.png")).getBitmap();
			blue = getResizedBitmap(blue, cellWidth, cellHeight);
			
			overlayImages.add(green);
			overlayImages.add(red);
			overlayImages.add(blue);

			paint = new Paint();
			paint.setAlpha(80);
			paint.setAntiAlias(true);
			paint.setColor(Color.DKGRAY);
			paint.setTextAlign(Align.CENTER);			
			paint.setTypeface(M.getTypefaceByLang(H.GlobalLang()));			
			paint.setTextSize(H.I(36));			
			paint.setStrokeWidth(100f);			
			
			if (hitRect == null || hitRect.isEmpty()) {
				hitRect = new Rect();
				getHitRect(hitRect);
			}
		}
	}

	/**
	 * Scales each axis on its own, so aspect ratio is not kept; a 200 × 100 source resized to 97 ×
	 * 97 uses factors 0.485 and 0.97.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		// The second argument sets the horizontal scale and the third sets the vertical scale.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		return Bitmap.createBitmap(bm, 0, 0,width, height, matrix, false);
	}

	public boolean contains(int x1, int y1) 
	{
		// The hit rectangle is taken lazily because it stays empty until the view is laid out; it
		// is in parent coordinates, matching the board's touch points.
		if (hitRect == null || hitRect.isEmpty()) {
			hitRect = new Rect();
			getHitRect(hitRect);
		}
		return hitRect.contains(x1, y1);
	}

	public void animate(int ovr)
	{
		overlay =ovr;
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.cell);		
		// Code 1 flashes for only 10 ms; other codes keep the duration from the resource.
		if (1 == ovr)
		{
			animation.setDuration(10);
		}
		final FugooCell cell = this;
		animation.setAnimationListener(new Animation.AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation) {
				
			}			
			
			@Override
			public void onAnimationRepeat(Animation animation) {	
				
			}			
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Drops the overlay so draw falls back to the selected or normal image.
				cell.overlay = 0;
				cell.invalidate();
			}
		});
		startAnimation(animation);		
	}
	
	public int distance(FugooCell another)
	{
		if (hitRect == null || hitRect.isEmpty()) {
			hitRect = new Rect();
			getHitRect(hitRect);
		}
		// another.hitRect is used as is, so it must already be filled; the board ensures this by
		// calling distance(x, y) on that cell first.
		return (int)(Math.pow(hitRect.centerX() - another.hitRect.centerX(), 2)+Math.pow(hitRect.centerY() - another.hitRect.centerY(), 2));
	}	
	
	public int distance(int x, int y)
	{
		if (hitRect == null || hitRect.isEmpty()) {
			hitRect = new Rect();
			getHitRect(hitRect);
		}
		// Squared, with no square root taken: a touch 3 px right of and 4 px below the centre
		// gives 25.
		return (int)(Math.pow(hitRect.centerX() - x, 2)+Math.pow(hitRect.centerY() - y, 2));
	}
	
	public void disable()
	{
		enabled = false;
		requestLayout();
	}
	
	public void enable()
	{
		enabled = true;
		requestLayout();
	}
	
	@Override
	public void draw(Canvas canvas) 
	{
		super.draw(canvas);
				
		canvas.drawBitmap(normalImage, null, new Rect(0, 0, getWidth(), getHeight()), null);
		canvas.clipRect(new Rect(0, 0, getWidth(), getHeight()));		
				
		// An overlay takes precedence over the selection highlight.
		if(overlay > 0)
		{
			canvas.drawBitmap(overlayImages.get(overlay - 1), null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
		else if(selected)
		{
			canvas.drawBitmap(selectedImage, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
		
		Rect bounds = new Rect();
		paint.getTextBounds(letter, 0, letter.length(), bounds);
		int textX = getWidth() / 2;
		// The letter is centred horizontally with its baseline at 70% of the cell height.
		int baselineY = (int)(getHeight() * .7);

		canvas.drawText(letter, textX, baselineY, paint);
		// The same static Paint draws the letter of every cell.
		paint.setTextSize(H.I(36));
	}
}
