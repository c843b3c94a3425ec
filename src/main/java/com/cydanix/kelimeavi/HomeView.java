/*
 * Home screen activity. onCreate builds a fixed 320x480 layout of nested UIKit views: a
 * sideways-scrolling pair of play panels, highscore and optional shop buttons, and a footer with
 * the player's avatar, name, level and XP meter. On each resume the screen drops into offline mode
 * and asks the server for status. A parsable status reply triggers a second request for the
 * player's record, whose fields go into the global values, GameManager and the saved settings; the
 * status strip then switches to online, restricted or can't-play, and the footer is refreshed.
 * Buttons and requests find their callbacks by method-name strings, and the isonline and
 * isResponsive flags gate the handlers.
 */
package com.cydanix.kelimeavi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.cydanix.UIKit.FugoScene;
import com.cydanix.UIKit.H;
import com.cydanix.UIKit.M;
import com.cydanix.UIKit.UIButton;
import com.cydanix.UIKit.UIFont;
import com.cydanix.UIKit.UIImage;
import com.cydanix.UIKit.UIImageView;
import com.cydanix.UIKit.UILabel;
import com.cydanix.UIKit.UIScrollView;
import com.cydanix.UIKit.UIView;
import com.cydanix.UIKit.UrlImageViewHelper;
import com.inneractive.api.ads.sdk.InneractiveAdManager;

import java.util.Locale;

/**
 * Silences lint's API-level check for the whole class.
 */
@SuppressLint("NewApi")
public class HomeView extends FugoScene {

    /**
     * Holds the logo, the play scroll view and the top and middle buttons. The footer is not
     * inside it but is a sibling added straight to view.
     */
    public UIView vi_main;
    /**
     * Outermost view passed to setContentView; vi_main and vi_footer are both its children.
     */
    public UIView view;
    public UIImageView iv_serverStatus_backround;
    public UILabel lbl_serverStatus;
    public UILabel lbl_online;
    public UILabel lbl_single;
    /**
     * Created only when H.supportsShop is set, otherwise left null, which is why SetLocalization
     * checks the same flag before using it.
     */
    public UILabel lbl_store;
    public UILabel lbl_best;
    public UILabel lbl_pnp;
    public UILabel lbl_pnp_Status;
    public UILabel lbl_singleStatus;
    /**
     * Retry button inside the online panel; only the offline status shows it, and pressing it
     * restarts the status request with a fresh retry count.
     */
    public UIButton btn_refresh;
    public UIButton btn_online;
    public UIButton btn_settings;
    /**
     * Created only when H.GetHunt() returns false, so it stays null otherwise.
     */
    public UIButton btn_Language;
    public UIButton btn_best;
    public UIButton btn_store;
    public UIView vi_footer;
    public UIView vi_buttons;
    public UIView vi_btn_online;
    public UIView vi_btn_single;
    public UIView vi_btn_pnp;
    public UIImageView iv_f_profile;
    public UIImageView iv_f_levelmeterBackround;
    /**
     * Filled part of the XP meter; it starts at zero width and SetLevelBar widens it.
     */
    public UIImageView iv_f_levelmeter;
    public UILabel lbl_f_profile;
    public UILabel lbl_f_achievements;
    public UILabel lbl_f_level;
    public UILabel lbl_f_mylevel;
    public UILabel lbl_f_welcome;
    public UILabel lbl_f_myname;
    /**
     * Assigned only by silverProJob.
     */
    public PopUpSilver silverPopUp;
    public UIView vi_serverStatus;
    public UIView vi_serverStatusHolder;
    /**
     * Viewport narrower than its content, so the second play panel is reached by scrolling
     * sideways.
     */
    public UIScrollView sv_buttons;
    String TAG = "HomeView";
    /**
     * Checked first by every button handler; silverProJob clears it when it puts up the popup,
     * which blocks them all.
     */
    boolean isResponsive = true;
    /**
     * Automatic status retries made so far. CheckServerFailed allows two before falling back to
     * offline, and btn_refresh_click sets it back to zero.
     */
    int serverRequestTryCount = 0;
    /**
     * False until the first onResume, which only flips it; later resumes redraw the level bar.
     */
    boolean isFirst;
    /**
     * Set true by OfflinetoOnlineOpen after a record reply parses, and false by SetOfflineMode. It
     * gates the online, highscore, shop, profile and achievement handlers.
     */
    boolean isonline;
    /**
     * The application cast to AnalyticsApplication, used by the click handlers to log analytics
     * events.
     */
    AnalyticsApplication firebase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebase = (AnalyticsApplication) getApplication();

        // The root covers the whole 320x480 grid that every frame below is laid out on.
        view = new UIView(this);
        view.setFrame(true, H.CGRectMake(0, 0, 320, 480));

        vi_main = new UIView(this);
        vi_main.setFrame(true, H.CGRectMake(0, 0, 320, 480));
        vi_main.setBackgroundColor(Color.argb(0, 0, 0, 0));
        view.addSubview(vi_main);

        UIImageView iv_logo = new UIImageView(this);
        H.SetLogo(this, iv_logo, H.CGRectMake(0, 0, 270, 70));
        iv_logo.setFrame(H.CGRectMake(40, 0, 230, 65));
        vi_main.addSubview(iv_logo);

        // The viewport is 320 wide, while vi_buttons holds panels out to x=524 (289+235), so the
        // single-player panel sits off-screen until scrolled.
        sv_buttons = new UIScrollView(this, H.CGRectMake(0, 0, 540, 158), false);
        sv_buttons.setBackgroundColor(Color.argb(0, 0, 0, 0));
        sv_buttons.setFrame(H.CGRectMake(0, 121, 320, 158));
        vi_main.addSubview(sv_buttons);

