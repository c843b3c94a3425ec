/*
 * Downloads a background image, on a background thread, from the address stored under
 * "k_backroundAdress" and stores it in GameManager.currentManager.dynamicBackground. Then, on the
 * UI thread, it sets the active activity's window background to that image, or to the mainbg
 * resource when none is stored.
 */
package com.cydanix.UIKit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.cydanix.kelimeavi.GameManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class backgroundPicture extends AsyncTask<Void, Void, Void>
{
	@Override
	protected void onPostExecute(Void result)
	{
		if (GameManager.currentManager.dynamicBackground != null)
		{
			H.activeActivity.getWindow().setBackgroundDrawable(GameManager.currentManager.dynamicBackground);
		}
		else
		{
			// This fallback goes through UIImage.Create, which returns H.dbackground when that is
			// set.
			H.activeActivity.getWindow().setBackgroundDrawable(UIImage.Create(H.activeActivity, "mainbg.png"));
		}

		super.onPostExecute(result);
	}

	public void Dismiss()
	{

	}

	@Override
	protected Void doInBackground(Void... params)
	{
		try
		{

			// Any failure is printed, and dynamicBackground keeps its earlier value, which may be
			// null; so it does when the data decodes to no bitmap.
			Bitmap bitmap = drawable_from_url(H.m_readGlobalValue("k_backroundAdress"));
			if (bitmap != null)
				GameManager.currentManager.dynamicBackground = new BitmapDrawable(bitmap);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	public static Bitmap drawable_from_url(String url) throws MalformedURLException, IOException
	{
		// Throws for a malformed URL or a failed connection; doInBackground catches both.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("User-agent", "Mozilla/4.0");

		connection.connect();
		try
		{
			InputStream input = connection.getInputStream();

			// Returns null when the response does not decode to an image; after connect, the
			// finally block disconnects on every path.
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			return bitmap;
		}
		finally
		{
			connection.disconnect();
		}
	}
}
