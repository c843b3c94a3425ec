/*
 * POSTs one JSON body to the fixed endpoint on a background thread and reports to the listener on
 * the main thread. Any 2xx answer goes to onSuccess with the body. Anything else goes to onError
 * with "HTTP <code>" or the exception text. The error field carries the failure from
 * doInBackground to onPostExecute.
 */
package com.solralix.venncy.core;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** POSTs one JSON payload (RequestPayloads) to the ad server; the listener is called on the main thread. */
class ApiRequestTask extends AsyncTask<String, Void, String> {
    static final String ENDPOINT = "http://api.venncy.example/api";

    private final int callTag;
    private final APITaskListener listener;
    /**
     * Set only in doInBackground. Non-null marks a failure, whatever the body is.
     */
    private String error;

    ApiRequestTask(Context context, int callTag, APITaskListener listener) {
        this.callTag = callTag;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... payloads) {
        // A missing or null payload is sent as the empty object "{}".
        String payload = payloads != null && payloads.length > 0 && payloads[0] != null ? payloads[0] : "{}";
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ENDPOINT).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = payload.getBytes("UTF-8");
            // The length is the UTF-8 byte count, not the character count, and it is sent up front
            // so the body is not buffered.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            int code = connection.getResponseCode();
            // Any status outside 200-299, e.g. 404 or 500, ends here without reading the body.
            if (code < 200 || code > 299) {
                error = "HTTP " + code;
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; )
                buffer.write(chunk, 0, n);
            in.close();
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            error = e.toString();
            return null;
        } finally {
            // Runs on success and on every failure path.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String body) {
        // Without a listener the result is dropped.
        if (listener == null) return;
        if (error != null) listener.onError(callTag, error);
        else listener.onSuccess(callTag, body);
    }
}
