/*
 * Builds and runs the player profile screen, an activity that lays out a fixed 320 by 480 layout
 * of images, labels, a name field and buttons in code. Each time the screen starts, viewDidLoad
 * adjusts the layout for the game type, fills in localized captions, chooses between the editable
 * name field and the plain name label, and asks the server for the profile. The reply is parsed on
 * the UI thread into the statistics, rating, level meter and avatar. The arrow buttons step
 * through the store's avatar list and the chosen one is sent to the server on close. The add
 * button sends a new nick and, on success, updates the shared game state.
 */
package com.cydanix.kelimeavi;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.cydanix.UIKit.Debug;
import com.cydanix.UIKit.FugoScene;
import com.cydanix.UIKit.H;
import com.cydanix.UIKit.UIButton;
import com.cydanix.UIKit.UIFont;
import com.cydanix.UIKit.UIImage;
import com.cydanix.UIKit.UIImageView;
import com.cydanix.UIKit.UILabel;
import com.cydanix.UIKit.UITextField;
import com.cydanix.UIKit.UIView;

import java.text.DecimalFormat;

/**
 * Screen classes here are driven by named callbacks: buttons register method names with addTarget,
 * and request parameters carry method names that are called back with the server reply.
 */
@SuppressLint("NewApi")
public class ProfileView extends FugoScene
{
	//Global
	public UIView vi_main;
	//Avatar changer
	public UIView vi_avatar_changer;
	public UIButton btn_right;
	public UIButton btn_left;
	
	//Text Field
	public UITextField tf_name;
	
	//Images
	public UIImageView iv_avatar;
	public UIImageView iv_addchange;
	public UIImageView iv_level_icon;
	public UIImageView iv_level_percent;
	public UIImageView iv_header;
	
	//Buttons
	public UIButton btn_addchange; //add or save button
	
	//Labels
	public UILabel lbl_myname;
	public UILabel lbl_levelpercent;
	public UILabel lbl_myrating;
	public UILabel lbl_header;
	
	public UILabel lbl_rating;
	public UILabel lbl_level;
	public UILabel lbl_wins;
	public UILabel lbl_top10;
	public UILabel lbl_score;
	
	public UILabel lbl_classic;
	public UILabel lbl_classic_wins;
	public UILabel lbl_classic_top10;
	public UILabel lbl_classic_score;
	
	public UILabel lbl_rational;
	public UILabel lbl_rational_wins;
	public UILabel lbl_rational_top10;
	public UILabel lbl_rational_score;
	
	public UILabel lbl_idealist;
	public UILabel lbl_idealist_wins;
	public UILabel lbl_idealist_top10;
	public UILabel lbl_idealist_score;
	
	//Social
	public UIView vi_social;
	/**
	 * Upper-cased name from the last parsed profile; ChangeNick sends a request only when the
	 * field's upper-cased text differs from it.
	 */
	String lastName = "";
	//Avatar picker selection
	int avatarIndex = -1;
	/**
	 * avatarIndex is a position in Store.myStore().avatarArray, with -1 meaning the default
	 * portrait; avatarChanged becomes true on any arrow press, even one that ends on the same
	 * avatar, and decides whether closing saves the avatar.
	 */
	boolean avatarChanged = false;
	/**
	 * Level number label laid over the level icon, rebuilt on every parsed profile.
	 */
	UILabel lbl_mylevel;
	/**
	 * Direction of the last arrow press, read by NewAvatarAnimation to pick the swish sound.
	 */
	boolean leftButtonPressed = false;
	/**
	 * Holds this activity for the Runnable callbacks, where this would be the Runnable, so dialogs
	 * get the screen as their owner.
	 */
	FugoScene myself;
	
	AnalyticsApplication firebase;
	
