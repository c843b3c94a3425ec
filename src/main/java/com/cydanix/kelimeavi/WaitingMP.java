/*
 * Builds a multiplayer lobby popup over a FugoScene where the player picks one of three game types
 * and then joins a game or leaves. The constructor stores the scene as delegate, builds the view
 * tree with InitView, then logs a lobby screen event to Firebase Analytics. InitView ends by
 * applying localized captions and then restoring the type saved under "mp_gametype", so the
 * type-specific description replaces the generic one. A type change, whether restored or clicked,
 * updates GameManager.currentManager.gameType, the white caption on the chosen button, the badge
 * image, the description and delegate.trackedName together. Joining hands control to the GameView
 * scene and logs the chosen type.
 */
package com.cydanix.kelimeavi;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.cydanix.UIKit.UIWaitingView;

@SuppressLint("NewApi")
public class WaitingMP extends UIWaitingView {

    /**
     * view is the root added to this waiting view; vi_main holds every control and image, and both
     * use the 320x480 coordinate space that all frames below assume.
     */
    public UIView view, vi_main;
    public UILabel lbl_header, lbl_time, lbl_timeDescription, lbl_description;
    public UIImageView iv_gameType;
    public UIButton btn_klasik, btn_rasyonel, btn_ideaist;
    public UIButton btn_joinGame;
    /**
     * Set to false at the end of InitView; nothing else in this class reads or changes it.
     */
    public Boolean isReadytoDestroy;
/**
 * Assigned only after InitView returns, so InitView and the methods it calls must not use it.
 */
AnalyticsApplication firebase;
    @SuppressLint("NewApi")
	public WaitingMP(Context context) {
        super(context);
        // Must be set before InitView, because every subview is created with delegate as its
        // context.
        delegate = (FugoScene) context;
        InitView();
        // The cast assumes the scene's application object is an AnalyticsApplication; the same
        // instance logs the lobby event below and the join-game events later.
        firebase=(AnalyticsApplication)((FugoScene)context).getApplication(); 
		Bundle bundle = new Bundle();
		bundle.putString("Screen", "Lobby");
		firebase.getFirebaseAnalytics().logEvent("screen_lobby", bundle);
    }

