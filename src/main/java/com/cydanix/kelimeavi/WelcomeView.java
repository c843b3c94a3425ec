/*
 * Shows a welcome screen with the player's nickname and a start button before opening GameView.
 * onCreate builds the layout with empty labels, and onStart fills them from localized strings and
 * the saved nick. Once the start button is pressed, k_firstMulti is stored as "false", and every
 * later onStart sends the user straight on to GameView.
 */
package com.cydanix.kelimeavi;

import android.content.Intent;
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

public class WelcomeView extends FugoScene{
	
	public UIView view;
	public UIView vi_main;
	public UILabel lbl_title_welcome;
	public UILabel lbl_yourgameusername_welcome;
	public UILabel lbl_username_welcome;
	public UILabel lbl_changenamedescription_welcome;
	public UIButton btn_startgame_welcome;
	
	/**
	 * Guards btn_startgame_click so repeated taps do not start GameView twice; it is never reset
	 * on this instance.
	 */
	boolean clickOnce = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view uses the same fixed 320 by 480 coordinate space as the absolute frames
		// below.
		view=new UIView(this).setFrame(true, H.CGRectMake(0,0,320,480));
		
		vi_main=new UIView(this);
		vi_main.setFrame(H.CGRectMake(0,0,320,480));
		vi_main.setBackgroundColor(Color.argb(0,0, 0, 0));
		
		view.addSubview(vi_main);
		
		UIImageView iv_logo = new UIImageView(this);
		H.SetLogo(this,iv_logo,H.CGRectMake(0,0,270,70)); 
		iv_logo.setFrame(H.CGRectMake(40,0,230,65));
		vi_main.addSubview(iv_logo);
		
		UIImageView iv_backmain = new UIImageView(this);
		iv_backmain.setFrame(H.CGRectMake(6,106,308,268));
		iv_backmain.setImage(UIImage.Create(this,"popup-dictionary.png"));
		vi_main.addSubview(iv_backmain);
		
		UIImageView iv_contentbg = new UIImageView(this);
		iv_contentbg.setImage(UIImage.Create(this,"contentbg-settings-top.png"));
		iv_contentbg.setFrame(H.CGRectMake(24,168,272,180));
		vi_main.addSubview(iv_contentbg);
		
		UIImageView iv_headerbg = new UIImageView(this);
		iv_headerbg.setImage(UIImage.Create(this,"headerbg-short.png"));
		iv_headerbg.setFrame(H.CGRectMake(26,131,237,25));
		vi_main.addSubview(iv_headerbg);
		
		UIImageView iv_texticon = new UIImageView(this);
		iv_texticon.setImage(UIImage.Create(this,"text-welcome.png"));
		iv_texticon.setFrame(H.CGRectMake(32,203,256,40));
		vi_main.addSubview(iv_texticon);
		
		btn_startgame_welcome=new UIButton(this);
		btn_startgame_welcome.setFont(UIFont.fontWithName("TrebuchetMS-Bold",20));
		btn_startgame_welcome.setBackgroundImage(UIImage.Create(this,"button-welcome.png"),"UIControlStateNormal");
		btn_startgame_welcome.setTitleColor(Color.argb(255,0, 0, 0),"UIControlStateNormal");
		btn_startgame_welcome.setFrame(H.CGRectMake(26,287,268,52));
		btn_startgame_welcome.addTarget(this,"btn_startgame_click");
		vi_main.addSubview(btn_startgame_welcome);
		
		lbl_yourgameusername_welcome = new UILabel(this);
		lbl_yourgameusername_welcome.setTextAlignment(1);
		lbl_yourgameusername_welcome.setFrame(H.CGRectMake(35,175,250,21));
		lbl_yourgameusername_welcome.setText("");
		lbl_yourgameusername_welcome.setBackgroundColor(Color.argb(0,0, 0, 0));
		lbl_yourgameusername_welcome.setFont(UIFont.fontWithName("Trebuchet-BoldItalic", 15));
		lbl_yourgameusername_welcome.setTextColor(Color.argb(255,255, 255, 98));
		vi_main.addSubview(lbl_yourgameusername_welcome);
				