	/**
	 * Lays out every view once; all values stay empty until the profile reply arrives. Views added
	 * later are drawn above earlier ones, so the order of addSubview calls sets the layering.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Get Firebase analytics from application
		firebase = (AnalyticsApplication) getApplication();
		
		// Logs one screen_profile event per creation of the activity, not per start.
		Bundle bundle = new Bundle();
		bundle.putString("Screen", "Profile");
		firebase.getFirebaseAnalytics().logEvent("screen_profile", bundle);
		//Fundamental
		this.view = new UIView(this).setFrame(true, H.CGRectMake(0,0,320,480));
		vi_main = new UIView(this);
		vi_main.setFrame(true, H.CGRectMake(0,0,320,480));
		vi_main.setBackgroundColor(Color.argb(0, 0, 0, 0));
		this.view.addSubview(vi_main);
		
		//Background Image
		UIImageView iv_bg = new UIImageView(this);
		iv_bg.setFrame(H.CGRectMake(0,0,320,480));
		iv_bg.setImage(UIImage.Create(this, "popup-full.png"));
		vi_main.addSubview(iv_bg);
		
		iv_header = new UIImageView(this);
		iv_header.setImage(UIImage.Create(this, "headerbg-short.png"));
		iv_header.setFrame(H.CGRectMake(124,25,137,25));
		vi_main.addSubview(iv_header);
		
		//Bottom Img1
		UIImageView iv_profilebottom = new UIImageView(this);
		iv_profilebottom.setImage(UIImage.Create(this, "contentbg-profilebottom.png"));
		iv_profilebottom.setFrame(H.CGRectMake(24,64,272,218));
		vi_main.addSubview(iv_profilebottom);
		
		//Bottom Img2
		UIImageView iv_profilebottom2 = new UIImageView(this);
		iv_profilebottom2.setImage(UIImage.Create(this, "contentbg-profilebottom.png"));
		iv_profilebottom2.setFrame(H.CGRectMake(24,288,272,169));
		vi_main.addSubview(iv_profilebottom2);
		
		//Level percent
		iv_level_percent = new UIImageView(this);
		iv_level_percent.setImage(UIImage.Create(this, "profile-levelmeter-pro.png"));
		// The fill starts with zero width; SetLevelBar widens it. Its tag stores the full width
		// used as the 100 percent mark.
		iv_level_percent.setFrame(H.CGRectMake(120,217,0,39));
		iv_level_percent.tag = H.I(166);
		vi_main.addSubview(iv_level_percent);
		
		//Level Bar
		UIImageView iv_level_bar = new UIImageView(this);
		// The meter frame is added after the fill so it is drawn over it at the same position.
		iv_level_bar.setImage(UIImage.Create(this, "profile-levelmeter-top.png"));
		iv_level_bar.setFrame(H.CGRectMake(120,217,166,39));
		vi_main.addSubview(iv_level_bar);
		
		//Level Icon
		iv_level_icon = new UIImageView(this);
		iv_level_icon.setImage(UIImage.Create(this, "levelbg-pro.png"));
		iv_level_icon.setFrame(H.CGRectMake(26,203,100,65));
		vi_main.addSubview(iv_level_icon);
		
		//Statistics
		UIImageView iv_statistics = new UIImageView(this);
		iv_statistics.setImage(UIImage.Create(this, "contentbg-statistics.png"));
		iv_statistics.setFrame(H.CGRectMake(30,320,259,115));
		vi_main.addSubview(iv_statistics);
		
		//Rating
		UIImageView iv_rating = new UIImageView(this);
		iv_rating.setImage(UIImage.Create(this, "contentbg-rating.png"));
		iv_rating.setFrame(H.CGRectMake(130,114,159,67));
		vi_main.addSubview(iv_rating);
		
		//Avatar picker
		vi_avatar_changer = new UIView(this);
		vi_avatar_changer.setBackgroundColor(Color.argb(0, 0, 0, 0));
		vi_avatar_changer.setFrame(H.CGRectMake(30,160,95,22));
		vi_main.addSubview(vi_avatar_changer);
		
		UIImageView iv_avatarnav = new UIImageView(this);
		iv_avatarnav.setFrame(H.CGRectMake(0,0,95,22));
		iv_avatarnav.setImage(UIImage.Create(this, "bg-avatarnav.png"));
		vi_avatar_changer.addSubview(iv_avatarnav);
		
		//Avatar Image
		iv_avatar = new UIImageView(this);
		// No image yet; SetAvatar or an arrow press supplies one.
		iv_avatar.setFrame(H.CGRectMake(32,86,90,90));
		vi_main.addSubview(iv_avatar);
		
		//Right Button
		btn_right = new UIButton(this);
		btn_right.setFont(UIFont.fontWithName("Helvetica-Bold", 15.0));
		btn_right.setBackgroundImage(UIImage.Create(this, "button-avatarnav-right.png"),"UIControlStateNormal");
		btn_right.setTitleColor( Color.argb(255, 50, 79, 133), "UIControlStateNormal");
		btn_right.setFrame(H.CGRectMake(74,0,22,21));
		btn_right.addTarget(this, "btn_right_Click");
		vi_avatar_changer.addSubview(btn_right);
		
		//Left Button
		btn_left = new UIButton(this);
		btn_left.setFrame(H.CGRectMake(0,0,22,21));
		btn_left.setFont( UIFont.fontWithName("Helvetica-Bold", 15.0));
		btn_left.setBackgroundImage(UIImage.Create(this, "button-avatarnav-left.png"),"UIControlStateNormal");
		btn_left.setTitleColor( Color.argb(255, 50, 79, 133), "UIControlStateNormal");
		btn_left.addTarget(this, "btn_left_Click");
		vi_avatar_changer.addSubview(btn_left);
		
		//Text field
		tf_name = new UITextField(this);
		tf_name.setTextAlignment(1);
		tf_name.setFrame(H.CGRectMake(132,76,120,32));
		tf_name.setText("");
		tf_name.setBackgroundColor(Color.BLUE);
		tf_name.setBackgroundImage(UIImage.Create(this, "text-profile.png"));
		tf_name.setEnabled(true);
		tf_name.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 9.0));
		tf_name.setTextColor( Color.argb(255, 0, 0, 0));
		vi_main.addSubview(tf_name);
		
		//Level % label
		lbl_levelpercent = new UILabel(this);
		lbl_levelpercent.setTextAlignment(1);
		lbl_levelpercent.setFrame(H.CGRectMake(140,223,124,25));
		lbl_levelpercent.setText("");
		lbl_levelpercent.setBackgroundColor(0);
		lbl_levelpercent.setFont( UIFont.fontWithName("TrebuchetMS-Bold", 16.0));
		lbl_levelpercent.setTextColor( Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_levelpercent);
		
		//Statistic Labels
		lbl_classic = new UILabel(this);
		lbl_classic.setFont( UIFont.fontWithName("TrebuchetMS-Bold", 16.0));
		lbl_classic.setText( "");
		lbl_classic.setBackgroundColor(0);
		lbl_classic.setTextColor( Color.argb(255, 255, 255, 255));
		lbl_classic.setFrame(H.CGRectMake(40,326,85,25));
		vi_main.addSubview(lbl_classic);
		
		lbl_rational = new UILabel(this);
		lbl_rational.setFont( UIFont.fontWithName("TrebuchetMS-Bold", 16.0));
		lbl_rational.setText( "");
		lbl_rational.setBackgroundColor(0);
		lbl_rational.setTextColor( Color.argb(255, 255, 255, 255));
		lbl_rational.setFrame(H.CGRectMake(40,365,85,25));
		vi_main.addSubview(lbl_rational);
		
		lbl_idealist = new UILabel(this);
		lbl_idealist.setFont( UIFont.fontWithName("TrebuchetMS-Bold", 16.0));
		lbl_idealist.setText( "");
		lbl_idealist.setBackgroundColor(0);
		lbl_idealist.setTextColor( Color.argb(255, 255, 255, 255));
		lbl_idealist.setFrame(H.CGRectMake(40,403,85,25));
		vi_main.addSubview(lbl_idealist);
		
		//Rating Label
		lbl_myrating = new UILabel(this);
		lbl_myrating.setTextAlignment(1);
		lbl_myrating.setFrame(H.CGRectMake(138,121,144,46));
		lbl_myrating.setText("");
		lbl_myrating.setBackgroundColor(0);
		lbl_myrating.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 30.0));
		lbl_myrating.setTextColor( Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_myrating);
		
		lbl_rating = new UILabel(this);
		lbl_rating.setTextAlignment(1);
		lbl_rating.setFrame(H.CGRectMake(161,166,100,15));
		lbl_rating.setText("");
		lbl_rating.setBackgroundColor(0);
		lbl_rating.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 9.0));
		lbl_rating.setTextColor( Color.argb(255, 0, 0, 0));
		vi_main.addSubview(lbl_rating);
		
		lbl_level = new UILabel(this);
		lbl_level.setTextAlignment(1);
		lbl_level.setFrame(H.CGRectMake(50,253,52,15));
		lbl_level.setText("");
		lbl_level.setBackgroundColor(0);
		lbl_level.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 9.0));
		lbl_level.setTextColor( Color.argb(255, 0, 0, 0));
		vi_main.addSubview(lbl_level);
		
		//top right 3 labels
		lbl_wins = new UILabel(this);
		lbl_wins.setTextAlignment(1);
		lbl_wins.setFrame(H.CGRectMake(127,301,46,20));
		lbl_wins.setText("1.");
		lbl_wins.setBackgroundColor(0);
		lbl_wins.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 11.0));
		lbl_wins.setTextColor( Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_wins);
		
		lbl_top10 = new UILabel(this);
		lbl_top10.setTextAlignment(1);
		lbl_top10.setFrame(H.CGRectMake(175,301,46,20));
		lbl_top10.setText("");
		lbl_top10.setBackgroundColor(0);
		lbl_top10.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 11.0));
		lbl_top10.setTextColor( Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_top10);
		
		lbl_score = new UILabel(this);
		lbl_score.setTextAlignment(1);
		lbl_score.setFrame(H.CGRectMake(225,301,58,20));
		lbl_score.setText("");
		lbl_score.setBackgroundColor(0);
		lbl_score.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 11.0));
		lbl_score.setTextColor( Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_score);
		
		//lower 3 labels
		lbl_classic_wins = new UILabel(this);
		lbl_classic_wins.setTextAlignment(1);
		lbl_classic_wins.setFrame(H.CGRectMake(127,328,46,20));
		lbl_classic_wins.setText("");
		lbl_classic_wins.setBackgroundColor(0);
		lbl_classic_wins.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12.0));
		lbl_classic_wins.setTextColor( Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_classic_wins);
		
		lbl_classic_top10 = new UILabel(this);
		lbl_classic_top10.setTextAlignment(1);
		lbl_classic_top10.setFrame(H.CGRectMake(175,328,46,20));
		lbl_classic_top10.setText("");
		lbl_classic_top10.setBackgroundColor(0);
		lbl_classic_top10.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12.0));
		lbl_classic_top10.setTextColor( Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_classic_top10);
		
		lbl_classic_score = new UILabel(this);
		lbl_classic_score.setTextAlignment(1);
		lbl_classic_score.setFrame(H.CGRectMake(225,328,58,20));
		lbl_classic_score.setText("");
		lbl_classic_score.setBackgroundColor(0);
		lbl_classic_score.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12.0));
		lbl_classic_score.setTextColor( Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_classic_score);
		
		//lower 3 labels
		lbl_rational_wins = new UILabel(this);
		lbl_rational_wins.setTextAlignment(1);
		lbl_rational_wins.setFrame(H.CGRectMake(128,368,46,20));
		lbl_rational_wins.setText("");
		lbl_rational_wins.setBackgroundColor(0);
		lbl_rational_wins.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12.0));
		lbl_rational_wins.setTextColor( Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_rational_wins);
		
		lbl_rational_top10 = new UILabel(this);
		lbl_rational_top10.setTextAlignment(1);
		lbl_rational_top10.setFrame(H.CGRectMake(175,368,46,20));
		lbl_rational_top10.setText("");
		lbl_rational_top10.setBackgroundColor(0);
		lbl_rational_top10.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12.0));
		lbl_rational_top10.setTextColor( Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_rational_top10);
		
		lbl_rational_score = new UILabel(this);
		lbl_rational_score.setTextAlignment(1);
		lbl_rational_score.setFrame(H.CGRectMake(225,368,58,20));
		lbl_rational_score.setText("");
		lbl_rational_score.setBackgroundColor(0);
		lbl_rational_score.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12.0));
		lbl_rational_score.setTextColor( Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_rational_score);
		
		//lower 3 labels
		lbl_idealist_wins = new UILabel(this);
		lbl_idealist_wins.setTextAlignment(1);
		lbl_idealist_wins.setFrame(H.CGRectMake(128,406,46,20));
		lbl_idealist_wins.setText("");
		lbl_idealist_wins.setBackgroundColor(0);
		lbl_idealist_wins.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12.0));
		lbl_idealist_wins.setTextColor( Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_idealist_wins);
		
		lbl_idealist_top10 = new UILabel(this);
		lbl_idealist_top10.setTextAlignment(1);
		lbl_idealist_top10.setFrame(H.CGRectMake(175,406,46,20));
		lbl_idealist_top10.setText("");
		lbl_idealist_top10.setBackgroundColor(0);
		lbl_idealist_top10.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12.0));
		lbl_idealist_top10.setTextColor( Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_idealist_top10);
		
		lbl_idealist_score = new UILabel(this);
		lbl_idealist_score.setTextAlignment(1);
		lbl_idealist_score.setFrame(H.CGRectMake(225,406,58,20));
		lbl_idealist_score.setText("");
		lbl_idealist_score.setBackgroundColor(0);
		lbl_idealist_score.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12.0));
		lbl_idealist_score.setTextColor( Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_idealist_score);
		
		//title
		lbl_header = new UILabel(this);
		lbl_header.setTextAlignment(1);
		lbl_header.setFrame(H.CGRectMake(124,25,137,25));
		lbl_header.setText("");
		lbl_header.setBackgroundColor(0);
		lbl_header.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16.0));
		lbl_header.setTextColor( Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_header);
		
		//top name label
		lbl_myname = new UILabel(this);
		lbl_myname.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16.0));
		lbl_myname.setText("");
		lbl_myname.setTextAlignment(1);
		lbl_myname.setBackgroundColor(0);
		lbl_myname.setTextColor( Color.argb(255, 255, 255, 255));
		lbl_myname.setFrame(H.CGRectMake(134,73,150,38));
		vi_main.addSubview(lbl_myname);
		
		//+ and change
		btn_addchange = new UIButton(this);
		btn_addchange.setFont(UIFont.fontWithName("Helvetica-Bold", 15.0));
		btn_addchange.setTitleColor( Color.argb(255, 50, 79, 133), "UIControlStateNormal");
		btn_addchange.setBackgroundImage(UIImage.Create(this, "button-gametype.png"),"UIControlStateNormal");
		btn_addchange.setFrame(H.CGRectMake(256,76,32,32));
		btn_addchange.addTarget(this, "btn_addchange_Click");
		vi_main.addSubview(btn_addchange);
		
		//close btn
		UIButton btn_exit = new UIButton(this);
		btn_exit.setFont(UIFont.fontWithName("Helvetica-Bold", 15.0));
		btn_exit.setBackgroundImage(UIImage.Create(this, "close.png"),"UIControlStateNormal");
		btn_exit.setTitleColor( Color.argb(255, 50, 79, 133), "UIControlStateNormal");
		btn_exit.setFrame( H.CGRectMake(268,20,32,32));
		btn_exit.addTarget(this, "btn_exit_Click");
		vi_main.addSubview(btn_exit);
		
		//Social View
		vi_social = new UIView(this);
		vi_social.setBackgroundColor(Color.argb(0, 0, 0, 0));
		vi_social.setFrame(H.CGRectMake(20,23,101,29));
		vi_main.addSubview(vi_social);
		
		//Photo button
		UIButton btn_photo = new UIButton(this);
		btn_photo.setFrame(H.CGRectMake(0,0,34,29));
		btn_photo.setFont(UIFont.fontWithName("Helvetica-Bold", 15.0));
		btn_photo.setBackgroundImage(UIImage.Create(this, "button-photo.png"),"UIControlStateNormal");
		btn_photo.setTitleColor( Color.argb(255, 50, 79, 133), "UIControlStateNormal");
		btn_photo.addTarget(this, "btn_photo_Click");
		vi_social.addSubview(btn_photo);
		
		//Share button
		UIButton btn_social = new UIButton(this);
		btn_social.setFont(UIFont.fontWithName("Helvetica-Bold", 15.0));
		btn_social.setBackgroundImage(UIImage.Create(this, "button-social.png"),"UIControlStateNormal");
		btn_social.setTitleColor( Color.argb(255, 50, 79, 133), "UIControlStateNormal");
		btn_social.setFrame(H.CGRectMake(35,0,66,29));
		btn_social.addTarget(this, "ShareClick");
		vi_social.addSubview(btn_social);
		
		// Only once every subview is attached is the tree made the content view.
		setContentView(this.view);
		myself = this;
	}

	/**
	 * onStart runs every time the screen becomes visible again, so the layout tweaks, captions and
	 * profile request repeat on each return, not just after onCreate.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		viewDidLoad();
	}
	
	/**
	 * Order matters: FirstInit and SetLocalization only touch layout and captions,
	 * SetNameSetTextField reads local settings, and the profile request comes last because its
	 * reply fills the views built in onCreate.
	 */
	void viewDidLoad()
	{
		FirstInit();
		SetLocalization();
		SetNameSetTextField();
		// GetProfile already sends a profile request after showing the loading overlay, so the
		// next line sends a second one; each reply runs CheckProfileFinished and repaints the same
		// views.
		GetProfile();
		CreateProfileRequest();
	}
	
