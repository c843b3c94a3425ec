/*
 * An ImageView placed by a CGRect frame in an AbsoluteLayout that can also show an image fetched
 * from a URL. setImageURL first checks the shared UIImage cache; if the image isn't there it
 * starts a Downloader. The Downloader fetches and decodes the bitmap off the UI thread, then in
 * onPostExecute caches it under the URL and sets it on the view. setFrame must run before
 * measuring, because onMeasure reads frame.
 */
package com.cydanix.UIKit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UIImageView extends ImageView{
	/**
	 * This double tag is kept apart from View's own tag; setTag(double) overloads
	 * View.setTag(Object) rather than overriding it.
	 */
	public double tag = 0;
	public CGRect frame;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(frame.size.width, frame.size.height);
	}	
	public UIImageView(Context context) {
		super(context);
	}
	
	
	public void setImage(Drawable image) {
		setImageDrawable(image);
		setScaleType(ScaleType.FIT_XY);
	}
	
	public Object setFrame(CGRect frame) {
		AbsoluteLayout.LayoutParams absParams =
		        new AbsoluteLayout.LayoutParams(frame.size.width, frame.size.height, frame.origin.x, frame.origin.y);
		setLayoutParams(absParams);
		this.frame = frame;
		return this;
	};
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
	public double tag() {
		return tag;
	};
	public void setTag(double value) {
		tag = value;
	};

	public void setImageURL(String url) {
		// An empty URL does nothing and leaves the current image in place.
		if (url.length() > 0) {
			Bitmap cache = UIImage.getCache(url);
			
			if (cache == null) {
				Downloader downloader = new Downloader(UIImageView.this, url);
				// Each uncached call starts its own download, even when one for the same URL is
				// still running.
				downloader.execute();
			}
			else {
				setImageBitmap(cache);
			}			
		}
	}
	
	class Downloader extends AsyncTask<Void, Void, Void>
	{
		final String reqURL;
		final UIImageView view;
		Bitmap bitmap;
		
		
		public Downloader(UIImageView view, String reqURL)
		{
			this.view = view;
			this.reqURL = reqURL;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A failed download leaves bitmap null, so the view keeps its old image and nothing is
			// cached.
			if (bitmap != null)
			{
				UIImage.putCache(reqURL, bitmap);
				view.setImageBitmap(bitmap);
				super.onPostExecute(result);
			}
		};



		@Override
		protected Void doInBackground(Void... params) {
	        HttpURLConnection conn;
	        URL url = null;
	        try {
	          url = new URL(reqURL);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	return null;
	        }
	        try {
	          conn = (HttpURLConnection) url.openConnection();
	          conn.setDoInput(true);
	          conn.connect();
	          try {
	            InputStream input = conn.getInputStream();
	            // decodeStream returns null for data that is not an image, and onPostExecute then
	            // treats the download as failed.
	            bitmap = BitmapFactory.decodeStream(input);
	            input.close();
	          } finally {
	            conn.disconnect();
	          }
	        } catch (IOException e) {          
				e.printStackTrace();
	        }
			return null;
		};
		
	}
}