		lbl_changenamedescription_welcome = new UILabel(this);
		lbl_changenamedescription_welcome.setTextAlignment(1);
		lbl_changenamedescription_welcome.setFrame(H.CGRectMake(30,244,260,38));
		lbl_changenamedescription_welcome.setText("");
		lbl_changenamedescription_welcome.setBackgroundColor(Color.argb(0,0, 0, 0));
		lbl_changenamedescription_welcome.linecount=2;
		lbl_changenamedescription_welcome.setFont(UIFont.fontWithName("Trebuchet-BoldItalic", 12));
		lbl_changenamedescription_welcome.setTextColor(Color.argb(255,255, 255, 98));
		vi_main.addSubview(lbl_changenamedescription_welcome);
		
		lbl_title_welcome = new UILabel(this);
		lbl_title_welcome.setTextAlignment(1);
		lbl_title_welcome.setFrame(H.CGRectMake(27,131,235,25));
		lbl_title_welcome.setText("");
		lbl_title_welcome.setBackgroundColor(Color.argb(0,0, 0, 0));
		lbl_title_welcome.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16));
		lbl_title_welcome.setTextColor(Color.argb(255,255, 255, 255));
		vi_main.addSubview(lbl_title_welcome);
		
		UIButton btn_Exit = new UIButton(this);
		btn_Exit.setFont(UIFont.fontWithName("Helvetica-Bold",15));
		btn_Exit.setBackgroundImage(UIImage.Create(this,"close.png"),"UIControlStateNormal");
		btn_Exit.setTitleColor(Color.argb(255,50, 79, 133),"UIControlStateNormal");
		btn_Exit.setFrame(H.CGRectMake(268,128,32,32));
		btn_Exit.addTarget(this,"btn_exit_click");
		vi_main.addSubview(btn_Exit);
		
		lbl_username_welcome = new UILabel(this);
		lbl_username_welcome.setTextAlignment(1);
		lbl_username_welcome.setFrame(H.CGRectMake(35,203,250,40));
		lbl_username_welcome.setText("");
		lbl_username_welcome.setBackgroundColor(Color.argb(0,0, 0, 0));
		lbl_username_welcome.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 20));
		lbl_username_welcome.setTextColor(Color.argb(255,0, 0, 0));
		vi_main.addSubview(lbl_username_welcome);
		
		// The labels are still empty at this point; onStart fills them every time the screen
		// starts.
		setContentView(view);
	}

	@Override
	protected void onStart() {
		// Any stored value containing "false" redirects at once. The method still falls through to
		// super.onStart and the text setup, since Android requires super.onStart to run.
		if(H.m_readGlobalValue("k_firstMulti").toString().contains("false"))
		{
			finish();
			startActivity(new Intent(this,GameView.class));
		}
		super.onStart();
		SetLocalization();
		SetFirstValues();
	}
	
	void SetLocalization()
	{
		 lbl_title_welcome.setText(H.m_readStringValue(this,"multi_welcome_txt_welcome"));
		 lbl_yourgameusername_welcome.setText(H.m_readStringValue(this,"multi_welcome_txt_username"));
		 lbl_changenamedescription_welcome.setText(H.m_readStringValue(this,"multi_welcome_txt_1000point"));
		 btn_startgame_welcome.setText(H.m_readStringValue(this,"multi_welcome_btn_startgame"));
	}
	/**
	 * Shows the nickname saved under k_nick.
	 */
	void SetFirstValues()
	{
		lbl_username_welcome.setText(H.m_readGlobalValue("k_nick"));
	}
	
	/**
	 * Plays the backward sound and closes without touching k_firstMulti, so the welcome screen
	 * appears again on the next visit.
	 */
	public void btn_exit_click()
	{
		SoundManager.mySoundManager(this).performSelector("playBacwardSwish");
		finish();
	}
	/**
	 * Only the first tap acts: it marks the welcome as seen by storing k_firstMulti as "false",
	 * closes this screen and opens GameView.
	 */
	public void btn_startgame_click()
	{
		if(clickOnce == false){
			clickOnce = true;
			SoundManager.mySoundManager(this).performSelector("playForwardSwish");
			H.m_setGlobalValue("k_firstMulti", "false");
			finish();
			startActivity(new Intent(this,GameView.class));
		}
	}
}
