/*
 * Shows a single-player setup panel where the player picks one of three game types and one of
 * three round-time options before starting a game. InitView builds the controls and fills their
 * texts from localized strings. SetFirstInit then restores the last choices from stored global
 * values. Each click handler keeps three things in step: the GameManager.currentManager fields,
 * the stored global values, and the highlighted button with its banner image. Starting a game or
 * exiting hands control back to the host activity held in delegate, which must be a FugoScene and,
 * for starting, a GameView.
 */
package com.cydanix.kelimeavi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.cydanix.UIKit.FugoScene;
import com.cydanix.UIKit.H;
import com.cydanix.UIKit.UIButton;
import com.cydanix.UIKit.UIFont;
import com.cydanix.UIKit.UIImage;
import com.cydanix.UIKit.UIImageView;
import com.cydanix.UIKit.UILabel;
import com.cydanix.UIKit.UIView;
import com.cydanix.UIKit.UIWaitingView;

/**
 * Extends UIWaitingView, whose delegate field holds the host scene; every view here is created
 * against it and every string is read through it.
 */
@SuppressLint("NewApi")
public class WaitingSP extends UIWaitingView{
	
	/**
	 * Root container added to this waiting view; vi_main is its only direct child and holds all
	 * the controls.
	 */
	public UIView view;
	public UIView vi_main;
	public UILabel lbl_header;
	public UIButton btn_joinGame;
	public UILabel lbl_description;
	/**
	 * Banner behind the game-type buttons; its image is swapped to mark which type is selected.
	 */
	public UIImageView iv_gameType;
	/**
	 * Game-type buttons tagged 10, 20 and 30; btn_gameType_Click tells them apart only by tag.
	 */
	public UIButton btn_klasik,btn_rasyonel,btn_ideaist;
	/**
	 * Banner behind the time buttons; non-pro users get locked variants for the first two options.
	 */
	public UIImageView iv_timeType;
	/**
	 * Time buttons tagged 10, 20 and 30 for the first, second and third time option.
	 */
	public UIButton btn_doksan,btn_yuzyirmi,btn_limitsiz;
	
	/**
	 * The context must be a FugoScene, or the cast throws ClassCastException. delegate is set
	 * before InitView because every view InitView creates is built against delegate.
	 */
	public WaitingSP(Context context) {
		super(context);
		delegate = (FugoScene) context;
		delegate.trackedName = "Single";
		InitView();
	}
	
