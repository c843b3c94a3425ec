/*
 * Shows an options popup over the game. onCreate lays out a dimmed full-screen backdrop and a
 * centered panel with a header, a close button and two action buttons, and onStart relabels them
 * with localized strings. Closing restarts the single-player round clock in
 * GameManager.currentManager when time is left. The other two buttons hand a result code back to
 * the starting activity and finish.
 */
package com.cydanix.kelimeavi;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;

import com.cydanix.UIKit.FugoScene;
import com.cydanix.UIKit.H;
import com.cydanix.UIKit.UIButton;
import com.cydanix.UIKit.UIFont;
import com.cydanix.UIKit.UIImage;
import com.cydanix.UIKit.UIImageView;
import com.cydanix.UIKit.UILabel;
import com.cydanix.UIKit.UIView;

/**
 * The header and the two action buttons are kept as fields so setLocalization can relabel them
 * after onCreate has built them.
 */
@SuppressLint("NewApi")
public class GamePopupView extends FugoScene {

	public UILabel lbl_header;
	public UIView vi_main;
	public UIImageView iv_backround;
	public UIButton btn_newGame;
	public UIButton btn_resume;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The root and backdrop start at -500,-500 and span 3200x4800, reaching well past the
		// 320x480 panel area so the dimmed image covers the whole screen.
		view = new UIView(this).setFrame(true, H.CGRectMake(-500, -500, 3200, 4800));

		iv_backround = new UIImageView(this);
		iv_backround.setFrame(H.CGRectMake(-500, -500, 3200, 4800));
		iv_backround.setBackgroundColor(Color.argb(0, 0, 0, 0));
		iv_backround.setImage(UIImage.Create(this, "transpbg-50p.png"));
		view.addSubview(iv_backround);

		vi_main = new UIView(this);
		vi_main.setFrame(true, H.CGRectMake(0, 0, 320, 480));
		vi_main.setBackgroundColor(Color.argb(0, 0, 0, 0));
		view.addSubview(vi_main);

		UIImageView iv_main = new UIImageView(this);
		iv_main.setImage(UIImage.Create(this, "popup-option.png"));
		// Centered in 320x480: 47+226+47 = 320 across and 153+174+153 = 480 down.
		iv_main.setFrame(H.CGRectMake(47, 153, 226, 174));
		vi_main.addSubview(iv_main);

		lbl_header = new UILabel(this);
		lbl_header.setTextAlignment(1);
		lbl_header.setFrame(H.CGRectMake(66, 173, 188, 21));
		lbl_header.setTextValue("OPTIONS");
		lbl_header.setBackgroundColor(0);
		lbl_header.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16.0));
		lbl_header.setTextColor(Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_header);

		UIButton btn_close = new UIButton(this);
		btn_close.setFont(UIFont.fontWithName("Helvetica-Bold", 15.0));
		btn_close.setBackgroundImage(UIImage.Create(this, "close.png"), "UIControlStateNormal");
		btn_close.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
		btn_close.setFrame(H.CGRectMake(228, 166, 32, 32));
		btn_close.addTarget(this, "btn_Exit_Click");
		vi_main.addSubview(btn_close);

		UIImageView iv_content = new UIImageView(this);
		iv_content.setImage(UIImage.Create(this, "contentbg-option.png"));
		iv_content.setFrame(H.CGRectMake(64, 206, 192, 104));
		vi_main.addSubview(iv_content);

		btn_newGame = new UIButton(this);
		btn_newGame.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 20.0));
		btn_newGame.setText("YEN\u0130 OYUN");
		btn_newGame.setBackgroundImage(UIImage.Create(this, "button-option.png"), "UIControlStateNormal");
		btn_newGame.setTitleColor(Color.argb(255, 0, 0, 0), "UIControlStateNormal");
		btn_newGame.setFrame(H.CGRectMake(66, 256, 188, 52));
		btn_newGame.addTarget(this, "btn_newGame_Click");
		vi_main.addSubview(btn_newGame);

		btn_resume = new UIButton(this);
		btn_resume.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 20.0));
		btn_resume.setText("DEVAM ET");
		btn_resume.setBackgroundImage(UIImage.Create(this, "button-option.png"), "UIControlStateNormal");
		btn_resume.setTitleColor(Color.argb(255, 0, 0, 0), "UIControlStateNormal");
		// Placed at y 207, above the other button at y 256.
		btn_resume.setFrame(H.CGRectMake(66, 207, 188, 52));
		btn_resume.addTarget(this, "btn_resume_Click");
		vi_main.addSubview(btn_resume);

		setContentView(view);
	}

	@Override
	protected void onStart() {
		super.onStart();
		setLocalization();
	}

	public void setLocalization() {

		lbl_header.setTextValue(H.m_readStringValue(this, "popup_txt_options"));

		// The upper button, held in btn_resume, gets the new-game label and returns
		// GameView.ACTION_NEW_GAME. btn_newGame gets the quit label and returns ACTION_MAIN_MENU.
		this.btn_resume.setText(H.m_readStringValue(this, "popup_btn_newgame"));
		this.btn_resume.setTag("1");

		this.btn_newGame.setTextValue(H.m_readStringValue(this, "popup_btn_quit"));
		this.btn_newGame.setTag("1");
	}

	/**
	 * If one second or less remains, or roundTime is -1, the popup only closes and the round is
	 * not restarted.
	 */
	public void btn_Exit_Click() {
		// resume the paused single player round with the remaining time
		if (1 < GameManager.currentManager.singlePlayerGameRemainingTime && GameManager.currentManager.roundTime != -1) {
			// Both times are rebuilt from now and the remaining seconds. Example: with uptime
			// 100000 ms and 20 s remaining, start = 100000 - 20000 + 30000 = 110000 and end =
			// 100000 + 20000 + 30000 = 150000.
			GameManager.currentManager.roundStartTime = SystemClock.uptimeMillis() - GameManager.currentManager.singlePlayerGameRemainingTime * 1000 + 30000L;
			GameManager.currentManager.roundEndTime = SystemClock.uptimeMillis() + GameManager.currentManager.singlePlayerGameRemainingTime * 1000 + 30000L;
			GameManager.currentManager.running = true;
			GameManager.currentManager.starter();
		}
		finish();
	}

	public void btn_newGame_Click() {
		// setResult delivers this code to the activity that started the popup, which receives it
		// after finish.
		setResult(GameView.ACTION_MAIN_MENU);
		finish();
	}

	public void btn_resume_Click() {
		setResult(GameView.ACTION_NEW_GAME);
		finish();
	}

}
