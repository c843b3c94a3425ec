/*
 * Shows an ad page full screen in a WebView, with a close button on top. Every link the page
 * navigates to is reported through AdsRequester.sendAdUrlEvent, and with navigation type 1 the
 * link opens in an external viewer instead. However the activity ends (the button, Back, a missing
 * URL or the system), a single local broadcast tells the interstitial manager that the ad closed.
 */
package com.solralix.venncy.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

/** Full-screen ad page. Extras: "url", "navigationType" (0 links open in the page, 1 in the browser). */
public class ActivityAds extends Activity {
    private WebView webView;
    /**
     * Guards sendClosed, since finish and onDestroy can both run for the same close.
     */
    private boolean closeSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String url = getIntent().getStringExtra("url");
        final int navigationType = getIntent().getIntExtra("navigationType", 0);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                AdsRequester.sendAdUrlEvent(getApplicationContext(), link);
                // Returning false lets the WebView load the link itself. True means the link was
                // handed off, or dropped if no app could open it.
                if (navigationType != 1) return false;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception ignored) {}
                return true;
            }
        });

        Button close = new Button(this);
        close.setText("X");
        close.setContentDescription("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FrameLayout root = new FrameLayout(this);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        // With no usable URL the activity closes at once, which still sends the close broadcast.
        if (StringChecks.isValidString(url)) webView.loadUrl(url);
        else finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // Sent before the activity ends, so the listener hears of the close even if onDestroy
        // comes later or not at all.
        sendClosed();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // This covers ends that skip finish(). A destroy that is not finishing, such as one for a
        // configuration change, sends nothing.
        if (isFinishing()) sendClosed();
        if (webView != null) webView.destroy();
        super.onDestroy();
    }

    /** Tells InterstitialAdManager (AdClosedReceiver) once that the ad is gone. */
    private void sendClosed() {
        if (closeSent) return;
        closeSent = true;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.solralix.venncy.action.LOCAL_B"));
    }
}