	@SuppressLint("NewApi") 
	public void InitView() {
		// All frames use a fixed 320 by 480 coordinate space, and the children below are placed in
		// it by absolute position.
		view = (UIView) new UIView(delegate).setFrame(H.CGRectMake(0,0,320,480));
		vi_main=new UIView(delegate);
		vi_main.setFrame(H.CGRectMake(0,0,320,480));
		vi_main.setBackgroundColor(Color.TRANSPARENT);
		view.addSubview(vi_main);
		
		UIImageView iv_mainback=new UIImageView(delegate);
		iv_mainback.setImage(UIImage.Create(delegate,"popup-gametype.png"));	
		iv_mainback.setFrame(H.CGRectMake(6,90,308,250));
		vi_main.addSubview(iv_mainback);
		
		UIImageView iv_headerbg = new UIImageView(delegate);
		iv_headerbg.setImage(UIImage.Create(delegate,"headerbg-short.png"));
		iv_headerbg.setFrame(H.CGRectMake(25,105,237,25));
		vi_main.addSubview(iv_headerbg);
		
		UIButton btn_Exit = new UIButton(delegate);
		btn_Exit.setFont(UIFont.fontWithName("Helvetica-Bold",15));
		btn_Exit.setBackgroundImage(UIImage.Create(delegate,"close.png"),"UIControlStateNormal");
		btn_Exit.setTitleColor(Color.argb(255,50, 79, 133),"UIControlStateNormal");
		btn_Exit.setFrame(H.CGRectMake(268,102,32,32));
		// The target is bound by method name as a string, so renaming btn_Exit_Click would
		// silently break this button.
		btn_Exit.addTarget(this,"btn_Exit_Click");
		vi_main.addSubview(btn_Exit);
		
		lbl_header=new UILabel(delegate);
		lbl_header.setTextAlignment(1);
		lbl_header.setFrame(H.CGRectMake(28,105,230,25));
		lbl_header.setText("");
		lbl_header.setBackgroundColor(Color.TRANSPARENT);
		lbl_header.setFont(UIFont.fontWithName("TrebuchetMS-Bold",16));
		lbl_header.setTextColor(Color.argb(255,255, 255, 255));
		vi_main.addSubview(lbl_header);
		
		btn_joinGame = new UIButton(delegate);
		btn_joinGame.setFont(UIFont.fontWithName("TrebuchetMS-Bold",20));
		btn_joinGame.setBackgroundImage(UIImage.Create(delegate,"button-outer.png"),"UIControlStateNormal");
		btn_joinGame.setTitleColor(Color.argb(255,0, 0, 0),"UIControlStateNormal");
		btn_joinGame.setFrame(H.CGRectMake(17, 275,286,54));
		btn_joinGame.addTarget(this,"btn_joinGame_Click");
		vi_main.addSubview(btn_joinGame);
		
		UIImageView iv_contentbg = new UIImageView(delegate);
		iv_contentbg.setImage(UIImage.Create(delegate,"contentbg-gametypenew.png"));
		iv_contentbg.setFrame(H.CGRectMake(23,161,272,70));
		vi_main.addSubview(iv_contentbg);
		
		lbl_description=new UILabel(delegate);
		lbl_description.setTextAlignment(1);
		lbl_description.setFrame(H.CGRectMake(30,185,260,40));
		lbl_description.setText("");
		lbl_description.setBackgroundColor(Color.TRANSPARENT);
		// Two lines are allowed so the longer type descriptions from the string table fit in the
		// 40-high frame.
		lbl_description.linecount=2;
		lbl_description.setFont(UIFont.fontWithName("TrebuchetMS",13));
		lbl_description.setTextColor(Color.argb(255,0, 0, 0));
		vi_main.addSubview(lbl_description);
		
		iv_gameType = new UIImageView(delegate);
		iv_gameType.setImage(UIImage.Create(delegate,"gametype-green.png"));		
		iv_gameType.setFrame(H.CGRectMake(17,140,285,45));
		vi_main.addSubview(iv_gameType);
		
		btn_klasik = new UIButton(delegate);
		btn_klasik.setFont(UIFont.fontWithName("TrebuchetMS-Bold",14));
		btn_klasik.setTitleColor(Color.argb(255,0, 0, 0),"UIControlStateNormal");
		btn_klasik.setFrame(H.CGRectMake(25,146,86,32));
		// Unlike the close and start targets, this method name ends with a colon, and the handler
		// takes the tapped button as sender.
		btn_klasik.addTarget(this,"btn_gameType_Click:");
		// The tag is the game-type value times ten; the click handler divides 10 by 10 to get type
		// 1.
		btn_klasik.tag=10;//MAVİ
		vi_main.addSubview(btn_klasik);
		
		btn_rasyonel = new UIButton(delegate);		
		btn_rasyonel.setTitleColor(Color.argb(255,255, 255, 255),"UIControlStateNormal");
		btn_rasyonel.setFrame(H.CGRectMake(116,146,90,32));
		btn_rasyonel.addTarget(this,"btn_gameType_Click:");
		btn_rasyonel.setFont(UIFont.fontWithName("TrebuchetMS-Bold",14));
		btn_rasyonel.tag=20;//YESİL
		vi_main.addSubview(btn_rasyonel);
		
		btn_ideaist = new UIButton(delegate);
		btn_ideaist.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 14));
		btn_ideaist.setTitleColor(Color.argb(255,0, 0, 0), "UIControlStateNormal");
		btn_ideaist.setFrame(H.CGRectMake(208, 146, 86, 32));
		btn_ideaist.addTarget(this, "btn_gameType_Click:");
		btn_ideaist.tag=30;//KIRMIZI
		vi_main.addSubview(btn_ideaist);
		
		iv_timeType = new UIImageView(delegate);
		iv_timeType.setImage(UIImage.Create(delegate,"gametime-120.png"));		
		iv_timeType.setFrame(H.CGRectMake(17,232,285,45));
		vi_main.addSubview(iv_timeType);
		
		btn_limitsiz = new UIButton(delegate);
		btn_limitsiz.setFont(UIFont.fontWithName("TrebuchetMS-Bold",14));
		btn_limitsiz.setTitleColor(Color.argb(255,0, 0, 0),"UIControlStateNormal");
		btn_limitsiz.setFrame(H.CGRectMake(208,238,86,32));
		btn_limitsiz.addTarget(this,"btn_timeType_Click:");
		// Tag 30 maps to time type 3, which stores -1 as the round time for pro users.
		btn_limitsiz.tag=30;//KIRMIZI -- sinirsiz
		vi_main.addSubview(btn_limitsiz);
		
		btn_doksan = new UIButton(delegate);
		btn_doksan.setFont(UIFont.fontWithName("TrebuchetMS-Bold",14));
		btn_doksan.setTitleColor(Color.argb(255,0, 0, 0),"UIControlStateNormal");
		btn_doksan.setFrame(H.CGRectMake(25,238,86,32));
		btn_doksan.addTarget(this,"btn_timeType_Click:");
		btn_doksan.tag=10;//MAVİ -- 90sn
		vi_main.addSubview(btn_doksan);
		
		btn_yuzyirmi =new UIButton(delegate);
		btn_yuzyirmi.setFont(UIFont.fontWithName("TrebuchetMS-Bold",14));
		btn_yuzyirmi.setTitleColor(Color.argb(255,255, 255, 255),"UIControlStateNormal");
		btn_yuzyirmi.setFrame(H.CGRectMake(117,238,86,32));
		btn_yuzyirmi.addTarget(this,"btn_timeType_Click:");
		btn_yuzyirmi.tag=20;//YESİL --120sn 
		vi_main.addSubview(btn_yuzyirmi);
		
		// The view tree is attached first and the texts are filled next. SetFirstInit runs last
		// and overrides the description and banners with the saved choice; swapping the last two
		// calls would reset the description to the blue text.
		this.addView(view);
		SetLocalization();
		SetFirstInit();
	}
	
	/**
	 * Fills every caption from the localized string table by key. The description starts with the
	 * blue text until SetFirstInit picks the saved one.
	 */
	void SetLocalization()
	{
		btn_klasik.setText(H.m_readStringValue(delegate,"general_txt_h_blue"));
		btn_rasyonel.setText(H.m_readStringValue(delegate,"general_txt_h_green"));
		// A green caption of 13 or more characters is drawn at size 5 instead of 14 so it fits the
		// 90-wide button.
		if(H.m_readStringValue(delegate,"general_txt_h_green").length() >= 13){btn_rasyonel.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 5));}
		btn_ideaist.setText(H.m_readStringValue(delegate,"general_txt_h_red"));
		btn_doksan.setText(H.m_readStringValue(delegate,"train_timeset_txt_h_standard"));
		btn_yuzyirmi.setText(H.m_readStringValue(delegate,"train_timeset_txt_h_extra"));
		btn_limitsiz.setText(H.m_readStringValue(delegate,"train_timeset_txt_h_infinite"));
		lbl_description.setText(H.m_readStringValue(delegate,"general_txt_b_blue"));
		lbl_header.setText(H.m_readStringValue(delegate,"train_timeset_txt_timesetting"));
		btn_joinGame.setText(H.m_readStringValue(delegate,"passnplay_FirststartGame"));
		
	}
	
	/**
	 * Restores the saved choices, reading the game type from mp_gametype and the time from
	 * sp_timetype. It writes them back as gameType and timeType and mirrors them into
	 * GameManager.currentManager.
	 */
	void SetFirstInit()
	{
		// This is a substring test, and "3" is checked before "2", so a stored "3" picks red. Any
		// value containing neither digit, including an empty one, falls through to blue.
		if (H.m_readGlobalValue("mp_gametype").toString().contains("3"))//RED
		{
			GameManager.currentManager.gameType=3;
			btn_klasik.setTextColor(Color.BLACK);
			btn_rasyonel.setTextColor(Color.BLACK);
			btn_ideaist.setTextColor(Color.WHITE);
			
			H.m_setGlobalValue("gameType","3");
			iv_gameType.setImage(UIImage.Create(delegate,"gametype-red"));
			lbl_description.setText(H.m_readStringValue(delegate,"general_txt_b_red"));
		}else if (H.m_readGlobalValue("mp_gametype").toString().contains("2"))//Green
		{
			GameManager.currentManager.gameType=2;
			btn_klasik.setTextColor(Color.BLACK);
			btn_rasyonel.setTextColor(Color.WHITE);
			btn_ideaist.setTextColor(Color.BLACK);
			
			H.m_setGlobalValue("gameType","2");
			iv_gameType.setImage(UIImage.Create(delegate,"gametype-green"));
			lbl_description.setText(H.m_readStringValue(delegate,"general_txt_b_green"));
			
		}else//Blue
		{
			GameManager.currentManager.gameType=1;
			btn_klasik.setTextColor(Color.WHITE);
			btn_rasyonel.setTextColor(Color.BLACK);
			btn_ideaist.setTextColor(Color.BLACK);
			
			H.m_setGlobalValue("gameType","1");
			iv_gameType.setImage(UIImage.Create(delegate,"gametype-blue"));
			lbl_description.setText(H.m_readStringValue(delegate,"general_txt_b_blue"));
		}
		
		// Same substring order as above; a value containing neither 3 nor 2 selects the first time
		// option.
		if (H.m_readGlobalValue("sp_timetype").toString().contains("3"))
		{
			// -1 stands for the third time option; the other branches store 120*1000 = 120000 and
			// 90*1000 = 90000.
			GameManager.currentManager.roundTime=-1;
			
			btn_doksan.setTextColor(Color.BLACK);
			btn_yuzyirmi.setTextColor(Color.BLACK);
			btn_limitsiz.setTextColor(Color.WHITE);
			
			H.m_setGlobalValue("timeType","3");
			iv_timeType.setImage(UIImage.Create(delegate,"gametime-infinite"));
			
		}else if (H.m_readGlobalValue("sp_timetype").toString().contains("2"))
		{
			GameManager.currentManager.roundTime=120*1000;
			
			btn_doksan.setTextColor(Color.BLACK);
			btn_yuzyirmi.setTextColor(Color.WHITE);
			btn_limitsiz.setTextColor(Color.BLACK);
			
			H.m_setGlobalValue("timeType","2");
			// Non-pro users see the locked variant of the banner, but the choice is still stored
			// and applied to roundTime.
			if (GameManager.currentManager.pro==true)
				iv_timeType.setImage(UIImage.Create(delegate,"gametime-120"));
			else {
				iv_timeType.setImage(UIImage.Create(delegate,"gametime-120-locked"));
			}
			
		}else
		{
			GameManager.currentManager.roundTime=90*1000;
			
			btn_doksan.setTextColor(Color.WHITE);
			btn_yuzyirmi.setTextColor(Color.BLACK);
			btn_limitsiz.setTextColor(Color.BLACK);
			
			H.m_setGlobalValue("timeType","1");
			if (GameManager.currentManager.pro==true)
				iv_timeType.setImage(UIImage.Create(delegate,"gametime-90"));
			else
				iv_timeType.setImage(UIImage.Create(delegate,"gametime-90-locked"));
		}
		// Reads the gameType just written in the branches above, so the recorded value matches the
		// selection shown.
		Achievement.SET("GameType", H.m_readGlobalValue("gameType"));
		Achievement.SET("GameMode", "SP");
	}
	
	/**
	 * Tag divided by ten gives the stored type: tag 20 / 10 = 2, saved as "2". Each case then sets
	 * GameManager.currentManager.gameType, shows the chosen button in white and the others in
	 * black, and swaps the banner and description. An unknown tag only stores tag/10.
	 */
	public void btn_gameType_Click(UIButton sender)
	{
		H.m_setGlobalValue("gameType", Integer.toString(sender.tag/10));
		switch (sender.tag) {
		case 10://BLUE
			GameManager.currentManager.gameType=1;
			btn_klasik.setTextColor(Color.WHITE);
			btn_rasyonel.setTextColor(Color.BLACK);
			btn_ideaist.setTextColor(Color.BLACK);
			
			H.m_setGlobalValue("gameType","1");
			iv_gameType.setImage(UIImage.Create(delegate,"gametype-blue"));
			lbl_description.setText(H.m_readStringValue(delegate,"general_txt_b_blue"));
			break;
		case 20://GREEN
			GameManager.currentManager.gameType=2;
			btn_klasik.setTextColor(Color.BLACK);
			btn_rasyonel.setTextColor(Color.WHITE);
			btn_ideaist.setTextColor(Color.BLACK);
			
			H.m_setGlobalValue("gameType","2");
			iv_gameType.setImage(UIImage.Create(delegate,"gametype-green"));
			lbl_description.setText(H.m_readStringValue(delegate,"general_txt_b_green"));
			break;
		case 30://RED
			GameManager.currentManager.gameType=3;
			btn_klasik.setTextColor(Color.BLACK);
			btn_rasyonel.setTextColor(Color.BLACK);
			btn_ideaist.setTextColor(Color.WHITE);
			
			H.m_setGlobalValue("gameType","3");
			iv_gameType.setImage(UIImage.Create(delegate,"gametype-red"));
			lbl_description.setText(H.m_readStringValue(delegate,"general_txt_b_red"));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stores tag/10 as timeType, then, for each tag, sets roundTime, updates the highlight, saves
	 * sp_timetype (which SetFirstInit reads) and updates the banner. Tag 30 from a non-pro user
	 * instead closes the host and opens ShopView, leaving roundTime and sp_timetype unchanged
	 * although timeType is already "3".
	 */
	public void btn_timeType_Click(UIButton sender)
	{
		H.m_setGlobalValue("timeType", Integer.toString(sender.tag/10));
		switch (sender.tag) {
		
		case 10:
			GameManager.currentManager.roundTime=90*1000;
			btn_doksan.setTextColor(Color.WHITE);
			btn_yuzyirmi.setTextColor(Color.BLACK);
			btn_limitsiz.setTextColor(Color.BLACK);
			
			H.m_setGlobalValue("sp_timetype","1");
			if (GameManager.currentManager.pro==true)
				iv_timeType.setImage(UIImage.Create(delegate,"gametime-90"));
			else
				iv_timeType.setImage(UIImage.Create(delegate,"gametime-90-locked"));
			break;
			
		case 20:
			GameManager.currentManager.roundTime=120*1000;
			btn_doksan.setTextColor(Color.BLACK);
			btn_yuzyirmi.setTextColor(Color.WHITE);
			btn_limitsiz.setTextColor(Color.BLACK);
			
			H.m_setGlobalValue("sp_timetype","2");
			if (GameManager.currentManager.pro==true)
				iv_timeType.setImage(UIImage.Create(delegate,"gametime-120"));
			else {
				iv_timeType.setImage(UIImage.Create(delegate,"gametime-120-locked"));
			}
			break;
			
		case 30:
			if(GameManager.currentManager.pro==false)
			{
				delegate.finish();
				delegate.startActivity(new Intent(delegate,ShopView.class));
			}else {
				GameManager.currentManager.roundTime=-1;
				btn_doksan.setTextColor(Color.BLACK);
				btn_yuzyirmi.setTextColor(Color.BLACK);
				btn_limitsiz.setTextColor(Color.WHITE);
				
				H.m_setGlobalValue("sp_timetype","3");
				iv_timeType.setImage(UIImage.Create(delegate,"gametime-infinite"));
			}
			break;
		default:
			break;
	}
	}
	
	/**
	 * Overrides the UIWaitingView exit handler: hides the panel, then closes the host activity.
	 */
	@Override
	public void btn_Exit_Click()
	{
		view.setHidden(true);
		delegate.finish();
	}
	
	/**
	 * The host must be a GameView, or the cast throws. SetGamelbl runs before gameStarted(null),
	 * and the achievement values are recorded only after the game has been started.
	 */
	public void btn_joinGame_Click()
	{ 
		((GameView)delegate).SetGamelbl();
		((GameView)delegate).gameStarted(null);
		Achievement.SET("GameType", H.m_readGlobalValue("gameType"));
		Achievement.SET("GameMode", "SP");
	}
}
