/*
 * Shows the achievements screen: onCreate lays out a fixed 320x480 scene of images, labels, a
 * scroll view and buttons, and logs a screen event. Each onStart starts a profile request behind a
 * loading HUD and sets the header text. When the request succeeds, the UI thread builds one tile
 * for each achievement except index 2, lays the tiles out five per row, highlights the first, and
 * fills the summary label. If the request fails, the screen closes. Tapping a tile shows that
 * achievement's name and description in the bottom strip, and lastButtonIndex tracks which tile is
 * highlighted so its highlight can be reset.
 */
package com.cydanix.kelimeavi;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.cydanix.UIKit.FugoScene;
import com.cydanix.UIKit.H;
import com.cydanix.UIKit.UIButton;
import com.cydanix.UIKit.UIFont;
import com.cydanix.UIKit.UIImage;
import com.cydanix.UIKit.UIImageView;
import com.cydanix.UIKit.UILabel;
import com.cydanix.UIKit.UIScrollView;
import com.cydanix.UIKit.UIView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AchievementsView extends FugoScene {

    public UIScrollView sv_ach;
    public UILabel lbl_achDescHeader;
    public UILabel lbl_header;
    public UILabel lbl_achDescDescription;
    public UIView vi_main;
    public UILabel lbl_achHeader;
    /**
     * Tiles in display order; a tile's position here equals its button tag, which
     * SetActiveAchievement uses as an index.
     */
    ArrayList<UIView> achViews=new ArrayList<>();

    /**
     * Position in achViews of the highlighted tile; it starts at 0.
     */
    int lastButtonIndex;
    int lastIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        AnalyticsApplication firebase = ((AnalyticsApplication) getApplication());
        Bundle bundle = new Bundle();
        bundle.putString("Screen","Achievements");
        firebase.getFirebaseAnalytics().logEvent("screen_achievements", bundle);


        view = new UIView(this).setFrame(true,H.CGRectMake(0, 0, 320, 480) );

        vi_main=new UIView(this);
        vi_main.setFrame(true,H.CGRectMake(0, 0, 320, 480) );
        vi_main.setBackgroundColor( Color.argb(0,0,0,0));

        view.addSubview(vi_main);


        UIImageView iv_background = new UIImageView(this);
        iv_background.setFrame(H.CGRectMake(0,  0, 320, 480) );
        iv_background.setImage(UIImage.Create(this,"popup-full.png"));
        vi_main.addSubview(iv_background);

        UIImageView iv_headerBg = new UIImageView(this);
        iv_headerBg.setImage(UIImage.Create(this,"headerbg-short.png"));
        iv_headerBg.setFrame(H.CGRectMake(124, 25, 137, 25) );
        vi_main.addSubview(iv_headerBg);

        UIImageView iv_contentBg = new UIImageView(this);
        iv_contentBg.setImage(UIImage.Create(this,"contentbg-highscores.png"));
        iv_contentBg.setFrame(H.CGRectMake(24, 65, 272, 360) );
        vi_main.addSubview(iv_contentBg);

        UIImageView iv_bottom = new UIImageView(this);
        iv_bottom.setImage(UIImage.Create(this,"bottom-achievements.png"));
        iv_bottom.setFrame(H.CGRectMake(24, 410, 272, 45) );
        vi_main.addSubview(iv_bottom);

        // The scroll view sits inside the content background; the summary label is added to it, so
        // it scrolls together with the tiles, which start at y 20.
        sv_ach = new UIScrollView(this,H.CGRectMake(0, 0, 320, 480),true);
        sv_ach.setFrame(H.CGRectMake(25 ,  67 ,  270 , 344) );
        vi_main.addSubview(sv_ach);

        lbl_achHeader = new UILabel(this);
        lbl_achHeader.setTextAlignment(1);
        lbl_achHeader.setFrame(H.CGRectMake(15, 5, 240, 21) );
        lbl_achHeader.setText( (""));
        lbl_achHeader.setBackgroundColor(0);
        lbl_achHeader.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12)) ;
        lbl_achHeader.setTextColor(Color.argb(255,255,255,255));
        sv_ach.addSubview(lbl_achHeader);

        // The name and description labels sit over the bottom strip drawn at y 410 to 455.
        lbl_achDescHeader = new UILabel(this);
        lbl_achDescHeader.setTextAlignment(1);
        lbl_achDescHeader.setFrame(H.CGRectMake(40, 416, 240, 21) );
        lbl_achDescHeader.setText( (""));
        lbl_achDescHeader.setBackgroundColor(0);
        lbl_achDescHeader.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16)) ;
        lbl_achDescHeader.setTextColor(Color.argb(255,255,255,255));
        vi_main.addSubview(lbl_achDescHeader);

        lbl_header = new UILabel(this);
        lbl_header.setTextAlignment(1);
        lbl_header.setFrame(H.CGRectMake(124, 24, 137, 25) );
        lbl_header.setText( (""));
        lbl_header.setBackgroundColor(0);
        lbl_header.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16)) ;
        lbl_header.setTextColor(Color.argb(255,255,255,255));
        vi_main.addSubview(lbl_header);


        lbl_achDescDescription = new UILabel(this);
        lbl_achDescDescription.setTextAlignment(1);
        lbl_achDescDescription.setFrame(H.CGRectMake(39, 432,  240 , 21) );
        lbl_achDescDescription.setText( (""));
        lbl_achDescDescription.setBackgroundColor(0);
        lbl_achDescDescription.setFont(UIFont.fontWithName("TrebuchetMS", 10)) ;
        lbl_achDescDescription.setTextColor(Color.argb( 255, 255, 255, 255));
        vi_main.addSubview(lbl_achDescDescription);

        UIButton btn_exit = new UIButton(this);
        btn_exit.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
        btn_exit.setBackgroundImage(UIImage.Create(this,"close.png"), "UIControlStateNormal");
        btn_exit.setTitleColor(Color.argb(255,50,79,133),"UIControlStateNormal" );
        btn_exit.setFrame(H.CGRectMake( 269, 20, 32, 32));
        // Handlers are named by string; names ending in a colon go with methods that take the
        // sender button, such as btn_photo_Click and btn_ach_Click.
        btn_exit.addTarget(this, "btn_exit_Click");
        vi_main.addSubview(btn_exit);

        UIButton btn_social = new UIButton(this);
        btn_social.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
        btn_social.setBackgroundImage(UIImage.Create(this,"button-social.png"), "UIControlStateNormal");
        btn_social.setTitleColor(Color.argb(255,50,79,133),"UIControlStateNormal" );
        btn_social.setFrame(H.CGRectMake( 55, 23, 66, 29));
        btn_social.addTarget(this, "ShareClick");
        vi_main.addSubview(btn_social);

        UIButton btn_photo = new UIButton(this);
        btn_photo.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
        btn_photo.setBackgroundImage(UIImage.Create(this,"button-photo.png"), "UIControlStateNormal");
        btn_photo.setTitleColor(Color.argb(255,50,79,133),"UIControlStateNormal" );
        btn_photo.setFrame(H.CGRectMake( 20, 23,34, 29));
        btn_photo.addTarget(this, "btn_photo_Click:");
        vi_main.addSubview(btn_photo);


        this.setContentView(view);
    }

    /**
     * Runs viewDidLoad on every start, so returning to the screen requests the profile again and
     * rebuilds the tiles.
     */
    @Override
    protected void onStart() {
        super.onStart();
        viewDidLoad();
    }


    void viewDidLoad()
    {
        GetProfile();
        SetLocalization();
        // Runs after GetProfile has only started its asynchronous request, so the list is empty
        // before the response builds the tiles; the tiles of an earlier start leave the grid.
        for (UIView old : achViews) sv_ach.contentView.removeView(old);
        achViews=new ArrayList<>();
    }

    void SetLocalization()
    {
        // The header is upper-cased according to the current language.
        lbl_header.setText(H.upperCaseForLang( H.m_readStringValue(this,"profile_txt_achivements") ));
    }

    void GoBack()
    {
        finish();
    }

    void GetProfile()
    {
        // The HUD stays up until one of the two profile callbacks hides it.
        StyleSheet.myStyleSheet().ShowHud(H.m_readStringValue(this,"pop_loading"),this);

        CreateProfileRequest();
    }

    public void CreateProfileRequest()
    {
        RequestParameters myParameters = new RequestParameters();

        // In the "HI" game type, the request names the URL-encoded nick stored under p_friensNick;
        // otherwise it asks for the profile without a nick and uses type 3.
        if(H.m_readGlobalValue("globalGameType").equals("HI"))
        {
            myParameters.type =2;
            myParameters.url =  H.F("getProfile.php?nick=%s&", Uri.encode(H.m_readGlobalValue("p_friensNick")));

        }
        else
        {
            myParameters.type = 3;
            myParameters.url = "getProfile.php?";
        }
        myParameters.didFinish = "CheckProfileFinished:";
        myParameters.didFail = "CheckProfileFailed:";
        myParameters.isAsynchronous = true;
        myParameters.me = this;
        RequestManager myRequestManager = new RequestManager();
        myRequestManager.MakeRequest(myParameters);
    }

    public void CheckProfileFinished(final ASIHTTPRequest _request) {

        // The work is posted to the UI thread because it hides the HUD and adds views.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StyleSheet.myStyleSheet().HideHud();
                ParseProfileResponse(_request.responseString);


            }
        });

    }

    /**
     * On failure the HUD is hidden and the screen closes, so no tiles are shown.
     */
    public void CheckProfileFailed(ASIHTTPRequest _arequest) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StyleSheet.myStyleSheet().HideHud();
                finish();
            }
        });
    }

    /**
     * The tiles and summary come from Achievement's list and AchievementManager, not from the
     * response text. Any exception while building them closes the screen. The summary format gets,
     * in order: earned count, list size (which still counts index 2) and total points.
     */
    void ParseProfileResponse(String responseString)
    {
        try
        {

            CreateAchievementViewsForIphone();
            PutAchievementsViewForIphone();
            lbl_achHeader.setText(H.F( H.m_readStringValue(this, "profile_ach_txt_leftachivemnts"),
            AchievementManager.myAchievementManager().EarnAchNumber() , Achievement.getAllAchievements().size(),Achievement.TotalPoint()));
        }
        catch (Exception ex)
        {
            finish();
        }

    }

    /**
     * Returns "-" unchanged; otherwise the text is parsed as a double and grouped with up to three
     * decimals using the default locale's symbols. For example, "1234.5" becomes "1,234.5" in an
     * English locale. Text that is not a number throws NumberFormatException.
     */
    String FormatMe(String doubleText)
    {
        String s;
        if(doubleText.equals("-"))
        {
            s= "-";
        }
        else
        {
            DecimalFormat myFormatter = new DecimalFormat("#,##0.###");
            double number=Double.parseDouble(doubleText);
           s = myFormatter.format(number);
        }
        return s;
    }

    /**
     * Each 73x73 tile is layered in this order: the glow background, then the achievement image or
     * its locked form, the points label, and a transparent button on top that covers the 51x51
     * image area.
     */
    void CreateAchievementViewsForIphone() {
        for (int i = 0; i < Achievement.getAllAchievements().size(); i++) {

            if( i!=2 )
            {
                Achievement ach=Achievement.getAllAchievements().get(i);

                UIView achview=new UIView(this);
                achview.setFrame(H.CGRectMake( 0 , 0 , 73 , 73 ));

                // Must stay the first child, because SetActiveAchievement reaches the highlight
                // through getChildAt(0).
                UIImageView glowBackround = new UIImageView(this);
                glowBackround.setFrame(H.CGRectMake( 0 , 0 , 73 , 73 ));
                achview.addSubview(glowBackround);

                // A one-time achievement shows either its small image or the simple secret image.
                // Other achievements show the small image once complete, or else the advanced
                // secret image with a progress percentage.
                if(ach.isOneTime()) {

                    UIImageView achImage = new UIImageView(this);
                    achImage.setFrame(H.CGRectMake( 11 , 11 , 51 , 51 ));

                    if(ach.isComplete()) {

                        String imgName = ach.imageName;
                        // String.replace swaps every occurrence, so the small image name is the
                        // full name with "achievement" turned into "achievementsmall" throughout.
                        imgName = imgName.replace("achievement", "achievementsmall");
                        achImage.setImage(UIImage.Create(this, imgName));
                    } else {

                        achImage.setImage(UIImage.Create(this, "secretachievement-simple"));
                    }
                    achview.addSubview(achImage);
                } else {

                    UIImageView achImage = new UIImageView(this);
                    achImage.setFrame(H.CGRectMake( 11 , 11 , 51 , 51 ));

                    if(ach.isComplete()) {
                        String imgName = ach.imageName;
                        imgName = imgName.replace("achievement", "achievementsmall");

                        achImage.setImage(UIImage.Create(this,imgName));
                        achview.addSubview(achImage);
                    } else {
                        UIImageView achImageBackround = new UIImageView(this);
                        achImageBackround.setFrame(H.CGRectMake( 11 , 11 , 51 , 51 ));
                        achImageBackround.setImage(UIImage.Create(this, "secretachievement-advanced"));


                        UILabel achLabel=new UILabel(this);
                        achLabel.setFrame(H.CGRectMake(11 , 39 , 51 , 21 ));
                        achLabel.setFont(UIFont.fontWithName("BD_Cartoon_Shout",12));
                        achLabel.setBackgroundColor(0);

                        achLabel.setTextAlignment(1);
                        // "%%%d" produces a literal percent sign before the number, so 40 percent
                        // complete shows as "%40".
                        achLabel.setText(H.F("%%%d",  ach.percentComplete()));
                        achLabel.setTextColor(UIColor.hexColor("FBE87E"));

                        achview.addSubview(achImageBackround);
                        achview.addSubview(achLabel);
                    }
                }

                UILabel achpnt = new UILabel(this);
                achpnt.setFont( UIFont.fontWithName("TrebuchetMS-Bold", 8) );
                achpnt.setBackgroundColor(UIColor.clearColor());
                achpnt.setTextColor(Color.BLACK);

                achpnt.setTextAlignment(1);
                // The localized points format receives this achievement's point value.
                achpnt.setText(H.F(H.m_readStringValue(this, "profile_ach_txt_pts"), ach.point));

                achpnt.setFrame(H.CGRectMake(18 , 56 , 37 , 21 ));
                achview.addSubview(achpnt);

                // The button is added last so it sits above the images and receives taps.
                UIButton achButton=new UIButton(this);
                achButton.setFrame(H.CGRectMake( 11 , 11 , 51 , 51 ));
                // Achievement index 2 has no view, so later tags shift down by one
                if (i < 2)
                {
                    achButton.setTag(i);
                }
                else
                {
                    achButton.setTag((i - 1));
                }
                achButton.setBackgroundColor(UIColor.clearColor());

                achButton.addTarget(this, "btn_ach_Click:");
                achview.addSubview(achButton);

                achViews.add(achview);
            }
        }
    }

    /**
     * Returns the drawable's bitmap when it is a BitmapDrawable. For any other type, or for null,
     * the exception is printed and the result stays null.
     */
    public Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap bitmap=null;
        try {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
             bitmap = bitmapDrawable.getBitmap();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Places tile i at column i % 5 with a 50-point stride, and at row i / 5 with a 65-point
     * stride, offset 20 down. For example, tile 7 lands at x 100, y 85. Tiles are 73 wide, but
     * their 51-wide images sit at offset 11, so neighbouring images are 50 apart. The tile at
     * position 0 is highlighted once the grid is in place.
     */
    void PutAchievementsViewForIphone() {

        for (int i = 0; i < achViews.size(); i++) {
            UIView myView = achViews.get(i);

            myView.setFrame(H.CGRectMake((i % 5) * 50, ((i / 5) * 65) + 20, 73, 73));

            sv_ach.addSubview(myView);
        }

        SetActiveAchievement(0);
    }


    public void btn_photo_Click(UIButton sender) throws Exception {

        SoundManager.mySoundManager(this).performSelector("playGrab");

        UIView  temp =new UIView(this);

        temp.setBackgroundColor(UIColor.whiteColor());

        // Plays the grab sound and then takes a screenshot.
        screenshot();
    }

    public void ShareClick() throws PackageManager.NameNotFoundException, Exception {



            // The shared text is the app name followed by the current header label text.
            H.Share(this,H.m_readStringValue(this, "app_name") + " "+lbl_header.getText().toString());


    }

    public void btn_exit_Click() {

        // Plays the back sound, logs the close click and then closes the screen.
        SoundManager.mySoundManager(this).performSelector("playBacwardSwish");

        // Obtain the FirebaseAnalytics instance.
        AnalyticsApplication firebase = ((AnalyticsApplication) getApplication());
        Bundle bundle = new Bundle();
        bundle.putString("Click","Close Button");
        firebase.getFirebaseAnalytics().logEvent("click_closebutton", bundle);

        finish();


    }


    public void btn_ach_Click(UIButton sender) {


        // The tag is the tile's position in achViews.
        SetActiveAchievement(sender.tag);
    }

    public void SetActiveAchievement(int index) {

        // Replaces the image on the previous tile's first child, the view that carries the
        // highlight. Any exception here is ignored so that selecting the new tile still runs.
        try {
            Achievement ach;


            if(lastButtonIndex<2)
            {
                 ach=Achievement.getAllAchievements().get(lastButtonIndex);
            }
            else
            {
                 ach=Achievement.getAllAchievements().get(lastButtonIndex - 1);
            }


            UIView view=achViews.get(lastButtonIndex);
            UIImageView imgview=(UIImageView)view.getChildAt(0);
            imgview.setImage(UIImage.Create(this, ""));

        } catch (Exception err) {

        }

        Achievement ach;

        // Converts a tile position to an achievement index by stepping past achievement 2, which
        // has no tile. For example, tile 1 maps to achievement 1 and tile 2 maps to achievement 3.
        if(index<2)
        {
            ach=Achievement.getAllAchievements().get(index);
        }
        else
        {
            ach=Achievement.getAllAchievements().get(index + 1);
        }

        UIView view=achViews.get(index);
        // Recorded before highlighting, so the next call resets this tile.
        lastButtonIndex =index;


        UIImageView imgview=(UIImageView)view.getChildAt(0);

        imgview.setImage(UIImage.Create(this, "highlight-achievement"));

        // The bottom strip shows the chosen achievement's name and description.
        lbl_achDescHeader.setText(ach.name);
        lbl_achDescDescription.setText(ach.description);

    }











}
