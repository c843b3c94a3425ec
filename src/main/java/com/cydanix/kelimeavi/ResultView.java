/*
 * Shows the end-of-round results screen as an Android activity. onCreate lays out a fixed 320 by
 * 480 frame of images, labels and buttons, copies the result rows from GameManager.currentManager,
 * removes two trailing count entries, and hands the rest to a ListView through ResultAdapter.
 * GetmyRank works out the player's rank and may insert the player's own row into the copied list;
 * CalculateRating then uses that rank and, for game type 3, may first replace it with an estimate.
 * The field myRanka is shared by these steps, by myRow and by the adapter, which writes it again
 * whenever it binds the player's row. onStart fills the localized labels and the player's own row,
 * counts the play, and starts CheckNewGame, which polls the game clock and closes the screen when
 * the next round comes close.
 */
package com.cydanix.kelimeavi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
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
import com.cydanix.UIKit.UIView;
import com.cydanix.UIKit.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Holds the views, rank and rating state for one results screen. Apart from two intent extras, it
 * reads its data from the shared GameManager.currentManager.
 */
@SuppressLint("NewApi")
public class ResultView extends FugoScene
{

	/**
	 * Holds every on-screen element. It has the same 320 by 480 frame as view, so all child frames
	 * below use that coordinate space.
	 */
	public UIView vi_main;

	/**
	 * Lists copyResults after the two trailing count entries are removed. Positions 0 to 2 are
	 * drawn by headerView and the rest by rowView.
	 */
	public ListView list_results;

	public UILabel lbl_header;
	/**
	 * Shows the localized players caption set in setLocalization. The number beside it is written
	 * to lbl_gameMaxScore.
	 */
	public UILabel lbl_maxScore;
	/**
	 * Holds the countdown text that CheckNewGame rewrites on each poll.
	 */
	public UILabel lbl_footer;
	public UIImageView iv_headerbg;
	public UIImageView iv_myFooter;
	public UIScrollView sv_results;
	
	public UILabel lbl_players_count;
	/**
	 * Shows totalPlayers, which onCreate sets from the trailing count entry.
	 */
	public UILabel lbl_gameMaxScore;
	/**
	 * Shows the round maximum chosen by game type in fillResults.
	 */
	public UILabel lbl_players;
	/**
	 * Shows the caption for the kind of score (score, count or goal), chosen by game type.
	 */
	public UILabel lbl_s_players;
	/**
	 * Shows an up or down arrow set by CalculateRating. It stays empty when the rating is not
	 * calculated.
	 */
	public UIImageView iv_ratingDiff;
	

	/**
	 * Hidden unless the rank is 3 or better.
	 */
	public UIButton btn_share;
	public UIButton btn_friend;
	
	/**
	 * Created at the end of onCreate, loaded 100 ms after onStart, and released and nulled in
	 * onDestroy.
	 */
	Banner banner;

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the activity. All
	 * delayed work here (the sound, the banner load and CheckNewGame) therefore runs on the UI
	 * thread.
	 */
	Handler handler = new Handler(); 

	/**
	 * Parsed from the second-to-last results entry. It is 0 when the results hold fewer than two
	 * entries, and below 10 it turns off the rating calculation.
	 */
	private double playersCount;

	/**
	 * Holds copied row arrays, so that removing the count entries and inserting the player's row
	 * leave the manager's results unchanged. The field layout, as the row built in GetmyRank
	 * shows, is: 0 nick, 1 level, 2 pro flag, 3 device icon key, 4 avatar key or NOAVATAR, 5 round
	 * score, 6 found word count, 7 longest word, 8 longest word time, 9 game type.
	 */
	private ArrayList<String[]> copyResults;

	/**
	 * Holds the 1-based rank. It is written by GetmyRank, CalculateRankForLongest, the nick scan
	 * at the end of onCreate and ResultAdapter.rowView. myRow turns a 0 into 999.
	 */
	public int myRanka;
	private boolean naturalExit; // when true, onPause does not finish the screen by itself

	private boolean quit = false;
	private final ResultView sender = this;

	/**
	 * Holds the clamped rank fraction computed in CalculateRating, from 0 for first place to 1.
	 */
	private double mypercent;

	private double maRating;

	private boolean ratingError;

	/**
	 * Parsed from the last results entry. CalculateRankForLongest uses it as the upper bound for a
	 * rank interpolated between the listed rows and it.
	 */
	private double longestLastIndex; 