        vi_buttons = new UIView(this);
        vi_buttons.setFrame(H.CGRectMake(0, 0, 568, 158));
        vi_buttons.setBackgroundColor(Color.argb(0, 0, 0, 0));
        sv_buttons.addSubview(vi_buttons);

        vi_btn_online = new UIView(this);
        vi_btn_online.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Online panel: button across the top 126 points, title label at y=78 and the status strip
        // at y=116 overlapping the button's lower edge.
        vi_btn_online.setFrame(H.CGRectMake(42, 0, 235, 158));
        vi_buttons.addSubview(vi_btn_online);

        vi_serverStatusHolder = new UIView(this);
        vi_serverStatusHolder.setBackgroundColor(Color.argb(0, 0, 0, 0));
        vi_serverStatusHolder.setFrame(H.CGRectMake(20, 116, 194, 39));
        vi_btn_online.addSubview(vi_serverStatusHolder);

        vi_serverStatus = new UIView(this);
        vi_serverStatus.setFrame(H.CGRectMake(0, 0, 194, 38));
        vi_serverStatus.setBackgroundColor(Color.argb(0, 0, 0, 0));
        vi_serverStatusHolder.addSubview(vi_serverStatus);

        iv_serverStatus_backround = new UIImageView(this);
        iv_serverStatus_backround.setImage(UIImage.Create(this, "server-status-green.png"));
        // The strip image is taller than its 38-high parent (y=-7, height 54), so it spills a few
        // points above and below.
        iv_serverStatus_backround.setFrame(H.CGRectMake(0, -7, 194, 54));
        vi_serverStatus.addSubview(iv_serverStatus_backround);