	void GoBack()
	{
		this.finish();
	}
	
	/**
	 * Each caption is read from the string resources by key and upper-cased for the current
	 * language; the three statistic row titles use the blue, green and red keys.
	 */
	void SetLocalization()
	{
		lbl_header.setText(H.upperCaseForLang(H.m_readStringValue(this,"profile_txt_profile")));
		lbl_rating.setText(H.upperCaseForLang(H.m_readStringValue(this,"general_rating")));
		lbl_level.setText(H.upperCaseForLang(H.m_readStringValue(this,"general_level")));
		lbl_wins.setText(H.upperCaseForLang(H.m_readStringValue(this,"profile_winner")));
		lbl_top10.setText(H.upperCaseForLang(H.m_readStringValue(this,"profile_topten")));
		lbl_score.setText(H.upperCaseForLang(H.m_readStringValue(this,"general_txt_score")));
		lbl_classic.setText(H.upperCaseForLang(H.m_readStringValue(this,"general_txt_h_blue")));
		lbl_rational.setText(H.upperCaseForLang(H.m_readStringValue(this,"general_txt_h_green")));
		lbl_idealist.setText(H.upperCaseForLang(H.m_readStringValue(this,"general_txt_h_red")));
	}
	
	/**
	 * For the HI game type the avatar picker, its arrows and the photo and share buttons are
	 * hidden, and the header image and caption are widened to start near the left edge. Other game
	 * types keep the onCreate layout.
	 */
	void FirstInit()
	{
		String gametype = H.m_readGlobalValue("globalGameType");
		if(gametype.equals("HI"))
		{
			vi_avatar_changer.setVisibility(View.INVISIBLE);
			vi_social.setVisibility(View.INVISIBLE);
			iv_header.setFrame(H.CGRectMake(24,25,237,25));
			lbl_header.setFrame(H.CGRectMake(27,25,230,25));
			
			btn_left.setVisibility(View.INVISIBLE);
			btn_right.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows either the editable field with its save button or the read-only name label, never
	 * both, based on isNameSetOpen.
	 */
	void SetNameSetTextField()
	{
		if(isNameSetOpen())
		{
			btn_addchange.setBackgroundImage_forState(UIImage.Create(this, "button-gametype"), "UIControlStateNormal");
			tf_name.setVisibility(View.VISIBLE);
			btn_addchange.setVisibility(View.VISIBLE);
			lbl_myname.setVisibility(View.INVISIBLE);
		}
		else
		{
			lbl_myname.setVisibility(View.VISIBLE);
			btn_addchange.setVisibility(View.INVISIBLE);
			tf_name.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The name may be edited when a silver nick change is pending, when the nick item was bought,
	 * or when the current nick still contains the guest nick and the player has at least 1000 XP
	 * or is pro. Example: a guest nick with k_xp "500" and not pro gives false; the same nick with
	 * "1500" gives true.
	 */
	boolean isNameSetOpen()
	{
		boolean returnValue = true;
		if(!H.gameSettings.getBoolean("silverNickChange", false))
		{
			if( !Store.myStore().isNickSetBuy() )
			{
				// Both sides are upper-cased so the guest-nick test ignores case differences in
				// the current language.
				if(!H.upperCaseForLang(H.m_readGlobalValue("k_nick")).contains(H.upperCaseForLang(H.m_readStringValue(this,"guest_Nick"))))
				{
					returnValue = false;
				}
				else
				{
					if(H.m_readGlobalValue("k_xp").equals(""))
					{
						returnValue = false;
					}
					else if((Integer.parseInt(H.m_readGlobalValue("k_xp")) < 1000) && (!GameManager.currentManager.pro))
					{
						returnValue = false;
					}
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * Shows the loading overlay, which CheckProfileFinished or CheckProfileFailed hides.
	 */
	void GetProfile()
	{
		StyleSheet.myStyleSheet().ShowHud(H.m_readStringValue(this,"pop_loading"), this);
		CreateProfileRequest();
	}
	
	//GET PROFILE
	void CreateProfileRequest()
	{
		// Type 3 request to getProfile.php; the didFinish and didFail strings name this class's
		// callback methods, each taking the request.
		RequestParameters myParameters = new RequestParameters();
		myParameters.type = 3;
		myParameters.url = "getProfile.php?";
		myParameters.didFinish = "CheckProfileFinished:";
		myParameters.didFail = "CheckProfileFailed:";
		myParameters.isAsynchronous = true;
		myParameters.me = this;
		RequestManager myRequestManager = new RequestManager();
		myRequestManager.MakeRequest(myParameters);
	}
	
	public void CheckProfileFinished(final ASIHTTPRequest request)
	{
		// The reply may arrive off the UI thread, so view updates are posted to it.
		runOnUiThread( new Runnable() {
			   @Override
			   public void run()
			   {
					StyleSheet.myStyleSheet().HideHud();
					ParseProfileResponse(request.responseString);
			   }
		});
	}
	
	public void CheckProfileFailed(final ASIHTTPRequest request)
	{
		// A failed profile load hides the overlay and closes the screen instead of showing empty
		// values.
		runOnUiThread( new Runnable() {
			   @Override
			   public void run()
			   {
					StyleSheet.myStyleSheet().HideHud();
					finish();
			   }
		});
	}
	
	void ParseProfileResponse(String profileResponse)
	{
		try
		{
			String components[] = profileResponse.split("\n");
			//0 userdata
			//2 stats
			//3 user
			
			//0 userdata
			String userdata[] = components[0].split("\\|");
			// For each of the three modes, wins and top-ten counts come from profile fields 3 and
			// 5, 6 and 8, and 9 and 11, while the scores come from user data fields 10 to 12.
			String profile[] = components[2].split("\\|");
			String current[] = components[3].split("\\|");
			
			lbl_classic_wins.setText(profile[3]);
			lbl_classic_top10.setText(profile[5]);
			lbl_classic_score.setText(FormatMe(userdata[10]));
			
			
			lbl_rational_wins.setText(profile[6]);
			lbl_rational_top10.setText(profile[8]);
			lbl_rational_score.setText(FormatMe(userdata[11]));
			
			lbl_idealist_wins.setText(profile[9]);
			lbl_idealist_top10.setText(profile[11]);
			lbl_idealist_score.setText(FormatMe(userdata[12]));
			
			// The rating is shown as the raw text of the final line, without formatting.
			lbl_myrating.setText(components[components.length - 1]);
			
			//update description and title
			lastName = H.upperCaseForLang(userdata[0]);
			tf_name.setText(lastName);
			lbl_myname.setText(H.upperCaseForLang(userdata[0]));
			SetLevel_pro(userdata[8], userdata[34]);
			SetLevelBar(current);
			SetAvatar(current);
		}
		catch (Exception rex)
		{
			Debug.out(rex.getMessage());
		}
	}
	
	//Parse real double
	String FormatMe(String doubleText)
	{
		// A dash is passed through as a no-value marker. Otherwise the number is shown with
		// grouping and at most three decimals, so "12345.6789" becomes "12,345.679" and "7.0"
		// becomes "7" (separators follow the default locale). Non-numeric text throws, which the
		// profile parser catches.
		if(doubleText.equals("-"))
		{
			return "-";
		}
		
		DecimalFormat myFormatter = new DecimalFormat("#,##0.###");
		double value = Double.parseDouble(doubleText);
		return myFormatter.format(value);
	}
	
	//Set Level icon
	void SetLevel_pro(String level, String pro)
	{
		//Set level
		lbl_levelpercent.setText("0%%");
		
		//Set icon
		LevelManager.SetLevelBigIcon_theLevel_isPro(iv_level_icon,level,pro);
		
		//Set percent meter
		LevelManager.SetLevelBigLongPercent_theLevel_isPro(iv_level_percent,level,pro);
		
		// The label over the level icon replaces the one an earlier reply added.
		if(lbl_mylevel != null) vi_main.removeView(lbl_mylevel);
		// The icon and meter images are chosen by LevelManager from the level and pro strings; the
		// level number is then drawn in a 36 point label sharing the icon's frame and added last
		// so it sits on top.
		lbl_mylevel = UILabel.alloc(this).initWithFrame_fontName_pointSize(iv_level_icon.frame, "BD_Cartoon_Shout", 36.0);
		lbl_mylevel.setBackgroundColor(UIColor.clearColor());
		lbl_mylevel.setTextAlignment( 1);
		lbl_mylevel.setText(level);
		lbl_mylevel.setTextColor(UIColor.whiteColor());
		vi_main.addSubview(lbl_mylevel);
	}
	
	//Set Level Percent
	void SetLevelBar(String current[])
	{
		// Progress is measured within the current level: current[3] is the lower bound, current[2]
		// the upper, current[4] the player's value. Example: bounds 100 and 200 with value 150
		// give range 100, progress 50, 50 percent, so the fill gets half the stored full width and
		// the label shows "50.0%". Values past the upper bound are capped at 100 percent.
		double range = Double.parseDouble(current[2]) - Double.parseDouble(current[3]);
		double progress = Double.parseDouble(current[4]) - Double.parseDouble(current[3]);
		
		double percent = (progress / range) * 100.0;
		if(percent > 100.0)
		{
			percent = 100.0;
		}
		
		// Full width comes from the tag set in onCreate, so the fill and the frame drawn over it
		// stay the same length at 100 percent.
		double totalPixels = iv_level_percent.tag;
		double pixels = (totalPixels * percent) / 100.0;
		
		iv_level_percent.setFrame(H.CGRectMakeAgain(H.I(120),H.I(217), (int)pixels,H.I(39)));
		lbl_levelpercent.setText(H.F("%.1f%%", percent));
	}
	
	//Set Avatar
	void SetAvatar(String current[])
	{
		// current[5] is the avatar name or NOAVATAR. A named avatar is loaded and its position in
		// the store list is found so the arrows continue from it; if the name is not in the list,
		// avatarIndex keeps its previous value.
		if(current[5].equals("NOAVATAR") == false)
		{
			UpdateAvatar(current[5]);
			
			// Scans the whole list without stopping, so with duplicate names the last match wins.
			for(int i = 0; i < Store.myStore().avatarArray.size(); i++)
			{
				String avatarName = Store.myStore().avatarArray.get(i);
				if(current[5].equals(avatarName))
				{
					avatarIndex = i;
				}
			}
		}
		else
		{
			// With no avatar, pro and silver pro players get the pro portrait and everyone else
			// the non-pro one.
			if((GameManager.currentManager.pro) || (GameManager.currentManager.silverPro))
			{
				iv_avatar.setImage(UIImage.Create(this, "portre-pro"));
			}
			else
			{
				iv_avatar.setImage(UIImage.Create(this, "portre-nonpro"));
			}
		}
	}
	
	//Save selected avatar
	void CreateAvatarRequest()
	{
		// Index -1 sends NOAVATAR so the server clears the avatar; otherwise the store name at the
		// current index is sent. No didFinish or didFail is set here, so this screen does not
		// handle the reply.
		RequestParameters myParameters = new RequestParameters();
		if(avatarIndex < 0)
		{
			myParameters.url = String.format("setAvatar.php?avatar=%s&", "NOAVATAR");
		}
		else
		{
			String avatarString = Store.myStore().avatarArray.get(avatarIndex);
			myParameters.url = String.format("setAvatar.php?avatar=%s&", avatarString);
		}
		
		myParameters.isAsynchronous = true;
		myParameters.me = this;
		myParameters.type = 2;
		RequestManager myRequestManager = new RequestManager();
		myRequestManager.MakeRequest(myParameters);
	}
	
	//Grab avatar
	void UpdateAvatar(String avatarString)
	{
		//Request URL
		String urlString = String.format("http://data.example/kelimeavi/global/avatar/%srb.png",avatarString);
		// The image is loaded from a URL built from the avatar name. The loading overlay shown by
		// the arrow handlers is hidden right after the load is started, not when it ends.
		iv_avatar.setImageURL(urlString);
		StyleSheet.myStyleSheet().HideHud();
	}
	
	/**
	 * Plays the forward swish after a left press and the backward swish after a right press.
	 */
	public void NewAvatarAnimation()
	{
		if(leftButtonPressed)
		{
			SoundManager.mySoundManager(this).performSelector( "playForwardSwish");
		}
		else
		{
			SoundManager.mySoundManager(this).performSelector("playBacwardSwish");
		}
	}
	
	//Change nick
	void ChangeNick()
	{
		// Both names are compared upper-cased, so changing only the case of the nick sends
		// nothing.
		String newName = H.upperCaseForLang(tf_name.getText().toString());
		if(newName.compareTo(lastName) != 0)
		{
			//Nick Validation
			if(tf_name.getText().toString().length() > 15)
			{
				// Show popup
				Store.myStore().ShowDialog(this,H.m_readStringValue(H.globalContext,"guest_Change_popup_Header"), H.m_readStringValue(H.globalContext,"guest_ChangeFail"), H.m_readStringValue(H.globalContext,"guest_Change_OkButton"));
			}
			else
			{
				//Request Nick change
				ChangeNickRequest();
				
				Bundle changeNick = new Bundle();
				changeNick.putString("Click", "Change Nick");
				firebase.getFirebaseAnalytics().logEvent("click_changenick", changeNick);
			}
		}
	}
	
	void ChangeNickRequest()
	{
		RequestParameters myParameters = new RequestParameters();
		// The nick is URL-encoded so spaces and non-ASCII letters survive in the query string; the
		// loading overlay is shown before the request and hidden by either callback.
		myParameters.url = "udidsave.php?nick=" + Uri.encode(tf_name.getText().toString()) + "&";
		myParameters.didFinish = "ChangeNickFinished:";
		myParameters.didFail = "ChangeNickFailed:";
		myParameters.isAsynchronous = true;
		myParameters.me = this;
		myParameters.type = 2;
		StyleSheet.myStyleSheet().ShowHud(H.m_readStringValue(this,"pop_loading"), this);
		RequestManager myRequestManager = new RequestManager();
		myRequestManager.MakeRequest(myParameters);
	}
	
	public void ChangeNickFinished(final ASIHTTPRequest request)
	{
		runOnUiThread(new Runnable() {
			   @Override
			   public void run()
			   {
					StyleSheet.myStyleSheet().HideHud();
					// The server answers OK on success, ERR1 for one failure case with its own
					// message, and anything else gets the generic failure message.
					if(request.responseString.equals("OK"))
					{
						GameManager.currentManager.nick = H.upperCaseForLang(tf_name.getText().toString());
						Store.myStore().SyncInventory("1", "-1");
						// Store slot 1 is set to "0" locally after the inventory sync call with
						// "1" and "-1".
						Store.myStore().inventoryArray.set(1, "0");
						Store.myStore().ShowDialog(myself,H.m_readStringValue(H.globalContext,"guest_Change_popup_Header"), H.m_readStringValue(H.globalContext,"guest_ChangeSuccess"), H.m_readStringValue(H.globalContext,"guest_Change_OkButton"));
						lbl_myname.setText(GameManager.currentManager.nick);
						
						// A pending silver nick change is used up by one successful change, so
						// isNameSetOpen may now return false.
						if(H.gameSettings.getBoolean("silverNickChange", false))
						{
							H.gameSettings.edit().putBoolean("silverNickChange", false).commit();
						}
						
						// Re-evaluates the name controls so the field hides when editing is no
						// longer allowed.
						SetNameSetTextField();
					}
					else if(request.responseString.equals("ERR1"))
					{
						Store.myStore().ShowDialog(myself,H.m_readStringValue(H.globalContext,"guest_Change_popup_Header"), H.m_readStringValue(H.globalContext,"guest_ChangeFail1"), H.m_readStringValue(H.globalContext,"guest_Change_OkButton"));
					}
					else
					{
						Store.myStore().ShowDialog(myself,H.m_readStringValue(H.globalContext,"guest_Change_popup_Header"), H.m_readStringValue(H.globalContext,"guest_ChangeFail"), H.m_readStringValue(H.globalContext,"guest_Change_OkButton"));
					}
			   }
		});
	}
	
	public void ChangeNickFailed(ASIHTTPRequest request)
	{
		runOnUiThread( new Runnable() {
			   @Override
			   public void run()
			   {
					StyleSheet.myStyleSheet().HideHud();
					Store.myStore().ShowDialog(myself,H.m_readStringValue(H.globalContext,"guest_Change_popup_Header"), H.m_readStringValue(H.globalContext,"guest_ChangeFail"), H.m_readStringValue(H.globalContext,"guest_Change_OkButton"));
			   }
		});
	}

	//Button Photo Click
	public void btn_photo_Click()throws Exception
	{
		// Plays the grab sound, then takes the screenshot.
		SoundManager.mySoundManager(this).performSelector("playGrab");
		UIView temp = new UIView(this);
		temp.setBackgroundColor(UIColor.whiteColor());
		screenshot();
	}
	//Share Click
	public void ShareClick( ) throws PackageManager.NameNotFoundException, Exception
	{
		// The shared text is the app name followed by the current header caption.
		H.Share(this, H.m_readStringValue(this,"app_name") + " " + lbl_header.getText().toString());
	}
	//Btn Exit
	public void btn_exit_Click()
	{
		// Closing plays the backward swish and logs the click before leaving.
		SoundManager.mySoundManager(this).performSelector("playBacwardSwish");
		
		Bundle bundle1 = new Bundle();
		bundle1.putString("Click", "Close Button");
		firebase.getFirebaseAnalytics().logEvent("click_closebutton", bundle1);
		
		// The avatar choice is saved only when the screen is closed with this button, just before
		// it finishes, and only once the arrows have changed it.
		if(avatarChanged) CreateAvatarRequest();
		// The avatar request is asynchronous and is started before finish, so the save is not
		// waited on.
		GoBack();
	}
	//Add or change nick
	public void btn_addchange_Click()
	{
		// The same button is used whether the nick is being added or changed.
		ChangeNick();
	}

	//Right Button Click
	public void btn_right_Click()
	{
		// Any arrow press clears the shared dynamic background and marks the avatar as changed.
		GameManager.currentManager.dynamicBackground = null;
		leftButtonPressed = false;
		avatarChanged = true;
		if(Store.myStore().avatarArray != null)
		{
			int avatarArrayCount = Store.myStore().avatarArray.size();
			if(avatarArrayCount != 0)
			{
				// From -1 (default portrait) the first press shows the first avatar; at the end of
				// the list the index is clamped, so with 5 avatars index 4 stays 4 and the same
				// avatar is loaded again.
				avatarIndex++;
				if(avatarIndex > (avatarArrayCount - 1))
				{
					avatarIndex = avatarArrayCount - 1;
				}
				StyleSheet.myStyleSheet().ShowHud(H.m_readStringValue(this,"pop_loading"), this);
				UpdateAvatar(Store.myStore().avatarArray.get(avatarIndex));
				
				Bundle bundle1 = new Bundle();
				bundle1.putString("Click", "Avatar Change");
				firebase.getFirebaseAnalytics().logEvent("click_avatarchange", bundle1);
			}
		}
	}

	//Left Button Click
	public void btn_left_Click()
	{
		// Moves back one avatar, or to the default portrait, which is also where it stops.
		GameManager.currentManager.dynamicBackground = null;
		leftButtonPressed = true;
		avatarChanged = true;
		if(Store.myStore().avatarArray != null)
		{
			int avatarArrayCount = Store.myStore().avatarArray.size();
			if(avatarArrayCount != 0)
			{
				// Above 0 the index steps back and that avatar is loaded from the list.
				if(avatarIndex > 0)
				{
					avatarIndex--;
					StyleSheet.myStyleSheet().ShowHud(H.m_readStringValue(this,"pop_loading"), this);
					UpdateAvatar(Store.myStore().avatarArray.get(avatarIndex));
				}
				else
				{
					// At 0 or -1 the picker lands on the default portrait: the index becomes -1 so
					// closing sends NOAVATAR, and the portrait matches the pro status just as
					// SetAvatar does.
					if(avatarIndex < 1)
					{
						avatarIndex = -1;
						if((GameManager.currentManager.pro) || GameManager.currentManager.silverPro)
						{
							iv_avatar.setImage(UIImage.Create(this, "portre-pro"));
						}
						else
						{
							iv_avatar.setImage(UIImage.Create(this, "portre-nonpro"));
						}
						// The swish sound runs through a delayed selector only in this branch;
						// after a left press it plays the forward swish.
						performSelector_withObject_afterDelay("NewAvatarAnimation", null, 0.01);
						
						Bundle bundle1 = new Bundle();
						bundle1.putString("Click", "Avatar Change");
						firebase.getFirebaseAnalytics().logEvent("click_avatarchange", bundle1);
					}
				}
			}
		}
	}
}