	/**
	 * Builds the whole screen before any result is shown. The order matters: the rank from
	 * GetmyRank feeds CalculateRating, and both decide the header layout and the delayed sound
	 * further down.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		
		// The ImmediatelyClose extra finishes the activity before it is shown. The layout code
		// below still runs.
		if(intent.getBooleanExtra("ImmediatelyClose", false))
		{
			naturalExit = true; 
			finish();
		}
		
		trackedName = intent.getStringExtra("trackedName");

		// The root view and vi_main share one 320 by 480 frame, and every later frame is placed in
		// that space.
		view = new UIView(this)
				.setFrame(true, H.CGRectMake(0, 0, 320, 480));

		vi_main = new UIView(this);
		vi_main.setFrame(true, H.CGRectMake(0, 0, 320, 480));
		vi_main.setBackgroundColor(Color.argb(0, 0, 0, 0));
		

		view.addSubview(vi_main);

		UIImageView bgImage = new UIImageView(this);
		bgImage.setImage(UIImage.Create(this, "bg-results.png"));
		bgImage.setBackgroundColor(Color.argb(0, 0, 0, 0));
		bgImage.setFrame(H.CGRectMake(7, 47, 306, 430));
		vi_main.addSubview(bgImage);
		
		iv_headerbg = new UIImageView(this);
		iv_headerbg.setImage(UIImage.Create(this, "headerbg-short.png"));
		iv_headerbg.setFrame(H.CGRectMake(66, 65, 198, 25));
		vi_main.addSubview(iv_headerbg);
		
		lbl_header = new UILabel(this);
		lbl_header.setTextAlignment(1);
		lbl_header.setFrame(H.CGRectMake(71, 65, 188, 25));
		lbl_header.setText("");
		lbl_header.setBackgroundColor(0);
		lbl_header.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16));
		lbl_header.setTextColor(Color.argb(0xFF, 0xff, 0xff, 0xff));

		vi_main.addSubview(lbl_header);
		
		lbl_players_count = new UILabel(this);
		lbl_players_count.setTextAlignment(1);
		lbl_players_count.setFrame(H.CGRectMake(30, 130, 260, 21));
		lbl_players_count.setText("");
		lbl_players_count.setBackgroundColor(0);
		lbl_players_count.setFont(UIFont.fontWithName("Trebuchet-BoldItalic", 12));
		lbl_players_count.setTextColor(Color.argb(0xFF, 0xff, 0xff, 0xff));
		
		vi_main.addSubview(lbl_players_count);
		

		// addTarget names its handler by a string, so this string has to stay in step with the
		// btn_Exit_Click method. The same holds for ShareClick and btn_photo_Click below.
		UIButton btn_exit = new UIButton(this);
		btn_exit.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
		btn_exit.setBackgroundImage(UIImage.Create(this, "close.png"),
				"UIControlStateNormal");
		btn_exit.setTitleColor(Color.argb(0xFF, 50, 79, 133),
				"UIControlStateNormal");
		btn_exit.setFrame(H.CGRectMake(268, 62, 32, 32));
		btn_exit.addTarget(this, "btn_Exit_Click");
		vi_main.addSubview(btn_exit);
		
		UIImageView contentbg = new UIImageView(this);
		contentbg.setImage(UIImage.Create(this, "contentbg-results.png"));
		contentbg.setFrame(H.CGRectMake(24, 103, 272, 345));
		vi_main.addSubview(contentbg);
		
		
		iv_myFooter = new UIImageView(this);
		iv_myFooter.setImage(UIImage.Create(this, "results-me-everyword.png"));
		iv_myFooter.setFrame(H.CGRectMake(24, 414, 272, 34));
		vi_main.addSubview(iv_myFooter);
		
		UIImageView hudView = new UIImageView(this);
		hudView.setImage(UIImage.Create(this, "results-hud.png"));
		hudView.setFrame(H.CGRectMake(17, 93, 286, 38));
		vi_main.addSubview(hudView);
		
		lbl_maxScore = new UILabel(this);
		lbl_maxScore.setTextAlignment(1);
		lbl_maxScore.setFrame(H.CGRectMake(32, 103, 60, 18));
		lbl_maxScore.setText("");
		lbl_maxScore.setBackgroundColor(0);
		lbl_maxScore.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12));
		lbl_maxScore.setTextColor(Color.argb(0xFF, 0x00, 0x00, 0x00));
		
		vi_main.addSubview(lbl_maxScore);
		
		lbl_gameMaxScore = new UILabel(this);
		lbl_gameMaxScore.setTextAlignment(1);
		lbl_gameMaxScore.setFrame(H.CGRectMake(97, 100, 60, 22));
		lbl_gameMaxScore.setText("");
		lbl_gameMaxScore.setBackgroundColor(0);
		lbl_gameMaxScore.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16));
		lbl_gameMaxScore.setTextColor(Color.argb(0xFF, 0x00, 0x00, 0x00));
		
		vi_main.addSubview(lbl_gameMaxScore);

		lbl_players = new UILabel(this);
		lbl_players.setTextAlignment(1);
		lbl_players.setFrame(H.CGRectMake(233, 100, 60, 22));
		lbl_players.setText("");
		lbl_players.setBackgroundColor(0);
		lbl_players.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16));
		lbl_players.setTextColor(Color.argb(0xFF, 0x00, 0x00, 0x00));
		
		vi_main.addSubview(lbl_players);
		
		lbl_s_players = new UILabel(this);
		lbl_s_players.setTextAlignment(1);
		lbl_s_players.setFrame(H.CGRectMake(167, 103, 60, 18));
		lbl_s_players.setText("");
		lbl_s_players.setBackgroundColor(0);
		lbl_s_players.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12));
		lbl_s_players.setTextColor(Color.argb(0xFF, 0x00, 0x00, 0x00));
		
		vi_main.addSubview(lbl_s_players);
				
		lbl_footer = new UILabel(this);
		lbl_footer.setTextAlignment(1);
		lbl_footer.setFrame(H.CGRectMake(30, 445, 260, 21));
		lbl_footer.setText("");
		lbl_footer.setBackgroundColor(0);
		lbl_footer.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12));
		lbl_footer.setTextColor(Color.argb(0xFF, 0x00, 0x00, 0x00));
		
		vi_main.addSubview(lbl_footer);
		
		btn_share = new UIButton(this);
		btn_share.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
		btn_share.setBackgroundImage(UIImage.Create(this, "button-social.png"),
				"UIControlStateNormal");
		btn_share.setTitleColor(Color.argb(0xFF, 50, 79, 133),
				"UIControlStateNormal");
		btn_share.setFrame(H.CGRectMake(62, 63, 66, 29));
		btn_share.addTarget(this, "ShareClick");
		vi_main.addSubview(btn_share);
		
		// Photo da basinca
		UIButton btn_photo = new UIButton(this);
		btn_photo.setFont(UIFont.fontWithName("Helvetica-Bold", 15));
		btn_photo.setBackgroundImage(UIImage.Create(this, "button-screenshot.png"),
				"UIControlStateNormal");
		btn_photo.setTitleColor(Color.argb(0xFF, 50, 79, 133),
				"UIControlStateNormal");
		btn_photo.setFrame(H.CGRectMake(26, 63, 34, 29));
		btn_photo.addTarget(this, "btn_photo_Click");
		vi_main.addSubview(btn_photo);
		
		// Gets no image until CalculateRating picks an arrow.
		iv_ratingDiff = new UIImageView(this);
		iv_ratingDiff.setFrame(H.CGRectMake(276, 426, 13, 10));
		vi_main.addSubview(iv_ratingDiff);

		// The absolute layout params set width 256, height 284, x 32 and y 131, which fits the
		// list inside the content background.
		list_results = new ListView(this);
		list_results.setBackgroundColor(Color.argb(0, 0, 0, 0));
		list_results.setLayoutParams(new AbsoluteLayout.LayoutParams(H.I(256),
				H.I(284), H.I(32), H.I(131)));

		// A transparent cache hint and no divider let the background images show behind and
		// between the rows while the list scrolls.
		list_results.setCacheColorHint(Color.TRANSPARENT);
		list_results.setDividerHeight(0);

		vi_main.addSubview(list_results);

		// Copies each row array, so later edits to copyResults do not reach
		// GameManager.currentManager.results.
		copyResults = new ArrayList<String[]>();
		for (String[] item : GameManager.currentManager.results)
		{
			String[] copy = Arrays.copyOf(item, item.length);
			copyResults.add(copy);
		}

		// The last two entries carry numbers in field 0: the last gives longestLastIndex and the
		// one before it gives the player count. Both are removed so that the adapter sees player
		// rows only. Example: rows A and B followed by "1000" and "300" give longestLastIndex 300
		// and playersCount 1000, leaving A and B. With one entry or none, nothing is removed and
		// both values stay 0.
		int lastIndex = copyResults.size(); 
		if(lastIndex > 1) { 
			String sPlayersCount = copyResults.get(lastIndex-1)[0].toString();
			longestLastIndex = H.specialDouble(sPlayersCount);
			copyResults.remove(lastIndex-1);
			
			lastIndex--;
			
			sPlayersCount = copyResults.get(lastIndex-1)[0];
			
			playersCount = H.specialDouble(sPlayersCount);
			// Stores the count where GetmyRank and fillResults read it.
			GameManager.currentManager.totalPlayers = (int)playersCount;
			copyResults.remove(lastIndex-1);
		} else { 
			longestLastIndex = 0; 
			playersCount = 0;
		}

		// The adapter holds the same list object as copyResults, so the row that GetmyRank inserts
		// next is listed as well.
		list_results.setAdapter(new ResultAdapter(this, copyResults));
		// Any exception while ranking is reported to Crashlytics and the rank falls back to 0. One
		// such case is a list shorter than two rows, which makes GetmyRank read a negative index.
		try
		{
			myRanka = GetmyRank();
		} catch (Exception e)
		{
			Crashlytics.logException(e);
			myRanka = 0;
		}
		
		// Must follow GetmyRank because it reads myRanka.
		CalculateRating();
		
		// At rank 3 or better, the header image and label are narrowed and shifted right to make
		// room for the share button at x 62. Otherwise the share button is hidden.
		if (myRanka <= 3)
		{
			iv_headerbg.setFrame(H.CGRectMake(130, 65, 134, 25));	
			lbl_header.setFrame(H.CGRectMake(135, 65, 124, 25));	
		}
		else{
			btn_share.setVisibility(View.INVISIBLE);
		}
		//Rankimiz ilk 10a girmise oyun icinde yeri gosteren ses efekti 
		if(myRanka<=10)
		{
			// The top-10 sound plays 2 seconds later on H.activeActivity, whichever activity that
			// is at that moment.
			handler.postDelayed(new Runnable() { 
				public void run() { 
					H.myInstance.playSound(H.activeActivity, "highscoretablo");
				}
			}, 2000);	
		}
		
		
		// Scans every row but the last for the player's nick and, on a match, sets myRanka to that
		// 1-based position. This replaces the rank from GetmyRank and CalculateRating, after the
		// header, share button and sound have already been decided.
		for (int i = 0; i < copyResults.size()-1; i++)
		{
			if (H.CAPS(GameManager.currentManager.nick).equalsIgnoreCase(H.CAPS(copyResults.get(i)[0])))
				myRanka = i + 1;
		}
		setContentView(view);

		// From here on, a pause that is not a controlled exit counts as the player leaving.
		naturalExit = false; 
		banner = new Banner(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Nulling banner also makes the delayed banner load posted in onStart skip it.
	 */
	@Override
	public void onDestroy() { 
		if (banner != null) { 
			banner.destroy(this);
			banner = null;
		}
		super.onDestroy();
	}
	