        lbl_serverStatus = new UILabel(this);
        lbl_serverStatus.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 13));
        // Empty until one of the SetServerStatus methods fills it.
        lbl_serverStatus.setText("");
        lbl_serverStatus.setBackgroundColor(0);
        lbl_serverStatus.setTextColor(Color.argb(255, 255, 255, 255));
        lbl_serverStatus.setFrame(H.CGRectMake(37, 10, 140, 20));
        lbl_serverStatus.linecount = 1;
        vi_serverStatus.addSubview(lbl_serverStatus);

        btn_online = new UIButton(this);
        btn_online.setFrame(H.CGRectMake(0, 0, 235, 126));
        btn_online.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
        btn_online.setBackgroundImage(UIImage.Create(this, "button-playonline.png"), "UIControlStateNormal");
        btn_online.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
        // The target string names a handler below. Strings ending in a colon pair with handlers
        // that take the sender button, the rest with no-argument handlers, so renaming either side
        // means changing both.
        btn_online.addTarget(this, "btn_online_click:");
        vi_btn_online.addSubview(btn_online);

        btn_refresh = new UIButton(this);
        btn_refresh.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
        btn_refresh.setBackgroundImage(UIImage.Create(this, "button-retry-red.png"), "UIControlStateNormal");
        btn_refresh.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
        btn_refresh.setFrame(H.CGRectMake(191, 12, 32, 32));
        // No colon here, matching the no-argument btn_refresh_click.
        btn_refresh.addTarget(this, "btn_refresh_click");
        vi_btn_online.addSubview(btn_refresh);

        lbl_online = new UILabel(this);
        lbl_online.setTextAlignment(1);
        lbl_online.setFrame(H.CGRectMake(7, 78, 220, 40));
        lbl_online.setText("");
        lbl_online.setBackgroundColor(0);
        lbl_online.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 18));
        lbl_online.setTextColor(Color.argb(255, 255, 255, 255));
        vi_btn_online.addSubview(lbl_online);

        vi_btn_single = new UIView(this);
        vi_btn_single.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Starts at x=289, past the right edge of the 320-wide viewport.
        vi_btn_single.setFrame(H.CGRectMake(289, 0, 235, 158));
        vi_buttons.addSubview(vi_btn_single);

        UIButton button = new UIButton(this);
        button.setFrame(H.CGRectMake(0, 0, 235, 126));
        button.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
        button.setBackgroundImage(UIImage.Create(this, "button-play.png"), "UIControlStateNormal");
        button.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
        button.addTarget(this, "btn_single_click");
        vi_btn_single.addSubview(button);

        lbl_single = new UILabel(this);
        lbl_single.setTextAlignment(1);
        lbl_single.setFrame(H.CGRectMake(7, 78, 220, 40));
        // Placeholder only; SetLocalization replaces it with the training string on every onStart.
        lbl_single.setText("PLAY ONLINE");
        lbl_single.setBackgroundColor(0);
        lbl_single.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 18));
        lbl_single.setTextColor(Color.argb(255, 255, 255, 255));
        vi_btn_single.addSubview(lbl_single);

        btn_settings = new UIButton(this);
        btn_settings.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
        btn_settings.setBackgroundColor(Color.argb(0, 0, 0, 0));
        btn_settings.setBackgroundImage(UIImage.Create(this, "button-glass-settings.png"), "UIControlStateNormal");
        btn_settings.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
        btn_settings.setFrame(H.CGRectMake(282, 10, 24, 24));
        btn_settings.addTarget(this, "btn_settings_click:");
        vi_main.addSubview(btn_settings);

        if (!H.GetHunt()) {
            btn_Language = new UIButton(this);
            btn_Language.setBackgroundColor(Color.argb(0, 0, 0, 0));
            // The image name is the language code lowercased under a fixed English locale. This
            // keeps it stable on devices whose locale has special case rules, such as Turkish,
            // where "I" would lower to a dotless i.
            btn_Language.setBackgroundImage(H.Resize(UIImage.Create(HomeView.this, H.GlobalLang().toLowerCase(new Locale("en"))), H.CGRectMake(6, 6, 30, 30)), "UIControlStateNormal");
            btn_Language.setFrame(H.CGRectMake(6, 6, 30, 30));
            btn_Language.addTarget(this, "btn_Language_click:");
            vi_main.addSubview(btn_Language);
        }

        btn_best = new UIButton(this);
        btn_best.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
        btn_best.setBackgroundImage(UIImage.Create(this, "button-home-highscores.png"), "UIControlStateNormal");
        btn_best.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
        btn_best.setFrame(H.CGRectMake(42, 299, 235, 61));
        btn_best.addTarget(this, "btn_best_click:");
        vi_main.addSubview(btn_best);

            // Shop button and its label exist only when the shop is supported; the label sits over
            // the button's right part (x=103 against the button's x=42).
            if (H.supportsShop) {
                btn_store = new UIButton(this);
                btn_store.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
                btn_store.setBackgroundImage(UIImage.Create(this, "button-home-shop.png"), "UIControlStateNormal");
                btn_store.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
                btn_store.setFrame(H.CGRectMake(42, 357, 235, 61));
                btn_store.addTarget(this, "btn_store_click:");
                vi_main.addSubview(btn_store);

                lbl_store = new UILabel(this);
                lbl_store.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 18));
                lbl_store.setText("");
                lbl_store.setBackgroundColor(0);
                lbl_store.setTextColor(Color.argb(255, 255, 255, 255));
                lbl_store.setFrame(H.CGRectMake(103, 368, 155, 40));
                vi_main.addSubview(lbl_store);
            }

        lbl_best = new UILabel(this);
        lbl_best.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 18));
        lbl_best.setText("");
        lbl_best.setBackgroundColor(0);
        lbl_best.setTextColor(Color.argb(255, 255, 255, 255));
        lbl_best.setFrame(H.CGRectMake(103, 310, 155, 40));
        vi_main.addSubview(lbl_best);

        vi_footer = new UIView(this);
        vi_footer.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Added to view rather than vi_main, at y=397 so its 83-point height ends exactly at the
        // bottom of the 480 grid.
        vi_footer.setFrame(false, H.CGRectMake(0, 397, 320, 83));
        view.addSubview(vi_footer);

        UIImageView iv_footer_background = new UIImageView(this);
        iv_footer_background.setFrame(H.CGRectMake(0, 0, 320, 83));
        iv_footer_background.setBackgroundColor(Color.argb(0, 0, 0, 0));
        iv_footer_background.setImage(UIImage.Create(HomeView.this, "home-glass-bg.png"));
        vi_footer.addSubview(iv_footer_background);

        iv_f_profile = new UIImageView(this);
        // Default avatar until SetAvatar runs after a record reply.
        iv_f_profile.setImage(UIImage.Create(HomeView.this, "avatar-nonpro.png"));
        iv_f_profile.setFrame(H.CGRectMake(4, 34, 44, 44));
        vi_footer.addSubview(iv_f_profile);

        UIImageView iv_f_levelIcon = new UIImageView(this);
        iv_f_levelIcon.setImage(UIImage.Create(HomeView.this, "bg-level.png"));
        iv_f_levelIcon.setFrame(H.CGRectMake(169, 50, 21, 12));
        vi_footer.addSubview(iv_f_levelIcon);

        iv_f_levelmeterBackround = new UIImageView(this);
        iv_f_levelmeterBackround.setImage(UIImage.Create(HomeView.this, "meter-nonpro.png"));
        iv_f_levelmeterBackround.setFrame(H.CGRectMake(52, 67, 137, 8));
        vi_footer.addSubview(iv_f_levelmeterBackround);

        iv_f_levelmeter = new UIImageView(this);
        iv_f_levelmeter.setImage(UIImage.Create(HomeView.this, "meter-pro.png"));
        // Zero width: the meter shows empty until SetLevelBar computes a width.
        iv_f_levelmeter.setFrame(H.CGRectMake(52, 67, 0, 8));
        // full width of the meter, used by SetLevelBar
        iv_f_levelmeter.tag = H.I(137);
        vi_footer.addSubview(iv_f_levelmeter);

        lbl_f_level = new UILabel(this);
        lbl_f_level.setTextAlignment(2);
        lbl_f_level.setFrame(H.CGRectMake(150, 29, 40, 20));
        lbl_f_level.setText("");
        lbl_f_level.setBackgroundColor(0);
        lbl_f_level.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 10));
        lbl_f_level.setTextColor(Color.argb(255, 179, 200, 236));
        vi_footer.addSubview(lbl_f_level);

        lbl_f_mylevel = new UILabel(this);
        lbl_f_mylevel.setTextAlignment(1);
        lbl_f_mylevel.setFrame(H.CGRectMake(169, 46, 20, 20));
        lbl_f_mylevel.setText("");
        lbl_f_mylevel.setBackgroundColor(0);
        lbl_f_mylevel.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12));
        lbl_f_mylevel.setTextColor(Color.argb(255, 255, 255, 255));
        vi_footer.addSubview(lbl_f_mylevel);


        lbl_f_welcome = new UILabel(this);
        lbl_f_welcome.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 10));
        lbl_f_welcome.setText("");
        lbl_f_welcome.setBackgroundColor(0);
        lbl_f_welcome.setTextColor(Color.argb(255, 179, 200, 236));
        lbl_f_welcome.setFrame(H.CGRectMake(54, 29, 90, 20));
        vi_footer.addSubview(lbl_f_welcome);


        lbl_f_myname = new UILabel(this);
        lbl_f_myname.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 10));
        lbl_f_myname.setText("");
        lbl_f_myname.setBackgroundColor(0);
        lbl_f_myname.setTextColor(Color.argb(255, 255, 255, 255));
        lbl_f_myname.setFrame(H.CGRectMake(54, 45, 100, 20));
        vi_footer.addSubview(lbl_f_myname);


        UIButton btn_profile = new UIButton(this);
        btn_profile.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
        btn_profile.setBackgroundImage(UIImage.Create(this, "button-glass-profile.png"), "UIControlStateNormal");
        btn_profile.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
        btn_profile.setFrame(H.CGRectMake(191, 32, 67, 48));
        // The string spells "profil", matching the handler btn_profil_click.
        btn_profile.addTarget(this, "btn_profil_click:");
        vi_footer.addSubview(btn_profile);

        lbl_f_profile = new UILabel(this);
        lbl_f_profile.setTextAlignment(1);
        lbl_f_profile.setFrame(H.CGRectMake(195, 55, 58, 20));
        lbl_f_profile.setText("");
        lbl_f_profile.setBackgroundColor(0);
        lbl_f_profile.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 10));
        lbl_f_profile.setTextColor(Color.argb(255, 255, 255, 255));
        vi_footer.addSubview(lbl_f_profile);

        UIButton btn_achievements = new UIButton(this);
        btn_achievements.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
        btn_achievements.setBackgroundImage(UIImage.Create(this, "button-glass-achvmt.png"), "UIControlStateNormal");
        btn_achievements.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
        btn_achievements.setFrame(H.CGRectMake(253, 32, 67, 48));
        btn_achievements.addTarget(this, "btn_achievements_click:");
        vi_footer.addSubview(btn_achievements);

        lbl_f_achievements = new UILabel(this);
        lbl_f_achievements.setTextAlignment(1);
        lbl_f_achievements.setFrame(H.CGRectMake(257, 55, 58, 20));
        lbl_f_achievements.setText("");
        lbl_f_achievements.setBackgroundColor(0);
        lbl_f_achievements.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 10));
        lbl_f_achievements.setTextColor(Color.argb(255, 255, 255, 255));
        vi_footer.addSubview(lbl_f_achievements);

        H.refreshMusic();

        // The ad SDK is initialised each time this activity is created, before the content view is
        // set.
        InneractiveAdManager.initialize(this);

        // Attached only after the whole hierarchy exists; silverProJob calls setContentView(view)
        // again after adding its popup.
        setContentView(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts UpdatePlist as an async task; onStart goes on without waiting for it.
        new UpdatePlist().execute();
        // Labels are re-localised on every start, so a language or nick change made elsewhere
        // shows on return.
        SetLocalization();

        // The loading HUD stays up until a status callback hides it: CheckServerFinished always
        // does, while CheckServerFailed does so only once it stops retrying.
        StyleSheet.myStyleSheet().ShowHud(H.m_readStringValue(this, "pop_loading"), this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs a screen_home analytics event on every resume.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("Screen", "Home");
        application.getFirebaseAnalytics().logEvent("screen_home", bundle);

        // When a banner click URL is set, the game is stopped, the globals reset and the shop
        // opened. There is no return, so the rest of onResume still runs after the shop activity
        // starts.
        if (H.bannerClickUrl != "") {
            GameManager.currentManager.stop();
            H.m_setGlobalValue("isPlaying", "false");
            H.m_setGlobalValue("globalGameType", "MAIN");
            SoundManager.mySoundManager(this).performSelector("playForwardSwish");
            startActivity(new Intent(this, ShopView.class));
        }


        // Runs on every resume, so status, record and footer are fetched again whenever the player
        // comes back to this screen.
        FirstInit();
        // Coming back here always ends any game: it is stopped and the global game type is set
        // back to MAIN.
        GameManager.currentManager.stop();
        H.m_setGlobalValue("isPlaying", "false");
        H.m_setGlobalValue("globalGameType", "MAIN");

        AppRater.app_launched(this);

        // The first resume only sets the flag. Later resumes redraw the bar from the stored XP
        // globals, and a parse failure there is swallowed so the screen still opens.
        if (isFirst == false) {
            isFirst = true;

        } else {
            try {
                SetLevelBar();
            } catch (Exception e) {
            }
        }


    }

    /**
     * Shows the silver popup once. It runs only when the saved pro setting and GameManager.pro are
     * both false and SilverPopUpShown is still false. It then blocks the buttons through
     * isResponsive, saves the silver flags and SilverPopUpShown so later calls skip it, and sets
     * the content view again.
     */
    private void silverProJob() {
        if (H.gameSettings.getBoolean("pro", false) == false && GameManager.currentManager.pro == false && H.gameSettings.getBoolean("SilverPopUpShown", false) == false) {

            silverPopUp = new PopUpSilver(this);
            isResponsive = false;
            vi_main.addSubview(silverPopUp);
            // Each flag is committed through its own editor; commit writes synchronously, so all
            // three are stored before the method returns.
            H.gameSettings.edit().putBoolean("silverNickChange", true).commit();
            H.gameSettings.edit().putBoolean("silver_pro", true).commit();
            H.gameSettings.edit().putBoolean("SilverPopUpShown", true).commit();

            setContentView(view);
        }
    }

    /**
     * Fills each footer and button label from the string table for the current language, passing
     * it through H.upperCaseForLang, and shows the nick and level from the global values.
     */
    void SetLocalization() {


        lbl_online.setText(H.upperCaseForLang(H.m_readStringValue(this, "main_btn_multiplayer")));
        lbl_single.setText(H.upperCaseForLang(H.m_readStringValue(this, "main_btn_training")));
        // lbl_store exists only under this flag, so the guard keeps it from being used while null.
        if (H.supportsShop)
        lbl_store.setText(H.upperCaseForLang(H.m_readStringValue(this, "home_store")));
        lbl_best.setText(H.upperCaseForLang(H.m_readStringValue(this, "highscore_pick_header")));
        lbl_f_achievements.setText(H.upperCaseForLang(H.m_readStringValue(this, "profile_txt_achivements")));
        lbl_f_profile.setText(H.upperCaseForLang(H.m_readStringValue(this, "profile_txt_profile")));
        lbl_f_welcome.setText(H.upperCaseForLang(H.m_readStringValue(this, "profile_ach_h_1")));
        lbl_f_level.setText(H.upperCaseForLang(H.m_readStringValue(this, "general_level")));
        lbl_f_myname.setText(H.upperCaseForLang(H.m_readGlobalValue("k_nick")));
        // The level number is shown as stored, without the case conversion the other labels get.
        lbl_f_mylevel.setText(H.m_readGlobalValue("k_level"));

    }



    /**
     * Order matters: OfflineOpen first disables the online button and clears isonline, so
     * online-only actions stay blocked until the chain started by CreateServerRequest switches
     * them back.
     */
    void FirstInit() {
        OfflineOpen();
        CreateServerRequest();

        // For "GR" the name and level labels use 8-point text instead of 10.
        if (H.GlobalLang().equals("GR")) {
            lbl_f_myname.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 8));
            lbl_f_level.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 8));
        } else {
            lbl_f_myname.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 10));
            lbl_f_level.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 10));
        }

    }

    /**
     * The global k_int mirrors isonline as "0" or "1" for code that reads global values.
     */
    void SetOfflineMode() {
        H.m_setGlobalValue("k_int", "0");
        isonline = false;
    }

    void SetOnlineMode() {
        H.m_setGlobalValue("k_int", "1");
        isonline = true;
    }

    /**
     * Offline look: red strip, retry button visible, not-connected text, online button disabled.
     * It is the only status in which btn_refresh can be seen and pressed.
     */
    void SetServerStatusOffline() {
        iv_serverStatus_backround.setImage(UIImage.Create(this, "server-status-red"));
        btn_refresh.setVisibility(View.VISIBLE);
        btn_refresh.setBackgroundImage_forState(UIImage.Create(this, "button-retry-red"), "UIControlStateNormal");
        lbl_serverStatus.setTextColor(UIColor.hexColor("F1998B"));
        lbl_serverStatus.setText(H.m_readStringValue(this, "main_lyr_notconnected"));
        btn_online.setEnabled(false);
    }

    /**
     * The stored online-player count goes into the localised format string with newlines replaced
     * by spaces, since the label was set to one line in onCreate.
     */
    void SetServerStatusOnline() {
        iv_serverStatus_backround.setImage(UIImage.Create(this, "server-status-green"));
        btn_refresh.setVisibility(View.INVISIBLE);
        lbl_serverStatus.setTextColor(UIColor.hexColor("AFE86B"));
        lbl_serverStatus.setText(H.F(H.m_readStringValue(this, "main_lyr_onlineplayer"), H.m_readGlobalValue("k_onlinePlayerCount").replace("\n", " ")));
        btn_online.setEnabled(true);
    }

    /**
     * Restricted play: blue strip and limited-play text, with the online button still enabled.
     */
    void SetServerStatusRestricted() {
        iv_serverStatus_backround.setImage(UIImage.Create(this, "server-status-blue"));
        btn_refresh.setVisibility(View.INVISIBLE);
        lbl_serverStatus.setTextColor(UIColor.hexColor("B3C1F1"));
        lbl_serverStatus.setText(H.m_readStringValue(this, "main_lyr_limitedplay"));
        btn_online.setEnabled(true);

    }

    /**
     * Same blue look as restricted, but the online button is disabled. isonline remains true, so
     * the other online-only buttons still work.
     */
    void SetServerStatusCantPlay() {
        iv_serverStatus_backround.setImage(UIImage.Create(this, "server-status-blue"));
        btn_refresh.setVisibility(View.INVISIBLE);
        lbl_serverStatus.setTextColor(UIColor.hexColor("B3C1F1"));
        lbl_serverStatus.setText(H.m_readStringValue(this, "main_lyr_cantplay"));
        btn_online.setEnabled(false);

    }

    /**
     * Passes through OfflinetoOnlineClose to OfflinetoOnlineOpen; all three names end in the same
     * work.
     */
    void OfflinetoOnline() {
        OfflinetoOnlineClose();
    }

    void OfflinetoOnlineClose() {
        OfflinetoOnlineOpen();
    }

    /**
     * Marks the screen online, then picks a status from k_BanStatus. 0 gives online, any value
     * below 100 (negatives included) gives restricted, and 100 or more gives can't-play; for
     * example, 50 is restricted and 100 can't-play. The value was already parsed as an int in
     * ParseUDIDResponse before it reported success, so parseInt here gets a valid number.
     */
    void OfflinetoOnlineOpen() {
        SetOnlineMode();
        if (Integer.parseInt(H.m_readGlobalValue("k_BanStatus")) == 0) {
            SetServerStatusOnline();
        } else if (Integer.parseInt(H.m_readGlobalValue("k_BanStatus")) < 100) {
            SetServerStatusRestricted();
        } else {
            SetServerStatusCantPlay();
        }
    }

    /**
     * Offline mode plus the red status strip; used at the start of every FirstInit.
     */
    void OfflineOpen() {
        SetOfflineMode();
        SetServerStatusOffline();
    }

    /**
     * LevelManager gets the meter, the level as text and the premium flag first; the width is then
     * computed here from the XP globals.
     */
    void SetLevelBar() {
        LevelManager.SetLevelMinPercent_theLevel_isPro(iv_f_levelmeter, H.F("%d", GameManager.currentManager.level),
                H.m_readGlobalValue("k_ispremium"));
        // Example: current-level XP 100, next-level XP 300 and XP 250 give a gap of 200 and a
        // distance of 150, so percent is 75.
        double levelGap = Double.parseDouble(H.m_readGlobalValue("k_xpofnextlevel")) - Double.parseDouble(H.m_readGlobalValue("k_xpofcurrentlevel"));
        double levelDistance = Double.parseDouble(H.m_readGlobalValue("k_xp")) - Double.parseDouble(H.m_readGlobalValue("k_xpofcurrentlevel"));

        double percent = (levelDistance / levelGap) * 100.0;

        // Only the upper end is clamped. A zero gap makes the double division give Infinity,
        // clamped to 100, or NaN when the distance is also zero; NaN fails this test and casts to
        // width 0.
        if (percent > 100)
            percent = 100.0;
        // Scales the full width kept in tag; with the 75% example the meter gets three quarters of
        // it, and the int cast below drops any fraction.
        double meterWidth = (iv_f_levelmeter.tag * percent) / 100;

        // Only the width changes; x, y and height repeat the 52, 67 and 8 used in onCreate.
        iv_f_levelmeter.setFrame(H.CGRectMakeAgain(H.I(52), H.I(67), (int) meterWidth, H.I(8)));
    }

    /**
     * Runs silverProJob first, then picks the footer avatar.
     */
    void SetAvatar() {

        silverProJob();
        if (!(H.m_readGlobalValue("k_avatar").equals("NOAVATAR"))) {
            // Any value other than NOAVATAR is treated as an avatar id, placed into a remote image
            // address and loaded into the profile view by UrlImageViewHelper.
            UrlImageViewHelper.setUrlDrawable(iv_f_profile, String.format("http://data.example/kelimeavi/global/avatar/%srm.png", H.m_readGlobalValue("k_avatar")));

        } else {
            // Without a remote avatar, pro or silver-pro players get the pro image and everyone
            // else the non-pro one.
            if (GameManager.currentManager.pro || GameManager.currentManager.silverPro) {
                iv_f_profile.setImage(UIImage.Create(this, "avatar-pro"));
            } else {
                iv_f_profile.setImage(UIImage.Create(this, "avatar-nonpro"));
            }

        }

    }

    /**
     * Calls SyncRating("1") only when all three hold: k_updateRating is "true", gamePlayCount is
     * below 6 (so "3" passes and "6" does not), and bannerPunish is "0".
     */
    void CheckPunishment() {
        if ((H.m_readGlobalValue("k_updateRating").equals("true") &&
                M.toInt(H.m_readGlobalValue("gamePlayCount")) < 6) &&
                H.m_readGlobalValue("bannerPunish").equals("0")) {
            GameManager.currentManager.SyncRating("1");
        }

    }

    /**
     * First step of the reply chain. didFinish and didFail name the methods called back on me, so
     * they must stay in step with CheckServerFinished and CheckServerFailed.
     */
    void CreateServerRequest() {
        RequestParameters myParameters = new RequestParameters();

        // A relative path; RequestManager resolves it.
        myParameters.url = "stat.php?";

        myParameters.didFinish = "CheckServerFinished:";
        myParameters.didFail = "CheckServerFailed:";
        myParameters.isAsynchronous = true;
        myParameters.me = this;


        myParameters.type = 2;

        RequestManager myRequestManager = new RequestManager();
        myRequestManager.MakeRequest(myParameters);
        System.out.println("CREATESERVERREQUEST");
    }


    /**
     * Runs on the UI thread because it updates views. Only a status reply that parses goes on to
     * the record request, board update, inventory sync and achievement and stats sync; the HUD is
     * hidden either way.
     */
    public void CheckServerFinished(final ASIHTTPRequest _request) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ParseServerResponse(_request.responseString)) {
                    CreateUDIDRequest();
                    System.out.println("CheckServerFinished");
                    GameManager.currentManager.updateBoards();

                    Store.myStore().SyncInventory();
                    AchievementManager.myAchievementManager().CreateSynchronizeRequest();
                    AchievementManager.myAchievementManager().CreatesyncStatsRequest();
                }
                // Hidden on both branches, so a malformed reply still clears the loading HUD and
                // leaves the screen in the offline state FirstInit set.
                StyleSheet.myStyleSheet().HideHud();
            }
        });
    }

    /**
     * Retries up to two more times for any error code other than 1. Trace: the first failure moves
     * the count 0→1 and retries, the second 1→2 and retries, and the third sees 2, resets the
     * count, hides the HUD and goes offline.
     */
    public void CheckServerFailed(final ASIHTTPRequest _request) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String tag = "CheckServerFailed";
                System.out.println(tag + " if error code: " + String.valueOf(_request.error_code));
                if (_request.error_code != 1 && serverRequestTryCount < 2) {
                    serverRequestTryCount++;
                    CreateServerRequest();
                    System.out.println(tag + " if");
                } else if (_request.error_code != 1) {
                    serverRequestTryCount = 0;
                    StyleSheet.myStyleSheet().HideHud();
                    SetOfflineMode();
                    SetServerStatusOffline();
                    System.out.println(tag + " else if");
                } else {
                    StyleSheet.myStyleSheet().HideHud();
                    System.out.println(tag + " else");
                }
            }
        });


    }

    /**
     * Stores fields 1 and 2 of a pipe-separated reply. Example: "x|1200|35" sets
     * RegisteredPlayersCount to 1200 and k_onlinePlayerCount to 35, ignoring field 0. Fewer than
     * three fields or a null string throw inside the try, giving false.
     */
    boolean ParseServerResponse(String responseString) {

        boolean success = true;

        try {
            // The pipe is escaped because split takes a regular expression, where a bare "|" would
            // match the empty string and split between every character.
            String[] response = responseString.split("\\|");

            H.m_setGlobalValue("RegisteredPlayersCount", response[1]);
            H.m_setGlobalValue("k_onlinePlayerCount", response[2]);
        } catch (Exception e) {
            success = false;

        }

        return success;
    }

    /**
     * Starts the news request; its replies go to CheckNewsFinished and CheckNewsFailed.
     */
    void CheckNews() {
        CreateNewsRequest();
    }

    void CreateNewsRequest() {
        RequestParameters myParameters = new RequestParameters();

        myParameters.url = "news.php?";

        myParameters.didFinish = "CheckNewsFinished:";
        myParameters.didFail = "CheckNewsFailed:";
        myParameters.isAsynchronous = true;
        myParameters.me = this;


        myParameters.type = 2;

        RequestManager myRequestManager = new RequestManager();
        myRequestManager.MakeRequest(myParameters);

    }

    void CheckNewsFinished(final ASIHTTPRequest _request) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });


    }

    void CheckNewsFailed(final ASIHTTPRequest _request) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    void ParseNewsResponse(String responseString) {
    }

    /**
     * Second step of the chain, sent only after a status reply parses; its reply carries the
     * player's record.
     */
    void CreateUDIDRequest() {
        RequestParameters myParameters = new RequestParameters();

        myParameters.url = "udidcheck.php?";

        myParameters.didFinish = "CheckUDIDFinished:";
        myParameters.didFail = "CheckUDIDFailed:";
        myParameters.isAsynchronous = true;
        myParameters.me = this;


        myParameters.type = 2;

        RequestManager myRequestManager = new RequestManager();
        myRequestManager.MakeRequest(myParameters);

    }

    /**
     * OfflinetoOnline runs only on a full parse. The level bar, avatar and punishment check run
     * either way, from whatever globals are stored by then.
     */
    public void CheckUDIDFinished(final ASIHTTPRequest _request) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ParseUDIDResponse(_request.responseString)) {
                    OfflinetoOnline();
                }
                // Before a first reply is parsed there are no XP globals to draw the bar from.
                try {
                    SetLevelBar();
                } catch (Exception e) {
                }
                // SetAvatar also runs silverProJob, so the silver popup can appear here once the
                // pro state has been refreshed.
                SetAvatar();
                CheckPunishment();
            }
        });


    }

    public void CheckUDIDFailed(final ASIHTTPRequest _request) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_request.error_code == 1) {

                }
            }
        });

    }

    /**
     * Expects at least 11 pipe-separated fields: level, nick, next-level XP, premium flag,
     * current-level XP, XP, ban status, rating, background address, avatar and one more stored as
     * k_bannerhack. Most go to the global values, GameManager and the saved settings together.
     */
    boolean ParseUDIDResponse(String responseString) {

        boolean success = false;
        String longName = "";
        try {
            String[] response = responseString.split("\\|");

            // A shorter reply writes nothing and returns false.
            if (response.length >= 11) {
                H.m_setGlobalValue("k_level", response[0]);
                GameManager.currentManager.level = Integer.parseInt(response[0]);
                H.gameSettings.edit().putInt("level", GameManager.currentManager.level).commit();
                H.m_setGlobalValue("k_nick", H.upperCaseForLang(response[1]));
                GameManager.currentManager.nick = response[1];
                H.gameSettings.edit().putString("nick", GameManager.currentManager.nick).commit();

                H.m_setGlobalValue("k_xpofnextlevel", response[2]);
                GameManager.currentManager.xpofnextlevel = Integer.parseInt(response[2]);
                H.gameSettings.edit().putInt("xpofnextlevel", GameManager.currentManager.xpofnextlevel).commit();

                H.m_setGlobalValue("k_ispremium", response[3]);
                // "1" means pro; forcedPremium then overrides GameManager and the saved setting,
                // though k_ispremium keeps the server's value.
                GameManager.currentManager.pro = Integer.parseInt(response[3]) == 1 ? true : false;
                if (H.forcedPremium) GameManager.currentManager.pro = true;
                H.gameSettings.edit().putBoolean("pro", GameManager.currentManager.pro).commit();

                H.m_setGlobalValue("k_xpofcurrentlevel", response[4]);
                GameManager.currentManager.xpofcurrentlevel = Integer.parseInt(response[4]);
                H.gameSettings.edit().putInt("xpofcurrentlevel", GameManager.currentManager.xpofcurrentlevel).commit();

                H.m_setGlobalValue("k_xp", response[5]);
                GameManager.currentManager.xp = Double.parseDouble(response[5]);
                // XP is kept as a double in GameManager but saved as an int, so 250.7 is stored as
                // 250.
                H.gameSettings.edit().putInt("xp", (int) GameManager.currentManager.xp).commit();

                H.m_setGlobalValue("k_BanStatus", response[6]);
                GameManager.currentManager.status = Integer.parseInt(response[6]);
                H.gameSettings.edit().putInt("status", GameManager.currentManager.status).commit();

                GameManager.currentManager.loggedIn = true;

                H.m_setGlobalValue("k_rating", response[7]);
                H.m_setGlobalValue("k_backroundAdress", response[8]);
                dynaBackround();

                H.m_setGlobalValue("k_avatar", response[9]);
                H.m_setGlobalValue("k_bannerhack", response[10]);
                longName = H.upperCaseForLang(H.m_readGlobalValue("k_nick"));
                // The footer labels are updated here as well as in SetLocalization, so a new nick
                // or level shows without waiting for the next onStart.
                lbl_f_myname.setText(longName);
                String lvl = H.m_readGlobalValue("k_level");
                lbl_f_mylevel.setTextValue(lvl);
                // Set only after every field is handled. A parse error partway leaves the earlier
                // fields already written and returns false.
                success = true;
            }
        } catch (Exception e) {

        }

        return success;
    }

    /**
     * Resets the retry count so a manual refresh again gets up to three attempts, and shows the
     * HUD that the status callbacks hide.
     */
    public void btn_refresh_click() {
        if (isResponsive) {

            serverRequestTryCount = 0;
            StyleSheet.myStyleSheet().ShowHud(H.m_readStringValue(this, "pop_loading"), this);
            CreateServerRequest();
        }
    }

    /**
     * Needs isonline as well as isResponsive, so it does nothing until a record reply has parsed.
     */
    public void btn_online_click(UIButton sender) {
        if (isResponsive && isonline) {
            Bundle bundle = new Bundle();
            bundle.putString("Click", "Play Button");
            firebase.getFirebaseAnalytics().logEvent("click_play", bundle);

            // Sets gamePlayCount back to "0", the value CheckPunishment compares with 6.
            H.m_setGlobalValue("gamePlayCount", "0");
            // Online rounds get a fixed round time; the manager is then reset and marked
            // multiplayer before WelcomeView opens.
            GameManager.currentManager.roundTime = 90000;
            H.m_setGlobalValue("gameType", "1");
            SoundManager.mySoundManager(this).performSelector("playForwardSwish");
            GameManager.currentManager.reset();
            GameManager.currentManager.singlePlayer = false;
            startActivity(new Intent(this, WelcomeView.class));
        }
    }

    /**
     * Available without the server: it is gated on isResponsive and the boardText setting, not on
     * isonline.
     */
    public void btn_single_click() {
        if (isResponsive && H.gameSettings.getString("boardText", "") != "") {
            SoundManager.mySoundManager(this).performSelector("playForwardSwish");

            GameManager.currentManager.reset();

            GameManager.currentManager.singlePlayer = true;
            // The stage is set to INIT after reset, so GameView starts from the beginning of a
            // single-player game.
            GameManager.currentManager.currentStage = GameManager.GameStage.INIT;
            Bundle bundle = new Bundle();
            bundle.putString("Click", "Single Player Game");
            firebase.getFirebaseAnalytics().logEvent("click_singleplayer", bundle);
            Intent intent = new Intent(this, GameView.class);
            startActivity(intent);


        }

    }

    /**
     * Settings opens whether or not the server answered.
     */
    public void btn_settings_click(UIButton sender) {
        if (isResponsive) {
            SoundManager.mySoundManager(this).performSelector("playForwardSwish");
            startActivity(new Intent(this, SettingsView.class));

            Bundle bundle = new Bundle();
            bundle.putString("Click", "Settings Button");
            firebase.getFirebaseAnalytics().logEvent("click_settings", bundle);
        }

    }

    /**
     * finish() takes this activity off the back stack, so the language screen does not return to
     * this instance.
     */
    public void btn_Language_click(UIButton sender) {
        if (isResponsive) {
            SoundManager.mySoundManager(this).performSelector("playForwardSwish");
            startActivity(new Intent(this, LanguageView.class));
            finish();

            Bundle bundle = new Bundle();
            bundle.putString("Click", "Language Select");
            firebase.getFirebaseAnalytics().logEvent("click_languageselect", bundle);
        }

    }

    /**
     * Highscores, shop, profile and achievements all need isonline, so they do nothing while the
     * screen is offline.
     */
    public void btn_best_click(UIButton sender) {
        if (isResponsive && isonline) {
            Bundle bundle = new Bundle();
            bundle.putString("Click", "Leaderboard");
            firebase.getFirebaseAnalytics().logEvent("click_leaderboard", bundle);
            SoundManager.mySoundManager(this).performSelector("playForwardSwish");
            startActivity(new Intent(this, BestView.class));
        }

    }

    public void btn_store_click(UIButton sender) {
        if (isResponsive && isonline) {
            Bundle bundle = new Bundle();
            bundle.putString("Click", "Shop");
            firebase.getFirebaseAnalytics().logEvent("click_shop", bundle);
            SoundManager.mySoundManager(this).performSelector("playForwardSwish");
            startActivity(new Intent(this, ShopView.class));
        }
    }

    /**
     * Sets globalGameType to "PR" before opening the profile; onResume sets it back to "MAIN" on
     * return.
     */
    public void btn_profil_click(UIButton sender) {
        if (isResponsive && isonline) {
            Bundle bundle = new Bundle();
            bundle.putString("Click", "Profile");
            firebase.getFirebaseAnalytics().logEvent("click_profile", bundle);
            SoundManager.mySoundManager(this).performSelector("playForwardSwish");
            H.m_setGlobalValue("globalGameType", "PR");
            startActivity(new Intent(this, ProfileView.class));

        }
    }

    /**
     * Same online gate as the other footer button; opens AchievementsView.
     */
    public void btn_achievements_click(UIButton sender) {
        if (isResponsive && isonline) {
            Bundle bundle = new Bundle();
            bundle.putString("Click", "Achievements");
            firebase.getFirebaseAnalytics().logEvent("click_achievements", bundle);
            SoundManager.mySoundManager(this).performSelector("playForwardSwish");
            startActivity(new Intent(this, AchievementsView.class));
        }
    }


}
