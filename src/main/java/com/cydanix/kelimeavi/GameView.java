/*
 * Runs one round of a word-finding game on a 4x4 letter board as an Android activity: onCreate
 * builds the fixed 320x480 layout of HUD labels, hint counters, word list, board and overlays, and
 * the methods below refill it from the state held in GameManager.currentManager. onStart registers
 * this activity as the manager's delegate and resets the HUD; gameStarted then clears the board
 * and word list and loads the board string through startOnlineGame or startOfflineGame. While the
 * round runs, the manager calls updateTime for each tick and wordEntered for each traced word,
 * which adds rows to the list and refreshes hints, score and level meter. At the end, showAnswers
 * lists every answer, traces the highlighted one on the board and may show an interstitial. When
 * an ad closes, onAnyInterstitialClosed uses the time left to show the answers, open the result
 * screen or restart this screen in waiting mode.
 */
package com.cydanix.kelimeavi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.solralix.venncy.Venncy;
import com.solralix.venncy.VenncyCallback;
import com.solralix.venncy.VenncyInterstitialAd;
import com.solralix.venncy.VenncyInterstitialAdListener;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.crashlytics.android.Crashlytics;
import com.cydanix.Hangul.KoHangulAutomata;
import com.cydanix.Hangul.KoJamoAutomata;
import com.cydanix.UIKit.Banner;
import com.cydanix.UIKit.FugoScene;
import com.cydanix.UIKit.H;
import com.cydanix.UIKit.M;
import com.cydanix.UIKit.UIButton;
import com.cydanix.UIKit.UIFont;
import com.cydanix.UIKit.UIImage;
import com.cydanix.UIKit.UIImageView;
import com.cydanix.UIKit.UILabel;
import com.cydanix.UIKit.UIScrollView;
import com.cydanix.UIKit.UITextField;
import com.cydanix.UIKit.UIView;
import com.cydanix.UIKit.UIWaitingView;
import com.cydanix.board.FugooBoard;
import com.cydanix.board.FugooCell;
import com.cydanix.board.IFugooBoardDelegate;
import com.mopub.mobileads.MoPubInterstitial;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * Implements the board delegate (wordEntered, getcds) and the game delegate (gameStarted,
 * updateTime, gameEnded, showAnswers, showResults, longestFound, newgame, exit), so GameManager
 * and FugooBoard call back into this activity.
 */
@SuppressLint("NewApi")
public class GameView extends FugoScene implements IFugooBoardDelegate, IGameDelegate {
    /**
     * Pre-round overlay, built as WaitingMP in multiplayer and WaitingSP in single player; its
     * isVisiable flag is checked by most end-of-round handlers, which do nothing while it is up.
     */
    public UIWaitingView waitingView;
    public FugooBoard board;
    public UIImageView iv_contentBackround_middle, iv_contentBackround_footer;
    public UIImageView iv_animBackround;
    public UIButton btn_Exit,  btn_becomePro, btn_sozluk;
    public UIView vi_main, vi_hud_bottom2, vi_hud_bottom1, timeHud, vi_hints,  vi_nonPro,vi_main_w;
    public UIScrollView sv_wordsMiddle;
    public UILabel lbl_boardmeter_percent,lbl_levelmeter_percent,lbl_hud_score1, lbl_gameScore, lbl_myScore, lbl_timeLeft,lbl_gametype, lbl_nextLevel, lbl_myLevel, lbl_globalTime, lbl_time;
    public UILabel lbl_hud_score,lbl_myScore1,lbl_endGameFooter;
    UILabel lbl_seconds;
    public UIImageView iv_hud_bottom, iv_levelmeter, iv_levelmeter_backround, iv_logo;
    public UIImageView iv_boardmeter;
    public UIImageView iv_boardmeter_backround;
    public UIView vi_startGameView, vi_endGameView, vi_nonPro2;
    public UITextField tf_sozluk;
    /**
     * Per-round counts of valid, rejected and repeated words, kept by wordEntered, cleared by
     * newgame and returned by getcds.
     */
    public int cds_found = 0, cds_notfound = 0, cds_dublicated = 0;
    public UILabel lbl_proText;
    UILabel lbl_header, lbl_footer;
    /**
     * allwordIndex is the answer-list index of the highlighted row; lastIndex and wordLetterIndex
     * hold the board search state between recursive ShowLetter calls.
     */
    public int allwordIndex, lastIndex, wordLetterIndex;
    /**
     * Set by showResults just before ResultView is started.
     */
    public static GameView currentView = null;
    UIButton btn_playNow;
    Banner banner;
    AnalyticsApplication firebase;
    MoPubInterstitial interstitial;
    Activity thisActivity;

    /**
     * One entry per board cell (16 for the 4x4 board): 1 for a free cell, 10+k for the cell chosen
     * for the k-th letter of the traced word.
     */
    public int[] isAvailable;
    /**
     * Answer chosen by dumpAnswers for highlighting; ResultAnimation traces it on the board.
     */
    String highlightWord = "";

    public UIView holder;
    public static final int PAUSE_POP_UP = 1;
    public static final int ACTION_NEW_GAME = 2;
    public static final int ACTION_MAIN_MENU = 3;
    /**
     * Static so Venncy is configured and initialized only once per process, however many times
     * this activity is recreated.
     */
    static boolean venncyInitialized = false;

    /**
     * Set when ResultAnimation shows an interstitial; while true, showAnswers returns without
     * doing anything, and startOnlineGame clears it for the next round.
     */
    private Boolean answersShown = false;

    /**
     * True while an interstitial shown by ResultAnimation is up; it stops onStart from starting
     * the multiplayer round and stops showResults from opening the result screen.
     */
    private boolean showingAd = false;

    private ArrayList<Object> tempResults = new ArrayList<Object>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kept so the anonymous ad callbacks and the pause popup can refer to this activity.
        thisActivity = this;
        super.onCreate(savedInstanceState);
        this.trackedName = null;
        this.firebase = (AnalyticsApplication) getApplication();

        // holder wraps the 320x480 root view and is what setContentView receives at the end; every
        // frame below is laid out in that 320x480 coordinate space.
        holder = new UIView(this).setFrame(true, H.CGRectMake(0, 0, 320, 480));

        view = new UIView(this).setFrame(true, H.CGRectMake(0, 0, 320, 480));
        holder.addSubview(view);

