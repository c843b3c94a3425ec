/*
 * Shows a dictionary popup for one word. onCreate builds a fixed 320x480 layout with a word field,
 * a web view and close and search buttons. onStart fills in the localized header and the word from
 * the intent extra "word", shows a loading HUD and posts a search 100 ms later. Each search starts
 * a WordMeaningTask, which fetches the definitions from GameManager.currentManager on a background
 * thread and builds an HTML page from them. On the main thread the task loads that page into
 * wv_main and hides the HUD. The running task is kept in meaning so that onStop can cancel it
 * before the activity finishes itself.
 */
package com.cydanix.kelimeavi;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydanix.UIKit.FugoScene;
import com.cydanix.UIKit.H;
import com.cydanix.UIKit.UIButton;
import com.cydanix.UIKit.UIFont;
import com.cydanix.UIKit.UIImage;
import com.cydanix.UIKit.UIImageView;
import com.cydanix.UIKit.UILabel;
import com.cydanix.UIKit.UITextField;
import com.cydanix.UIKit.UIView;
import com.cydanix.UIKit.UIWebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class DictionaryView extends FugoScene {
	/**
	 * Holds only the most recently started lookup, because each search replaces it, so onStop
	 * cancels just that one.
	 */
	WordMeaningTask meaning;

	public UILabel lbl_header;
	public UIWebView wv_main;
	public UITextField tf_word;
	public UIView vi_main;
	public UIButton btn_search;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		trackedName = getIntent().getStringExtra("trackedName");

		view = new UIView(this).setFrame(true, H.CGRectMake(0, 0, 320, 480));

		UIImageView iv_background = new UIImageView(this);
		iv_background.setImage(UIImage.Create(this, "transpbg-50p.png"));
		// The backdrop image is far larger than the 320x480 root frame and starts at y -10, so it
		// fills the screen behind the popup.
		iv_background.setFrame(H.CGRectMake(0, -10, 3200, 5000));
		view.addSubview(iv_background);

		vi_main = new UIView(this);
		vi_main.setFrame(true, H.CGRectMake(0, 0, 320, 480));
		// Alpha 0 keeps this container transparent, so the dimmed backdrop shows around the popup.
		vi_main.setBackgroundColor(Color.argb(0, 0, 0, 0));
		view.addSubview(vi_main);

		UIImageView iv_main = new UIImageView(this);
		iv_main.setImage(UIImage.Create(this, "popup-dictionary.png"));
		iv_main.setFrame(H.CGRectMake(8, 110, 304, 268));
		vi_main.addSubview(iv_main);

		UIImageView iv_content = new UIImageView(this);
		iv_content.setImage(UIImage.Create(this, "contentbg-dictionary.png"));
		iv_content.setFrame(H.CGRectMake(24, 204, 272, 156));
		vi_main.addSubview(iv_content);

		wv_main = new UIWebView(this);
		wv_main.setBackgroundColor(Color.argb(255, 255, 255, 255));
		// Sits inside the content background at 24,204 (272x156), inset by 11 px at the left and 8
		// px at the top, with 250x140 left for the page.
		wv_main.setFrame(H.CGRectMake(35, 212, 250, 140));
		vi_main.addSubview(wv_main);
		tf_word = new UITextField(this);
		tf_word.setTextAlignment(1);
		tf_word.setFrame(H.CGRectMake(25, 164, 230, 31));
		// Starts empty; onStart puts the requested word here before the first search reads it.
		tf_word.setTextValue("");
		tf_word.setBackgroundColor(0);
		tf_word.setBackgroundImage(UIImage.Create(this, "text-dictionary.png"));
		tf_word.setFont(UIFont.fontWithName("TrebuchetMS", 18.0));
		tf_word.setTextColor(Color.argb(255, 0, 0, 0));
		vi_main.addSubview(tf_word);

		lbl_header = new UILabel(this);
		lbl_header.setTextAlignment(1);
		lbl_header.setFrame(H.CGRectMake(29, 128, 220, 21));
		// Placeholder only; onStart replaces it with the localized header text.
		lbl_header.setTextValue("DICTIONARY");
		lbl_header.setBackgroundColor(0);
		lbl_header.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16.0));
		lbl_header.setTextColor(Color.argb(255, 255, 255, 255));
		vi_main.addSubview(lbl_header);

		UIButton btn_close = new UIButton(this);
		btn_close.setFont(UIFont.fontWithName("Helvetica-Bold", 15.0));
		btn_close.setBackgroundImage(UIImage.Create(this, "close.png"), "UIControlStateNormal");
		btn_close.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
		btn_close.setFrame(H.CGRectMake(268, 123, 32, 32));
		// The handler is named by a string, so this string must stay in step with the method
		// btn_Exit_Click below.
		btn_close.addTarget(this, "btn_Exit_Click");
		vi_main.addSubview(btn_close);

		btn_search = new UIButton(this);
		btn_search.setFont(UIFont.fontWithName("Helvetica-Bold", 15.0));
		btn_search.setBackgroundImage(UIImage.Create(this, "button-dictionary.png"), "UIControlStateNormal");
		btn_search.setTitleColor(Color.argb(255, 50, 79, 133), "UIControlStateNormal");
		btn_search.setFrame(H.CGRectMake(254, 158, 46, 45));
		btn_search.addTarget(this, "btn_Search_Click");

		vi_main.addSubview(btn_search);

		setContentView(view);

	}

	/**
	 * onStop finishes the activity, so this normally runs once per popup and triggers exactly one
	 * automatic lookup.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		lbl_header.setTextValue(H.m_readStringValue(this, "dict_txt_dict"));

		String word = getIntent().getStringExtra("word");

		tf_word.setTextValue(word);

		StyleSheet.myStyleSheet().ShowHud(H.m_readStringValue(this, "pop_loading"), this);

		// start the lookup shortly after the screen is shown
		handler.postDelayed(new Runnable() {
			public void run() {
				btn_Search_Click();
			}
		}, 100L);

	}

	/**
	 * Reads whatever the field holds now, so a tap after editing looks up the edited word. An
	 * AsyncTask instance can run only once, so every search needs a new task.
	 */
	public void btn_Search_Click() {
		String tfValue = tf_word.getText().toString();
		meaning = new WordMeaningTask();
		meaning.execute(new String[]{tfValue});
	}

	/**
	 * Takes the word as its only parameter and returns the finished HTML page as a string; the
	 * Integer progress type goes unused.
	 */
	private class WordMeaningTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String text = "";
			try {

				// Runs off the main thread. This call is the only one inside the try that the
				// catch below is written for.
				ArrayList<String> result = GameManager.currentManager.getWordMeaning(params[0]);
					// The word is HTML-encoded before it goes into the h1 heading, so characters
					// such as < or & cannot break the markup. The table uses 13 px spacer columns
					// on both sides and leaves an ordered list open for the definitions.
					text = H
							.F(
									"<html><head><style TYPE='text/css'>h1 {font-family:Trebuchet MS, Arial, Helvetica, sans-serif; font-style: bold; color: #000000; font-size: 18px; margin-bottom:0;}h2 {font-family:Trebuchet MS, Arial, Helvetica, sans-serif; font-style: italic; color: #000000; font-size: 11px; margin-top:0;}td {font-family:Trebuchet MS, Arial, Helvetica, sans-serif; color: #000000; font-size: 12px;}a {font-family: Trebuchet MS, Arial, Helvetica, sans-serif; text-decoration: underline; color: #07578c;}</style></head><body><table border='0' cellpadding='0' cellspacing='0' width='100%%'><tr><td width='13'></td><td align='left' valign='top'><h1>%s</h1></td><td width='13'></td></tr><tr><td width='13'></td><td width='100%%' align='left' valign='top'><img src='sozluk_seperator.png' width='212' height='2' /></td><td width='13'></td></tr><tr><td width='13'></td><td width='220' align='left' valign='top'><ol>",
									TextUtils.htmlEncode(params[0]));

					// Each definition is HTML-encoded and becomes one list item inside the open
					// list.
					for (String definition : result) {
						text += H.F("<li>%s</li>",TextUtils.htmlEncode(definition));
					}

					// When no definitions come back, a single extra row is appended where the list
					// items would be.
					if (result.size() < 1) {
						text += H
								.F(
										"<tr><td height='20'></td></tr><tr><td width='13'></td><td width='100%%' align='center'>%s</td><td width='13'></td></tr>",
										H.F("lbl_KelimeAnlamlariHata"));
					}
					// The current date and time go into the footer line after the two source
					// strings.
					Calendar cal = Calendar.getInstance();
					text += H
							.F(
									"</ol></td><td width='13'></td></tr><tr><td height='20'></td></tr><tr><td width='13'></td><td width='100%%' align='left'>%s<br />%s %s</td><td width='13'></td></tr></table></body></html>",
									H.F("dictionarySource"),
									H.F("dictionarySource1"), cal.getTime());

			} catch (IOException e) {
				// If the lookup throws, text is still the empty string set above and the page is
				// not loaded.
				e.printStackTrace();
			}
			return text;
		}

		@Override
		protected void onPostExecute(String result) {
			// The page is loaded and the HUD hidden only when a non-empty result arrives.
			if (null != result && "" != result) {

				String mimeType = "text/html";
				String encoding = "utf-8";
				wv_main.loadDataWithBaseURL(null, result, mimeType, encoding, null);

				StyleSheet.myStyleSheet().HideHud();
			}
		}
	}

	public void btn_Exit_Click() {
		finish();
	}

	@Override
	public void onStop() {
		if (meaning != null) {
			// cancel(true) also interrupts the background thread, and a cancelled AsyncTask does
			// not deliver onPostExecute, so wv_main is not touched after the activity stops.
			meaning.cancel(true);
		}
		super.onStop();
		// Finishing here closes the popup whenever it leaves the screen, rather than keeping it
		// for a later return.
		finish();
	}

}
