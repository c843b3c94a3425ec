/*
 * Builds and runs a leaderboard summary screen. onCreate lays out a fixed 320x480 arrangement of
 * images, buttons and empty labels, and each onStart fills the labels with localized text and
 * sends an asynchronous request for the player's own standing. The request names its result
 * handlers by string, GetBestFinished or GetBestFailed. Both move their work onto the UI thread
 * and hide the loading indicator that GetBest showed, then either parse the reply into rating,
 * rank and top-percent labels or close the screen. The four mode buttons each store a game type
 * from 0 to 3 and open HighScoresView with that same value as its "type" extra.
 */
package com.cydanix.kelimeavi;

import android.content.Intent;
import android.content.pm.PackageManager;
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

/**
 * The labels are fields because onCreate creates them empty, and SetLocalization and
 * ParseBestResponse write to them later.
 */
public class BestView  extends FugoScene {
		public UILabel lbl_header;
		public UILabel lbl_rating;
		public UILabel lbl_rank;
		public UIView vi_main;
		public UILabel lbl_name;
		public UILabel lbl_classic;
		public UILabel lbl_rational;
		public UILabel lbl_idealist;
		
		public UILabel lbl_myrating;
		public UILabel lbl_myrank;
		public UILabel lbl_players_count;
		public UILabel lbl_mypercent;
		public UILabel lbl_btn_rating;
		/**
		 * Lines of the latest leaderboard reply, split on newline by ParseBestResponse and
		 * replaced on each reply; only the final line is read.
		 */
		String[] playerArray;
		/**
		 * Set in onCreate from getApplication() and used there to log the screen_leaderboard
		 * event.
		 */
		AnalyticsApplication firebase;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackedName = "BestView";
		// The cast requires the application object to be an AnalyticsApplication; any other type
		// throws ClassCastException here.
		firebase = (AnalyticsApplication) getApplication();

		Bundle bundle = new Bundle();
		bundle.putString("Screen", "Leaderboard");
		firebase.getFirebaseAnalytics().logEvent("screen_leaderboard", bundle);

		// holder becomes the content view at the end of onCreate; view is nested inside it and
		// receives the logo and vi_main.
		UIView holder = new UIView(this).setFrame(true, H.CGRectMake(0, 0, 320, 480));
		view = new UIView(this).setFrame(true, H.CGRectMake(0, 0, 320, 480));
		
		holder.addSubview(view);
		UIImageView iv_logo = new UIImageView(this);
		H.SetLogo(this, iv_logo, H.CGRectMake(0, 0, 270, 70));
		iv_logo.setFrame(H.CGRectMake(40,0,230,65));
		view.addSubview(iv_logo); // ADD LOGO ALL

	vi_main  = new UIView(this);
	vi_main.setBackgroundColor(Color.argb(0, 0, 0, 0));
	// Every child of vi_main sits 25 lower inside view than its own frame y says; for example, the
	// close button at y 53 lands at 78.
	vi_main.setFrame(H.CGRectMake(0,25,320,480));   //y=25
	view.addSubview(vi_main);
	
		UIImageView iv_popup_bg = new UIImageView(this);
		iv_popup_bg.setImage(UIImage.Create(this, "popup-passnplay.png"));
		iv_popup_bg.setFrame(H.CGRectMake(7,37,306,406));
		vi_main.addSubview(iv_popup_bg);
	
		UIImageView iv_best_bottom_bg = new UIImageView(this);
		iv_best_bottom_bg.setImage(UIImage.Create(this, "contentbg-bestbottom.png"));
		iv_best_bottom_bg.setFrame(H.CGRectMake(24,253,272,173));
		vi_main.addSubview(iv_best_bottom_bg);
		
		UIImageView iv_besttop_bg = new UIImageView(this);
		iv_besttop_bg.setImage(UIImage.Create(this, "contentbg-besttop.png"));
		iv_besttop_bg.setFrame(H.CGRectMake(24,100,272,143));
		vi_main.addSubview(iv_besttop_bg);
		
		UIImageView iv_headshort_bg = new UIImageView(this);
		iv_headshort_bg.setImage(UIImage.Create(this, "headerbg-short.png"));
		// This strip has the same frame as lbl_header (124,56,137,25), so the header text is drawn
		// over it.
		iv_headshort_bg.setFrame(H.CGRectMake(124,56,137,25));
		vi_main.addSubview(iv_headshort_bg);
		