        // Overlay shown by gameEnded to non-pro multiplayer players once the round is over; it
        // starts invisible and updateTime hides it again when 15 < remaining < 30.
        vi_nonPro2 = (UIView) new UIView(this).setFrame(H.CGRectMake(60, 243, 200, 150));
        UIImageView gameEndImage = new UIImageView(this);
        gameEndImage.setFrame(H.CGRectMake(0, 0, 200, 150));
        gameEndImage.setImage(UIImage.Create(this, "nonpro-gameend"));
        vi_nonPro2.addSubview(gameEndImage);
        UILabel myLabel = new UILabel(this);
        myLabel.setFrame(H.CGRectMake(5, 82, 190, 60));
        myLabel.linecount = 4;
        myLabel.setTextValue(H.m_readStringValue(this, "board_pop_txt_overfree"));
        myLabel.setBackgroundColor(Color.TRANSPARENT);
        myLabel.setTextColor(Color.WHITE);
        myLabel.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 9));
        if (H.GlobalLang() == "AZ")
            myLabel.setFont(UIFont.fontWithName("AZ_HEV_NEUE", 9));
        myLabel.setTextAlignment(1);
        myLabel.setNumberOfLines(3);
        vi_nonPro2.addSubview(myLabel);
        vi_nonPro2.setVisibility(UIView.INVISIBLE);
        H.willbeAwake(this);
        // The concrete waiting view depends on the mode; updateTime later casts it to WaitingMP,
        // which only holds in multiplayer.
        if (!GameManager.currentManager.singlePlayer)
            this.waitingView = new WaitingMP(this);
        else {
            this.waitingView = new WaitingSP(this);
        }
        this.waitingView.isVisiable = true;
        // pushSelf restarts this activity with waiting=true, so the new instance starts with the
        // waiting overlay already hidden.
        if (getIntent().getBooleanExtra("waiting", false)) {
            this.waitingView.setHidden(true);
            this.waitingView.isVisiable = false;
        }

        vi_main = new UIView(this);
        vi_main.setFrame(H.CGRectMake(0, 0, 320, 480));
        vi_main.setBackgroundColor(Color.argb(0, 0, 0, 0));
        view.addSubview(vi_main);

        UIImageView popupBackground = new UIImageView(this);
        popupBackground.setImage(UIImage.Create(this, "popup-game.png"));
        popupBackground.setFrame(H.CGRectMake(0, 51, 320, 429));
        vi_main.addSubview(popupBackground);

        btn_Exit = new UIButton(this);
        btn_Exit.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
        btn_Exit.setBackgroundImage(UIImage.Create(this, "close-game.png"), "UIControlStateNormal");
        btn_Exit.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
        btn_Exit.setFrame(H.CGRectMake(278, 64, 30, 30));
        btn_Exit.addTarget(this, "btn_Exit_Click");
        vi_main.addSubview(btn_Exit);

        UIImageView wordsTopBackground = new UIImageView(this);
        wordsTopBackground.setImage(UIImage.Create(this, "contentbg-wordstop.png"));
        wordsTopBackground.setFrame(H.CGRectMake(13, 66, 94, 10));
        vi_main.addSubview(wordsTopBackground);

        iv_contentBackround_footer = new UIImageView(this);
        iv_contentBackround_footer.setImage(UIImage.Create(this, "contentbg-wordsbottom.png"));
        iv_contentBackround_footer.setFrame(H.CGRectMake(13, 164, 94, 10));
        vi_main.addSubview(iv_contentBackround_footer);

        // The middle background, the word list and the band image are created here but added to
        // vi_main later, after the board, so that they are stacked above it.
        iv_contentBackround_middle = new UIImageView(this);
        iv_contentBackround_middle.setImage(UIImage.Create(this, "contentbg-wordsmiddle.png"));
        iv_contentBackround_middle.setFrame(H.CGRectMake(13, 75, 94, 90));

        UIImageView hintsBackground = new UIImageView(this);
        hintsBackground.setImage(UIImage.Create(this, "contentbg-hints.png"));
        hintsBackground.setFrame(H.CGRectMake(112, 68, 64, 104));
        vi_main.addSubview(hintsBackground);

        vi_hints = new UIView(this);
        vi_hints.setBackgroundColor(Color.argb(0, 0, 0, 0));
        vi_hints.setFrame(H.CGRectMake(112, 68, 64, 104));
        vi_main.addSubview(vi_hints);

        vi_nonPro = new UIView(this);
        vi_nonPro.setBackgroundColor(Color.argb(0, 0, 0, 0));
        vi_nonPro.setFrame(H.CGRectMake(107, 48, 88, 129));
        vi_main.addSubview(vi_nonPro);

        UIImageView proLockImage = new UIImageView(this);
        proLockImage.setFrame(H.CGRectMake(0, 0, 88, 129));
        proLockImage.setImage(UIImage.Create(this, "prolock.png"));
        vi_nonPro.addSubview(proLockImage);

        // The unlock button exists only when the shop is supported; setLocalization checks the
        // same flag before touching it.
        if (H.supportsShop) {
            btn_becomePro = new UIButton(this);
            btn_becomePro.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 14));
            btn_becomePro.setText("UNLOCK");
            btn_becomePro.setBackgroundImage(UIImage.Create(this, "button-unlockpro.png"),
                    "UIControlStateNormal");
            btn_becomePro.setTitleColor(Color.argb(255, 0, 0, 0), "UIControlStateNormal");
            btn_becomePro.setFrame(H.CGRectMake(6, 94, 61, 29));
            btn_becomePro.addTarget(this, "btn_becomePro_Click");
            vi_nonPro.addSubview(btn_becomePro);
        }

        lbl_proText = new UILabel(this);
        lbl_proText.linecount = 2;
        lbl_proText.setTextAlignment(1);
        lbl_proText.setFrame(H.CGRectMake(8, 54, 56, 41));
        lbl_proText.setTextColor(Color.BLACK);
        lbl_proText.setTextValue("ONLY PRO");
        lbl_proText.setBackgroundColor(Color.TRANSPARENT);
        lbl_proText.setNumberOfLines(3);
        lbl_proText.setFont(UIFont.fontWithName("TrebuchetMS", 10));
        vi_nonPro.addSubview(lbl_proText);

        // Band image that ResultAnimation shrinks away; showAnswers attaches it to vi_main only at
        // the end of the round.
        this.iv_animBackround = new UIImageView(this);
        iv_animBackround.setBackgroundColor(Color.TRANSPARENT);
        iv_animBackround.setImage(UIImage.Create(this, "panelbant.png"));
        iv_animBackround.setFrame(H.CGRectMake(21, 173, 79, 280));

        // Scrolling word list; its contentView holds one 17-unit row per entry, placed by addWord,
        // addHeaderResult and addWordResult.
        this.sv_wordsMiddle = new UIScrollView(this, H.CGRectMake(0, 0, 320, 480), true);
        sv_wordsMiddle.setBackgroundColor(Color.argb(0, 0, 0, 0));
        sv_wordsMiddle.setFrame(H.CGRectMake(21, 68, 79, 104));

        UIImageView separatorLine1 = new UIImageView(this);
        separatorLine1.setImage(UIImage.Create(this, "separator-words.png"));
        separatorLine1.setFrame(H.CGRectMake(2, 21, 79, 1));
        sv_wordsMiddle.addSubview(separatorLine1);

        UIImageView separatorLine2 = new UIImageView(this);
        separatorLine2.setImage(UIImage.Create(this, "separator-words.png"));
        separatorLine2.setFrame(H.CGRectMake(2, 37, 79, 1));
        sv_wordsMiddle.addSubview(separatorLine2);

        UIImageView separatorLine3 = new UIImageView(this);
        separatorLine3.setImage(UIImage.Create(this, "separator-words.png"));
        separatorLine3.setFrame(H.CGRectMake(2, 53, 79, 1));
        sv_wordsMiddle.addSubview(separatorLine3);

        UIImageView separatorLine4 = new UIImageView(this);
        separatorLine4.setImage(UIImage.Create(this, "separator-words.png"));
        separatorLine4.setFrame(H.CGRectMake(2, 69, 79, 1));
        sv_wordsMiddle.addSubview(separatorLine4);

        UIImageView separatorLine5 = new UIImageView(this);
        separatorLine5.setImage(UIImage.Create(this, "separator-words.png"));
        separatorLine5.setFrame(H.CGRectMake(2, 85, 79, 1));
        sv_wordsMiddle.addSubview(separatorLine5);

        vi_startGameView = new UIView(this);
        vi_startGameView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        vi_startGameView.setFrame(H.CGRectMake(16, 179, 288, 277));

        UIImageView startBoardBackground = new UIImageView(this);
        startBoardBackground.setFrame(H.CGRectMake(0, 0, 288, 277));
        startBoardBackground.setImage(UIImage.Create(this, "contentbg-board.png"));
        vi_startGameView.addSubview(startBoardBackground);

        UIImageView dotsImage = new UIImageView(this);
        dotsImage.setImage(UIImage.Create(this, "dots-board.png"));
        dotsImage.setFrame(H.CGRectMake(71, 67, 145, 144));
        vi_startGameView.addSubview(dotsImage);

        this.iv_boardmeter_backround = new UIImageView(this);
        iv_boardmeter_backround.setFrame(H.CGRectMake(184, 160, 120, 13));
        iv_boardmeter_backround.setImage(UIImage.Create(this, "boardmeter-loaderbg.png"));
        vi_main.addSubview(iv_boardmeter_backround);

        // Fill bar of the board meter; setHud computes the fill width from this view's width and
        // applies it to iv_boardmeter_backround.
        this.iv_boardmeter = new UIImageView(this);
        iv_boardmeter.setAlpha(170);
        iv_boardmeter.setFrame(H.CGRectMake(185, 160, 119, 13));
        iv_boardmeter.setImage(UIImage.Create(this, "boardmeter-loader.png"));
        vi_main.addSubview(iv_boardmeter);


        this.lbl_boardmeter_percent = new UILabel(this);
        lbl_boardmeter_percent.setTextAlignment(1);
        lbl_boardmeter_percent.setFrame(H.CGRectMake(195, 160, 100, 15));
        lbl_boardmeter_percent.setTextValue("98,00%");
        lbl_boardmeter_percent.setBackgroundColor(Color.TRANSPARENT);
        lbl_boardmeter_percent.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 10));
        lbl_boardmeter_percent.setTextColor(Color.argb(255, 63, 63, 63));
        vi_main.addSubview(lbl_boardmeter_percent);

        this.timeHud = new UIView(this);
        timeHud.setBackgroundColor(Color.argb(0, 0, 0, 0));
        timeHud.setFrame(H.CGRectMake(183, 112, 121, 23));
        vi_main.addSubview(timeHud);

        UIImageView timeHudBackground = new UIImageView(this);
        timeHudBackground.setFrame(H.CGRectMake(0, 0, 121, 23));
        timeHudBackground.setImage(UIImage.Create(this, "hud-game-time.png"));
        timeHud.addSubview(timeHudBackground);

        lbl_time = new UILabel(this);
        lbl_time.setTextAlignment(1);
        lbl_time.setFrame(H.CGRectMake(3, 3, 44, 18));
        lbl_time.setTextValue("TIME");
        lbl_time.setBackgroundColor(Color.TRANSPARENT);
        lbl_time.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 10));
        if (H.GlobalLang() == "AZ")
            lbl_time.setFont(UIFont.fontWithName("AZ_HEV_NEUE", 10));
        lbl_time.setTextColor(Color.argb(255, 0, 0, 0));
        timeHud.addSubview(lbl_time);

        lbl_timeLeft = new UILabel(this);
        lbl_timeLeft.setTextAlignment(1);
        lbl_timeLeft.setFrame(H.CGRectMake(49, 0, 70, 22));
        lbl_timeLeft.setTextValue("0:54");
        lbl_timeLeft.setBackgroundColor(Color.TRANSPARENT);
        lbl_timeLeft.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 18));
        lbl_timeLeft.setTextColor(Color.argb(255, 0, 0, 0));
        timeHud.addSubview(lbl_timeLeft);

        this.vi_hud_bottom2 = new UIView(this);
        vi_hud_bottom2.setBackgroundColor(Color.argb(0, 0, 0, 0));
        vi_hud_bottom2.setFrame(H.CGRectMake(183, 136, 121, 23));
        vi_main.addSubview(vi_hud_bottom2);

        this.iv_hud_bottom = new UIImageView(this);
        iv_hud_bottom.setFrame(H.CGRectMake(0, 0, 121, 23));
        iv_hud_bottom.setImage(UIImage.Create(this, "hud-longest.png"));
        vi_hud_bottom2.addSubview(iv_hud_bottom);

        this.lbl_myScore = new UILabel(this);
        lbl_myScore.setTextAlignment(1);
        lbl_myScore.setFrame(H.CGRectMake(48, 0, 70, 22));
        lbl_myScore.setTextValue("123");
        lbl_myScore.setBackgroundColor(Color.TRANSPARENT);
        lbl_myScore.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12));
        lbl_myScore.setTextColor(Color.argb(255, 0, 0, 0));
        vi_hud_bottom2.addSubview(lbl_myScore);

        this.lbl_gameScore = new UILabel(this);
        lbl_gameScore.setTextAlignment(1);
        lbl_gameScore.setFrame(H.CGRectMake(90, 0, 28, 22));
        lbl_gameScore.setTextValue("123");
        lbl_gameScore.setBackgroundColor(Color.TRANSPARENT);
        lbl_gameScore.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 14));
        lbl_gameScore.setTextColor(Color.argb(255, 178, 117, 2));
        vi_hud_bottom2.addSubview(lbl_gameScore);

        this.lbl_hud_score = new UILabel(this);
        lbl_hud_score.setTextAlignment(1);
        lbl_hud_score.setFrame(H.CGRectMake(3, 3, 44, 18));
        lbl_hud_score.setTextValue("SCORE");
        lbl_hud_score.setBackgroundColor(Color.TRANSPARENT);
        lbl_hud_score.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 10));
        lbl_hud_score.setTextColor(Color.argb(255, 0, 0, 0));
        vi_hud_bottom2.addSubview(lbl_hud_score);

        this.vi_hud_bottom1 = new UIView(this);
        vi_hud_bottom1.setBackgroundColor(Color.argb(0, 0, 0, 0));
        vi_hud_bottom1.setFrame(H.CGRectMake(183, 136, 121, 23));
        vi_main.addSubview(vi_hud_bottom1);

        UIImageView longestHudBackground = new UIImageView(this);
        longestHudBackground.setFrame(H.CGRectMake(0, 0, 121, 23));
        longestHudBackground.setImage(UIImage.Create(this, "hud-longest.png"));
        vi_hud_bottom1.addSubview(longestHudBackground);

        this.lbl_hud_score1 = new UILabel(this);
        lbl_hud_score1.setTextAlignment(1);
        lbl_hud_score1.setFrame(H.CGRectMake(3, 3, 44, 18));
        lbl_hud_score1.setTextValue("TIME");
        lbl_hud_score1.setBackgroundColor(Color.TRANSPARENT);
        lbl_hud_score1.setFont(UIFont.fontWithName("TrebuchetMS", 10));
        lbl_hud_score1.setTextColor(Color.argb(255, 0, 0, 0));
        vi_hud_bottom1.addSubview(lbl_hud_score1);

        this.lbl_myScore1 = new UILabel(this);
        lbl_myScore1.setTextAlignment(1);
        lbl_myScore1.setFrame(H.CGRectMake(49, 0, 70, 22));
        lbl_myScore1.setTextValue("0:54");
        lbl_myScore1.setBackgroundColor(Color.TRANSPARENT);
        lbl_myScore1.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 17));
        lbl_myScore1.setTextColor(Color.argb(255, 0, 0, 0));
        vi_hud_bottom1.addSubview(lbl_myScore1);

        UIImageView decoLeft = new UIImageView(this);
        decoLeft.setImage(UIImage.Create(this, "deco-game.png"));
        decoLeft.setFrame(H.CGRectMake(185, 97, 8, 13));
        vi_main.addSubview(decoLeft);

        UIImageView decoRight = new UIImageView(this);
        decoRight.setImage(UIImage.Create(this, "deco-game.png"));
        decoRight.setFrame(H.CGRectMake(295, 97, 8, 13));
        vi_main.addSubview(decoRight);

        this.lbl_gametype = new UILabel(this);
        lbl_gametype.setTextAlignment(1);
        lbl_gametype.setFrame(H.CGRectMake(194, 93, 100, 18));
        lbl_gametype.setTextValue("CLASSIC GAME");
        lbl_gametype.setBackgroundColor(Color.TRANSPARENT);
        lbl_gametype.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 14));
        lbl_gametype.setTextColor(Color.argb(255, 255, 255, 255));
        vi_main.addSubview(lbl_gametype);

        UIImageView timeIcon = new UIImageView(this);
        timeIcon.setImage(UIImage.Create(this, "time-game.png"));
        timeIcon.setFrame(H.CGRectMake(15, 456, 49, 15));
        vi_main.addSubview(timeIcon);

        this.iv_levelmeter = new UIImageView(this);
        iv_levelmeter.setImage(UIImage.Create(this, "lvlmeter-home-pro.png"));
        iv_levelmeter.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_levelmeter.setFrame(H.CGRectMake(84, 458, 0, 12));
        vi_main.addSubview(iv_levelmeter);
        // Sets the initial level meter width from the current level and the stored premium value;
        // updateLevel later recomputes the width from levelPercentage.
        LevelManager.SetLevelMinPercent_theLevel_isPro2(iv_levelmeter,
                H.F("%d", GameManager.currentManager.level), H.m_readGlobalValue("k_ispremium"));

        this.iv_levelmeter_backround = new UIImageView(this);
        iv_levelmeter_backround.setImage(UIImage.Create(this, "lvlmeter-bg-game.png"));
        iv_levelmeter_backround.setFrame(H.CGRectMake(68, 458, 236, 12));
        vi_main.addSubview(iv_levelmeter_backround);

        this.lbl_globalTime = new UILabel(this);
        lbl_globalTime.setTextAlignment(1);
        lbl_globalTime.setFrame(H.CGRectMake(26, 456, 40, 15));
        lbl_globalTime.setTextValue("22:45");
        lbl_globalTime.setBackgroundColor(Color.TRANSPARENT);
        lbl_globalTime.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 10));
        lbl_globalTime.setTextColor(Color.argb(255, 0, 0, 0));
        vi_main.addSubview(lbl_globalTime);

        this.lbl_myLevel = new UILabel(this);
        lbl_myLevel.setTextAlignment(1);
        lbl_myLevel.setFrame(H.CGRectMake(66, 458, 20, 12));
        lbl_myLevel.setTextValue("42");
        lbl_myLevel.setBackgroundColor(Color.TRANSPARENT);
        lbl_myLevel.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 10));
        lbl_myLevel.setTextColor(Color.argb(255, 255, 255, 255));
        vi_main.addSubview(lbl_myLevel);

        this.lbl_nextLevel = new UILabel(this);
        lbl_nextLevel.setTextAlignment(1);
        lbl_nextLevel.setFrame(H.CGRectMake(286, 458, 20, 12));
        lbl_nextLevel.setTextValue("43");
        lbl_nextLevel.setBackgroundColor(Color.TRANSPARENT);
        lbl_nextLevel.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 10));
        lbl_nextLevel.setTextColor(Color.argb(255, 255, 255, 255));
        vi_main.addSubview(lbl_nextLevel);

        this.lbl_levelmeter_percent = new UILabel(this);
        lbl_levelmeter_percent.setTextAlignment(1);
        lbl_levelmeter_percent.setFrame(H.CGRectMake(162, 453, 50, 20));
        lbl_levelmeter_percent.setTextValue("");
        lbl_levelmeter_percent.setBackgroundColor(Color.TRANSPARENT);
        lbl_levelmeter_percent.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 10));
        lbl_levelmeter_percent.setTextColor(Color.argb(255, 255, 255, 255));
        vi_main.addSubview(lbl_levelmeter_percent);

        /* GAME ENDED META */
        this.vi_endGameView = new UIView(this);
        vi_endGameView.setBackgroundColor(Color.TRANSPARENT);
        vi_endGameView.setFrame(H.CGRectMake(112, 179, 192, 277));

        UIImageView endBoardBackground = new UIImageView(this);
        endBoardBackground.setFrame(H.CGRectMake(0, 0, 192, 277));
        endBoardBackground.setImage(UIImage.Create(this, "contentbg-board.png"));
        vi_endGameView.addSubview(endBoardBackground);

        // Dictionary field that receives the highlighted or tapped answer; btn_Sozluk_Click sends
        // its text to DictionaryView.
        tf_sozluk = new UITextField(this);
        tf_sozluk.setTextAlignment(1);
        // Pro and silver pro get a narrower field: inside vi_endGameView at x 112 it spans 124 to
        // 252, leaving space for the dictionary button at x 250, which only these players can get.
        if (GameManager.currentManager.pro || GameManager.currentManager.silverPro) {
            tf_sozluk.setFrame(H.CGRectMake(12, 205, 128, 31));
        } else {
            tf_sozluk.setFrame(H.CGRectMake(12, 205, 150, 31));
        }
        tf_sozluk.setTextValue("");
        tf_sozluk.setBackgroundColor(Color.TRANSPARENT);
        tf_sozluk.setBackgroundImage(UIImage.Create(this, "word-entry.png"));
        tf_sozluk.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16));
        if (H.GlobalLang() == "AZ")
            tf_sozluk.setFont(UIFont.fontWithName("AZ_HEV_NEUE", 16));
        tf_sozluk.setTextColor(Color.argb(255, 255, 255, 255));
        tf_sozluk.setEnabled(false);
        vi_endGameView.addSubview(tf_sozluk);

        // Created for every player, but added to vi_main further down only for pro or silver pro
        // players in the TR language; setAnswersVisibility still toggles it in every case.
        this.btn_sozluk = new UIButton(this);
        btn_sozluk.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
        btn_sozluk.setBackgroundImage(UIImage.Create(this, "button-dictionary.png"),
                "UIControlStateNormal");
        btn_sozluk.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
        btn_sozluk.setFrame(H.CGRectMake(250, 377, 46, 45));
        btn_sozluk.addTarget(this, "btn_Sozluk_Click");

        lbl_endGameFooter = new UILabel(this);
        lbl_endGameFooter.setTextAlignment(1);
        lbl_endGameFooter.setFrame(H.CGRectMake(11, 244, 175, 21));
        lbl_endGameFooter.setTextValue("");
        lbl_endGameFooter.setBackgroundColor(Color.TRANSPARENT);
        lbl_endGameFooter.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 14));
        if (H.GlobalLang() == "AZ")
            lbl_endGameFooter.setFont(UIFont.fontWithName("AZ_HEV_NEUE", 10));
        lbl_endGameFooter.setTextColor(Color.argb(255, 255, 255, 255));
        vi_endGameView.addSubview(lbl_endGameFooter);

        // The board is created blank: the init string holds 16 spaces, one for each cell of the
        // 4x4 grid, and disableBoard keeps it from taking input until a round loads.
        board = new FugooBoard(this);
        board.setFrame(H.CGRectMake(24, 183, 272, 272));
        board.init("                ", H.I(272), H.I(272));
        board.delegate = this;
        board.disableBoard();
        // The order of these addSubview calls decides the stacking: end and start panels first,
        // then the board, then the word list, the logo, the non-pro overlay and finally the
        // waiting view on top.
        vi_main.addSubview(vi_endGameView);
        // Sized to the 16 board cells that ShowWordInTouchsquare and ShowLetter walk through.
        isAvailable = new int[16];
        vi_main.addSubview(vi_startGameView);

        vi_main.addSubview(board);

        vi_main.addSubview(iv_contentBackround_middle);
        vi_main.addSubview(sv_wordsMiddle);

        // The dictionary button is placed only for pro or silver pro players with TR as the
        // language.
        if ((GameManager.currentManager.pro || GameManager.currentManager.silverPro)
                && H.GlobalLang() == "TR")
            vi_main.addSubview(btn_sozluk);

        UIImageView iv_logo = new UIImageView(this);
        H.SetLogo(this, iv_logo, H.CGRectMake(0, 0, 270, 70));

        iv_logo.setFrame(H.CGRectMake(182, 65, 97, 29));

        vi_main.addSubview(iv_logo);
        vi_main.addSubview(vi_nonPro2);
        vi_main.addSubview(waitingView);
        setContentView(holder);

        banner = new Banner(this);

        // Appodeal interstitial callbacks report impressions, clicks and dismissals to Firebase
        // Analytics.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {}

            @Override
            public void onInterstitialFailedToLoad() {}

            @Override
            public void onInterstitialShown() {
                Bundle bundle = new Bundle();
                bundle.putString("Interstitial", "Interstitial Impression");
                firebase.getFirebaseAnalytics().logEvent("ads_interstitial_shown", bundle);

                // Tells onStart, which runs again when the ad activity goes away, to skip its
                // reset so the answer screen under the ad stays as it is.
                GameView.INERSTITIAL_ACTIVE = true;
            }

            @Override
            public void onInterstitialClicked() {
                Bundle bundle = new Bundle();
                bundle.putString("Interstitial", "Interstitial Clicked");
                firebase.getFirebaseAnalytics().logEvent("ads_interstitial_click", bundle);
            }

            @Override
            public void onInterstitialClosed() {
                Bundle bundle = new Bundle();
                bundle.putString("Interstitial", "Interstitial Dismissed");
                firebase.getFirebaseAnalytics().logEvent("ads_interstitial_dismissed", bundle);

                // Closing an Appodeal ad goes through the same handler as a Venncy ad; false means
                // there is no MoPub interstitial to reload.
                onAnyInterstitialClosed(false);
            }
        });

        // Venncy is only used for Turkish
        if ("TR" == H.GlobalLang()) {
            // First creation configures and initializes Venncy and sets up the interstitial once
            // permission is granted; later creations only check the permission.
            if (venncyInitialized == false) {
                // Venncy initialization
                Venncy.config(this, "YOUR_VENNCY_APP_ID", false, false);
                final GameView view = this;
                Venncy.init(this, null,
                        new VenncyCallback() {
                            @Override
                            public void onSuccess() {
                                M.fdbg("venncy success");

                                // Check Venncy Permission
                                if (Venncy.isPermissionGranted(view)) {
                                    setVenncyInterstitial();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                // Called when Venncy failed initializing.
                                M.fdbg("venncy error: " + error);
                            }

                            @Override
                            public void onPermission(boolean isPermissionGranted) {
                                // A change of permission runs the success path again, which sets
                                // up the interstitial only when permission is now granted.
                                onSuccess();
                            }

                        }
                );
                venncyInitialized = true;
            } else {
                // Check Venncy Permission
                if (Venncy.isPermissionGranted(this)) {
                    setVenncyInterstitial();
                }
            }
        }
    }


    VenncyInterstitialAd venncyInterstitialAd;

    /**
     * Creates the Venncy interstitial and routes its close event into onAnyInterstitialClosed;
     * ResultAnimation shows it only when isReady reports true.
     */
    void setVenncyInterstitial() {
        venncyInterstitialAd = new VenncyInterstitialAd(this);
        venncyInterstitialAd.setAdListener(new VenncyInterstitialAdListener() {
            @Override
            public void onAdClosed(int requestCode) {
                onAnyInterstitialClosed(false);
            }
        });
    }

    /**
     * Runs after any interstitial closes and picks the next screen from the seconds left, but only
     * when the manager's gamestate is false. For example, 20 seconds left shows the answers unless
     * adLeftApp is set; 10 seconds left opens the result screen when there are at least two
     * results; 0 or 35 seconds restarts this screen in waiting mode.
     */
    public void onAnyInterstitialClosed(boolean isMoPub) {
        // Cleared first so that showResults, which returns early while an ad is showing, can run
        // from the branches below.
        showingAd = false;

        int timeleft = GameManager.currentManager.timeLeft();

        if (!GameManager.currentManager.gamestate) {
            // Both branches call showAnswers, which itself does nothing while answersShown is true
            // (ResultAnimation sets it when it shows an ad).
            if (timeleft < 30 && timeleft >= 15) {
                if (!H.gameSettings.getBoolean("adLeftApp", false)) {
                    if (!answersShown) {
                        showAnswers(null);
                    } else {
                        this.showAnswers(null);
                    }
                }
            } else if (timeleft < 15 && timeleft > 0) {
                // showResults asks for at least two results as well, so the answer panel is hidden
                // only when the result screen will actually open.
                if (GameManager.currentManager.results.size() > 1) {
                    this.setAnswersVisibility(false);
                    this.showResults(null);
                }
            } else {
                // Time is up or outside both windows: relaunch this activity in waiting mode for
                // the next round and hide the answer panel.
                this.pushSelf();
                this.setAnswersVisibility(false);
            }
        }

        // Only a MoPub close reloads the MoPub interstitial; every caller in this class passes
        // false.
        if (isMoPub) {
            interstitial.load();
        }
    }

    @Override
    public void onDestroy() {
        if (interstitial != null) {
            interstitial.destroy();
        }
        if (venncyInterstitialAd != null) {
            venncyInterstitialAd.onDestroy();
        }
        if (banner != null) {
            this.banner.destroy(this);
            banner = null;
        }
        super.onDestroy();
    }

    /**
     * Static because onStart must see it on the same or a relaunched instance; the ad callbacks
     * and ResultAnimation set it, while onStart and showResults clear it.
     */
    public static boolean INERSTITIAL_ACTIVE = false;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag that showResults and btn_Exit_Click set when they leave this screen.
        safeExit = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * INERSTITIAL_ACTIVE is set when an Appodeal or Venncy interstitial is shown. Coming back from
     * that ad therefore skips the reset below, so the answer screen under the ad is kept.
     */
    @Override
    protected void onStart() {
        Log.e("OnStart", "GameView onStart");
        if (INERSTITIAL_ACTIVE) {
            super.onStart();
            INERSTITIAL_ACTIVE = false;
        } else {
            // Banner loading is put off by 1000 ms so it runs after the activity has come to the
            // foreground.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GameView.this.banner != null) {
                        GameView.this.banner.tryLoad();
                    }
                }
            }, 1000);

            H.m_setGlobalValue("bannerPunish", "0");

            super.onStart();
            // quitResult asks this screen to leave at once; the flag is cleared first so the exit
            // path runs only once.
            if (GameManager.currentManager.quitResult) {
                GameManager.currentManager.quitResult = false;
                this.btn_Exit_Click();
            } else {
                Window window = getWindow();
                window.setFormat(PixelFormat.RGBA_8888);
                H.myInstance.playSound(this, "tswish");
                GameManager.currentManager.setDelegate(this);
                // The multiplayer round is started only when no ad is up; in single player
                // startOfflineGame calls start instead.
                if (!this.showingAd) {
                    if (!GameManager.currentManager.singlePlayer) {
                        GameManager.currentManager.start();
                    }
                }
                // A negative round time marks an untimed game, which is treated as in play from
                // the start.
                if (GameManager.currentManager.roundTime < 0) {
                    GameManager.currentManager.gamestate = true;

                }

                setAnswersVisibility(false);
                this.iv_animBackround.setVisibility(UIView.INVISIBLE);
                this.iv_animBackround.clearAnimation();
                this.clearHud();
                // Empty hint rows are built for players who will get hints; startOnlineGame and
                // startOfflineGame later fill in the real counts through showHints.
                if (GameManager.currentManager.silverPro || GameManager.currentManager.pro
                        || GameManager.currentManager.singlePlayer)
                    this.emptyHints();
                setLocalization();
                this.board.clearAnimation();
                this.sv_wordsMiddle.setFrame(H.CGRectMake(21, 68, 79, 104));
                this.sv_wordsMiddle.clearAnimation();
                this.iv_contentBackround_middle.clearAnimation();

                // In single player the exit button tag and image depend on whether the game is
                // untimed ("1", close-game) or timed ("2", close-training).
                if (GameManager.currentManager.singlePlayer) {
                    if (GameManager.currentManager.roundTime < 0) {
                        this.btn_Exit.setTag("1");
                        this.btn_Exit.setBackgroundDrawable(UIImage.Create(this, "close-game"));

                    } else {
                        this.btn_Exit.setTag("2");
                        this.btn_Exit.setBackgroundDrawable(UIImage.Create(this, "close-training"));

                    }
                }

            }

        }
    }

    /**
     * Replaces the hard-coded English button and label texts with localized strings; btn_becomePro
     * is touched only when it was created.
     */
    public void setLocalization() {

        if (H.supportsShop)
            this.btn_becomePro.setText(H.m_readStringValue(this, "general_btn_unlock"));
        this.lbl_proText
                .setTextValue(H.m_readStringValue(this, "multi_type_b_txt_onlypro"));
        this.lbl_time.setTextValue(H.m_readStringValue(this, "general_txt_time"));

    }

    /**
     * Resets the countdown label and redraws the mode-specific HUD graphics.
     */
    public void clearHud() {
        this.lbl_timeLeft.setTextValue("00:00");
        SetGamelbl();

    }

    /**
     * Switches meter, HUD images and the title to the game type (1, 2 or 3); any other type leaves
     * the current graphics in place.
     */
    public void SetGamelbl() {
        if (GameManager.currentManager.gameType == 1) {
            this.iv_boardmeter_backround.setImage(UIImage.Create(this, "boardmeterbg-classic"));
            this.iv_boardmeter.setImage(UIImage.Create(this, "boardmeter-classic"));
            this.iv_hud_bottom.setImage(UIImage.Create(this, "hud-classic"));
            this.lbl_gametype
                    .setTextValue(H.m_readStringValue(this, "general_txt_h_blue"));
            this.lbl_myScore.setFrame(H.CGRectMake(48, 0, 40, 22));
            this.lbl_myScore.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 14));

        } else if (GameManager.currentManager.gameType == 2) {
            this.iv_boardmeter_backround.setImage(UIImage.Create(this, "boardmeterbg-everyword"));
            this.iv_boardmeter.setImage(UIImage.Create(this, "boardmeter-everyword"));
            this.iv_hud_bottom.setImage(UIImage.Create(this, "hud-everyword"));
            this.lbl_gametype
                    .setTextValue(H.m_readStringValue(this, "general_txt_h_green"));
            this.lbl_myScore.setFrame(H.CGRectMake(48, 0, 40, 22));
            this.lbl_myScore.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 14));
        } else if (GameManager.currentManager.gameType == 3) {
            this.iv_boardmeter_backround.setImage(UIImage.Create(this, "boardmeterbg-longest"));
            this.iv_boardmeter.setImage(UIImage.Create(this, "boardmeter-longest"));
            this.iv_hud_bottom.setImage(UIImage.Create(this, "hud-longest"));
            this.lbl_gametype
                    .setTextValue(H.m_readStringValue(this, "general_txt_h_red"));

        }

    }

    /**
     * Writes the score HUD for the current game type and sizes the board meter fill as a share of
     * the iv_boardmeter width.
     */
    public void setHud() {
        this.lbl_myScore.setTextAlignment(1);
        if (GameManager.currentManager.gameType == 1) {
            this.vi_hud_bottom1.setVisibility(UIView.INVISIBLE);
            this.vi_hud_bottom2.setVisibility(UIView.VISIBLE);
            this.lbl_hud_score
                    .setTextValue(H.m_readStringValue(this, "general_txt_score"));
            this.lbl_myScore.setTextValue(String.format("%d", GameManager.currentManager.roundScore));
            this.lbl_gameScore.setTextValue(String.format("%d", GameManager.currentManager.maxRoundScore));
            // Score as a percentage of the best possible round score, e.g. roundScore 45 with
            // maxRoundScore 180 gives 25.0.
            double p = GameManager.currentManager.roundScore * 100.0 / GameManager.currentManager.maxRoundScore;
            // "%%%.02f" puts the percent sign first, so 25.0 shows as "%25.00".
            this.lbl_boardmeter_percent.setTextValue(String.format("%%%.02f", p));
            // For example, with an iv_boardmeter width of 119, p = 25 gives a fill width of
            // (int)29.75 = 29.
            int wid = (int) (this.iv_boardmeter.frame.size.width * p / 100.0);
            this.iv_boardmeter_backround.setFrame(H.CGRectMakeAgain(
                    this.iv_boardmeter_backround.frame.origin.x,
                    this.iv_boardmeter_backround.frame.origin.y, wid,
                    this.iv_boardmeter_backround.frame.size.height));

        } else if (GameManager.currentManager.gameType == 2) {

            this.vi_hud_bottom1.setVisibility(UIView.INVISIBLE);
            this.vi_hud_bottom2.setVisibility(UIView.VISIBLE);
            this.lbl_hud_score.setTextValue(
                    H.m_readStringValue(this, "multi_type_g_txt_count"));
            this.lbl_myScore
                    .setTextValue(String.format("%d", GameManager.currentManager.foundWords.size()));
            this.lbl_gameScore.setTextValue(String.format("%d", GameManager.currentManager.allWords.size()));
            // Type 2 gives each word an equal share of the maximum: round(200 / 30) = 7 points per
            // word, so 10 found words show "70/200". Because of rounding the first number can pass
            // the maximum (30 × 7 = 210).
            int t = (int) Math.round(GameManager.currentManager.maxRoundScore * 1.0
                    / GameManager.currentManager.allWords.size());
            t *= GameManager.currentManager.foundWords.size();
            // The bar fills by the share of words found, e.g. 10 of 30 gives 33.3 percent.
            double p = GameManager.currentManager.foundWords.size() * 100.0
                    / GameManager.currentManager.allWords.size();
            this.lbl_boardmeter_percent.setTextValue(
                    String.format("%d/%d", t, GameManager.currentManager.maxRoundScore));
            int wid = (int) (this.iv_boardmeter.frame.size.width * p / 100.0);
            this.iv_boardmeter_backround.setFrame(H.CGRectMakeAgain(
                    this.iv_boardmeter_backround.frame.origin.x,
                    this.iv_boardmeter_backround.frame.origin.y, wid,
                    this.iv_boardmeter_backround.frame.size.height));
        } else if (GameManager.currentManager.gameType == 3) {
            this.vi_hud_bottom1.setVisibility(UIView.INVISIBLE);
            this.vi_hud_bottom2.setVisibility(UIView.VISIBLE);
            this.lbl_hud_score
                    .setTextValue(H.m_readStringValue(this, "multi_type_r_txt_goal"));
            this.lbl_myScore1.setTextValue("");
            this.lbl_gameScore.setTextValue("");
            this.lbl_boardmeter_percent.setTextValue("");

            // Goal is the length of the first entry of allWords; an empty list makes get(0) throw,
            // and the catch keeps the previous label text. The text is also saved in
            // maxLongestforResult.
            try {
                this.lbl_myScore.setTextValue(H.F("multi_type_b_txt_letter",
                        H.F("%d", GameManager.currentManager.allWords.get(0).length())));
                GameManager.currentManager.maxLongestforResult = lbl_myScore.getText().toString();
            } catch (Exception e) {
            }
            this.lbl_myScore.setFrame(H.CGRectMake(48, 0, 70, 22));
            this.lbl_myScore.setTextAlignment(1);
        }
    }

    public void setGameValues() {
        this.setHud();

    }

    @Override
    public void newgame() {
        cds_dublicated = 0;
        cds_found = 0;
        cds_notfound = 0;
    }

    /**
     * Shows the device clock in 24-hour HH:mm form in the footer.
     */
    public void setFooterTime() {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        this.lbl_globalTime.setTextValue(formatter.format(calendar.getTime()));

    }

    /**
     * Shows the current and next level and the level progress, and sizes the level meter fill.
     */
    public void updateLevel() {
        this.lbl_myLevel.setTextValue(String.format("%d", GameManager.currentManager.level));
        this.lbl_nextLevel.setTextValue(String.format("%d", GameManager.currentManager.level + 1));
        this.lbl_levelmeter_percent.setTextValue(
                String.format("%.2f%%", GameManager.currentManager.levelPercentage()));
        // Some locales format the decimal separator as a comma, so commas are swapped for dots:
        // "45,50%" becomes "45.50%".
        this.lbl_levelmeter_percent.setTextValue(
                this.lbl_levelmeter_percent.getText().toString().replace(",", "."));
        // Fill width is the background width less H.I(32), scaled by the percentage: with 236 - 32
        // = 204 and 50 percent, the width is 102.
        this.iv_levelmeter
                .setFrame(H.CGRectMakeAgain(this.iv_levelmeter.frame.origin.x,
                        this.iv_levelmeter.frame.origin.y,
                        (int) ((this.iv_levelmeter_backround.frame.size.width - H.I(32))
                                * GameManager.currentManager.levelPercentage() / 100.0),
                        this.iv_levelmeter.frame.size.height));
    }

    /**
     * Clears the HUD, time, level and word list and reloads a blank 16-cell board before a new
     * round is loaded into it.
     */
    public void startingSet() {
        this.clearHud();
        setFooterTime();
        this.updateLevel();
        setAnswersVisibility(false);
        // Removes rows from the front until contentView is empty.
        while (this.sv_wordsMiddle.contentView.getChildCount() > 0) {
            this.sv_wordsMiddle.contentView.removeViewAt(0);
        }
        this.board.init("                ", H.I(272), H.I(272));
        this.board.delegate = this;
        this.board.disableBoard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the pause popup from safePause and btn_Exit_Click: a new game resets the
        // manager, runs the onStart reset again and starts the round; returning to the main menu
        // closes this screen.
        if (requestCode == PAUSE_POP_UP) {
            if (resultCode == ACTION_NEW_GAME) {
                GameManager.currentManager.reset();
                this.onStart();
                this.gameStarted(null);
            } else if (resultCode == ACTION_MAIN_MENU) {
                this.finish();
            }
        }
    }

    /**
     * Rates a traced word and returns 1 for a new valid word, 2 for a word not in the list and 3
     * for a repeat. Repeats are checked before validity, so a word already found never counts or
     * scores again.
     */
    @Override
    public int wordEntered(String word) {

        int i = 3;
        if (GameManager.currentManager.foundBefore(word)) {
            H.myInstance.playSound(this, "yanlislide2");
            cds_dublicated++;
        } else if (GameManager.currentManager.isValidWord(word)) {
            // setWordAsFound records the word and returns its score, which addWord shows next to
            // the word.
            int score = GameManager.currentManager.setWordAsFound(word);
            GameManager.currentManager.checkAchievement();
            // The sound depends on length: one clip for each length from 3 to 7 letters and one
            // for 8 or more.
            if (word.length() == 3)
                H.myInstance.playSound(this, "s3harf");
            if (word.length() == 4)
                H.myInstance.playSound(this, "s4harf");
            if (word.length() == 5)
                H.myInstance.playSound(this, "s5harf");
            if (word.length() == 6)
                H.myInstance.playSound(this, "s6harf");
            if (word.length() == 7)
                H.myInstance.playSound(this, "s7harf");
            if (word.length() >= 8)
                H.myInstance.playSound(this, "s8_harf");

            this.addWord(word, score);
            // Hints and the level meter are updated 200 ms later, on the handler, rather than
            // inside this call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameView.this.updateHints();
                    GameView.this.updateLevel();
                }
            }, 200);

            // Type 3 keeps its goal text in the HUD, which longestFound fills in, so setHud is not
            // called for it.
            if (GameManager.currentManager.gameType != 3)
                this.setHud();
            cds_found++;
            i = 1;
        } else {
            H.myInstance.playSound(this, "yanlisslide");
            // Rejected words of one or two letters are not added to the not-found count.
            if (word.length() > 2)// 2 lik notfound saymayacaz
                cds_notfound++;
            i = 2;
        }
        return i;
    }

    /**
     * Returns the three counters as "found|notfound|duplicated", e.g. "12|5|2".
     */
    @Override
    public String getcds() {
        return String.format("%d|%d|%d", cds_found, cds_notfound, cds_dublicated);
    }

    private Boolean safeExit = false;

    /**
     * -1 is never passed as a remaining time, so the first updateTime call always goes through.
     */
    int oldRemaining = -1;

    /**
     * Rebuilds the word list with every answer, grouped under length headers, and highlights the
     * first answer the player did not find. It assumes allWords is ordered by length, since a
     * header is written each time the length changes.
     */
    public void dumpAnswers() {

        // offset counts rows placed so far; each row goes 17 units lower, so it must start at 0
        // for a fresh list.
        this.offset = 0;
        while (this.sv_wordsMiddle.contentView.getChildCount() > 0) {
            this.sv_wordsMiddle.contentView.removeViewAt(0);
        }
        int oldLength = -1;
        boolean once = true;
        for (int i = 0; i < GameManager.currentManager.allWords.size(); i++) {

            if (i == GameManager.currentManager.allWords.size())
                continue;

            String word = GameManager.currentManager.allWords.get(i);

            if (word.length() != oldLength) {
                this.addHeaderResult(word.length());

                oldLength = word.length();
            }
            // once makes sure only the first unfound word is highlighted; addWordResult then
            // stores it as highlightWord and puts it in the dictionary field. If every word was
            // found, nothing is highlighted.
            if (GameManager.currentManager.foundWords.containsKey(word) == false && once) {
                once = false;
                this.addWordResult(word, true, i);
            } else {
                this.addWordResult(word, false, i);
            }
        }
    }

    /**
     * Row counter for addHeaderResult and addWordResult, which place row n at y = n × 17.
     */
    int offset = 0;

    /**
     * Appends a header row such as the localized form of "5 letters" at y = offset × 17, e.g. the
     * fourth row at 51.
     */
    public void addHeaderResult(int len) {

        UIView line = new UIView(this);
        line.setFrame(H.CGRectMake(0, 0, 79, 17));
        UIImageView bg = new UIImageView(this);
        bg.setFrame(H.CGRectMake(-3, -7, 85, 30));
        bg.setImage(UIImage.Create(this, "list-header.png"));
        line.addSubview(bg);

        UILabel wordLabel = new UILabel(this);
        wordLabel.setFrame(H.CGRectMake(2, 1, 79, 15));
        wordLabel.setTextValue(
                String.format(H.m_readStringValue(this, "multi_type_b_txt_letter"),
                        String.format("%d", len)));
        wordLabel.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12));
        if (H.GlobalLang() == "AZ")
            wordLabel.setFont(UIFont.fontWithName("AZ_HEV_NEUE", 12));
        if (H.GlobalLang().equalsIgnoreCase("ar")) {
            wordLabel.setTextAlignment(0);
        }
        wordLabel.setTextColor(Color.argb(255, 0, 0, 0));
        line.addSubview(wordLabel);

        line.setLayoutParams(new AbsoluteLayout.LayoutParams(H.I(79),
                H.I(17), H.I(0), H.I(offset * 17)));
        offset++;
        this.sv_wordsMiddle.contentView.addView(line);

    }

    /**
     * Appends one answer row whose view id is index + 100 and whose button tag is index;
     * btn_Word_Click uses both to find the row again. Found words are grey and unfound ones white;
     * the highlighted row turns yellow instead.
     */
    public void addWordResult(String word, boolean myword, int index) {

        UIView line = new UIView(this);
        line.setFrame(H.CGRectMake(0, 0, 79, 17));

        UILabel wordLabel = new UILabel(this);
        wordLabel.setFrame(H.CGRectMake(1, 1, 79, 16));
        wordLabel.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 10));
        if (H.GlobalLang() == "AZ")
            wordLabel.setFont(UIFont.fontWithName("AZ_HEV_NEUE", 10));

        // For Korean the stored jamo sequence is converted before it is shown.
        if (H.GlobalLang() == "KO") {
            KoHangulAutomata auto = new KoJamoAutomata(false);
            wordLabel.setTextValue(auto.convert(word));
        } else {
            wordLabel.setTextValue(word);
        }
        if (H.GlobalLang().equalsIgnoreCase("ar")) {
            wordLabel.setTextAlignment(0);
        }
        if (GameManager.currentManager.foundBefore(word)) {
            wordLabel.setTextColor(Color.GRAY);
        } else {
            wordLabel.setTextColor(Color.WHITE);
        }

        UIButton btn_word = new UIButton(this);
        btn_word.setFrame(H.CGRectMake(0, 0, 79, 17));
        btn_word.setTag(index);
        btn_word.addTarget(this, "btn_Word_Click:");

        if (myword == true) {
            wordLabel.setTextColor(Color.YELLOW);
            wordLabel.setBackgroundColor(Color.argb(100, 255, 255, 255));
            allwordIndex = index;
            highlightWord = word;
            if (H.GlobalLang() == "KO") {
                KoHangulAutomata auto = new KoJamoAutomata(false);
                tf_sozluk.setTextValue(auto.convert(word));
            } else {
                tf_sozluk.setTextValue(word);
            }
        }

        line.addSubview(wordLabel);
        line.addSubview(btn_word);
        line.setId(index + 100);
        line.setLayoutParams(new AbsoluteLayout.LayoutParams(H.I(79),
                H.I(17), H.I(0), H.I(offset * 17)));
        offset++;
        this.sv_wordsMiddle.contentView.addView(line);

    }

    /**
     * Traces the tapped answer on the board, puts it in the dictionary field and moves the yellow
     * highlight from the row at allwordIndex to the tapped row.
     */
    public void btn_Word_Click(UIButton sender) {

        String word = GameManager.currentManager.allWords.get(((Integer) sender.getTag()).intValue());
        ShowWordInTouchsquare(word);
        if (H.GlobalLang() == "KO") {
            KoHangulAutomata auto = new KoJamoAutomata(false);
            tf_sozluk.setTextValue(auto.convert(word));
        } else {
            tf_sozluk.setTextValue(word);
        }

        // Rows are found by id (index + 100, set in addWordResult); the word label is each row's
        // first child.
        UIView tappedRow = (UIView) this.sv_wordsMiddle.contentView
                .findViewById(((Integer) sender.getTag()).intValue() + 100);
        UIView previousRow = (UIView) this.sv_wordsMiddle.contentView.findViewById(this.allwordIndex + 100);

        UILabel wordLabel = (UILabel) tappedRow.getChildAt(0);
        wordLabel.setTextColor(Color.YELLOW);
        wordLabel.setBackgroundColor(Color.argb(100, 255, 255, 255));
        UILabel wordLabel1 = (UILabel) previousRow.getChildAt(0);
        wordLabel1.setTextColor(Color.WHITE);
        wordLabel1.setBackgroundColor(Color.TRANSPARENT);
        allwordIndex = ((Integer) sender.getTag()).intValue();
    }

    /**
     * Clears the board and repaints only the cells that spell the word. Every cell starts free (1)
     * before the search runs.
     */
    public void ShowWordInTouchsquare(String word) {
        board.clearCells();
        wordLetterIndex = 0;
        lastIndex = 0;
        for (int i = 0; i < 16; i++)
            isAvailable[i] = 1;

        ShowLetter(word);
        board.PaintButtonsForSolution(isAvailable);
        board.invalidate();
    }

    /**
     * Cells are numbered row by row, so row = index / 4 and column = index % 4. A distance under 2
     * admits the eight surrounding cells, e.g. 5 and 10 are √2 apart, while 0 and 2 are 2 apart
     * and do not count.
     */
    public boolean isNeighbor(int first, int second) {
        return (Math.sqrt(Math.pow((first / 4) - (second / 4), 2)
                + Math.pow((first % 4) - (second % 4), 2)) < 2);
    }

    /**
     * Depth-first search that traces the word over the board one letter per cell. In isAvailable, 1
     * marks a free cell and 10+k marks the cell chosen for the k-th letter. wordLetterIndex and
     * lastIndex carry the search state between recursive calls, so they must be reset before the
     * first call, as ShowWordInTouchsquare does.
     */
    public void ShowLetter(String word) {
        for (int i = 0; i < 16; i++) {
            if (wordLetterIndex == word.length())
                return;
            FugooCell cell = board.allCells.get(i);
            if (isAvailable[i] == 1 && cell.letter.equals(word.substring(wordLetterIndex, wordLetterIndex + 1))) {
                // The first letter may sit anywhere; every later letter must be next to the cell
                // chosen for the letter before.
                if (wordLetterIndex == 0 || isNeighbor(lastIndex, i)) {
                    // Frees a cell left marked for this same letter by a branch that failed,
                    // before marking the new candidate.
                    for (int i1 = 0; i1 < 16; i1++) {
                        if (isAvailable[i1] == wordLetterIndex + 10)
                            isAvailable[i1] = 1;
                    }
                    isAvailable[i] = wordLetterIndex + 10;
                    lastIndex = i;
                    wordLetterIndex++;
                    ShowLetter(word);
                }
                // Stops this level's search once a deeper call has placed the last letter.
                if (wordLetterIndex == word.length())
                    return;
            }
        }
        // Every candidate failed: step back one letter, restore lastIndex to the cell of the
        // letter before the current one and free cells marked for the letter after it. The
        // caller's own mark is cleared when it picks its next candidate.
        wordLetterIndex--;
        for (int i = 0; i < 16; i++) {
            if (isAvailable[i] == wordLetterIndex + 10 - 1)
                lastIndex = i;
            if (isAvailable[i] == wordLetterIndex + 10 + 1)
                isAvailable[i] = 1;
        }

    }

    /**
     * Shifts every existing row down 17 units and adds the new word row at y 0, so the latest word
     * is on top of the list.
     */
    public void addWord(String word, int wordscore) {

        for (int i = 0; i < this.sv_wordsMiddle.contentView.getChildCount(); ++i) {
            View v = this.sv_wordsMiddle.contentView.getChildAt(i);
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
            params.y += H.I(17);
            v.setLayoutParams(params);
        }

        UIView line = new UIView(this);
        line.setFrame(H.CGRectMake(0, 0, 79, 17));

        UIImageView bg = new UIImageView(this);
        bg.setFrame(H.CGRectMake(0, 0, 16, 17));
        bg.setImage(UIImage.Create(this, "counterbg-words.png"));
        line.addSubview(bg);

        UILabel wordLabel = new UILabel(this);
        wordLabel.setFrame(H.CGRectMake(16, 1, 60, 16));
        wordLabel.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 9));
        if (H.GlobalLang() == "AZ")
            wordLabel.setFont(UIFont.fontWithName("AZ_HEV_NEUE", 9));

        wordLabel.setTextColor(Color.argb(255, 255, 255, 255));
        
        line.addSubview(wordLabel);
        if (H.GlobalLang() == "KO") {
            KoHangulAutomata auto = new KoJamoAutomata(false);
            wordLabel.setTextValue(auto.convert(word));
        } else {
            wordLabel.setTextValue(word);
        }
        UILabel scoreLabel = new UILabel(this);
        scoreLabel.setFrame(H.CGRectMake(0, 1, 16, 17));
        scoreLabel.setTextAlignment(1);
        // The small score box shows "*" for type 3, the per-word share round(maxRoundScore / word
        // count) for type 2 and the actual score otherwise; a score of zero or less leaves it
        // blank.
        if (wordscore > 0) {
            if (GameManager.currentManager.gameType == 3) {
                scoreLabel.setTextValue("*");
            } else if (GameManager.currentManager.gameType == 2) {
                scoreLabel.setTextValue(String.format("%d", (int) Math.round(GameManager.currentManager.maxRoundScore * 1.0
                        / GameManager.currentManager.allWords.size())));
            } else {
                scoreLabel.setTextValue(String.format("%d", wordscore));
            }
        } else {
            scoreLabel.setTextValue("");
        }
        scoreLabel.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 7));

        scoreLabel.setTextColor(Color.argb(255, 0, 0, 0));
        line.addSubview(scoreLabel);

        UIImageView seperator = new UIImageView(this);
        seperator.setFrame(H.CGRectMake(0, 16, 79, 1));
        seperator.setImage(UIImage.Create(this, "separator-words.png"));
        line.addSubview(seperator);

        line.setLayoutParams(new AbsoluteLayout.LayoutParams(H.I(79),
                H.I(17), H.I(0), H.I(0)));
        offset++;
        this.sv_wordsMiddle.contentView.addView(line);

    }

    /**
     * Handles each clock tick from the manager. In multiplayer with the waiting overlay up it runs
     * the lobby countdown; otherwise it updates beeps, the end footer and the round timer.
     */
    @Override
    public void updateTime(int remaining) {
        // Repeated ticks with the same value are ignored, except that values of zero or below are
        // always handled.
        if (remaining != oldRemaining || remaining <= 0) {
            oldRemaining = remaining;

            if (!GameManager.currentManager.singlePlayer && this.waitingView.isVisiable) {
                // Beyond 120 or under 34 seconds (but above zero) the lobby marks the overlay as
                // ready to close.
                if ((remaining > 120 || remaining < 34) && (remaining > 0)) {
                    ((WaitingMP) this.waitingView).lbl_time.setTextValue("");
                    ((WaitingMP) this.waitingView).isReadytoDestroy = true;
                }
                // In this window the overlay counts down to the next round with joining disabled:
                // 150 shows 30 (150 - 120), while 33 is shown as is.
                if (remaining > 120 || remaining < 34) {
                    if (remaining > 0) {
                        ((WaitingMP) this.waitingView).lbl_time.setTextValue(
                                String.format("%s", remaining > 120 ? remaining - 120 : remaining));
                    }
                    ((WaitingMP) this.waitingView).lbl_timeDescription.setTextValue(
                            H.m_readStringValue(this, "multi_alltype_pop1_txt_saniyesonra"));
                    if (H.GlobalLang() == "FI") {
                        ((WaitingMP) this.waitingView).lbl_timeDescription.fontsize = 25.0;
                    } else {
                        ((WaitingMP) this.waitingView).lbl_timeDescription.fontsize = 37.5;
                    }
                    ((WaitingMP) this.waitingView).btn_joinGame.setText(
                            H.m_readStringValue(this, "multi_alltype_pop1_btn_startgame"));
                    ((WaitingMP) this.waitingView).lbl_header
                            .setTextValue(H.m_readStringValue(this, "multi_alltype_pop1_txt_wait"));
                    ((WaitingMP) this.waitingView).btn_joinGame.setEnabled(false);
                } else {
                    // Between 34 and 120 seconds joining is enabled; if the overlay was marked
                    // ready, its btn_joinGame_Click is invoked reflectively to close it. The label
                    // shows remaining - 30, e.g. 60 shows 30.
                    if (((WaitingMP) this.waitingView).isReadytoDestroy) {
                        Method method = null;
                        try {
                            method = this.waitingView.getClass().getMethod("btn_joinGame_Click");
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        }

                        try {
                            method.invoke(this.waitingView);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }

                    }
                    ((WaitingMP) this.waitingView).lbl_time
                            .setTextValue(String.format("%s", remaining - 30));
                    ((WaitingMP) this.waitingView).lbl_timeDescription.setTextValue(
                            H.m_readStringValue(this, "multi_alltype_pop2_txt_saniyesonra"));
                    ((WaitingMP) this.waitingView).btn_joinGame.setText(
                            H.m_readStringValue(this, "multi_alltype_pop2_btn_startgame"));
                    ((WaitingMP) this.waitingView).lbl_header
                            .setTextValue(H.m_readStringValue(this, "multi_alltype_pop2_txt_wait"));
                    ((WaitingMP) this.waitingView).btn_joinGame.setEnabled(true);
                }
            } else {

                // In timed games a beep plays when 30 to 39 seconds remain, the last ten seconds
                // of play.
                if (GameManager.currentManager.roundTime > 0) {
                    if (remaining >= 30 && remaining < 40) {
                        H.myInstance.playSound(this, "countdown_beep");
                    }
                }

                // Between 15 and 30 seconds the round has ended; multiplayer shows how long until
                // results appear, e.g. remaining 25 shows 10.
                if (remaining < 30 && remaining > 15) {
                    this.vi_nonPro2.setVisibility(UIView.INVISIBLE);

                    if (!GameManager.currentManager.singlePlayer) {
                        this.lbl_endGameFooter.setTextValue(
                                String.format(
                                        H.m_readStringValue(this,
                                                "multi_type_b_txt_secondresults"),
                                        remaining - 15));
                    }
                }

                // An untimed game (roundTime -1) counts up the elapsed time instead, e.g. 125
                // seconds shows "02:05".
                if (GameManager.currentManager.roundTime == -1) {
                    int sec = GameManager.currentManager.timeElapsedReal();
                    int minutePart = sec / 60;
                    int secondpart = sec % 60;
                    this.lbl_timeLeft.setTextValue(
                            String.format("%02d:%02d", minutePart, secondpart));
                } else {
                    // The last 30 seconds of the remaining time belong to the after-round phase,
                    // so the shown time is remaining - 30, floored at zero: 95 shows "01:05".
                    int i = remaining - 30;
                    if (i < 0)
                        i = 0;
                    int minutePart = i / 60;
                    int secondpart = i % 60;

                    this.lbl_timeLeft.setTextValue(
                            String.format("%02d:%02d", minutePart, secondpart));
                }
            }

        }

    }

    /**
     * Loads a multiplayer round from gameData: sets the HUD, shows hints for pro players, loads
     * the board, hides the waiting overlay and clears the ad flags for the new round.
     */
    public void startOnlineGame() {
        GameView.this.setGameValues();
        if (GameManager.currentManager.pro || GameManager.currentManager.silverPro)
            this.showHints();


        // gameData is split on "~"; the fourth field is the board string given to board.init.
        String[] parts = GameManager.currentManager.gameData.split("~");


        // With fewer than four fields there is no board string, so the data is recorded with
        // Crashlytics and the screen closes.
        if (parts.length < 4) {
            M.fdbg("online game: " + GameManager.currentManager.gameData);
            Crashlytics.setString("online game invalid data: ", GameManager.currentManager.gameData);
            this.exit();
            return;
        }

        board.init(parts[3], H.I(272), H.I(272));
        H.MuteMusic();
        GameView.this.waitingView.setHidden(true);
        GameView.this.waitingView.isVisiable = false;
        answersShown = false;

        // adLeftApp starts each round as false; onAnyInterstitialClosed and ResultAnimation read
        // it.
        H.gameSettings.edit().putBoolean("adLeftApp", false).commit();
    }

    /**
     * Sets up and starts a single-player round, then loads the board from the fourth "~" field of
     * gameData and hides the waiting overlay.
     */
    public void startOfflineGame() {
        GameManager.currentManager.singleInfo(false);
        GameManager.currentManager.start();

        GameView.this.setGameValues();
        GameView.this.showHints();

        String[] parts = GameManager.currentManager.gameData.split("~");

        if (parts.length < 4) {
            M.fdbg("offline game: " + GameManager.currentManager.gameData);
            Crashlytics.setString("offline game invalid data: ", GameManager.currentManager.gameData);
        }

        board.init(parts[3], H.I(272), H.I(272));
        H.MuteMusic();
        GameView.this.waitingView.setHidden(true);
        GameView.this.waitingView.isVisiable = false;
    }

    /**
     * Entry point for a new round. Non-null game data is accepted only once per new board
     * (hasNewBoard is consumed here), otherwise the screen closes; null comes from a local restart
     * such as the pause popup's new game.
     */
    @Override
    public void gameStarted(String gamedata) {

        if (gamedata != null) {
            if (GameManager.currentManager.hasNewBoard) {
                GameManager.currentManager.hasNewBoard = false;
            } else {
                this.exit();
                return;
            }

        }

        sendAnalyticsData();

        if (gamedata != null) {
            // The game-type screen event is logged only when the waiting overlay is already
            // hidden.
            if (!this.waitingView.isVisiable) {
                if (GameManager.currentManager.gameType == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Game Type", "Classic");
                    firebase.getFirebaseAnalytics().logEvent("screen_game_classic", bundle);
                } else if (GameManager.currentManager.gameType == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Game Type", "Rational");
                    firebase.getFirebaseAnalytics().logEvent("screen_game_rational", bundle);
                } else if (GameManager.currentManager.gameType == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Game Type", "Idealist");
                    firebase.getFirebaseAnalytics().logEvent("screen_game_idealist", bundle);
                }
            }
        }

        this.startingSet();

        // A multiplayer round loads only when playCount is not zero; single player always loads
        // the offline round.
        if (GameManager.currentManager.playCount != 0 && !GameManager.currentManager.singlePlayer) {
            this.startOnlineGame();
        }

        if (GameManager.currentManager.singlePlayer) {
            this.startOfflineGame();
        }
    }

    /**
     * Relaunches this activity with waiting=true and finishes the current one, so the next round
     * starts on a fresh instance with the overlay hidden.
     */
    public void pushSelf() {
        SoundManager.mySoundManager(this).performSelector("playForwardSwish");
        Intent anIntent = new Intent(this, GameView.class);
        anIntent.putExtra("waiting", true); // make waiting as true
        startActivity(anIntent);
        this.finish();

    }

    public void pushHome() {

    }

    /**
     * Once the round is over, non-pro multiplayer players who are not silver pro get the overlay
     * and a disabled board.
     */
    @Override
    public void gameEnded(boolean pro) {
        if (!this.waitingView.isVisiable) {
            if (pro == false && !GameManager.currentManager.singlePlayer
                    && GameManager.currentManager.silverPro == false) {
                this.vi_nonPro2.setVisibility(UIView.VISIBLE);
                this.board.disableBoard();
            }
        }
    }

    /**
     * Swaps between the answer panel (end view and dictionary button) and the in-play panel (start
     * view).
     */
    public void setAnswersVisibility(boolean show) {
        if (show) {
            this.btn_sozluk.setVisibility(UIView.VISIBLE);
            this.vi_endGameView.setVisibility(UIView.VISIBLE);
            this.vi_startGameView.setVisibility(UIView.INVISIBLE);
        } else {
            this.btn_sozluk.setVisibility(UIView.INVISIBLE);
            this.vi_endGameView.setVisibility(UIView.INVISIBLE);
            this.vi_startGameView.setVisibility(UIView.VISIBLE);
        }

    }

    /**
     * Switches to the answer screen once per round and only while the waiting overlay is hidden.
     * It shrinks the board, lists every answer right away and then, after one second, starts
     * ResultAnimation.
     */
    @Override
    public void showAnswers(String gamedata) {
        if ((!this.waitingView.isVisiable) && (!this.answersShown)) {
            this.board.disableBoard();

            this.setAnswersVisibility(true);

            // Scales the board to 71 percent around the point (H.I(300), 0) over 500 ms;
            // fill-after keeps it small when the animation ends.
            final ScaleAnimation anim12 = new ScaleAnimation(1, 0.71f, 1, 0.71f,
                    H.I(300), 0);
            anim12.setInterpolator(new LinearInterpolator());
            anim12.setDuration(500);
            anim12.setFillAfter(true);

            this.board.setAnimation(anim12);
            anim12.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {

                    GameView.this.board.disableBoard();
                    GameView.this.btn_sozluk.setVisibility(View.VISIBLE);
                }
            });
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A view can have only one parent in Android, so the band is detached before
                    // being re-added as the top child of vi_main; the word list then grows to
                    // height 380.
                    if (GameView.this.iv_animBackround.getParent() != null)
                        ((ViewGroup) GameView.this.iv_animBackround.getParent())
                                .removeView(GameView.this.iv_animBackround);
                    GameView.this.vi_main.addSubview(GameView.this.iv_animBackround);
                    GameView.this.sv_wordsMiddle
                            .setFrame(H.CGRectMake(21, 68, 79, 380));
                    GameView.this.ResultAnimation();

                }
            }, 1000);
            this.dumpAnswers();

            Achievement.checkAchievements("GameEndSP");
            Bundle bundle = new Bundle();
            bundle.putString("Screen", "Solution Screen");
            firebase.getFirebaseAnalytics().logEvent("screen_game_solution", bundle);

        }
    }

    /**
     * Opens the result screen when at least two results exist, the waiting overlay is hidden and
     * no ad is showing. gameInfo being non-null asks ResultView to close immediately.
     */
    @Override
    public void showResults(ArrayList<Object> gameInfo) {

        // Cleared so that the onStart that follows the return from the result screen runs its full
        // reset.
        INERSTITIAL_ACTIVE = false;

        assert (GameManager.currentManager.results.size() > 1);

        if (GameManager.currentManager.results.size() >= 2) {
            if (!this.waitingView.isVisiable) {

                if (!showingAd) {
                    currentView = this;
                    Intent intent = new Intent(this, ResultView.class);

                    if (gameInfo != null)
                        intent.putExtra("ImmediatelyClose", true);
                    else
                        SoundManager.mySoundManager(this).performSelector("playForwardSwish");

                    this.setAnswersVisibility(false);

                    intent.putExtra("trackedName", trackedName);
                    startActivity(intent);

                    // Marks this screen as having been left on purpose; onResume clears it again.
                    safeExit = true;

                    Bundle bundle = new Bundle();
                    bundle.putString("Screen", "Result Screen");
                    firebase.getFirebaseAnalytics().logEvent("screen_game_result", bundle);

                }
            }
        }
    }

    @Override
    public void exit() {
        finish();
    }

    /**
     * Answer reveal animation: the middle background stretches 4.2 times tall (90 becomes 378,
     * close to the list's new height of 380) while the band collapses to zero height around y =
     * H.I(280), its bottom edge.
     */
    public void ResultAnimation() {
        ScaleAnimation anim1 = new ScaleAnimation(1, 1, 1, 4.2f);

        anim1.setInterpolator(new LinearInterpolator());
        anim1.setDuration(1000);
        anim1.setFillAfter(true);

        this.iv_contentBackround_middle.startAnimation(anim1);

        ScaleAnimation anim2 = new ScaleAnimation(1, 1, 1, 0, 0, H.I(280));

        anim2.setInterpolator(new LinearInterpolator());
        anim2.setDuration(1000);
        anim2.setFillAfter(true);
        this.iv_animBackround.startAnimation(anim2);

        // After the one-second animation the band is removed, the highlighted answer is traced on
        // the board and an interstitial may be shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                GameView.this.iv_animBackround.setFocusable(false);
                GameView.this.vi_main.removeView(GameView.this.iv_animBackround);
                GameView.this.sv_wordsMiddle.setFocusable(true);

                GameView.this.board.setFocusable(false);
                GameView.this.ShowWordInTouchsquare(GameView.this.highlightWord);

                // Ads are shown only when this cycle allows one, the player is silver pro and not
                // pro, and adLeftApp is not set.
                if (GameManager.currentManager.showInterstitialForThisCycle
                        && GameManager.currentManager.silverPro
                        && !GameManager.currentManager.pro
                        && !H.gameSettings.getBoolean("adLeftApp", false)) {

                    // Venncy goes first when it is enabled and ready, and is switched off after
                    // one use; otherwise Appodeal is used when loaded. In both cases answersShown
                    // is set so a second showAnswers does nothing.
                    if (GameManager.currentManager.venncyEnabled && venncyInterstitialAd != null && venncyInterstitialAd.isReady()) {
                        GameManager.currentManager.venncyEnabled = false;
                        GameManager.currentManager.showInterstitialForThisCycle = false;
                        venncyInterstitialAd.show(100);
                        GameView.INERSTITIAL_ACTIVE = true;
                        showingAd = true;
                        GameView.this.answersShown = true;
                    } else {
                        if (Appodeal.isLoaded(1)) {
                            GameManager.currentManager.showInterstitialForThisCycle = false;
                            Appodeal.show(thisActivity, 1);

                            showingAd = true;

                            GameView.this.answersShown = true;
                        }
                    }

                } else {
                    // No ad this cycle, so showResults is not blocked.
                    showingAd = false;
                }
            }
        }, 1000);

    }

    /**
     * Builds hint rows for lengths 3 to 10 with no counts, so each shows "-" on the empty
     * background.
     */
    public void emptyHints() {
        this.vi_hints.removeAllViews();
        this.vi_nonPro.setVisibility(UIView.INVISIBLE);
        // Rows are 13 units apart: length 3 at y 0 and length 10 at y 91, inside the 104-unit hint
        // panel.
        for (int i = 3; i < 11; i++) {
            this.addHintLine((i - 3) * 13, String.format("%d", i), null);
        }
    }

    /**
     * Refreshes the hint counts for lengths 3 to 10 from letterCount. It relies on showHints or
     * emptyHints having filled hintMap and hintBackgroundMap for those keys first.
     */
    public void updateHints() {
        if (GameManager.currentManager.pro || GameManager.currentManager.singlePlayer
                || GameManager.currentManager.silverPro) {
            for (int i = 3; i < 11; i++) {
                UILabel hint = this.hintMap.get(H.F("%d", i));
                UIImageView backround = this.hintBackgroundMap.get(H.F("%d", i));
                String count = GameManager.currentManager.letterCount
                        .get(H.F("%d", i));
                if (count == null) {
                    hint.setTextValue("-");
                } else {
                    // A count of "0" means every word of that length has been found, so its
                    // background turns green.
                    if (count.equals("0")) {
                        backround.setImage(UIImage.Create(this, "counterbg-hints-green.png"));
                    }
                    hint.setTextValue(count);
                }

            }

            this.vi_hints.postInvalidate();
        }
    }

    /**
     * Labels and backgrounds of the hint rows keyed by word length ("3" to "10"), filled by
     * addHintLine and read by updateHints.
     */
    public Hashtable<String, UILabel> hintMap = new Hashtable<String, UILabel>();
    public Hashtable<String, UIImageView> hintBackgroundMap = new Hashtable<String, UIImageView>();

    /**
     * Rebuilds the hint rows with the counts from letterCount and hides the pro lock.
     */
    public void showHints() {
        this.vi_hints.removeAllViews();
        this.vi_nonPro.setVisibility(UIView.INVISIBLE);
        for (int i = 3; i < 11; i++) {
            String wordLength = String.format("%d", i);
            this.addHintLine((i - 3) * 13, wordLength,
                    GameManager.currentManager.letterCount.get(wordLength));
        }
    }

    /**
     * Adds one hint row at the given y: a localized length label, a count background and the
     * count. A null count shows "-" on the empty background.
     */
    public void addHintLine(int offset, String letterCount, String count) {
        UILabel lbl_word = new UILabel(this);

        lbl_word.setTextAlignment(2);
        lbl_word.setFrame(H.CGRectMake(4, offset + 0, 39, 12));
        lbl_word.setTextValue(
                String.format(H.m_readStringValue(this, "multi_type_b_txt_letter"),
                        letterCount));
        lbl_word.setBackgroundColor(Color.TRANSPARENT);
        lbl_word.setFont(UIFont.fontWithName("Trebuchet-BoldItalic", 9));
        if (H.GlobalLang() == "AZ")
            lbl_word.setFont(UIFont.fontWithName("AZ_HEV_NEUE", 9));
        lbl_word.setTextColor(Color.argb(255, 255, 255, 255));

        vi_hints.addSubview(lbl_word);

        UIImageView iv_wordCount_backround = new UIImageView(this);
        iv_wordCount_backround.setImage(UIImage.Create(this, "counterbg-hints-blue.png"));
        iv_wordCount_backround
                .setFrame(H.CGRectMake(44, offset + 1, 18, 11));

        if (count == null) {
            count = "-";
            iv_wordCount_backround.setImage(UIImage.Create(this, "counterbg-hints-empty.png"));
        }
        vi_hints.addSubview(iv_wordCount_backround);

        UILabel lbl_wordCount = new UILabel(this);
        lbl_wordCount.setTextAlignment(1);
        lbl_wordCount.setFrame(H.CGRectMake(42, offset + 0, 22, 10));
        lbl_wordCount.setTextValue(count);
        lbl_wordCount.setBackgroundColor(Color.TRANSPARENT);
        lbl_wordCount.setFont(UIFont.fontWithName("Trebuchet-Bold", 8));
        if (H.GlobalLang() == "AZ")
            lbl_wordCount.setFont(UIFont.fontWithName("AZ_HEV_NEUE", 8));
        lbl_wordCount.setTextColor(Color.argb(255, 255, 255, 255));

        vi_hints.addSubview(lbl_wordCount);
        // Registering the row here lets updateHints change its text and background later; a new
        // row for the same length replaces the old entry.
        this.hintMap.put(letterCount, lbl_wordCount);
        this.hintBackgroundMap.put(letterCount, iv_wordCount_backround);
    }

    /**
     * Opens the dictionary screen with the word now in the dictionary field.
     */
    public void btn_Sozluk_Click() {

        Intent intent = new Intent(this, DictionaryView.class);
        intent.putExtra("word", this.tf_sozluk.getText().toString());
        intent.putExtra("trackedName", trackedName);

        Bundle bundle = new Bundle();
        bundle.putString("Click", "Dictionary Button");
        firebase.getFirebaseAnalytics().logEvent("click_dictionarybutton", bundle);
        startActivity(intent);
    }

    /**
     * Shows the time of the longest word by putting a double quote before the last three digits:
     * 850 becomes 00"850, 4530 becomes 04"530 and 12345 becomes 12"345.
     */
    @Override
    public void longestFound(String word) {
        String timeText = Integer.toString(GameManager.currentManager.longestWordTime);
        if (GameManager.currentManager.longestWordTime < 1000) {
            timeText = "00\"" + timeText;
        } else if (GameManager.currentManager.longestWordTime < 10000) {
            timeText = "0" + timeText.substring(0, 1) + "\"" + timeText.substring(1);
        } else {
            timeText = timeText.substring(0, 2) + "\"" + timeText.substring(2);
        }

        this.lbl_myScore.setTextValue(timeText);
        this.lbl_boardmeter_percent.setText(String.format(
                H.m_readStringValue(this, "game_longestTitleForPercent"),
                (int) GameManager.currentManager.roundxp));
        this.lbl_boardmeter_percent.setTextColor(Color.argb(255, 255, 255, 255));

        // In untimed games, finding the longest word ends the round through the exit path.
        if (GameManager.currentManager.roundTime < 0)
            this.btn_Exit_Click();
    }


    /**
     * Ends or pauses a single-player round. A running timed game or a running untimed game goes
     * straight to the answers; otherwise the time left is saved and the pause popup opens, whose
     * result onActivityResult handles.
     */
    public void safePause() {
        if (GameManager.currentManager.gamestate && GameManager.currentManager.roundTime != -1) {
            GameView.this.gameEnded(true);
            GameView.this.showAnswers(GameManager.currentManager.gameData);
            GameManager.currentManager.gamestate = false;
        } else if (GameManager.currentManager.roundTime == -1 && GameManager.currentManager.running) {
            this.gameEnded(true);
            this.showAnswers(GameManager.currentManager.gameData);
            GameManager.currentManager.gamestate = false;
            GameManager.currentManager.running = false;
        } else {
            // The saved time leaves out the 30-second after-round phase, e.g. 90 seconds left
            // stores 60.
            if (GameManager.currentManager.roundTime != -1)
                GameManager.currentManager.singlePlayerGameRemainingTime = GameManager.currentManager.timeLeft() - 30;
            GameManager.currentManager.running = false;
            Intent popup = new Intent(thisActivity, GamePopupView.class);
            startActivityForResult(popup, GameView.PAUSE_POP_UP);
        }
    }


    /**
     * Exit button and exit path. In single player it follows the same steps as safePause; in
     * multiplayer it stops the manager, logs the click, restores music and closes the screen.
     */
    public void btn_Exit_Click() {

        safeExit = true;

        // When bannerHack returns true, nothing else happens.
        if (GameManager.currentManager.bannerHack())
            return;

        if (GameManager.currentManager.singlePlayer) {
            if (GameManager.currentManager.gamestate && GameManager.currentManager.roundTime != -1) {
                this.gameEnded(true);
                this.showAnswers(GameManager.currentManager.gameData);
                GameManager.currentManager.gamestate = false;
            } else if (GameManager.currentManager.roundTime == -1 && GameManager.currentManager.running) {
                this.gameEnded(true);
                this.showAnswers(GameManager.currentManager.gameData);
                GameManager.currentManager.gamestate = false;
                GameManager.currentManager.running = false;
            } else {
                if (GameManager.currentManager.roundTime != -1)
                    GameManager.currentManager.singlePlayerGameRemainingTime = GameManager.currentManager.timeLeft() - 30;
                GameManager.currentManager.running = false;
                Intent popup = new Intent(thisActivity, GamePopupView.class);
                startActivityForResult(popup, GameView.PAUSE_POP_UP);
            }
        } else {
            GameManager.currentManager.stop();
            Bundle bundle = new Bundle();
            bundle.putString("Click", "Exit Button");
            firebase.getFirebaseAnalytics().logEvent("click_exitgame", bundle);

            try {
                H.UnMuteMusic();
                SoundManager.mySoundManager(this).performSelector("playBacwardSwish");
            } catch (Exception e) {
            }
            this.finish();
        }
    }

    /**
     * Stops the round, closes this screen and opens the shop.
     */
    public void btn_becomePro_Click() {


        GameManager.currentManager.stop();
        H.UnMuteMusic();
        this.finish();
        SoundManager.mySoundManager(this).performSelector("playForwardSwish");
        startActivity(new Intent(this, ShopView.class));
    }

}
