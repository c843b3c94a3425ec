/*
 * Adapts an Inneractive banner to MoPub's custom event interface. loadBanner creates the ad view,
 * attaches a listener and starts the download. Each Inneractive callback is logged and, where
 * MoPub has a matching event, forwarded to MoPub's listener. onInvalidate destroys the view that
 * loadBanner created.
 */
package com.cydanix.UIKit;

import android.content.Context;
import android.util.Log;

import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.inneractive.api.ads.sdk.InneractiveErrorCode;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class InnerActiveBannerDisabled extends CustomEventBanner {
    String TAG = "InnerActiveBanner";
  /**
   * Created in loadBanner and null until then, hence the null check in onInvalidate.
   */
  private InneractiveAdView adView;

    /**
     * MoPub's localExtras and serverExtras are not read; only the context and the listener are
     * used.
     */
    @Override
    protected void loadBanner(Context context, final CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras)
    {
        String appId= "YOUR_INNERACTIVE_APP_ID"; //REPLACE WITH YOUR APP ID
        adView=new InneractiveAdView(context,appId, InneractiveAdView.AdType.Banner);
        adView.setBannerAdListener(new InneractiveAdView.InneractiveBannerAdListener() {
            @Override
            public void inneractiveBannerLoaded(InneractiveAdView inneractiveAdView) {
                //Called when a banner ad is successfully downloaded
                Log.e(TAG,"banner loaded");
                customEventBannerListener.onBannerLoaded(inneractiveAdView);
            }

            // A default banner is reported to MoPub as an ordinary load, so MoPub cannot tell the
            // two apart.
            @Override
            public void inneractiveDefaultBannerLoaded(final InneractiveAdView inneractiveAdView) {
                //Called when a banner ad is successfully downloaded
                Log.e(TAG,"banner default loaded");
                customEventBannerListener.onBannerLoaded(inneractiveAdView);


            }

            @Override
            public void inneractiveBannerFailed(InneractiveAdView inneractiveAdView, InneractiveErrorCode inneractiveErrorCode) {
                //Called Ad has failed to load
                Log.e(TAG,"banner failed "+inneractiveErrorCode.toString());
                // Every Inneractive error code reaches MoPub as NO_FILL; the specific code appears
                // only in the log.
                customEventBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);

            }

            @Override
            public void inneractiveBannerClicked(InneractiveAdView inneractiveAdView) {
                //Called when a user clicks on the ad UI
                Log.e(TAG,"banner clicked");
                customEventBannerListener.onBannerClicked();
            }

            @Override
            public void inneractiveBannerExpanded(InneractiveAdView inneractiveAdView) {
                //Called when an expanded state is opened
                Log.e(TAG,"banner expanded");
                customEventBannerListener.onBannerExpanded();
            }

            @Override
            public void inneractiveBannerCollapsed(InneractiveAdView inneractiveAdView) {
                //Called when an expanded state is closed.
                Log.e(TAG,"banner collapsed");
                customEventBannerListener.onBannerCollapsed();
            }

            // No MoPub event corresponds to a resize, so it is only logged.
            @Override
            public void inneractiveBannerResized(InneractiveAdView inneractiveAdView) {
                Log.e(TAG,"banner resized");
            }

            @Override
            public void inneractiveAdWillOpenExternalApp(InneractiveAdView inneractiveAdView) {
                Log.e(TAG,"banner external app");
                // Opening an external app is reported to MoPub as leaving the application.
                customEventBannerListener.onLeaveApplication();
            }

            // Only logged; nothing is forwarded to MoPub.
            @Override
            public void inneractiveInternalBrowserDismissed(InneractiveAdView inneractiveAdView) {
                //Called when the user closes the internal browser
                Log.e(TAG,"banner browserDismissed");
            }
        });
        //Start downloading ads in the background
        adView.loadAd();
    }

    /**
     * Runs when MoPub discards this banner; it does nothing if loadBanner never created a view.
     */
    @Override
    protected void onInvalidate(){
        Log.e(TAG,"Invalidate");
        if(adView!=null) {
            adView.destroy();
         }
     }

}
