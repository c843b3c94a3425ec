/*
 * Shows a language picker screen: a grid of 39 flag buttons, each with a hidden highlight overlay,
 * plus a start button whose caption follows the chosen language. Button slot numbers map through
 * langIndexes to global language indexes held by H. Tapping a flag stores that index, and
 * SetLocalization then updates the overlays, the caption and the logo. On a first run the device
 * locale preselects a language each time the screen starts, until the start button records
 * firstOpen, loads the settings for that language and opens HomeView.
 */
package com.cydanix.kelimeavi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.cydanix.UIKit.FugoScene;
import com.cydanix.UIKit.H;
import com.cydanix.UIKit.UIButton;
import com.cydanix.UIKit.UIFont;
import com.cydanix.UIKit.UIImage;
import com.cydanix.UIKit.UIImageView;
import com.cydanix.UIKit.UILabel;
import com.cydanix.UIKit.UIView;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageView extends FugoScene {

	public UIView view;
	public UIView vi_main;
	
	private UIImageView iv_logo;
	private UILabel lblStart;
	
	/**
	 * Holds the global language index chosen during the previous SetLocalization call, or -1
	 * before the first call.
	 */
	private int lastIndex;
	
	/**
	 * Maps a grid slot (the button tag and the flagArray position) to a global language index, so
	 * the on-screen order differs from the index order; for example, slot 0 selects language 34
	 * and slot 2 selects language 0. Its length must match the 39 buttons built in onCreate.
	 */
	public int[] langIndexes = {34,35,0,1,2,3,33,4,5,6,7,8,9,10,11,12,13,14,15,16,17,36,18,37,19,20,21,22,23,24,25,26,27,38,31,30,28,32,29};
	/**
	 * Holds one overlay per slot, added in slot order, so a flagArray position equals the button
	 * tag.
	 */
	private ArrayList<UIImageView> flagArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		trackedName = "LanguageView";
		AnalyticsApplication app = (AnalyticsApplication)getApplication();
    	Bundle bundle = new Bundle();
    	bundle.putString("Screen", "Language Select");
        app.getFirebaseAnalytics().logEvent("screen_languageselect", bundle);
        
		flagArray = new ArrayList<UIImageView>();
		lastIndex = -1;
		
		// Root view with a fixed 320x480 frame; every frame below uses this coordinate space.
		view = new UIView(this).setFrame(true, H.CGRectMake(0,0,320,480));
		
		

		vi_main =new UIView(this);
		vi_main.setFrame(true, H.CGRectMake(0,0,320,480));
		vi_main.setBackgroundColor(Color.argb(0, 0, 0, 0));
		view.addSubview(vi_main);
		
		iv_logo = new UIImageView(this);
		iv_logo.setFrame(H.CGRectMake(40,0,230,65));
		vi_main.addSubview(iv_logo);
		
		UIButton btnStart = new UIButton(this);
		btnStart.setBackgroundImage(UIImage.Create(this, "button-option.png"), "UIControlStateNormal");
		btnStart.setFrame(H.CGRectMake(48,423,224,54));
		btnStart.addTarget(this, "btnStartClick:");
		vi_main.addSubview(btnStart);
		
		lblStart = new UILabel(this);
		lblStart.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 18.0));
		lblStart.setBackgroundColor(0);
		lblStart.setTextColor(Color.argb(255, 255, 255,255));
		lblStart.setFrame(H.CGRectMake(70, 432+3,180,30));
		lblStart.setTextAlignment(1);
		vi_main.addSubview(lblStart);
		
		int i=0;
		// Slots 0-35 fill a 6x6 grid on a 48-unit pitch, so slot 7 sits at column 1, row 1, which
		// is x=65, y=128; the 47-unit buttons leave a 1-unit gap.
		for (i = 0; i < 36; i++) {
			UIButton btn = new UIButton(this);
			UIImageView overlay = new UIImageView(this);
			
			btn.setFrame(H.CGRectMake(i%6*48+17, i/6*48+80,47,47));
			btn.setBackgroundImage(UIImage.Create(this, H.GetLang(langIndexes[i]).toLowerCase(new Locale("en"))), "UIControlStateNormal");
			btn.tag = i;
			btn.addTarget(this, "btnLangClick:");
			vi_main.addSubview(btn);
			overlay.setFrame(H.CGRectMake(i%6*48+17, i/6*48+80,47,47));
			overlay.setImage(UIImage.Create(this, "nocachel_high"));
			flagArray.add(overlay);
			vi_main.addSubview(overlay);
			// The overlay is drawn above its button but starts invisible; SetLocalization raises
			// the alpha to 255 only on the selected slot.
			overlay.setAlpha(0);
		}

		// The last three slots form a centred seventh row: i%6 gives columns 0-2, and the offset
		// of 89 places them at x=89, 137 and 185, with y=368.
		for (i = 36; i < 39; i++) {
			UIButton btn = new UIButton(this);
			UIImageView overlay = new UIImageView(this);
			
			btn.setFrame(H.CGRectMake(i%6*48+89, i/6*48+80,47,47));
			btn.setBackgroundImage(UIImage.Create(this, H.GetLang(langIndexes[i]).toLowerCase(new Locale("en"))), "UIControlStateNormal");
			btn.tag = i;
			btn.addTarget(this, "btnLangClick:");
			vi_main.addSubview(btn);
			overlay.setFrame(H.CGRectMake(i%6*48+89, i/6*48+80,47,47));
			overlay.setImage(UIImage.Create(this, "nocachel_high"));
			flagArray.add(overlay);
			vi_main.addSubview(overlay);
			overlay.setAlpha(0);
		}
		
		setContentView(view);
	}
	
	@Override
    protected void onStart()
    {
    	super.onStart();

		// firstOpen stays 0 until btnStartClick writes 1, so while it is 0 the locale-based guess
		// replaces any flag tapped earlier whenever the screen starts again.
		int first = H.globalContext.getSharedPreferences("global", Context.MODE_PRIVATE).getInt("firstOpen", 0);
		if(first == 0)
			LanguageView.SetFirstLanguage();
		
		SetLocalization();
		
    }
	
	void SetLocalization()
	{
		lblStart.setText(H.GlobalLabel());
		
		if(lastIndex != -1)
			flagArray.get(lastIndex).setAlpha(0);
		
		// Scans every slot because the selected language is known only as a global index, not as a
		// slot; the scan lights the matching slot and dims the slot of the previous language.
		for (int ii = 0; ii < langIndexes.length; ii++) {
			if(langIndexes[ii] == H.GlobalLanguageIndex()){
				flagArray.get(ii).setAlpha(255);
			}
			else if(langIndexes[ii] == lastIndex){
				flagArray.get(ii).setAlpha(0);
			}
		}
		
		// Saved after the scan so that the next call can find this language's slot and dim it.
		lastIndex = H.GlobalLanguageIndex();
		
		H.SetLogo(this, iv_logo, H.CGRectMake(40,0,230,65));
	}
	
	public void btnLangClick(UIButton sender)
	{
		// The tag set in onCreate is a slot number, and it is turned into the global index here.
		H.SetGlobalLanguageIndex(langIndexes[sender.tag]);
		SetLocalization();	
	}
	
	public void btnStartClick(UIButton sender)
	{
		SharedPreferences glob = H.globalContext.getSharedPreferences("global", Context.MODE_PRIVATE);
		int first = glob.getInt("firstOpen", 0);
		if(first == 0)
		{
			// commit writes synchronously, so the flag is stored before the next screen runs.
			glob.edit().putInt("firstOpen", 1).commit();
		}
		
		// Runs after the language is settled and before HomeView starts, so the new screen is
		// created after the settings for the chosen language are loaded.
		InitForLang();
		
		// finish removes this screen, so going back from HomeView does not return to the picker.
		finish();
		
		AnalyticsApplication app = (AnalyticsApplication)getApplication();
    	Bundle bundle = new Bundle();
    	bundle.putString("Click", "Select Language");
        app.getFirebaseAnalytics().logEvent("click_languageselectbutton", bundle);
		
		// Home Scene
		Intent intent = new Intent(this, HomeView.class);
        startActivity(intent);
		
	}
	
	private void InitForLang() {
		
		// Each language has its own preferences file, named from PREFS_NAME plus H.GlobalLang();
		// the following lines clear the Store, achievement and Plist state held from before the
		// switch.
		H.gameSettings = getSharedPreferences(H.PREFS_NAME + H.GlobalLang(), Context.MODE_PRIVATE);
		new GameManager(getApplicationContext());
		Store.myStore().ClearStore();
		AchievementManager.myAchievementManager().ClearAchiementManeger();
		Plist.ClearPlist();
	}
	
	/**
	 * Picks a starting language from the device locale, checking from top to bottom so the first
	 * match wins. The Brazil country check comes before "pt", so Portuguese in Brazil gets 2 while
	 * other Portuguese gets 23, and English gets 7 only with the country USA. Any language not
	 * listed, including English elsewhere, falls through to 8, the same index as "es".
	 */
	public static void SetFirstLanguage()
	{
		String lang = Locale.getDefault().getLanguage();
		String countryCode = Locale.getDefault().getISO3Country();
		
		if(lang.equals("ar"))
			H.SetGlobalLanguageIndex(0);
		else if(lang.equals("az"))
			H.SetGlobalLanguageIndex(1);
		else if(countryCode.equals("BRA"))
			H.SetGlobalLanguageIndex(2);
		else if(lang.equals("bg"))
			H.SetGlobalLanguageIndex(3);
		else if(lang.equals("cs"))
			H.SetGlobalLanguageIndex(4);
		else if(lang.equals("da"))
			H.SetGlobalLanguageIndex(5);
		else if(lang.equals("de"))
			H.SetGlobalLanguageIndex(6);
		else if(lang.equals("en") && countryCode.equals("USA"))
			H.SetGlobalLanguageIndex(7);
		else if(lang.equals("es"))
			H.SetGlobalLanguageIndex(8);
		else if(lang.equals("fi"))
			H.SetGlobalLanguageIndex(9);
		else if(lang.equals("fr"))
			H.SetGlobalLanguageIndex(10);
		else if(lang.equals("el"))
			H.SetGlobalLanguageIndex(11);
		else if(lang.equals("hr"))
			H.SetGlobalLanguageIndex(13);
		else if(lang.equals("hu"))
			H.SetGlobalLanguageIndex(14);
		else if(lang.equals("it"))
			H.SetGlobalLanguageIndex(16);
		else if(lang.equals("ko"))
			H.SetGlobalLanguageIndex(18);
		else if(lang.equals("nl"))
			H.SetGlobalLanguageIndex(20);
		else if(lang.equals("nb"))
			H.SetGlobalLanguageIndex(21);
		else if(lang.equals("pl"))
			H.SetGlobalLanguageIndex(22);
		else if(lang.equals("pt"))
			H.SetGlobalLanguageIndex(23);
		else if(lang.equals("ro"))
			H.SetGlobalLanguageIndex(24);
		else if(lang.equals("ru"))
			H.SetGlobalLanguageIndex(25);
		else if(lang.equals("sv"))
			H.SetGlobalLanguageIndex(26);
		else if(lang.equals("sl"))
			H.SetGlobalLanguageIndex(27);
		else if(lang.equals("tr"))
			H.SetGlobalLanguageIndex(28);
		else if(lang.equals("tl"))
			H.SetGlobalLanguageIndex(30);
		else if(lang.equals("sk"))
			H.SetGlobalLanguageIndex(31);
		else if(lang.equals("uk"))
			H.SetGlobalLanguageIndex(32);
		else if(lang.equals("th"))
			H.SetGlobalLanguageIndex(33);
		else if(lang.equals("af"))
			H.SetGlobalLanguageIndex(34);
		else if(lang.equals("al"))
			H.SetGlobalLanguageIndex(35);
		else if(lang.equals("kk"))
			H.SetGlobalLanguageIndex(36);
		else if(lang.equals("lt"))
			H.SetGlobalLanguageIndex(37);
		else if(lang.equals("sr"))
			H.SetGlobalLanguageIndex(38);
		
		else{
			H.SetGlobalLanguageIndex(8);
		}
	}

}
