/*
 * Turns drawable resource names into Drawables and keeps the decoded bitmaps in a static LRU cache
 * sized to one eighth of the heap. Create normalizes the name and returns H.dbackground for
 * "mainbg" when it is set. Otherwise it decodes the resource at a target density and caches the
 * bitmap under the "@"-prefixed name. UIImageView uses the same cache with URLs as keys. The
 * one-argument Create reuses the context of the last two-argument call, so one call with a context
 * must come first.
 */
package com.cydanix.UIKit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.cydanix.kelimeavi.Util;

import java.io.IOException;
import java.io.InputStream;

public class UIImage
{
	/**
	 * The cache is created by the first putCache call; until then getCache returns null.
	 */
	private static LruCache<String, Bitmap> lruCache = null;

	private static void makeLruCache()
	{
		if (lruCache == null)
		{
			// The heap limit in KB: a 256 MB heap gives 262144 KB and therefore a 32768 KB cache.
			final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);

			// use an eighth of the available memory, measured in kilobytes
			final int cacheSize = maxMemory / 8;

			lruCache = new LruCache<String, Bitmap>(cacheSize)
			{
				@Override
				protected int sizeOf(String key, Bitmap bitmap)
				{
					// Entries are weighed in KB, matching the capacity, which is also in KB.
					return bitmap.getByteCount() / 1024;
				}
			};
		}
	}

	public static Bitmap getCache(String name)
	{
		return lruCache != null ? lruCache.get(name) : null;
	}

	public static void putCache(String name, Bitmap bm)
	{
		if (lruCache == null)
		{
			makeLruCache();
		}

		if (lruCache != null)
		{
			if (bm != null)
			{
				lruCache.put(name, bm);
			}
		}
	}

	private static Bitmap decodeFile(InputStream is)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 takes 2 bytes per pixel and has no alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inScaled = true;
		options.inTargetDensity = Util.targetDensity;
		options.inScreenDensity = Util.targetDensity;
		// Resources are treated as drawn at xxhdpi (480 dpi) and scaled to Util.targetDensity; at
		// 240 dpi a 300 px image decodes to 150 px.
		options.inDensity = DisplayMetrics.DENSITY_XXHIGH;
		options.inPurgeable = true;

		return BitmapFactory.decodeStream(is, null, options);
	}

	private static Context oldContext;

	public static Drawable Create(Context context, String name)
	{
		if (name.equalsIgnoreCase("logous")) name = "logoen";

		oldContext = context;
		// "btn-play.png" becomes "btn_play", and then "@btn_play", which is the cache key.
		name = name.replace(".png","").replace("-","_");

		name = "@" + name;

		Drawable drawable = null;

		if (name.equals("@mainbg") && H.dbackground != null)
		{
			drawable = H.dbackground;
		}
		else
		{
			boolean nocache = false;

			Bitmap bitmap = null;

			String filename = name.substring(1);

			if (name.startsWith("@"))
			{
				// names beginning with "nocache" skip the bitmap cache
				if (name.contains("nocache"))
				{
					// substring(8) removes the eight characters "@nocache", so "@nocachebg" loads
					// resource bg without caching it.
					filename = name.substring(8);
					nocache = true;
				}
				else
				{
					bitmap = getCache(name);
					if (bitmap == null)
					{
						filename = name.substring(1);
					}
				}
			}

			if (bitmap == null)
			{
				// An ID of 0 means no drawable with that name exists, and the method then returns
				// null.
				int resID = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
				if (resID != 0)
				{
					InputStream is = context.getResources().openRawResource(resID);

					bitmap = decodeFile(is);
					try
					{
						is.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}

					if (!nocache)
					{
						putCache(name, bitmap);
					}
				}
				else
				{
					M.fdbg("image missing: " + name);
					return null;
				}
			}

			drawable = new BitmapDrawable(bitmap);
		}

		return drawable;
	}

	public static Drawable Create(String name)
	{
		return Create(oldContext, name);
	}
}
