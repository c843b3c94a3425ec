/*
 * Builds the settings screen as an activity, with music and sound volume sliders, an optional
 * two-state silver pro control and a credits panel with web, mail and privacy links. onCreate lays
 * out every view and loads stored values into the controls, and onStart then fills in localized
 * texts and starts a loop that fits the sound label. Slider moves made by the user go through
 * onProgressChanged to the change methods, which set the volume on the shared players and store
 * the new values. silverProOn and silverProOff keep the silver pro slider and toggle in step and
 * write the stored flag and the game manager's field. Analytics events are logged when the screen
 * opens, when it closes and when the toggle changes.
 */
package com.cydanix.kelimeavi;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cydanix.UIKit.FugoScene;
import com.cydanix.UIKit.H;
import com.cydanix.UIKit.UIButton;
import com.cydanix.UIKit.UIFont;
import com.cydanix.UIKit.UIImage;
import com.cydanix.UIKit.UIImageView;
import com.cydanix.UIKit.UILabel;
import com.cydanix.UIKit.UIView;

/**
 * The activity listens to all three sliders itself, so onProgressChanged tells them apart by their
 * view ids.
 */
public  class SettingsView extends FugoScene  implements
		SeekBar.OnSeekBarChangeListener {

	// region iboutlet
	public UIView view;
	public UIButton button_privacy;
	public UILabel lbl_webAddress;
	public UILabel lbl_developed;
	public UIImageView iv_fugo;
	public UIImageView iv_natro;
	public SeekBar sld_music;
	public SeekBar sld_silverPro;
	public SeekBar sld_sound;
	public UIView vi_credits;
	public UIView vi_main;
	public UILabel lbl_header;
	public UILabel lbl_silverPro_desc;
	public UILabel lbl_silverPro;
	public UILabel lbl_music;
	public UILabel lbl_sound;
	
	/**
	 * Set once in onCreate by casting the application object, so the application must be an
	 * AnalyticsApplication or the cast throws ClassCastException.
	 */
	AnalyticsApplication firebase;
	public ToggleButton toggle_silverPro;
	// endregion

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.trackedName = "SettingsView";
		
		firebase = (AnalyticsApplication) getApplication();
		
		Bundle bundle = new Bundle();
		bundle.putString("Screen", "Settings");
		firebase.getFirebaseAnalytics().logEvent("screen_settings", bundle);
		
		
		// Every frame uses the same 320 by 480 coordinate space, and vi_main fills it with a fully
		// transparent background so the popup image gives the look.
		view = new UIView(this).setFrame(true,
				H.CGRectMake(0, 0, 320, 480));

		// region vi_main
		vi_main = new UIView(this);
		vi_main.setFrame(true,
				H.CGRectMake(0, 0, 320, 480));
		vi_main.setBackgroundColor(Color.argb(0, 0, 0, 0));
		view.addSubview(vi_main);
		
		UIImageView iv_popup = new UIImageView(this);
		iv_popup.setFrame(H.CGRectMake(0, 0, 320, 480));
		iv_popup.setImage(UIImage.Create(this, "popup-full.png"));
		vi_main.addSubview(iv_popup);

		UIButton btn_exit = new UIButton(this);
		btn_exit.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
		btn_exit.setBackgroundImage(
				UIImage.Create(this, "close.png"), "UIControlStateNormal");
		btn_exit.setTitleColor(Color.argb(255, 50, 79, 133),
				"UIControlStateNormal");
		btn_exit.setFrame(H.CGRectMake(268, 20, 32, 32));
		btn_exit.addTarget(this, "btn_exit_Click");
		vi_main.addSubview(btn_exit);

		UIImageView iv_contentbg_bottom = new UIImageView(this);
		iv_contentbg_bottom.setImage(UIImage.Create(this, "contentbg-settings-bottom.png"));
		iv_contentbg_bottom.setFrame(H.CGRectMake(24, 206, 272,
				252));
		vi_main.addSubview(iv_contentbg_bottom);

		UIImageView iv_contentbg_top = new UIImageView(this);
		iv_contentbg_top.setImage(UIImage.Create(this, "contentbg-settings-top.png"));
		iv_contentbg_top.setFrame(H.CGRectMake(24,
				74, 272, 125));
		vi_main.addSubview(iv_contentbg_top);

		UIImageView headerbg_short = new UIImageView(this);
		headerbg_short.setImage(UIImage.Create(this, "headerbg-short.png"));
		headerbg_short.setFrame(H.CGRectMake(24, 23,
				237, 25));
		vi_main.addSubview(headerbg_short);

		this.sld_music = new SeekBar(this);
		this.sld_music.setOnSeekBarChangeListener(this);
		this.sld_music.setLayoutParams(new AbsoluteLayout.LayoutParams(
				H.I(144), H.I(30), H
						.I(143), H.I(90)));
		this.sld_music.setMax(100);
		this.sld_music.setId(R.id.sv_24);
		// The stored volume is a fraction from 0 to 1 and is scaled to the slider's 0 to 100
		// range, so the default of 0.5 shows as 50. fromUser is false here, so onProgressChanged
		// stores nothing.
		this.sld_music.setProgress((int) (H.gameSettings.getFloat(
				"music", 0.5f) * 100));
		vi_main.addSubview(this.sld_music);
		
		// The silver pro slider, labels and toggle exist only when the manager is not pro. In pro
		// mode those fields stay null.
		if(!GameManager.currentManager.pro) {
			this.sld_silverPro = new SeekBar(this);
			this.sld_silverPro.setOnSeekBarChangeListener(this);
			this.sld_silverPro.setLayoutParams(new AbsoluteLayout.LayoutParams(
					H.I(144), H.I(30), H
							.I(143), H.I(154)));
			// With a max of 1 the slider has just two positions, 0 for off and 1 for on, which is
			// what changeSilverProStatus expects.
			this.sld_silverPro.setMax(1);
			this.sld_silverPro.setId(R.id.sv_25);
	
			if (H.gameSettings.getBoolean("silver_pro", true))
				this.sld_silverPro.setProgress(1);
			else
				this.sld_silverPro.setProgress(0);
			vi_main.addSubview(this.sld_silverPro);
	
			int tSize = 15;
	
			lbl_silverPro = new UILabel(this);
			lbl_silverPro.setFrame(H.CGRectMake(36, 159, 80, 24));
			lbl_silverPro.setText(H.m_readStringValue(this, "setting_txt_silver"));
			lbl_silverPro.setBackgroundColor(Color.TRANSPARENT);
			lbl_silverPro.setFont(UIFont.fontWithName("TrebuchetMS_Bold",
					tSize));
			lbl_silverPro.setLineBreakMode(0);
			lbl_silverPro.setTextColor(Color.argb(255, 0, 0, 0));
			vi_main.addSubview(lbl_silverPro);
	
			lbl_silverPro_desc = new UILabel(this);
			
			// Hungarian text gets a wider and taller frame that starts further left than for other
			// languages.
			if(H.GlobalLang().equalsIgnoreCase("HU")) {
				lbl_silverPro_desc.setFrame(H.CGRectMake(36, 173, 250, 36));
			} else {
				lbl_silverPro_desc.setFrame(H.CGRectMake(60, 175, 200, 30));
			}
			lbl_silverPro_desc.setText(H.m_readStringValue(this, "setting_txt_silver_desc"));
			lbl_silverPro_desc.setBackgroundColor(Color.TRANSPARENT);
			lbl_silverPro_desc.setFont(UIFont.fontWithName("TrebuchetMS_Bold", tSize));
			lbl_silverPro_desc.setLineBreakMode(0);
			lbl_silverPro_desc.setTextColor(Color.argb(255, 0, 0, 0));
			vi_main.addSubview(lbl_silverPro_desc);
			
			// The first change comes from setting the stored state below and is not logged
			shouldLog = false;
			
			this.toggle_silverPro = new ToggleButton(this);
			this.toggle_silverPro
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
	
							
							// Both branches apply the state first and log only when shouldLog is
							// set, and then they set shouldLog so that every later change is
							// logged.
							if (isChecked) {
								silverProOn();
								if(shouldLog) {
									Bundle bundle = new Bundle();
									bundle.putString("Click", "Silver Pro On");
									firebase.getFirebaseAnalytics().logEvent("click_silverproon", bundle);
								}
								shouldLog = true;
							} else {
								silverProOff();
								if(shouldLog) {
									Bundle bundle = new Bundle();
									bundle.putString("Click", "Silver Pro Off");
									firebase.getFirebaseAnalytics().logEvent("click_silverprooff", bundle);
								}
								shouldLog = true;
							}
						}
					});
			// The toggle starts unchecked. If the stored flag is true, this call fires the
			// listener once, which runs silverProOn with logging off. If the flag is false, no
			// change happens and no callback runs.
			this.toggle_silverPro.setChecked(H.gameSettings
					.getBoolean("silver_pro", true));
			// This covers the stored-false case, where the listener never ran and so never set the
			// flag itself.
			shouldLog = true;
			this.toggle_silverPro.setLayoutParams(new AbsoluteLayout.LayoutParams(
					H.I(144), H.I(30), H
							.I(143), H.I(157)));
			this.toggle_silverPro.setBackgroundColor(Color.TRANSPARENT);
			this.toggle_silverPro.setTextOn("");
			this.toggle_silverPro.setTextOff("");
			this.toggle_silverPro.setText("");
			vi_main.addSubview(this.toggle_silverPro);
		}
		
		
		int tSize = 15;
		
		lbl_sound = new UILabel(this);
		lbl_sound.setFrame(H.CGRectMake(36, 127, 70, 24));
		// Left empty here; SetLocalization fills in the localized text from onStart.
		lbl_sound.setText("");
		lbl_sound.setBackgroundColor(Color.TRANSPARENT);
		lbl_sound.setFont(UIFont.fontWithName("TrebuchetMS_Bold", tSize));
		lbl_sound.setLineBreakMode(0);
		lbl_sound.setTextColor(Color.argb(255, 0, 0, 0));
		vi_main.addSubview(lbl_sound);
		
		lbl_music = new UILabel(this);
		lbl_music.setFrame(H.CGRectMake(36, 95, 70, 24));
		lbl_music.setText("");
		lbl_music.setBackgroundColor(Color.TRANSPARENT);
		lbl_music.setFont(UIFont.fontWithName("TrebuchetMS_Bold", tSize));
		lbl_music.setLineBreakMode(0);
		lbl_music.setTextColor(Color.argb(255, 0, 0, 0));
		vi_main.addSubview(lbl_music);
		
		

		this.sld_sound = new SeekBar(this);
		this.sld_sound.setOnSeekBarChangeListener(this);
		this.sld_sound.setLayoutParams(new AbsoluteLayout.LayoutParams(
				H.I(144), H.I(30), H
						.I(143), H.I(122)));
		this.sld_sound.setMax(100);
		this.sld_sound.setId(R.id.sv_23);
		this.sld_sound.setProgress(0);
		this.sld_sound.setProgress((int) (H.gameSettings.getFloat(
				"sound", 0.5f) * 100));
		vi_main.addSubview(this.sld_sound);

		lbl_header = new UILabel(this);
		lbl_header.setTextAlignment(1);
		lbl_header.setFrame(H.CGRectMake(27, 23, 230,
				25));
		lbl_header.setText("");
		lbl_header.setBackgroundColor(Color.TRANSPARENT);
		lbl_header.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16));
		lbl_header.setTextColor(Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_header);
		
		// endregion
		
		// region vi_credits
		vi_credits = new UIView(this);
		vi_credits.setBackgroundColor(Color.argb(0, 0, 0, 0));
		// The credits panel is a child of vi_main that starts at y 205, so it fills the lower part
		// of the popup below the sliders.
		vi_credits.setFrame(H.CGRectMake(0, 205, 320, 275));
		vi_main.addSubview(vi_credits);

		iv_fugo = new UIImageView(this);
		iv_fugo.setImage(UIImage.Create(this, "icon_fugo.png"));
		iv_fugo.setFrame(H.CGRectMake(68, 43, 185, 65));
		vi_credits.addSubview(iv_fugo);
		
		lbl_developed = new UILabel(this);
		lbl_developed.setTextAlignment(1);
		lbl_developed.setFrame(H.CGRectMake(35, 14, 250, 30));
		lbl_developed.setText("DEVELOPED & PUBLISHED BY");
		lbl_developed.setBackgroundColor(Color.TRANSPARENT);
		lbl_developed.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16));
		lbl_developed.setTextColor(Color.argb(255, 255, 255, 255));
		vi_credits.addSubview(lbl_developed);
		
		lbl_webAddress = new UILabel(this);
		lbl_webAddress.setTextAlignment(1);
		lbl_webAddress.setFrame(H.CGRectMake(35, 106, 250, 30));
		lbl_webAddress.setText("www.gamestudio.example");
		lbl_webAddress.setBackgroundColor(Color.TRANSPARENT);
		lbl_webAddress.setFont(UIFont.fontWithName("TrebuchetMS", 16));
		lbl_webAddress.setTextColor(Color.argb(255, 255, 255, 255));
		vi_credits.addSubview(lbl_webAddress);
		
		UIButton btn_web = new UIButton(this);
		btn_web.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
		btn_web.setTitleColor(Color.argb(255, 50, 79, 133),
				"UIControlStateNormal");
		btn_web.setFrame(H.CGRectMake(87, 102,
				148, 37));
		// This button has no background image or title and sits over the address label, so a tap
		// on the address opens the site.
		btn_web.addTarget(this, "btn_web_Click");
		vi_credits.addSubview(btn_web);
		
		UIButton btn_mail = new UIButton(this);
		btn_mail.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
		btn_mail.setBackgroundImage(
				UIImage.Create(this, "button-option.png"), "UIControlStateNormal");
		btn_mail.setTitleColor(Color.argb(255, 50, 79, 133),
				"UIControlStateNormal");
		btn_mail.setFrame(H.CGRectMake(85, 135, 150,
				52));
		btn_mail.addTarget(this, "btn_mail_Click");
		vi_credits.addSubview(btn_mail);
		
		iv_natro = new UIImageView(this);
		iv_natro.setImage(UIImage.Create(this, "natro.png"));
		iv_natro.setFrame(H.CGRectMake(82, 185, 157, 47));
		vi_credits.addSubview(iv_natro);
		
		UIImageView iv_mail = new UIImageView(this);
		iv_mail.setImage(UIImage.Create(this, "icon_mail.png"));
		iv_mail.setFrame(H.CGRectMake(141, 146, 38, 27));
		vi_credits.addSubview(iv_mail);
		
		button_privacy = new UIButton(this);
		button_privacy.setTextAlignment(1);
		button_privacy.setFrame(H.CGRectMake(35, 220, 250, 40));
		button_privacy.setText(H.m_readStringValue(this, "setting_txt_privacy"));
		button_privacy.setBackgroundColor(Color.TRANSPARENT);
		button_privacy.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16));
		button_privacy.setTextColor(Color.argb(255, 255, 255, 255));
		// The underline flag is ORed into the existing paint flags so the other flags stay as they
		// are.
		button_privacy.setPaintFlags(button_privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		button_privacy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the privacy page in whatever app handles ACTION_VIEW for this address.
				String url = "http://gamestudio-tr.example/privacypolicy.html";
			    Intent i = new Intent(Intent.ACTION_VIEW);
			    i.setData(Uri.parse(url));
			    startActivity(i);
			}
		});
		vi_credits.addSubview(button_privacy);
		// endregion

		setContentView(view);


	}

	@Override
	protected void onStart() {
		super.onStart();
		// The labels are filled before the fitting task starts, so the task measures the localized
		// text.
		SetLocalization();
		new FitSoundLabelTask().execute(null, null, null);
	}
	
	/**
	 * Starts false. onCreate turns it off and on around the first toggle update so that restoring
	 * the stored state is not logged as a click.
	 */
	boolean shouldLog;

	// Shrinks lbl_sound step by step until its text fits on one line
	private class FitSoundLabelTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// Nothing is done off the main thread. The task serves only to run onPostExecute on
			// the main thread after the current work has finished.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			
			// Each pass lowers the size by half a pixel and schedules another pass until the text
			// is on one line. For example, 20 px text that wraps is tried at 19.5, then at 19, and
			// so on.
			if(lbl_sound.getLineCount() > 1) {
				lbl_sound.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (lbl_sound.getTextSize() - 0.5));
				new FitSoundLabelTask().execute(null, null, null);
			}
			
		}

	}
	

	void SetLocalization() {

		// The header text is also upper-cased according to the current language, while the other
		// labels keep their stored case.
		lbl_header.setText(H.upperCaseForLang(H
				.m_readStringValue(this,"setting_txt_settings")));

		lbl_music.setText(H.m_readStringValue(this,"setting_txt_music"));
		lbl_sound.setText(H.m_readStringValue(this,"setting_txt_volume"));


		// The address chosen here also sets where btn_web_Click goes, because that method builds
		// its URL from this label's text.
		if ("TR".equals(H.GlobalLang())) {
			lbl_webAddress.setText("www.gamestudio-tr.example");
		} else {
			lbl_webAddress.setText("www.gamestudio.example");
		}

	}
	
	public void btn_web_Click() {
		// The label text is put after an http scheme prefix, so the label must hold a bare host
		// name.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(H.F("http://%s", lbl_webAddress.getText())));
		startActivity(browserIntent);
	}
	
	
	public void btn_mail_Click() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		// The recipient comes from the string resources and is passed as a one-element array, as
		// EXTRA_EMAIL requires.
		i.putExtra(Intent.EXTRA_EMAIL,  new String[] {   H.m_readStringValue(this,"mailAdress")  });
		i.putExtra(Intent.EXTRA_SUBJECT, H.m_readStringValue(this,"mailSubject"));
		// The body starts with two blank lines and is followed by the two device identifiers
		// joined by a double dash.
		i.putExtra(Intent.EXTRA_TEXT, "\n\n" +GameManager.udid() + "--"+ GameManager.nudid());
		try {
		    startActivity(Intent.createChooser(i, H.m_readStringValue(this,"shareView_mail")));
		} catch (ActivityNotFoundException ex) {
		    // Shown when no app can handle the send intent.
		    Toast.makeText(this, "ERROR", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void btn_exit_Click() {
		// This local variable hides the field of the same name but reads the same application
		// object.
		AnalyticsApplication firebase = (AnalyticsApplication) getApplication();
		Bundle bundle = new Bundle();
		bundle.putString("Click", "Close Button");
		firebase.getFirebaseAnalytics().logEvent("click_closebutton", bundle);
		finish();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Only user moves are applied, so the setProgress calls in onCreate, silverProOn and
		// silverProOff never loop back into the change methods.
		if (fromUser) {
			
			if (seekBar.getId() == R.id.sv_23)
				changeVoice(progress);
			else if (seekBar.getId() == R.id.sv_24)
				changeMusic(progress);
			else if (seekBar.getId() == R.id.sv_25)
				changeSilverProStatus(progress);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {

	}

	/**
	 * Turns the 0 to 100 slider value into a fraction, so 37 gives 0.37, and uses it for both
	 * stereo channels. If setting the volume throws, the shared sound player is replaced with a
	 * new MediaPlayer. The finally block stores the value in either case.
	 */
	public void changeVoice(int ipercent) {
		float percent = (float) ipercent / 100.0f;
		try {
			H.mp_sound.setVolume(percent, percent);
		} catch (Exception e) {
			H.mp_sound = new MediaPlayer();
			e.printStackTrace();

		} finally {

			H.gameSettings.edit().putFloat("sound", percent).commit();
		}

	}
	
	 
	
	/**
	 * Works like changeVoice for the music player and also keeps the fraction in H.currentVolume.
	 */
	public void changeMusic(int ipercent) {
		float percent = (float) ipercent / 100.0f;

		try {

			H.mp_music.setVolume(percent, percent);

		} catch (Exception e) {
			H.mp_music = new MediaPlayer();
			e.printStackTrace();
		} finally {

			H.gameSettings.edit().putFloat("music", percent).commit();
			H.currentVolume = percent;
		}
	}
	
	/**
	 * Any value other than 0 or 1 changes nothing. The slider's max of 1 limits user input to
	 * these two values.
	 */
	public void changeSilverProStatus(int status) { // $status : 0 is off - 1 is
		// on
		if (status == 0)
			silverProOff();
		else if (status == 1)
			silverProOn();
	}

	/**
	 * Sets the slider and toggle to off, which writes false to silver_pro and sets the manager's
	 * flag. When this is reached from the slider, unchecking the toggle fires its listener and
	 * runs this method once more. That second call finds nothing left to change and stops the
	 * loop, and the listener logs the change as a click because shouldLog is already true.
	 */
	public void silverProOff() {
		sld_silverPro.setProgress(0);
		toggle_silverPro.setChecked(false);
		
		H.gameSettings.edit().putBoolean("silver_pro", false).commit();
		GameManager.currentManager.silverPro = false;
	}

	/**
	 * This is the mirror of silverProOff: both controls show on and the flag true is stored. A
	 * call to setChecked(true) on a toggle that is already checked fires no callback, so calling
	 * this from the listener does not recurse.
	 */
	public void silverProOn() {
		sld_silverPro.setProgress(1);
		toggle_silverPro.setChecked(true);
		
		H.gameSettings.edit().putBoolean("silver_pro", true).commit();
		GameManager.currentManager.silverPro = true;
		
	}

}