	/**
	 * A pause without a controlled exit plays the backward swish, sets quitResult and finishes the
	 * screen. naturalExit is set first, so any later pause only calls through to super.
	 */
	@Override
	public void onPause() {
		if(naturalExit) {
			super.onPause();
		} else { 
			naturalExit = true; 

			SoundManager.mySoundManager(this).performSelector("playBacwardSwish");
			GameManager.currentManager.quitResult = true;
			super.onPause();
			finish();
		}
	}
	
	// Finds my rank and my position in the result list
	
	public int GetmyRank()
	{
		// Returns the player's 1-based rank. First it walks copyResults in order: a row with the
		// player's nick returns its position, and the first row the player beats becomes the place
		// where a new row for the player is inserted, returning that position. If neither happens,
		// the rank is estimated beyond the list from the row at size minus two and
		// gm.totalPlayers, with a random part. Crashlytics keys record the list size before and
		// after the walk.
		Crashlytics.setInt("valArrSize 0: ", copyResults.size());

		double myscore = 0;
		double rr;
		double maxval = 0;

		GameManager gm = GameManager.currentManager;
		int i;

		for (i = 0; i < copyResults.size(); i++)
		{
			if (H.CAPS(gm.nick).equalsIgnoreCase(
					H.CAPS(copyResults.get(i)[0]))){
				return i+1;
			}
			
			// Chooses what is compared, by game type: type 1 compares the round score with field
			// 5, type 2 the found word count with field 6, and type 3 the longest word time with
			// field 8. Any other type leaves both values as they were.
			switch (gm.gameType){
			case 1:
				maxval = M.toInt(copyResults.get(i)[5]);
				myscore = gm.roundScore;
			break;
			case 2:
				maxval = M.toInt(copyResults.get(i)[6]);
				myscore = gm.foundWords.size();
			break;
			case 3:
				maxval = M.toInt(copyResults.get(i)[8]);
				myscore = gm.longestWordTime;
			break;
			}
			
			// Types 1 and 2 rank higher scores first. A better score than row i inserts the
			// player's row at i and returns i+1, its 1-based position, as for a nick match.
			if(myscore > maxval & gm.gameType!=3)  {
			
				String pro ="0";
				if(gm.pro)
					pro = "1";
				String[] playerRow = { gm.nick, String.format("%d", gm.level), pro, "", "",
						String.format("%d", gm.roundScore),
						String.format("%d", gm.foundWords.size()), gm.longestWord,
						String.format("%d", gm.longestWordTime), String.format("%d", gm.gameType)};
				
				copyResults.add(i, playerRow);
				return i+1;
			}
			
			// Type 3 values are times, so a smaller value ranks higher and the player goes before
			// the first slower row. Example: listed times 3000 and 5000 with the player's 4000
			// insert at index 1 and return rank 2.
			if(myscore < maxval & gm.gameType==3) {
			
				String pro ="0";
				if(gm.pro)
					pro = "1";
				String[] playerRow = { gm.nick, String.format("%d", gm.level), pro, "", "",
						String.format("%d", gm.roundScore),
						String.format("%d", gm.foundWords.size()), gm.longestWord,
						String.format("%d", gm.longestWordTime), String.format("%d", gm.gameType)};
				
				copyResults.add(i, playerRow);
				return i+1;
			}
		}
		// Reached when no row matched the nick or was beaten by the player.
		myscore = 0;
		maxval = 0;
		int valArrSize = copyResults.size(); 
		Crashlytics.setInt("valArrSize 1: ", valArrSize);
		assert(valArrSize > 1);
		
		// The reference is the row at size minus two, not the last row. A list of fewer than two
		// rows makes this index negative, and the exception reaches the catch in onCreate.
		switch (gm.gameType){
		case 1:
			maxval = M.toInt(copyResults.get(valArrSize-2)[5]);
			myscore = gm.roundScore;
			break;
		case 2:
			maxval = M.toInt(copyResults.get(valArrSize-2)[6]);
			myscore = gm.foundWords.size();
			break;
		case 3:
			maxval = M.toInt(copyResults.get(valArrSize-2)[8]);
			myscore = gm.longestWordTime;
			break;
		}
		// A tie with the reference row gives a random rank from the list size up to one below
		// totalPlayers. Example: totalPlayers 500 and size 100 give diff 400 and a rank from 100
		// to 499. When totalPlayers does not exceed the size, diff becomes 1 and the rank equals
		// the size.
		if (maxval == myscore) { 
			Random myrnd = new Random();
			int diff = gm.totalPlayers - valArrSize;
			if (diff <= 0) { 
				diff = 1;
			}
			long rx = Math.abs(myrnd.nextInt());
		
			int totalRank =  (int)(rx % diff); 
			rr = valArrSize + totalRank; 
		} else { 
			// Otherwise the unlisted players are spread linearly by score. The code computes a
			// band between the places for myscore and for myscore plus 1, then adds a random
			// offset inside that band. Example: totalPlayers 500, size 100, maxval 200 and myscore
			// 100 give diff 400, totalRank 200 and kalanDus 198; both are shifted by 101 to 301
			// and 299, diff2 is 2, and the rank comes out as 299 or 300.
			if (maxval > 0) { 
				int diff = gm.totalPlayers - valArrSize;
				// Keeps a band of at least 2 when totalPlayers does not exceed the list size.
				if (diff <= 0) { 
					diff = 2;
				}
				double totalRank = diff - Math.round(diff * myscore / maxval);
				double kalanDus = diff - Math.round((1.0 + myscore) * diff / maxval);
		
				totalRank = totalRank + valArrSize + 1; 
				kalanDus  = kalanDus  + valArrSize + 1; 
				
				double diff2 = Math.round(totalRank-kalanDus);
				double fullbas=0;
				Random myrnd = new Random();
				// A band of one place or less adds no random offset.
				if(diff2 > 1) { 
					long rx = Math.abs(myrnd.nextInt());
					fullbas = rx % diff2;
				}
				rr = kalanDus + fullbas;
				rr = (int)rr;
				
			} else {
				// Kullanici her oyunda 0 puan aliyor veya high score yok. 
				rr = valArrSize - 1;
			}
		}
		return (int)rr;
	}

	/**
	 * Builds a standalone 256 by 50 row for the player's own result. It takes its values from
	 * GameManager fields rather than a results row and shows myRanka as the rank; fillResults
	 * places it over the footer image. It also stores the rank as the Rank achievement value.
	 */
	public UIView myRow(int myRank)
	{
		// Builds the row that shows the player's own result.

		int tav_iv1 = R.id.rv_1;
		int tav_iv2 = R.id.rv_2;
		int tav_lbl2 = R.id.rv_4;
		int tav_iv3 = R.id.rv_5;
		int tav_lbl3 = R.id.rv_6;
		int tav_lbl4 = R.id.rv_7;
		int tav_lbl5 = R.id.rv_8;

		// A rank of 0, as left by a ranking failure, is shown and stored as 999.
		if (myRanka == 0)
			myRanka = 999;
		Achievement.SET("Rank", H.F("%d", myRanka));

		UIView row = new UIView(this);
		row.setId(R.id.rv_3000);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				H.I(256),
				H.I(50));
		row.setLayoutParams(params);
		row.setBackgroundColor(Color.TRANSPARENT);

