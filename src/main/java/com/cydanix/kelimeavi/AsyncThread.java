package com.cydanix.kelimeavi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one GET of requestUrl and hands the body, read as UTF-8, to responseObject; any I/O error,
 * an HTTP error status included, goes to requestFailed instead.
 */
public class AsyncThread extends Thread {
	public String requestUrl;
	public ASIHTTPRequest responseObject;

	@Override
	public void run() {
		makeRequest();
	}

	/**
	 * Runs on the calling thread when called directly; run() calls it on this thread. The
	 * callbacks fire on that same thread.
	 */
	public void makeRequest() {
		String body;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			in.close();
			connection.disconnect();
			body = out.toString("UTF-8");
		} catch (IOException e) {
			responseObject.requestFailed(e);
			return;
		}
		// Called outside the try, so an exception from requestFinished is not reported as
		// requestFailed.
		responseObject.requestFinished(body);
	}
}
