/*
 * Shows the in-app shop as a full-screen scene: a fixed header with logo, title label and close
 * button sits above a web view that loads the shop page. onCreate builds the view tree once and
 * logs a screen event. onStart calls InitShop on every start, which picks the URL and reloads the
 * page. A WebViewClient copies each loaded page's title into the header and handles links the shop
 * page opens: buy links start a purchase, check links only log, and every other link loads in the
 * same web view.
 */
package com.cydanix.kelimeavi;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.cydanix.UIKit.FugoScene;
import com.cydanix.UIKit.H;
import com.cydanix.UIKit.M;
import com.cydanix.UIKit.UIButton;
import com.cydanix.UIKit.UIFont;
import com.cydanix.UIKit.UIImage;
import com.cydanix.UIKit.UIImageView;
import com.cydanix.UIKit.UILabel;
import com.cydanix.UIKit.UIView;
import com.cydanix.UIKit.UIWebView;

public class ShopView extends FugoScene{

    /**
     * The application object cast to AnalyticsApplication, used for Firebase event logging.
     */
    AnalyticsApplication firebase;
    public UIView view;
	public UIView vi_main;
	public UIImageView iv_logo;
	public UILabel lbl_header;
	public UIWebView shop_main;


	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        trackedName = "ShopView";
        firebase = (AnalyticsApplication) getApplication();

        Bundle params = new Bundle();
        params.putString("Screen", "Shop");
        firebase.getFirebaseAnalytics().logEvent("screen_shop", params);

        // Frames are given in a 320x480 layout space; vi_main is a transparent container that
        // holds every other child.
        view = new UIView(this).setFrame(true, H.CGRectMake(0,0,320,480));

        vi_main = new UIView(this);
        vi_main.setFrame(true, H.CGRectMake(0,0,320,480));
        vi_main.setBackgroundColor(Color.argb(0, 0,0,0));
        this.view.addSubview(vi_main);

        UIImageView headerImage = new UIImageView(this);
        headerImage.setImage(UIImage.Create(this ,"transpheader-shop.png"));
        headerImage.setFrame(H.CGRectMake(11, 11,298,90));
        vi_main.addSubview(headerImage);

        lbl_header = new UILabel(this);
        lbl_header.setTextAlignment(1);
        lbl_header.setFrame(H.CGRectMake(40,70,240,21));
        lbl_header.setTextValue("");
        lbl_header.setBackgroundColor(0);
        lbl_header.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16));
        lbl_header.setTextColor(Color.argb(255, 255,255,255));
        vi_main.addSubview(lbl_header);

        UIButton closeButton = new UIButton(this);
        closeButton.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
        closeButton.setBackgroundImage(UIImage.Create(this, "close.png"), "UIControlStateNormal");
        closeButton.setTitleColor(Color.argb(255, 50, 79, 133),"UIControlStateNormal");
        closeButton.setFrame(H.CGRectMake(268, 20, 32, 32));
        // The click handler is given by its method name as a string, so it must match
        // btn_Exit_Click exactly.
        closeButton.addTarget(this, "btn_Exit_Click");
        vi_main.addSubview(closeButton);


        iv_logo = new UIImageView(this);
        H.SetLogo(this,iv_logo,H.CGRectMake(0, 0, 270,70));
        iv_logo.setFrame(H.CGRectMake(40,15, 230,65));
        vi_main.addSubview(iv_logo);



        // The transparent web view fills the area under the header.
        shop_main = new UIWebView(this);
        shop_main.setBackgroundColor(Color.argb(0, 0,0,0));
        shop_main.setFrame(H.CGRectMake(11,99,298,373));
        shop_main.setDrawingCacheEnabled(false);
        vi_main.addSubview(shop_main);

        // The content view is set only after every subview has been added to the tree.
        setContentView(this.view);
	}
	 
	@Override
    protected void onStart() 
    {
    	H.myInstance.playSound(this, "tswish");
    	super.onStart();
    	try {
    		// InitShop runs on every start, so coming back to this screen rebuilds the URL and
    		// reloads the shop; any exception, such as a failed version lookup, is only printed.
    		InitShop();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    	
     }
    
    /**
     * Logs the click, plays the backward swish and then finishes the activity.
     */
    public void btn_Exit_Click()
    {
        AnalyticsApplication firebase = (AnalyticsApplication) getApplication();
        Bundle params = new Bundle();
        params.putString("Click", "Close Button");
        firebase.getFirebaseAnalytics().logEvent("click_closebutton", params);

    	SoundManager.mySoundManager(this).performSelector("playBacwardSwish");
    	
        this.finish();
    }

	void InitShop() throws PackageManager.NameNotFoundException
	{

        Answers.getInstance().logCustom(new CustomEvent("Enter Shop"));



		String lang = H.F("server");
        lang = lang.substring(lang.length()-2).toLowerCase();

		String urlString = "";
		// A pending banner URL takes priority and is cleared after use, so it opens only once and
		// later starts load the built shop URL.
		if(H.bannerClickUrl == "")
		{
	        // Query fields: device agent, language, pro flag as 1 or 0, the store inventory
	        // string, both device ids, app version name and the unified flag as 1 or 0.
	        urlString = String.format("http://data.example/kelimeavi/web/Shop/index.php?device=%s&lang=%s&pro=%s&inv=%s&nudid=%s&udid=%s&ver=%s&Forcelanguage=%s&unified=%s",
                    H.agent, H.GlobalLang(), GameManager.currentManager.pro ? "1":"0", Store.myStore().inventoryString, GameManager.nudid(), GameManager.udid(), getPackageManager().getPackageInfo(getPackageName(), 0).versionName,H.GlobalLang(),isWordz()?"1":"0");
		}
		else
		{
			urlString = H.bannerClickUrl;
			H.bannerClickUrl = "";
		}

        shop_main.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Once a page has loaded, the header label shows its document title.
                lbl_header.setText(shop_main.getTitle());
            }

                @Override
                public boolean shouldOverrideUrlLoading(WebView ve, String url) {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();

                    // A buy link is split on ';': for "buy;s1;p1", field 1 ("s1") becomes sid and
                    // field 2 ("p1") becomes pid.
                    if(scheme.contains("buy"))
                    {
                        String temp[] = url.split(";");
                        String pid = temp[2];
                        String sid = temp[1];

                        // One specific product id is swapped for another before the purchase
                        // starts.
                        if(pid.equalsIgnoreCase("tr.com.fugo.kelimeeng"))
                            pid = "tr.com.fugo.kelime.pro.en";

                        // Start java buy action for in-product
                        buyProduct(pid,sid);
                    }
                    else if(scheme.contains("check"))
                    {
                        M.fdbg("shop-restore: not implemented!!!");
                    }
                    else
                    {
                        // any other link stays in the shop web view
                        shop_main.loadUrl(url);
                    }
                    // Returning true keeps the web view from navigating by itself; every link is
                    // routed through one of the branches above.
                    return true;
                }


        });


        shop_main.loadUrl(urlString);
	}


	
	/**
	 * Reads a string from the manifest meta-data and returns defValue if the key is absent or if
	 * any exception occurs, including when the app has no meta-data bundle.
	 */
	public String ManifestReader(String item,String defValue)
	{
		String returnValue = defValue;
		try
		{
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = ai.metaData;
					
			returnValue = data.getString(item,defValue);
		}
		catch (Exception e)
		{
		}	
		
		return returnValue;
	}

    public String ManifestReader(String item)
	{
		// Same lookup with a null default, so a missing key gives null.
		return ManifestReader(item,null);
	}

}
