package com.cydanix.UIKit;

import android.widget.ImageView;

/**
 * Shows the image at url in view, through UIImageView's cache and downloader.
 */
public class UrlImageViewHelper {
	/**
	 * view must be a UIImageView; any other ImageView throws ClassCastException.
	 */
	public static void setUrlDrawable(ImageView view, String url) {
		((UIImageView) view).setImageURL(url);
	}
}