		// The row was created just above with no children, so each lookup comes back empty and
		// every child is made here, following the same lookup pattern as the adapter.
		UIImageView iv_backround = (UIImageView) row.findViewById(tav_iv1);
		if (iv_backround == null)
		{
			iv_backround = new UIImageView(this);
			iv_backround.setId(tav_iv1);
			iv_backround
					.setFrame(H.CGRectMake(0, 0, 256, 31));

			row.addView(iv_backround);
		}
		UILabel lbl_rank = (UILabel) row.findViewById(tav_iv2);
		if (lbl_rank == null)
		{
			lbl_rank = new UILabel(this);
			lbl_rank.setId(tav_iv2);
			lbl_rank.setTextAlignment(1);
			lbl_rank.setFrame(H.CGRectMake(0, 3, 20, 16));
			lbl_rank.setBackgroundColor(Color.TRANSPARENT);
			lbl_rank.setTextColor(Color.WHITE);
			row.addView(lbl_rank);
		}
		// Ranks above 99 use the 8-point font so that three or more digits fit the 20-wide label.
		if (myRanka > 99)
			lbl_rank.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 8));
		else if (myRanka > 999)
			lbl_rank.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 4));
		else
			lbl_rank.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12));

		lbl_rank.setTextValue(String.format("%d", myRanka));

		UIImageView iv_levelIcon = (UIImageView) row.findViewById(tav_lbl2);

		if (iv_levelIcon == null)
		{
			iv_levelIcon = new UIImageView(this);
			iv_levelIcon.setId(tav_lbl2);
			iv_levelIcon.setFrame(H.CGRectMake(40, 2, 19, 19));

			row.addSubview(iv_levelIcon);
		}
		// Non-pro players keep the nopro badge. Pro players get badge 3 above level 29, badge 2
		// above level 14, and badge 1 otherwise; for example, a pro at level 15 gets badge 2.
		iv_levelIcon.setImage(UIImage.Create(this, "@lvl-min-nopro"));
		if (GameManager.currentManager.pro)
		{
			if (GameManager.currentManager.level > 29)
				iv_levelIcon.setImage(UIImage
						.Create(this, "@lvl-min-3"));
			else if (GameManager.currentManager.level > 14)
				iv_levelIcon.setImage(UIImage
						.Create(this, "@lvl-min-2"));
			else
				iv_levelIcon.setImage(UIImage
						.Create(this, "@lvl-min-1"));

		}

		UILabel lbl_level = (UILabel) row.findViewById(tav_iv3);

		if (lbl_level == null)
		{
			lbl_level = new UILabel(this);
			lbl_level.setId(tav_iv3);
			lbl_level.setTextAlignment(1);

			lbl_level.setFrame(H.CGRectMake(40, 2, 19, 19));
			lbl_level.setBackgroundColor(Color.TRANSPARENT);

			lbl_level.setFont(UIFont.fontWithName("BD_Cartoon_Shout", 10));

			lbl_level.setTextColor(Color.argb(255, 255, 255, 255));

			row.addSubview(lbl_level);
		}

		lbl_level.setTextValue(H.F("%d",
				GameManager.currentManager.level));

		UILabel lbl_name = (UILabel) row.findViewById(tav_lbl3);
		if (lbl_name == null)
		{
			lbl_name = new UILabel(this);
			lbl_name.setId(tav_lbl3);
			lbl_name.setTextAlignment(0);
			lbl_name.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16));
			lbl_name.setBackgroundColor(0);
			lbl_name.setTextColor(Color.argb(0xFF, 0xff, 0xff, 0xff));
			lbl_name.setFrame(H.CGRectMake(59, 1, 130, 20));

			row.addSubview(lbl_name);
		}
		lbl_name.setTextValue(H.F("%s",
				H.CAPS(GameManager.currentManager.nick)));

		UILabel lblScore = (UILabel) row.findViewById(tav_lbl4);
		if (lblScore == null)
		{
			lblScore = new UILabel(this);
			lblScore.setId(tav_lbl4);
			lblScore.setTextAlignment(2);
			lblScore.setFrame(H.CGRectMake(166, 1, 64, 20));
			lblScore.setBackgroundColor(0);
			lblScore.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16));
			lblScore.setTextColor(Color.WHITE);

			row.addSubview(lblScore);
		}

		// The score column shows the round score for type 1, the found word count for type 2, and
		// the formatted time for type 3.
		if (GameManager.currentManager.gameType == 1)
			lblScore.setTextValue(H.F("%d",
					GameManager.currentManager.roundScore));
		if (GameManager.currentManager.gameType == 2)
			lblScore.setTextValue(H.F("%d",
					GameManager.currentManager.foundWords.size()));
		if (GameManager.currentManager.gameType == 3)
		{
			String timeText = Integer
					.toString(GameManager.currentManager.longestWordTime);

			// The time is shown with a double quote as separator. Under 1000: 450 becomes 00"450.
			// Under 10000: 4500 becomes 04"500. Otherwise: 12345 becomes 12"345.
			if (GameManager.currentManager.longestWordTime < 1000)
				timeText = "00\"" + timeText;
			else if (GameManager.currentManager.longestWordTime < 10000)
				timeText = "0" + timeText.substring(0, 1) + "\"" + timeText.substring(1);
			else
				timeText = timeText.substring(0, 2) + "\"" + timeText.substring(2);
			lblScore.setTextValue(timeText);
		}

		UILabel lbl_scoreDetail = (UILabel) row.findViewById(tav_lbl5);
		if (lbl_scoreDetail == null)
		{
			lbl_scoreDetail = new UILabel(this);
			lbl_scoreDetail.setId(tav_lbl5);

			lbl_scoreDetail
					.setFont(UIFont.fontWithName("TrebuchetMS", 10));
			lbl_scoreDetail.setBackgroundColor(Color.TRANSPARENT);
			lbl_scoreDetail.setTextColor(Color.WHITE);
			lbl_scoreDetail
					.setFrame(H.CGRectMake(59, 18, 109, 12));

			row.addSubview(lbl_scoreDetail);
		}
		// The detail line shows how much of the round's maximum was reached. Type 1: a roundScore
		// of 450 out of a maxRoundScore of 900 gives 50. Type 2 divides found words by all words.
		// Type 3 measures the time against 90000, so 45000 gives 50 and 0 gives 100.
		float percent = 0;
		if (GameManager.currentManager.gameType == 1)
			percent = (float) (GameManager.currentManager.roundScore * 100.0 / GameManager.currentManager.maxRoundScore);
		else if (GameManager.currentManager.gameType == 2)
			percent = (float) (GameManager.currentManager.foundWords.size()
					* 100.0 / GameManager.currentManager.allWords.size());
		else if (GameManager.currentManager.gameType == 3)
			percent = (float) ((90000 - GameManager.currentManager.longestWordTime) * 100.0 / 90000.0);

		// The format puts the percent sign before the number, as in %50.00 followed by the longest
		// word. String.format uses the default locale, so the decimal separator can differ by
		// device.
		lbl_scoreDetail.setTextValue(String.format("%%%.2f - %s", percent,
				GameManager.currentManager.longestWord));
		if (H.GlobalLang().equalsIgnoreCase("ar"))
			lbl_scoreDetail.setTextAlignment(0);

		return row;
	}

	/**
	 * Feeds the shared copyResults list to the ListView. Each builder reuses a convert view only
	 * when its id equals the builder's marker; otherwise it builds a new row. It then finds
	 * children by id and creates any that are missing. A reused row keeps its children, so each
	 * per-row value is written again on every bind.
	 */
	public class ResultAdapter extends BaseAdapter
	{
		private ArrayList<String[]> items;
		private Context context;

		/**
		 * Binds one ordinary row below the top three. The displayed rank is the position plus 1,
		 * and every other value comes from the row's string fields.
		 */
		public View rowView(int position, String[] data, UIView uivconverview)
		{

			int item_rowView = 2000;
			int rv1 = R.id.rv_2000;
			int rv2 = R.id.rv_1;
			int rv3 = R.id.rv_2;
			int rv4 = R.id.rv_3;
			int rv5 = R.id.rv_4;
			int rv6 = R.id.rv_5;
			int rv7 = R.id.rv_6;
			int rv8 = R.id.rv_7;
			int rv10 = R.id.rv_9;
			int rv11 = R.id.rv_10;

			UILabel lbl_level;
			UILabel lbl_name;
			UILabel lblScore;
			UIImageView iv_levelIcon;
			UIImageView iv_deviceIcon;
			UIImageView iv_gameType;
			UIImageView iv_cup;

			AbsListView.LayoutParams params;
			UIImageView iv_backround;
			UILabel lbl_rank;
			UIView row;

			// A convert view is reused only when its id equals item_rowView (2000). Otherwise a
			// new 256 by 23 row is built and given the id R.id.rv_2000.
			if (uivconverview == null
					|| uivconverview.getId() != item_rowView)
			{
				row = new UIView(context);
				row.setId(rv1);

				params = new AbsListView.LayoutParams(
						H.I(256),
						H.I(23));

				row.setLayoutParams(params);

				row.setBackgroundColor(Color.TRANSPARENT);
			}
			else
			{
				row = uivconverview;
			}

			iv_backround = (UIImageView) row.findViewById(rv2);
			if (iv_backround == null)
			{
				iv_backround = new UIImageView(context);
				iv_backround.setId(rv2);
				iv_backround.setFrame(H.CGRectMake(0, 0, 256, 24));
				iv_backround.setImage(UIImage.Create(context,
						"highscore_silver.png"));

				row.addView(iv_backround);

			}
			// The player's own row, matched on H.CAPS of both nicks ignoring case, gets the
			// background for the current game type.
			if (H.CAPS(GameManager.currentManager.nick).equalsIgnoreCase(H
					.CAPS(data[0])))
			{
				if (GameManager.currentManager.gameType == 1)
					iv_backround.setImage(UIImage.Create(context,
							"results_me_classic.png"));
				else if (GameManager.currentManager.gameType == 2)
					iv_backround.setImage(UIImage.Create(context,
							"results_me_everyword.png"));
				else if (GameManager.currentManager.gameType == 3)
					iv_backround.setImage(UIImage.Create(context,
							"results_me_longest.png"));

			}
			lbl_rank = (UILabel) row.findViewById(rv3);
			if (lbl_rank == null)
			{
				lbl_rank = new UILabel(context);
				lbl_rank.setId(rv3);
				lbl_rank.setTextAlignment(2);
				lbl_rank.setFrame(H.CGRectMake(0, 3, 15, 16));
				lbl_rank.setBackgroundColor(Color.TRANSPARENT);
				lbl_rank.setTextColor(Color.argb(0xFF, 110, 0, 0));

				row.addView(lbl_rank);
			}
			// Positions above 98, meaning ranks 100 and up, use the 8-point font.
			if (position > 98)
				lbl_rank.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 8));
			else
				lbl_rank.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12));

			lbl_rank.setTextValue(String.format("%d", position + 1));

			// The first three positions are dark red and the rest black. The colour is set on each
			// bind because reused labels keep their last colour.
			if (position < 3)
				lbl_rank.setTextColor(Color.argb(255, 110, 0, 0));
			else
				lbl_rank.setTextColor(Color.BLACK);

			iv_deviceIcon = (UIImageView) row.findViewById(rv4);
			if (iv_deviceIcon == null)
			{
				iv_deviceIcon = new UIImageView(context);
				iv_deviceIcon.setId(rv4);
				iv_deviceIcon.setImage(UIImage.Create(context,
						"device-icon.png"));
				iv_deviceIcon.setFrame(H.CGRectMake(20, 4, 16, 16));

				row.addSubview(iv_deviceIcon);
			}
           // A non-empty field 3 loads a device icon by URL from the asset server. An empty key
           // leaves the current image as it is.
           if(!"".equals(data[3]))
			UrlImageViewHelper.setUrlDrawable(
													iv_deviceIcon,
													String.format(
															"http://assets.example/kelimeavi/global/icon/%s@2x.png",
															data[3]));    
			
			iv_levelIcon = (UIImageView) row.findViewById(rv5);

			if (iv_levelIcon == null)
			{
				iv_levelIcon = new UIImageView(context);
				iv_levelIcon.setId(rv5);
				iv_levelIcon.setFrame(H.CGRectMake(40, 2, 19, 19));

				row.addSubview(iv_levelIcon);
			}
			iv_levelIcon.setImage(UIImage.Create(context, "@lvl-min-nopro"));
			// Field 2 equal to 1 marks a pro player and picks a badge by the level in field 1,
			// using the same thresholds as myRow. Integer.parseInt throws on non-numeric text.
			if (Integer.parseInt(data[2]) == 1)
			{
				if (Integer.parseInt(data[1]) > 29)
					iv_levelIcon.setImage(UIImage
							.Create(context, "@lvl-min-3"));
				else if (Integer.parseInt(data[1]) > 14)
					iv_levelIcon.setImage(UIImage
							.Create(context, "@lvl-min-2"));
				else
					iv_levelIcon.setImage(UIImage
							.Create(context, "@lvl-min-1"));

			}

			lbl_level = (UILabel) row.findViewById(rv6);

			if (lbl_level == null)
			{
				lbl_level = new UILabel(context);
				lbl_level.setId(rv6);
				lbl_level.setTextAlignment(1);
				lbl_level.setFrame(H.CGRectMake(40, 2, 19, 19));
				lbl_level.setBackgroundColor(Color.TRANSPARENT);

				lbl_level.setFont(UIFont.fontWithName("BD_Cartoon_Shout", 10));

				lbl_level.setTextColor(Color.argb(255, 255, 255, 255));

				row.addSubview(lbl_level);

			}
			lbl_level.setTextValue(data[1]);

			lbl_name = (UILabel) row.findViewById(rv7);
			if (lbl_name == null)
			{
				lbl_name = new UILabel(context);
				lbl_name.setId(rv7);
				if (H.GlobalLang().equalsIgnoreCase("ar"))
					lbl_name.setTextAlignment(0);

				lbl_name.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12));
				lbl_name.setBackgroundColor(Color.TRANSPARENT);
				lbl_name.setFrame(H.CGRectMake(59, 1, 120, 20));

				row.addSubview(lbl_name);
			}
			lbl_name.setTextValue(H.CAPS(data[0]));
			if (position < 3)
				lbl_name.setTextColor(Color.argb(255, 110, 0, 0));
			else
				lbl_name.setTextColor(Color.BLACK);

			if (H.CAPS(GameManager.currentManager.nick)
					.equalsIgnoreCase(
							H.CAPS(data[0])))
			{

				// Binding the player's row writes the shown rank back into the activity's myRanka,
				// so the rank can change after onCreate each time that row is bound.
				myRanka = Integer.parseInt((String) lbl_rank.getText());

			}

			lblScore = (UILabel) row.findViewById(rv8);
			if (lblScore == null)
			{
				lblScore = new UILabel(context);
				lblScore.setId(rv8);
				lblScore.setTextAlignment(2);
				lblScore.setFrame(H.CGRectMake(166, 1, 64, 20));
				lblScore.setBackgroundColor(Color.TRANSPARENT);

				lblScore.setFont(UIFont.fontWithName("TrebuchetMS-Bold",
						14));
				lblScore.setTextColor(Color.argb(0xFF, 110, 00, 00));

				row.addSubview(lblScore);
			}
			if (GameManager.currentManager.gameType == 1)
				lblScore.setTextValue(data[5]);
			else if (GameManager.currentManager.gameType == 2)
				lblScore.setTextValue(data[6]);
			else if (GameManager.currentManager.gameType == 3)
			{
				// The time is parsed as a double only to pick a format; the original text is what
				// gets split. For language AZ, two single quotes replace the double quote, so
				// "4500" becomes 04''500.
				String timeText = data[8].toString();
				int time = (int) Double.parseDouble(timeText);
				if (time < 1000)
					if (H.GlobalLang().equalsIgnoreCase("AZ"))
						timeText = "00''" + timeText;
					else
						timeText = "00\"" + timeText;
				else if (time < 10000)
					if (H.GlobalLang().equalsIgnoreCase("AZ"))
						timeText = "0" + timeText.substring(0, 1) + "''"
								+ timeText.substring(1);
					else
						timeText = "0" + timeText.substring(0, 1) + "\""
								+ timeText.substring(1);
				else if (H.GlobalLang().equalsIgnoreCase("AZ"))
					timeText = timeText.substring(0, 2) + "''" + timeText.substring(2);
				else
					timeText = timeText.substring(0, 2) + "\"" + timeText.substring(2);
				lblScore.setTextValue(timeText);
			}
			if (position < 3)
				lblScore.setTextColor(Color.argb(255, 110, 0, 0));
			else
				lblScore.setTextColor(Color.BLACK);

			iv_gameType = (UIImageView) row.findViewById(rv10);
			if (iv_gameType == null)
			{
				iv_gameType = new UIImageView(context);
				iv_gameType.setId(rv10);
				iv_gameType.setFrame(H.CGRectMake(235, 2, 20, 20));

				row.addSubview(iv_gameType);
			}
			// The first ten positions show an icon named from field 9, as in @sorterg-2. Further
			// down, field 9 selects classic for 1, everyword for 2 and longest for any other
			// number.
			if (position < 10)
			{
				iv_gameType.setImage(UIImage.Create(context, String.format(
						"@sorterg-%s", data[9])));
			} else
			{
				if (Integer.parseInt(data[9]) == 1)
				{
					iv_gameType.setImage(UIImage.Create(context,
							"@sorter_classic"));
				} else if (Integer.parseInt(data[9]) == 2)
					iv_gameType.setImage(UIImage.Create(context,
							"@sorter_everyword"));

				else
					iv_gameType.setImage(UIImage.Create(context,
							"@sorter_longest"));

			}
			// The avatar view has the same frame as the game type icon and is added after it.
			iv_cup = (UIImageView) row.findViewById(rv11);
			if (iv_cup == null)
			{
				iv_cup = new UIImageView(context);
				iv_cup.setId(rv11);
				iv_cup.setFrame(H.CGRectMake(235, 2, 20, 20));
				row.addSubview(iv_cup);
			}

			// A key other than NOAVATAR loads that avatar by URL. NOAVATAR clears the image, so a
			// reused row does not keep the previous player's avatar.
			if (!data[4].equals("NOAVATAR"))
				UrlImageViewHelper.setUrlDrawable(
								iv_cup,
								String.format(
										"http://assets.example/kelimeavi/global/avatar/%srs.png",
										data[4]));
			else{
                 iv_cup.setImage(null);
			}

			return row;
		}

		/**
		 * Binds one of the top three rows. It works like rowView but the row is 30 tall, with a
		 * larger name, a detail line under the name and top-row images. The convert view is reused
		 * only when its id equals 1000; otherwise a new row with the id R.id.rv_1000 is built.
		 */
		public View headerView(int position, String[] data, UIView uivconverview)
		{

			int item_rowView = 1000;
			int rv1 = R.id.rv_1000;
			int rv2 = R.id.rv_1;
			int rv3 = R.id.rv_2;
			int rv4 = R.id.rv_3;
			int rv5 = R.id.rv_4;
			int rv6 = R.id.rv_5;
			int rv7 = R.id.rv_6;
			int rv8 = R.id.rv_7;
			int rv9 = R.id.rv_8;
			int rv10 = R.id.rv_9;
			int rv11 = R.id.rv_10;
			UILabel lbl_level;
			UILabel lbl_name;
			UILabel lbl_scoreDetail;
			UIImageView iv_levelIcon;
			UIImageView iv_deviceIcon;
			UIImageView iv_gameType;
			UIImageView iv_cup;
			AbsListView.LayoutParams params;
			UIImageView iv_backround;
			UILabel lbl_rank;
			UIView row;

			if (uivconverview == null
					|| uivconverview.getId() != item_rowView)
			{
				row = new UIView(context);
				row.setId(rv1);

				params = new AbsListView.LayoutParams(
						H.I(300),
						H.I(30));

				row.setLayoutParams(params);

				row.setBackgroundColor(Color.TRANSPARENT);
			}
			else
			{
				row = uivconverview;
			}
			iv_backround = (UIImageView) row.findViewById(rv2);
			if (iv_backround == null)
			{
				iv_backround = new UIImageView(context);
				iv_backround.setId(rv2);
				iv_backround.setFrame(H.CGRectMake(0, 0, 256, 31));

				iv_backround.setImage(UIImage.Create(context,
						"highscore_silver1.png"));

				row.addView(iv_backround);

			}
			// The player's own top row gets the top-row background for the current game type.
			if (H.CAPS(GameManager.currentManager.nick).equalsIgnoreCase(H
					.CAPS(data[0])))
			{
				if (GameManager.currentManager.gameType == 1)
					iv_backround.setImage(UIImage.Create(context,
							"results_topme_classic.png"));
				else if (GameManager.currentManager.gameType == 2)
					iv_backround.setImage(UIImage.Create(context,
							"results_topme_everyword.png"));
				else if (GameManager.currentManager.gameType == 3)
					iv_backround.setImage(UIImage.Create(context,
							"results_topme_longest.png"));

			}
			lbl_rank = (UILabel) row.findViewById(rv3);
			if (lbl_rank == null)
			{
				lbl_rank = new UILabel(context);
				lbl_rank.setId(rv3);
				lbl_rank.setTextAlignment(2);
				lbl_rank.setFrame(H.CGRectMake(0, 3, 15, 16));
				lbl_rank.setBackgroundColor(Color.TRANSPARENT);
				

				lbl_rank.setTextColor(Color.argb(0xFF, 110, 0, 0));
				row.addView(lbl_rank);
			}
			if (position > 98)
				lbl_rank.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 8));
			else
				lbl_rank.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 12));

			lbl_rank.setTextValue(String.format("%d", position + 1));


			iv_deviceIcon = (UIImageView) row.findViewById(rv4);
			if (iv_deviceIcon == null)
			{
				iv_deviceIcon = new UIImageView(context);
				iv_deviceIcon.setId(rv4);
				iv_deviceIcon.setImage(UIImage.Create(context,
						"device-icon.png"));
				iv_deviceIcon.setFrame(H.CGRectMake(20, 4, 16, 16));

				row.addSubview(iv_deviceIcon);
			}

			// The device icon, pro badge and level text are each set only when the row has enough
			// fields for them.
			if(data.length>3)
			if (!"".equals(data[3]))
				UrlImageViewHelper.setUrlDrawable(
						iv_deviceIcon,
						String.format(
								"http://assets.example/kelimeavi/global/icon/%s@2x.png",
								data[3]));
			
			iv_levelIcon = (UIImageView) row.findViewById(rv5);

			if (iv_levelIcon == null)
			{
				iv_levelIcon = new UIImageView(context);
				iv_levelIcon.setId(rv5);
				iv_levelIcon.setFrame(H.CGRectMake(40, 2, 19, 19));

				row.addSubview(iv_levelIcon);
			}
			iv_levelIcon.setImage(UIImage.Create(context, "@lvl-min-nopro"));
			if(data.length >2)
				if (1 == Integer.parseInt(data[2]))
				{
					if (Integer.parseInt(data[1]) > 29)
						iv_levelIcon.setImage(UIImage
								.Create(context, "@lvl-min-3"));
					else if (Integer.parseInt(data[1]) > 14)
						iv_levelIcon.setImage(UIImage
								.Create(context, "@lvl-min-2"));
					else
						iv_levelIcon.setImage(UIImage
								.Create(context, "@lvl-min-1"));

				}

			lbl_level = (UILabel) row.findViewById(rv6);

			if (lbl_level == null)
			{
				lbl_level = new UILabel(context);
				lbl_level.setId(rv6);

				lbl_level.setTextAlignment(1);
				lbl_level.setFrame(H.CGRectMake(40, 2, 19, 19));
				lbl_level.setBackgroundColor(Color.TRANSPARENT);

				lbl_level.setFont(UIFont.fontWithName("BD_Cartoon_Shout", 10));

				lbl_level.setTextColor(Color.argb(255, 255, 255, 255));

				row.addSubview(lbl_level);

			}
			if (2 <= data.length) lbl_level.setTextValue(data[1]);


			lbl_name = (UILabel) row.findViewById(rv7);
			if (lbl_name == null)
			{
				lbl_name = new UILabel(context);
				lbl_name.setId(rv7);

				lbl_name.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16));
				lbl_name.setBackgroundColor(Color.TRANSPARENT);
				lbl_name.setTextColor(Color.argb(0xFF, 110, 00, 00));
				lbl_name.setFrame(H.CGRectMake(59, 1, 130, 20));

				row.addSubview(lbl_name);
			}
			lbl_name.setTextValue(H.CAPS(data[0]));
            if (H.GlobalLang().equalsIgnoreCase("ar"))
					lbl_name.setTextAlignment(0);


			UILabel lblScore = (UILabel) row.findViewById(rv8);
			if (lblScore == null)
			{
				lblScore = new UILabel(context);
				lblScore.setId(rv8);
				lblScore.setTextAlignment(2);
				lblScore.setFrame(H.CGRectMake(166, 1, 64, 20));
				lblScore.setBackgroundColor(Color.TRANSPARENT);

				lblScore.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16));
				lblScore.setTextColor(Color.argb(0xFF, 110, 00, 00));

				row.addSubview(lblScore);
			}
			lbl_scoreDetail = (UILabel) row.findViewById(rv9);
			if (lbl_scoreDetail == null)
			{
				lbl_scoreDetail = new UILabel(context);
				lbl_scoreDetail.setId(rv9);

				lbl_scoreDetail
						.setFont(UIFont.fontWithName("TrebuchetMS", 10));
				lbl_scoreDetail.setBackgroundColor(Color.TRANSPARENT);
				lbl_scoreDetail.setTextColor(Color.argb(0xFF, 0, 0, 0));
				lbl_scoreDetail
						.setFrame(H.CGRectMake(59, 16, 109, 18));

				row.addSubview(lbl_scoreDetail);
			}
			// The score and percentage are taken from the row's fields by game type. Example for
			// type 1: field 5 "300" with maxRoundScore 600 gives 50.
			double percent = 0;
			if (GameManager.currentManager.gameType == 1)
			{
				percent = H.specialDouble(data[5])
						/ GameManager.currentManager.maxRoundScore * 100;
				lblScore.setTextValue(data[5]);
			}

			else if (GameManager.currentManager.gameType == 2)
			{
				percent = (H.specialDouble(data[6]) / GameManager.currentManager.allWords
						.size()) * 100;
				lblScore.setTextValue(data[6]);
			}
			else if (GameManager.currentManager.gameType == 3)
			{
				// Example for type 3: "45000" gives (1 - 0.5) times 100, which is 50.
				percent = (1.0 - (H.specialDouble(data[8]) / 90000.0)) * 100;
				// Unlike rowView, the header parses the time with Integer.parseInt and has no AZ
				// separator.
				String timeText = data[8].toString();
				if (Integer.parseInt(timeText) < 1000)
					timeText = "00\"" + timeText;
				else if (Integer.parseInt(timeText) < 10000)
					timeText = "0" + timeText.substring(0, 1) + "\"" + timeText.substring(1);
				else
					timeText = timeText.substring(0, 2) + "\"" + timeText.substring(2);
				lblScore.setTextValue(timeText);

			}
			// Field 7, the longest word, follows the percentage, as in %50.00 followed by the
			// word.
			lbl_scoreDetail.setTextValue(String.format("%%%.2f - %s",
					percent, data[7]));

			if (H.GlobalLang().equalsIgnoreCase("ar"))
				lbl_scoreDetail.setTextAlignment(0);

			iv_gameType = (UIImageView) row.findViewById(rv10);
			if (iv_gameType == null)
			{
				iv_gameType = new UIImageView(context);
				iv_gameType.setId(rv10);
				iv_gameType.setFrame(H.CGRectMake(235, 2, 20, 27));

				row.addSubview(iv_gameType);
			}

			// Top rows always take their icon name from field 9, as in @sorterg_top_1.
			iv_gameType.setImage(UIImage.Create(context, String.format(
					"@sorterg_top_%s", data[9])));

			iv_cup = (UIImageView) row.findViewById(rv11);
			if (iv_cup == null)
			{
				iv_cup = new UIImageView(context);
				iv_cup.setId(rv11);
				iv_cup.setFrame(H.CGRectMake(235, 5, 20, 20));
				row.addSubview(iv_cup);
			}
			if (!data[4].equals("NOAVATAR"))
				UrlImageViewHelper.setUrlDrawable(
								iv_cup,
								String.format(
										"http://assets.example/kelimeavi/global/avatar/%srs.png",
										data[4]));
			else{
                 iv_cup.setImage(null);
			}

			return row;
		}

		/**
		 * Keeps the context used to create the row views, and the same list object the activity
		 * edits.
		 */
		public ResultAdapter(Context context, ArrayList<String[]> items)
		{
			this.context = context;
			this.items = items;
		}

		/**
		 * Positions 0 to 2 are drawn by headerView and all later positions by rowView.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (position < 3)
			{
				return headerView(position, items.get(position),
						(UIView) convertView);
			}

			else

			{
				return rowView(position, items.get(position),
						(UIView) convertView);
			}

		}

		public int getCount()
		{
			return items.size();
		}

		public Object getItem(int position)
		{
			return items.get(position);
		}

		public long getItemId(int position)
		{
			// The position doubles as the item id.
			return position;
		}

	}

	/**
	 * Runs each time the screen becomes visible. It plays the entry swish, writes the localized
	 * captions, fills the totals and the player's own row, then adds one to playCount and saves it
	 * as gamePlayCount. The banner is loaded 100 ms later, only if onDestroy has not already
	 * released it.
	 */
	@Override
	protected void onStart()
	{
		H.myInstance.playSound(this , "tswish");
		super.onStart();
		setLocalization();
		fillResults();
		
		GameManager.currentManager.playCount++;
		H.m_setGlobalValue("gamePlayCount", String.format("%d", GameManager.currentManager.playCount));
		
		handler.postDelayed(new Runnable() { 
			public void run() { 
				if(banner != null) {
					banner.tryLoad();
				}
			}
		}, 100); 
	}

	/**
	 * Sets the header, the players caption and a score caption chosen by game type. Other game
	 * types leave lbl_s_players empty.
	 */
	public void setLocalization()
	{

		lbl_header.setTextValue(H.m_readStringValue(this,
				"multi_type_b_result_lyr_results"));
		
		lbl_maxScore.setTextValue(H.m_readStringValue(this,
				"pass_main_txt_players"));
		
		if (GameManager.currentManager.gameType == 1)
			lbl_s_players.setTextValue(H.m_readStringValue(this,
					"general_txt_score"));
		else if (GameManager.currentManager.gameType == 2)
			lbl_s_players.setTextValue(H.m_readStringValue(this,
					"multi_type_g_txt_count"));
		else if (GameManager.currentManager.gameType == 3)
			lbl_s_players.setTextValue(H.m_readStringValue(this,
					"multi_type_r_txt_goal"));

	}

	/**
	 * lbl_gameMaxScore gets totalPlayers. lbl_players gets the round maximum: the
	 * maxLongestforResult text for type 3, maxRoundScore for type 1, and the word count for any
	 * other type. The method then starts CheckNewGame after one second and adds the player's own
	 * row at y 416, over the footer image chosen by game type.
	 */
	public void fillResults()
	{
		lbl_gameMaxScore.setTextValue(String.format("%d",GameManager.currentManager.totalPlayers));

		if (GameManager.currentManager.gameType == 3)
			lbl_players.setTextValue(GameManager.currentManager.maxLongestforResult);
		else if (GameManager.currentManager.gameType == 1)
			lbl_players.setTextValue(String.format("%d",
				GameManager.currentManager.maxRoundScore));
		else
			lbl_players.setTextValue(String.format("%d",
					GameManager.currentManager.allWords.size()));

		handler.postDelayed(new CheckNewGame (), 1000);

		UIView myResult = myRow(1);
		myResult.setFrame(H.CGRectMake(32, 416, 256, 32));

		vi_main.addSubview(myResult);
		
		if (GameManager.currentManager.gameType == 1)
			iv_myFooter.setImage(UIImage.Create(this, "results-me-classic"));
		if (GameManager.currentManager.gameType == 2)
			iv_myFooter.setImage(UIImage.Create(this, "results-me-everyword"));
		if (GameManager.currentManager.gameType == 3)
			iv_myFooter.setImage(UIImage.Create(this, "results-me-longest"));

	}

	/**
	 * Plays the grab sound, then takes a screenshot through the inherited screenshot method.
	 */
	public void btn_photo_Click() throws Exception{
		
		SoundManager.mySoundManager(this).performSelector("playGrab");
		
		UIView temp = new UIView(this);
		temp.setBackgroundColor(UIColor.whiteColor());
		screenshot();
	}

	/**
	 * Shares the app's package name followed by the header text. The package looked up is the
	 * app's own, and a NameNotFoundException would pass to the caller.
	 */
	public void ShareClick() throws PackageManager.NameNotFoundException, Exception{
		H.Share(this, getPackageManager().getPackageInfo(getPackageName(), 0).packageName+" " + lbl_header.getText().toString());
    }

	/**
	 * When bannerHack returns true, the tap is ignored. Otherwise naturalExit is set before finish
	 * so that onPause does not repeat the swish or the quit flag. Among the exits in this class,
	 * only this one unmutes the music.
	 */
	public void btn_Exit_Click()
	{
		if(GameManager.currentManager.bannerHack()) return; 
		naturalExit = true; 
		SoundManager.mySoundManager(this).performSelector("playBacwardSwish");
		GameManager.currentManager.quitResult = true;
		H.UnMuteMusic();
		finish();
	}
	
	
	/**
	 * Compares the stored rating with a target derived from this round's rank and shows an up or
	 * down arrow. With fewer than 10 players, nothing is computed and the arrow stays empty.
	 */
	void CalculateRating(){
		
		//At least 10 players were on the game and result calculation will start
		if(ratingError)
			return;
		
		if(playersCount< 10)
			return;
		
		// For type 3, the rank is first replaced by an estimate based on times.
		if (GameManager.currentManager.gameType == 3){
			CalculateRankForLongest();
		}
			
		double lastgamepercent=0;
		// Gives the fraction of players ranked above the player: rank 1 of 100 gives 0 and rank 51
		// gives 0.5. Clamping keeps a rank of 0, or one beyond playersCount, within 0 to 1.
		double lastgameuserrank = H.specialDouble(Integer.toString(myRanka-1));
		double lastgameplayers = playersCount;
		
		lastgamepercent = lastgameuserrank /lastgameplayers;
		
		if(lastgamepercent<0)
			lastgamepercent = 0;
		if(lastgamepercent>1)
			lastgamepercent = 1;
		
		mypercent = lastgamepercent;
		
		// The stored k_rating is compared with the target. Example: a fraction of 0.25 gives a
		// target of 2000, so a stored 2100 shows the down arrow and 1900 the up arrow; a tie shows
		// up.
		String sRating = H.m_readGlobalValue("k_rating");
		double currentRating = H.specialDouble(sRating);
		
		/* 
		 * Generate target rating
		 * 
		 * 500 - 2500
		 */
		double targetRating = (1 - lastgamepercent)*2000 + 500;
						
		// Boolean.parseBoolean returns true only for the text "true", ignoring case. Null or any
		// other value skips SyncRating.
		String str1 = H.m_readGlobalValue("k_updateRating");
		boolean updateRating = Boolean.parseBoolean(str1);
		if(updateRating)
		GameManager.currentManager.SyncRating(Double.toString(lastgamepercent));
		
		if(currentRating > targetRating){
			iv_ratingDiff.setImage(UIImage.Create(this, "move-down.png"));
		} else {
			iv_ratingDiff.setImage(UIImage.Create(this, "move-up.png"));
		}
		
	}
	
	/**
	 * Estimates a type 3 rank from times and stores it in myRanka. Each time is converted to a
	 * score of 90000 minus the time, so a faster time gives a larger score.
	 */
	void CalculateRankForLongest(){
		
		double myrankforLongest = 0;
		
		//Listeye sonradan eklendikleri için en sondan bir onceki oyuncuyu aliyoruz
		double listSize = copyResults.size() - 1;
		// The reference is the second-to-last row, not the last one.
		String [] lastPlayer = copyResults.get(copyResults.size() - 2);
		
		String sRating = H.m_readGlobalValue("k_rating");
		double currentRating = H.specialDouble(sRating);
		
		double maxScore = 90000 - H.specialDouble(lastPlayer[8]);
		double myScore = 90000 - GameManager.currentManager.longestWordTime;
		// A rank below longestLastIndex is kept when the player's score also beats the reference
		// row's score.
		if(myRanka < longestLastIndex && maxScore < myScore){
			return; 
		}
		
		// Example for the interpolation below: listSize 99, longestLastIndex 300, maxScore 60000
		// and myScore 30000 give 99 + 201 / 60000 × 30000 = 199.5, stored as 199. The result is
		// clamped between listSize and longestLastIndex.
		if(myScore > 0){
			
			//Kullanicinin yakacagi siranin valmali olan yerini hesapliyoruz 
			myrankforLongest = listSize + (longestLastIndex - listSize)/maxScore * myScore;
			
			if (myrankforLongest > longestLastIndex)
				myrankforLongest = longestLastIndex;
			
			if ( myrankforLongest < listSize)
				myrankforLongest = listSize;
			
		}else {
			
			// With a time of 90000 or more, the stored rating places the player among the ranks
			// after longestLastIndex: 500 gives the last rank, 2500 gives longestLastIndex itself,
			// and higher ratings are raised to longestLastIndex plus 1. Example: playersCount
			// 1000, longestLastIndex 300 and rating 1500 give 350 plus 300, rank 650.
			double myRandomRank = (playersCount - longestLastIndex) * (1 - (currentRating - 500) / 2000);
			
			myrankforLongest = myRandomRank + longestLastIndex; 
			if(myrankforLongest < longestLastIndex)
				myrankforLongest = longestLastIndex + 1; 
			
			else if(myrankforLongest > playersCount)
				myrankforLongest = playersCount; 
			
		}
		
		// The cast truncates, so 199.5 becomes 199.
		myRanka = (int) myrankforLongest;
	}
	
	/**
	 * Polls the shared game clock while a game is running and closes the screen once the next
	 * round is close.
	 */
	private class CheckNewGame implements Runnable {
		public void run() {
			// Returns without posting again when no game is running, which ends this polling
			// chain.
			if(!GameManager.currentManager.running) return; 

			int timer = GameManager.currentManager.timeLeft();

			// Times of 120 or more are shown minus 120, so the footer counts down to 0 as timeLeft
			// reaches 120. Example: 150 left shows 30.
			if(timer >= 120)
				timer-=120;
			
			// The localized string is used as a format that takes timer as its argument.
			lbl_footer.setTextValue(String.format(H.m_readStringValue(ResultView.this, "multi_type_b_result_txt_secleft"), timer));
			// Between 30 and 120 seconds left, inclusive, the screen finishes with naturalExit
			// set, so onPause does not set quitResult. Above 120 or below 30, it polls again after
			// 500 ms.
			if(GameManager.currentManager.timeLeft() >= 30 && GameManager.currentManager.timeLeft() <= 120) { 
				naturalExit = true; 
				finish(); 
			} else { 
				handler.postDelayed(new CheckNewGame (), 500);
			}
		}
	}
}