		UIImageView iv_labelbg_best = new UIImageView(this);
		iv_labelbg_best.setImage(UIImage.Create(this, "labelbg-best.png"));
		iv_labelbg_best.setFrame(H.CGRectMake(37,160,245,76));
		vi_main.addSubview(iv_labelbg_best); 
							
		UIButton btn_exit = new UIButton(this);
		btn_exit.setFont(UIFont.fontWithName("Helvetica-Bold", 15)); 
		btn_exit.setBackgroundImage(UIImage.Create(this, "close.png"), "UIControlStateNormal");									
		btn_exit.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
		btn_exit.setFrame(H.CGRectMake(266,53,32,32));
		// Target names ending in a colon match the handlers below that take a UIButton sender, and
		// names without one match the handlers with no parameter; renaming a handler means
		// updating its string here.
		btn_exit.addTarget(this, "btn_exit_Click:");
		vi_main.addSubview(btn_exit);
		
		UIButton btn_photo = new UIButton(this);
		btn_photo.setFont(UIFont.fontWithName("Helvetica-Bold", 15)); 
		btn_photo.setBackgroundImage(UIImage.Create(this, "button-photo.png"), "UIControlStateNormal");									
		btn_photo.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
		btn_photo.setFrame(H.CGRectMake(20,54,34,29));
		btn_photo.addTarget(this, "btn_photo_Click");
		vi_main.addSubview(btn_photo);
		
		UIButton btn_social = new UIButton(this);
		btn_social.setFont(UIFont.fontWithName("Helvetica-Bold", 15)); 
		btn_social.setBackgroundImage(UIImage.Create(this, "button-social.png"), "UIControlStateNormal");									
		btn_social.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
		btn_social.setFrame(H.CGRectMake(55,54,66,29));
		btn_social.addTarget(this, "ShareClick");
		vi_main.addSubview(btn_social);
		
		UIButton btn_rating = new UIButton(this);
		btn_rating.setFont(UIFont.fontWithName("Helvetica-Bold", 15)); 
		btn_rating.setBackgroundImage(UIImage.Create(this, "button-rating.png"), "UIControlStateNormal");									
		btn_rating.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
		// Covers x 28 to 291 and y 259 to 340; the cup image and lbl_btn_rating are placed inside
		// this area, and the mode row starts just below it at y 345.
		btn_rating.setFrame(H.CGRectMake(28,259,263,81));
		btn_rating.addTarget(this, "btn_rating_Click:");
		vi_main.addSubview(btn_rating);
		
		UIButton btn_classic = new UIButton(this);
		btn_classic.setFont(UIFont.fontWithName("Helvetica-Bold", 15)); 
		btn_classic.setBackgroundImage(UIImage.Create(this, "button-klasik.png"), "UIControlStateNormal");									
		btn_classic.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
		// The three mode buttons are 87 wide at x 28, 115 and 203, side by side across one row;
		// their captions at y 385 are inset by 5 on the left.
		btn_classic.setFrame(H.CGRectMake(28,345,87,71));
		btn_classic.addTarget(this, "btn_classic_Click:");
		vi_main.addSubview(btn_classic);
		
		UIButton btn_rasyonel = new UIButton(this);
		btn_rasyonel.setFont(UIFont.fontWithName("Helvetica-Bold", 15)); 
		btn_rasyonel.setBackgroundImage(UIImage.Create(this, "button-rasyonel.png"), "UIControlStateNormal");									
		btn_rasyonel.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
		btn_rasyonel.setFrame(H.CGRectMake(115,345,87,71));
		btn_rasyonel.addTarget(this, "btn_rasyonel_Click:");
		vi_main.addSubview(btn_rasyonel);
		
		UIButton btn_idealist = new UIButton(this);
		btn_idealist.setFont(UIFont.fontWithName("Helvetica-Bold", 15)); 
		btn_idealist.setBackgroundImage(UIImage.Create(this, "button-idealist.png"), "UIControlStateNormal");									
		btn_idealist.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
		btn_idealist.setFrame(H.CGRectMake(203,345,87,71));
		btn_idealist.addTarget(this, "btn_idealist_Click:");
		vi_main.addSubview(btn_idealist);
		
		//Labels
		