    @SuppressLint("NewApi")
	public void InitView() {
    	// Frames are absolute points in a fixed 320x480 space; for example, the popup background
    	// below spans y 96 to 396 (96 + 300).
    	view = (UIView) new UIView(delegate).setFrame(H.CGRectMake(0,0,320,480));
    	vi_main = new UIView(delegate);
    	vi_main.setFrame(H.CGRectMake(0, 0, 320, 480));
    	vi_main.setBackgroundColor(Color.TRANSPARENT);
    	view.addSubview(vi_main);
    	
        UIImageView back = new UIImageView(delegate);
        back.setImage(UIImage.Create(delegate, "popup-gametype.png"));
        back.setFrame(H.CGRectMake(6, 96, 308, 300));
        vi_main.addSubview(back);
        
        UIImageView backcontent = new UIImageView(delegate);
        backcontent.setImage(UIImage.Create(delegate, "contentbg-waiting.png"));
        backcontent.setFrame(H.CGRectMake(24, 151,272, 92));
        vi_main.addSubview(backcontent);
        
        UIImageView vi_header = new UIImageView(delegate);
        vi_header.setImage(UIImage.Create(delegate, "headerbg-short.png"));
        vi_header.setFrame(H.CGRectMake(26, 115, 237, 25));
        vi_main.addSubview(vi_header);
        lbl_header = new UILabel(delegate);
        lbl_header.setTextAlignment(1);
        lbl_header.setFrame(H.CGRectMake(29, 115, 230, 25));
        lbl_header.setText("");
        lbl_header.setBackgroundColor(Color.TRANSPARENT);
        lbl_header.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16));
        lbl_header.setTextColor(Color.argb(255, 255, 255, 255));
        vi_main.addSubview(lbl_header);
        
        
        // lbl_header, lbl_time and lbl_timeDescription start empty and are not given text anywhere
        // in this class.
        lbl_time= new UILabel(delegate);
        lbl_time.setTextAlignment(1);
        lbl_time.setFrame(H.CGRectMake(110, 145, 100, 80));
        lbl_time.setText("");
        lbl_time.setBackgroundColor(Color.TRANSPARENT);
        lbl_time.setFont(UIFont.fontWithName("TrebuchetMS-Bold",70));
        lbl_time.setTextColor(Color.argb(255, 255, 255, 255));
        vi_main.addSubview(lbl_time);
        
        lbl_timeDescription= new UILabel(delegate);
        lbl_timeDescription.setTextAlignment(1);
        lbl_timeDescription.setFrame(H.CGRectMake(50, 217, 220, 21));
        lbl_timeDescription.setText("");
        lbl_timeDescription.setBackgroundColor(Color.TRANSPARENT);
        lbl_timeDescription.setFont(UIFont.fontWithName("TrebuchetMS",15));
        lbl_timeDescription.setTextColor(Color.argb(255, 0, 0, 0));
        vi_main.addSubview(lbl_timeDescription);
        
        btn_joinGame= new UIButton(delegate);
        btn_joinGame.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 20));
        btn_joinGame.setBackgroundImage(UIImage.Create(delegate, "button-outer.png"), "UIControlStateNormal");
        btn_joinGame.setTitleColor(Color.argb(255, 0, 0, 0), "UIControlStateNormal");
        btn_joinGame.setFrame(H.CGRectMake(17, 243, 286, 54));
        // Handlers that take no argument are registered by plain name, while the game-type buttons
        // use "btn_gameType_Click:" with a trailing colon for the handler that receives the sender
        // button.
        btn_joinGame.addTarget(this, "btn_joinGame_Click");
        vi_main.addSubview(btn_joinGame);
        
        lbl_description = new UILabel(delegate);
        lbl_description.setTextAlignment(1);
        lbl_description.setFrame(H.CGRectMake(31, 328, 260, 50));
        lbl_description.setText("");
        lbl_description.setTextColor(Color.BLACK);
        lbl_description.setBackgroundColor(Color.TRANSPARENT);
        lbl_description.linecount=2;
        lbl_description.setFont(UIFont.fontWithName("TrebuchetMS", 13));
        vi_main.addSubview(lbl_description);
        
        
        
        UIImageView vi_gametypemain = new UIImageView(delegate);
        vi_gametypemain.setImage(UIImage.Create(delegate, "contentbg-gametypenew.png"));
        vi_gametypemain.setFrame(H.CGRectMake(24, 307, 272, 70));
        vi_main.addSubview(vi_gametypemain);
        
        

        // Badge behind the three type buttons; its image is swapped to the blue, green or red
        // variant to mark the selected type.
        iv_gameType = new UIImageView(delegate);
        iv_gameType.setImage(UIImage.Create(delegate, "gametype-green.png"));
        iv_gameType.setFrame(H.CGRectMake(18, 291, 285, 45));
        vi_main.addSubview(iv_gameType);
        

        // The three type buttons get their captions in SetLocalization, and SetFirstInit then
        // replaces the caption colours set here.
        btn_klasik = new UIButton(delegate);
        btn_klasik.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 14));
        btn_klasik.setTitleColor(Color.argb(255, 0, 0, 0), "UIControlStateNormal");

        btn_klasik.setFrame(H.CGRectMake(26, 297, 86, 32));
        btn_klasik.addTarget(this, "btn_gameType_Click:");
        // btn_gameType_Click switches on this tag to tell the three buttons apart.
        btn_klasik.tag=10;
        vi_main.addSubview(btn_klasik);
    
        btn_rasyonel = new UIButton(delegate);
        btn_rasyonel.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 14));
        btn_rasyonel.setTitleColor(Color.argb(255, 255, 255, 255), "UIControlStateNormal");
        btn_rasyonel.setFrame(H.CGRectMake(117, 297, 90, 32));
        btn_rasyonel.addTarget(this, "btn_gameType_Click:");
        btn_rasyonel.tag=20;
        vi_main.addSubview(btn_rasyonel);
        
        btn_ideaist = new UIButton(delegate);
        btn_ideaist.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 14));
        btn_ideaist.setTitleColor(Color.argb(255, 0, 0, 0), "UIControlStateNormal");
        btn_ideaist.setFrame(H.CGRectMake(209, 297, 86, 32));
        btn_ideaist.addTarget(this, "btn_gameType_Click:");
        btn_ideaist.tag=30;
        vi_main.addSubview(btn_ideaist);
        

        UIButton btn_exit = new UIButton(delegate);
        btn_exit.setFont(UIFont.fontWithName("Helvetica-Bold",15));
        btn_exit.setBackgroundImage(UIImage.Create(delegate, "close.png"), "UIControlStateNormal");
        btn_exit.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
        btn_exit.setFrame(H.CGRectMake(264, 112, 32, 32));
        btn_exit.addTarget(this, "btn_Exit_Click");
        vi_main.addSubview(btn_exit);
        
        isReadytoDestroy=false;
        addView(view);
        isVisiable = true;
        // Localization runs before SetFirstInit, so the generic blue description set in
        // SetLocalization is overwritten by the description of the restored type.
        SetLocalization();
        SetFirstInit();
    }
    /**
     * Fills the button captions and the default description with localized strings read through
     * H.m_readStringValue, using the delegate as context.
     */
    void SetLocalization()
    {
    	btn_klasik.setText(H.m_readStringValue(delegate, "general_txt_h_blue"));
    	btn_rasyonel.setText(H.m_readStringValue(delegate, "general_txt_h_green"));
    	// Long captions get a smaller font so they fit the button
    	if(H.m_readStringValue(delegate, "general_txt_h_green").length()>=13)
    		{
    		btn_rasyonel.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 5));
    		}
    	btn_ideaist.setText(H.m_readStringValue(delegate, "general_txt_h_red"));
    	lbl_description.setText(H.m_readStringValue(delegate, "general_txt_b_blue"));
    }
    /**
     * Restores the last multiplayer choice and mirrors it into "gameType", GameManager and the
     * screen. The checks use contains and test "3" first, so a value such as "23" selects type 3,
     * and a value with neither digit, such as "1", falls through to type 1.
     */
    void SetFirstInit()
    {
        if(H.m_readGlobalValue("mp_gametype").toString().contains("3"))
        {
        	GameManager.currentManager.gameType=3;
        	btn_klasik.setTextColor(Color.BLACK);
            btn_rasyonel.setTextColor(Color.BLACK);
            btn_ideaist.setTextColor(Color.WHITE);
            H.m_setGlobalValue("gameType", "3");
            iv_gameType.setImage(UIImage.Create(delegate,"gametype-red"));
            lbl_description.setText(H.m_readStringValue(delegate, "general_txt_b_red"));
            delegate.trackedName="Idealist";
        }
        else if(H.m_readGlobalValue("mp_gametype").toString().contains("2"))
        {
        	GameManager.currentManager.gameType=2;
        	btn_klasik.setTextColor(Color.BLACK);
            btn_rasyonel.setTextColor(Color.WHITE);
            btn_ideaist.setTextColor(Color.BLACK);
            H.m_setGlobalValue("gameType", "2");
            iv_gameType.setImage(UIImage.Create(delegate,"gametype-green"));
            lbl_description.setText(H.m_readStringValue(delegate, "general_txt_b_green"));
            delegate.trackedName="Rational";
        }
        else
        {
        	GameManager.currentManager.gameType=1;
        	btn_klasik.setTextColor(Color.WHITE);
            btn_rasyonel.setTextColor(Color.BLACK);
            btn_ideaist.setTextColor(Color.BLACK);
            H.m_setGlobalValue("gameType", "1");
            iv_gameType.setImage(UIImage.Create(delegate,"gametype-blue"));
            lbl_description.setText(H.m_readStringValue(delegate, "general_txt_b_blue"));
            delegate.trackedName="Classic";
        }
        // Reads "gameType" back right after the branch has written it, so Achievement receives
        // "1", "2" or "3".
        Achievement.SET("GameType", H.m_readGlobalValue("gameType"));
        
        
        Achievement.SET("GameMode", "MP");
    }
	/**
	 * Each case sets the same group of state that SetFirstInit sets, and also writes "mp_gametype"
	 * so the next lobby opens on this choice. Example: tag 20 gives 20/10 = 2, so "gameType" is
	 * first written as "2", and case 20 then writes it again along with the rest.
	 */
	public void btn_gameType_Click(UIButton sender)
    {
    	// Button tags 10, 20 and 30 stand for game types 1, 2 and 3
    	H.m_setGlobalValue("gameType", Integer.toString(sender.tag/10));
        // The selected button's caption turns white and the other two turn black, matching the
        // colours SetFirstInit uses for the same type.
        switch (sender.tag)
        {
            case 10:
            	GameManager.currentManager.gameType=1;
            	lbl_description.setText(H.m_readStringValue(delegate, "general_txt_b_blue"));
                btn_klasik.setTextColor(Color.WHITE);
                btn_rasyonel.setTextColor(Color.BLACK);
                btn_ideaist.setTextColor(Color.BLACK);
                H.m_setGlobalValue("gameType", "1");
                H.m_setGlobalValue("mp_gametype", "1");
                iv_gameType.setImage(UIImage.Create(delegate,"gametype-blue"));

                delegate.trackedName="Classic";
                break;

            case 20:
            	GameManager.currentManager.gameType=2;
            	btn_klasik.setTextColor(Color.BLACK);
                btn_rasyonel.setTextColor(Color.WHITE);
                btn_ideaist.setTextColor(Color.BLACK);
                H.m_setGlobalValue("gameType", "2");
                H.m_setGlobalValue("mp_gametype", "2");
                iv_gameType.setImage(UIImage.Create(delegate,"gametype-green"));
                lbl_description.setText(H.m_readStringValue(delegate, "general_txt_b_green"));
                delegate.trackedName="Rational";
                break;

            case 30:
            	GameManager.currentManager.gameType=3;
            	btn_klasik.setTextColor(Color.BLACK);
                btn_rasyonel.setTextColor(Color.BLACK);
                btn_ideaist.setTextColor(Color.WHITE);
                H.m_setGlobalValue("gameType", "3");
                H.m_setGlobalValue("mp_gametype", "3");
                iv_gameType.setImage(UIImage.Create(delegate,"gametype-red"));
                lbl_description.setText(H.m_readStringValue(delegate, "general_txt_b_red"));
                delegate.trackedName="Idealist";
                break;
        }

    }
    
    /**
     * Hides the root view before finishing the delegate scene.
     */
    @Override
    public void btn_Exit_Click() {
        view.setHidden(true);
        delegate.finish();
    }
    /**
     * Requires the delegate to be a GameView, since it is cast to one to refresh the game labels
     * and start the game. The play count is raised before either call, and SetGamelbl runs before
     * gameStarted.
     */
    public void btn_joinGame_Click() {
    	 H.myInstance.playSound(delegate, "startfugoo");
         GameManager.currentManager.playCount++;
         ((GameView) delegate).SetGamelbl();
         ((GameView) delegate).gameStarted(null);
         Achievement.SET("GameType", H.m_readGlobalValue("gameType"));
         Achievement.SET("GameMode", "MP");
         
         // A fresh Bundle is made for each event, so the type event logged below does not carry
         // the "Click" entry.
         Bundle bundle = new Bundle();
        	bundle.putString("Click", "Join Game");
        	firebase.getFirebaseAnalytics().logEvent("click_joingame", bundle);
         // Only types 1, 2 and 3 log a type event; for any other gameType, only the click event
         // above is sent.
         if(GameManager.currentManager.gameType==1)
         {
        	 bundle = new Bundle();
             bundle.putString("Game Type", "Classic");
             firebase.getFirebaseAnalytics().logEvent("screen_game_classic", bundle);
         }
         else if(GameManager.currentManager.gameType==2)
         {
        	 bundle = new Bundle();
             bundle.putString("Game Type", "Rational");
             firebase.getFirebaseAnalytics().logEvent("screen_game_rational", bundle);
         }
         else if(GameManager.currentManager.gameType==3)
         {
        	 bundle = new Bundle();
             bundle.putString("Game Type", "Idealist");
             firebase.getFirebaseAnalytics().logEvent("screen_game_idealist", bundle);
         }
    }

}