		lbl_header = new UILabel(this);
		// Every label starts with empty text and is filled later, by SetLocalization for captions
		// or by ParseBestResponse for the player's figures.
		lbl_header.setTextAlignment(1);
		lbl_header.setFrame(H.CGRectMake(124,56,137,25));
		lbl_header.setText("");
		lbl_header.setBackgroundColor(0);
		lbl_header.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16));
		lbl_header.setTextColor(Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_header);	
		
		lbl_classic = new UILabel(this);
		lbl_classic.setTextAlignment(1);
		lbl_classic.setFrame(H.CGRectMake(33,385,77,25));
		lbl_classic.setText("");
		lbl_classic.setBackgroundColor(0);
		lbl_classic.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 9));
		lbl_classic.setTextColor(Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_classic);	
		
		lbl_rational = new UILabel(this);
		lbl_rational.setTextAlignment(1);
		lbl_rational.setFrame(H.CGRectMake(121,385,77,25));
		lbl_rational.setText("");
		lbl_rational.setBackgroundColor(0);
		lbl_rational.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 9));
		lbl_rational.setTextColor(Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_rational);	
		
		lbl_idealist = new UILabel(this);
		lbl_idealist.setTextAlignment(1);
		lbl_idealist.setFrame(H.CGRectMake(208,385,77,25));
		lbl_idealist.setText("");
		lbl_idealist.setBackgroundColor(0);
		lbl_idealist.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 9));
		lbl_idealist.setTextColor(Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_idealist);
		
		lbl_name = new UILabel(this);
		lbl_name.setTextAlignment(1);
		lbl_name.setFrame(H.CGRectMake(50,104,220,35));
		lbl_name.setText("");
		lbl_name.setBackgroundColor(0);
		lbl_name.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 32));
		lbl_name.setTextColor(Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_name);	
		
		lbl_myrating = new UILabel(this);
		lbl_myrating.setTextAlignment(1);
		lbl_myrating.setFrame(H.CGRectMake(39,174,116,40));
		lbl_myrating.setText("");
		lbl_myrating.setBackgroundColor(0);
		lbl_myrating.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 28));
		lbl_myrating.setTextColor(Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_myrating);	
		
		UIImageView iv_cup = new UIImageView(this);
		iv_cup.setImage(UIImage.Create(this, "kupa.png"));
		iv_cup.setFrame(H.CGRectMake(148,268,23,31));
		vi_main.addSubview(iv_cup);
		
		lbl_btn_rating = new UILabel(this);
		lbl_btn_rating.setTextAlignment(1);
		lbl_btn_rating.setFrame(H.CGRectMake(38,295,244,40));
		lbl_btn_rating.setText("");
		lbl_btn_rating.setBackgroundColor(0);
		lbl_btn_rating.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 22));
		lbl_btn_rating.setTextColor(Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_btn_rating);
		
		
		lbl_myrank = new UILabel(this);
		lbl_myrank.setTextAlignment(1);
		lbl_myrank.setFrame(H.CGRectMake(163,160,116,40));
		lbl_myrank.setText("");
		lbl_myrank.setBackgroundColor(0);
		lbl_myrank.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 24));
		lbl_myrank.setTextColor(Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_myrank);	
		
		lbl_players_count = new UILabel(this);
		lbl_players_count.setTextAlignment(1);
		lbl_players_count.setFrame(H.CGRectMake(165,198,116,24));
		lbl_players_count.setText("");
		lbl_players_count.setBackgroundColor(0);
		lbl_players_count.setFont(UIFont.fontWithName("TrebuchetMS", 16));
		lbl_players_count.setTextColor(Color.argb(255, 0, 0, 0));
		vi_main.addSubview(lbl_players_count);	
		
		lbl_mypercent = new UILabel(this);
		lbl_mypercent.setTextAlignment(1);
		lbl_mypercent.setFrame(H.CGRectMake(70,137,180,18));
		lbl_mypercent.setText("");
		lbl_mypercent.setBackgroundColor(0);
		lbl_mypercent.setFont(UIFont.fontWithName("TrebuchetMS", 10));
		lbl_mypercent.setTextColor(Color.argb(255, 0, 0, 0));
		vi_main.addSubview(lbl_mypercent);	
		
		lbl_rating = new UILabel(this);
		lbl_rating.setTextAlignment(1);
		lbl_rating.setFrame(H.CGRectMake(48,221,100,15));
		lbl_rating.setText("");
		lbl_rating.setBackgroundColor(0);
		lbl_rating.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 9));
		lbl_rating.setTextColor(Color.argb(255, 0, 0, 0));
		vi_main.addSubview(lbl_rating);	
		
		lbl_rank = new UILabel(this);
		lbl_rank.setTextAlignment(1);
		lbl_rank.setFrame(H.CGRectMake(173,221,100,15));
		lbl_rank.setText("");
		lbl_rank.setBackgroundColor(0);
		lbl_rank.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 9));
		lbl_rank.setTextColor(Color.argb(255, 0, 0, 0));
		vi_main.addSubview(lbl_rank);	
		
		// Only holder is given to setContentView; view and vi_main show because they were added
		// beneath it.
		this.setContentView(holder);
	}
	
	
	
	
	/**
	 * onStart runs again each time the screen becomes visible, including when the user returns
	 * from HighScoresView, so the captions are reset and the request is sent again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FirstInit();
		GetBest();
	}	
	
	
	void FirstInit(){	
		// The name shown is whatever H.m_readGlobalValue returns for "k_nick".
		lbl_name.setText(  H.m_readGlobalValue("k_nick") );
		SetLocalization();
	}
	
	/**
	 * Each caption takes the string for its key and passes it through H.upperCaseForLang.
	 * lbl_rating and lbl_btn_rating share "general_rating", and the blue, green and red keys go to
	 * the classic, rational and idealist captions, matching the button order.
	 */
	void SetLocalization(){
		lbl_header.setText( H.upperCaseForLang( H.m_readStringValue(this, "highscore_pick_header")));
		lbl_rating.setText(  H.upperCaseForLang( H.m_readStringValue(this, "general_rating")));
		lbl_rank.setText(  H.upperCaseForLang( H.m_readStringValue(this, "best_rank")));
		lbl_btn_rating.setText(  H.upperCaseForLang( H.m_readStringValue(this, "general_rating")));	
		lbl_classic.setText(  H.upperCaseForLang( H.m_readStringValue(this, "general_txt_h_blue")));	
		lbl_rational.setText(  H.upperCaseForLang( H.m_readStringValue(this, "general_txt_h_green")));	
		lbl_idealist.setText(  H.upperCaseForLang(  H.m_readStringValue(this, "general_txt_h_red")));	
		
	}
	
	
	
	void GoBack(){
		finish();
	}
	
	
	
	void GetBest(){
		// The loading indicator is shown before the request starts; both result handlers hide it,
		// so neither path leaves it on screen.
		StyleSheet.myStyleSheet().ShowHud( H.m_readStringValue(this, "pop_loading"), this);
		CreateBestRequest();
	}
	
	void CreateBestRequest(){		
		RequestParameters myParameters = new RequestParameters();	
		// The mode is fixed at 0 here; the per-mode leaderboards are reached through the buttons
		// that open HighScoresView.
		myParameters.url = H.F("high.php?gamemode=0&");
				
		myParameters.type=2;
		// These strings name the public one-argument handlers below, so renaming GetBestFinished
		// or GetBestFailed without updating them breaks the link.
		myParameters.didFinish = "GetBestFinished:";
		myParameters.didFail = "GetBestFailed:";
		myParameters.isAsynchronous = true;
		myParameters.me = this;
		
		RequestManager myRequestManager = new RequestManager();
		myRequestManager.MakeRequest(myParameters);
	 
	}
	
	public void GetBestFinished(final ASIHTTPRequest _request)
	{
		// With isAsynchronous set, this handler may run off the main thread, so hiding the
		// indicator and touching labels are posted to the UI thread.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				StyleSheet.myStyleSheet().HideHud();
				ParseBestResponse(_request.responseString);
			}
		});
		
	}
	
	public void  GetBestFailed(ASIHTTPRequest _arequest)
	{
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				StyleSheet.myStyleSheet().HideHud();
				// A failed request closes the screen after hiding the indicator, which returns the
				// user to the previous screen.
				finish();
			}
		});
	}
	
	/**
	 * Any exception is swallowed, so labels written before the failure keep their new values and
	 * the rest stay as they were. For example, an empty reply splits to one empty line, and
	 * reading index 1 of its '|' split throws before any label changes.
	 */
	void ParseBestResponse( String responseString ){
		try{
		playerArray   = responseString.split( "\n" );
		
		// The last line holds the player's own rank and rating, separated by '|'
		lbl_myrating.setText( playerArray[playerArray.length-1].split("\\|" )[1] );
		// For a last line "12|1500", rating gets "1500" and rank gets "12" after passing through
		// H.FormatMe.
		lbl_myrank.setText(H.FormatMe( playerArray[playerArray.length-1].split("\\|" )[0]) );
		
		lbl_myrank.setText( lbl_myrank.getText().toString().replace(".", ",") );
		
		lbl_players_count.setText(  H.m_readGlobalValue("RegisteredPlayersCount"));
		
		double rank = Double.parseDouble( lbl_myrank.getText().toString().replace(",", "") );
		// The player count is parsed the same way, with commas removed; for example, "5,000" gives
		// 5000.
		double playerCount = Double.parseDouble(((String) lbl_players_count.getText()).replace(",", ""));
		
		// For example, rank 1234 out of 5000 players gives 24.68, which the int cast truncates to
		// 24.
		double exactPercent = ( rank / playerCount ) * 100;
		int percent = (int) exactPercent;
		// This caps the result when rank exceeds the count. With a count of 0 and a positive rank,
		// the division gives Infinity, the cast gives Integer.MAX_VALUE, and the cap turns it into
		// 100. If both are 0, the result is NaN, which casts to 0.
		if( percent > 100) percent = 100;
		
		// The localized "best_toppercent" string is used as the format template, with the integer
		// percent as its only argument.
		lbl_mypercent.setText(  H.upperCaseForLang(String.format( H.m_readStringValue(this, "best_toppercent"),percent )));
		}catch(Exception ex){}
	}
	
	/**
	 * Plays the grab sound and then calls screenshot(); any exception from these calls propagates
	 * to the caller, as the signature declares.
	 */
	public void btn_photo_Click() throws Exception{
		
		SoundManager.mySoundManager(this).performSelector("playGrab");
		UIView temp =new UIView(this);
		
		temp.setBackgroundColor(UIColor.whiteColor());
		screenshot();
		
	}
	
	public void ShareClick() throws PackageManager.NameNotFoundException, Exception{
		// getPackageInfo(getPackageName(), 0).packageName is the app's own package name, so the
		// shared text is that name, a space, and the current header text.
		H.Share(this, getPackageManager().getPackageInfo(getPackageName(), 0).packageName + " " + lbl_header.getText().toString() );
	}
	
	public void btn_exit_Click(UIButton sender)
	{
		// Plays the backward sound and logs click_closebutton before finish(), so both happen
		// before the screen closes.
		SoundManager.mySoundManager(this).performSelector("playBacwardSwish");
		AnalyticsApplication firebase = (AnalyticsApplication) getApplication();
		Bundle bundle = new Bundle();
		bundle.putString("Click", "Close Button");
		firebase.getFirebaseAnalytics().logEvent("click_closebutton", bundle);
		finish();
	}
	
	/**
	 * The four mode handlers differ only in their value: rating 0, classic 1, rasyonel 2 and
	 * idealist 3. Each writes that value both to the global "gameType" and to the intent's "type"
	 * extra before opening HighScoresView.
	 */
	public void btn_rating_Click(UIButton sender)
	{
		SoundManager.mySoundManager(this).performSelector("playForwardSwish");
		H.m_setGlobalValue("gameType", "0");
		 Intent intent = new Intent(this, HighScoresView.class);
		 intent.putExtra("type", "0");
		 startActivity(intent);
	}
	
	/**
	 * Mode 1 belongs to the button captioned by the blue key.
	 */
	public void btn_classic_Click(UIButton sender)
	{
		SoundManager.mySoundManager(this).performSelector("playForwardSwish");
		H.m_setGlobalValue("gameType", "1");
		 Intent intent = new Intent(this, HighScoresView.class);
		 intent.putExtra("type", "1");
		 startActivity(intent);
	}
	
	/**
	 * Mode 2 belongs to the button captioned by the green key.
	 */
	public void btn_rasyonel_Click(UIButton sender)
	{
		SoundManager.mySoundManager(this).performSelector("playForwardSwish");
		H.m_setGlobalValue("gameType", "2");
		 Intent intent = new Intent(this, HighScoresView.class);
		 intent.putExtra("type", "2");
		 startActivity(intent);
	}
	
	/**
	 * Mode 3 belongs to the button captioned by the red key.
	 */
	public void btn_idealist_Click(UIButton sender)
	{
		SoundManager.mySoundManager(this).performSelector("playForwardSwish");
		H.m_setGlobalValue("gameType", "3");
		 Intent intent = new Intent(this, HighScoresView.class);
		 intent.putExtra("type", "3");
		 startActivity(intent);
	}
	
}
