/*
 * Shows a leaderboard screen. onCreate lays out fixed 320 by 480 frames for a header, four
 * timeframe tabs, a close button, a list and a footer for the player's own rank. onStart reads the
 * game type from the intent, sets texts, footer art and list layout from it, shows the loading HUD
 * and requests scores. highScoreRequestPass splits the reply into rows of pipe-separated fields,
 * gives them to HighScoreAdapter and fills the footer from the last row, while a failure closes
 * the screen. A tab tap stores a new timeframe and requests again.
 */
package com.cydanix.kelimeavi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cydanix.UIKit.FugoScene;
import com.cydanix.UIKit.H;
import com.cydanix.UIKit.UIButton;
import com.cydanix.UIKit.UIFont;
import com.cydanix.UIKit.UIImage;
import com.cydanix.UIKit.UIImageView;
import com.cydanix.UIKit.UILabel;
import com.cydanix.UIKit.UIView;
import com.cydanix.UIKit.UrlImageViewHelper;

import java.util.ArrayList;

public class HighScoresView extends FugoScene {

	public UIView vi_main;
	public UIImageView iv_navigationBar;
	public UILabel lbl_header;
	public UILabel lbl_myscore_name, lbl_myscore_exp, lbl_myscore_rank, lbl_myscore_lvl;
	public UIImageView iv_myscore_lvl, iv_bottom;
	public UIButton btn_weekly, btn_daily, btn_overall, btn_montly;
	public UIView vi_buttons;
	public ListView list_highScores;

	/**
	 * Game mode sent with each request and used to pick header text, footer art, list layout and
	 * row icons; onStart sets it from the intent, so this 0 is replaced before any request is
	 * made.
	 */
	public int gametype = 0;
	/** The timeframe of the highlighted tab, as makeHighScoreRequest takes it. */
	int timeframe = 1;


	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		view = new UIView( this ).setFrame( true, H.CGRectMake( 0, 0, 320, 480 ) );

		vi_main = new UIView( this );
		vi_main.setFrame( true, H.CGRectMake( 0, 0, 320, 480 ) );
		vi_main.setBackgroundColor( Color.argb( 0, 0, 0, 0 ) );
		view.addSubview( vi_main );

		UIImageView iv_background = new UIImageView( this );
		iv_background.setFrame( H.CGRectMake( 0, 0, 320, 480 ) );
		iv_background.setImage( UIImage.Create( this, "popup-full.png" ) );
		vi_main.addSubview( iv_background );


		UIImageView iv_contentBg = new UIImageView( this );
		iv_contentBg.setImage( UIImage.Create( this, "contentbg-highscores.png" ) );
		iv_contentBg.setFrame( H.CGRectMake( 24, 63, 272, 360 ) );
		vi_main.addSubview( iv_contentBg );

		// The everyword image is the default footer; SetMyBackround swaps it only for game types 1
		// and 3.
		iv_bottom = new UIImageView( this );
		iv_bottom.setImage( UIImage.Create( this, "highscore-bottom-everyword.png" ) );
		iv_bottom.setFrame( H.CGRectMake( 22, 430, 276, 28 ) );
		vi_main.addSubview( iv_bottom );

		UIImageView bg_headerbg = new UIImageView( this );
		bg_headerbg.setImage( UIImage.Create( this, "headerbg-short.png" ) );
		bg_headerbg.setFrame( H.CGRectMake( 26, 26, 236, 25 ) );
		vi_main.addSubview( bg_headerbg );

		lbl_myscore_rank = new UILabel( this );
		lbl_myscore_rank.setFont( UIFont.fontWithName( "TrebuchetMS-Bold", 15 ) );
		lbl_myscore_rank.setText( "" );
		lbl_myscore_rank.setBackgroundColor( android.graphics.Color.TRANSPARENT );
		lbl_myscore_rank.setTextColor( Color.argb( 255, 255, 255, 255 ) );
		lbl_myscore_rank.setFrame( H.CGRectMake( 34, 435, 33, 20 ) );
		vi_main.addSubview( lbl_myscore_rank );

		// Icon and lbl_myscore_lvl share one 19 by 19 frame, and the label is added later in the
		// same parent, so its number draws over the icon.
		iv_myscore_lvl = new UIImageView( this );
		iv_myscore_lvl.setFrame( H.CGRectMake( 69, 436, 19, 19 ) );
		vi_main.addSubview( iv_myscore_lvl );

		lbl_myscore_lvl = new UILabel( this );
		lbl_myscore_lvl.setTextAlignment( 1 );
		lbl_myscore_lvl.setFrame( H.CGRectMake( 69, 436, 19, 19 ) );
		lbl_myscore_lvl.setText( "" );
		lbl_myscore_lvl.setBackgroundColor( 0 );
		lbl_myscore_lvl.setFont( UIFont.fontWithName( "BD_Cartoon_Shout", 10 ) );
		lbl_myscore_lvl.setTextColor( Color.argb( 255, 255, 255, 255 ) );
		vi_main.addSubview( lbl_myscore_lvl );

		lbl_myscore_exp = new UILabel( this );
		lbl_myscore_exp.setTextAlignment( 2 );
		lbl_myscore_exp.setFrame( H.CGRectMake( 212, 435, 52, 20 ) );
		lbl_myscore_exp.setText( "" );
		lbl_myscore_exp.setBackgroundColor( 0 );
		lbl_myscore_exp.setFont( UIFont.fontWithName( "TrebuchetMS-Bold", 12 ) );
		lbl_myscore_exp.setTextColor( Color.argb( 255, 255, 255, 255 ) );
		vi_main.addSubview( lbl_myscore_exp );

		{
			lbl_myscore_name = new UILabel( this );
			lbl_myscore_name.setFont( UIFont.fontWithName( "TrebuchetMS-Bold", 12 ) );
			lbl_myscore_name.setText( "" );
			lbl_myscore_name.setBackgroundColor( android.graphics.Color.TRANSPARENT );
			lbl_myscore_name.setTextColor( Color.argb( 255, 255, 255, 255 ) );
			lbl_myscore_name.setFrame( H.CGRectMake( 91, 435, 110, 20 ) );
			vi_main.addSubview( lbl_myscore_name );
		}

		vi_buttons = new UIView( this );
		vi_buttons.setBackgroundColor( Color.argb( 0, 0, 0, 0 ) );
		vi_buttons.setFrame( H.CGRectMake( 17, 56, 286, 46 ) );
		vi_main.addSubview( vi_buttons );

		iv_navigationBar = new UIImageView( this );
		iv_navigationBar.setFrame( H.CGRectMake( 0, 0, 286, 46 ) );
		// This art marks the daily tab, matching timeframe 1 and the white daily title below;
		// btn_pickDate_Click swaps it for each tab.
		iv_navigationBar.setImage( UIImage.Create( this, "navi1-highscores.png" ) );
		vi_buttons.addSubview( iv_navigationBar );

		{
			btn_daily = new UIButton( this );
			btn_daily.setFont( UIFont.fontWithName( "TrebuchetMS-Bold", 14 ) );
			btn_daily.setTitleColor( Color.argb( 255, 255, 255, 255 ), "UIControlStateNormal" );
			btn_daily.setFrame( H.CGRectMake( 7, 8, 68, 32 ) );
			// The tag set next is the exact string btn_pickDate_Click compares to choose a
			// timeframe, so tag and comparison text must match.
			btn_daily.addTarget( this, "btn_pickDate_Click:" );
			btn_daily.setTag( "DAILY" );
			vi_buttons.addSubview( btn_daily );
		}

		{
			btn_weekly = new UIButton( this );
			btn_weekly.setFont( UIFont.fontWithName( "TrebuchetMS-Bold", 14 ) );
			btn_weekly.setTitleColor( Color.argb( 255, 0, 0, 0 ), "UIControlStateNormal" );
			btn_weekly.setFrame( H.CGRectMake( 75, 8, 68, 32 ) );
			btn_weekly.addTarget( this, "btn_pickDate_Click:" );
			btn_weekly.setTag( "WEEKLY" );
			vi_buttons.addSubview( btn_weekly );
		}

		{
			btn_montly = new UIButton( this );
			btn_montly.setFont( UIFont.fontWithName( "TrebuchetMS-Bold", 14 ) );
			btn_montly.setTitleColor( Color.argb( 255, 0, 0, 0 ), "UIControlStateNormal" );
			btn_montly.setFrame( H.CGRectMake( 143, 8, 68, 32 ) );
			btn_montly.addTarget( this, "btn_pickDate_Click:" );
			btn_montly.setTag( "MONTHLY" );
			vi_buttons.addSubview( btn_montly );
		}

		{
			btn_overall = new UIButton( this );
			btn_overall.setFont( UIFont.fontWithName( "TrebuchetMS-Bold", 14 ) );
			btn_overall.setTitleColor( Color.argb( 255, 0, 0, 0 ), "UIControlStateNormal" );
			btn_overall.setFrame( H.CGRectMake( 211, 8, 68, 32 ) );
			btn_overall.addTarget( this, "btn_pickDate_Click:" );
			btn_overall.setTag( "OVERALL" );
			vi_buttons.addSubview( btn_overall );
		}

		lbl_header = new UILabel( this );
		lbl_header.setTextAlignment( 1 );
		lbl_header.setFrame( H.CGRectMake( 28, 28, 230, 21 ) );
		lbl_header.setText( "" );
		lbl_header.setBackgroundColor( 0 );
		lbl_header.setFont( UIFont.fontWithName( "TrebuchetMS-Bold", 16 ) );
		lbl_header.setTextColor( Color.argb( 255, 255, 255, 255 ) );
		vi_main.addSubview( lbl_header );

		UIButton btn_back = new UIButton( this );
		btn_back.setFont( UIFont.fontWithName( "Helvetica-Bold", 15 ) );
		btn_back.setBackgroundImage( UIImage.Create( this, "close.png" ), "UIControlStateNormal" );
		btn_back.setTitleColor( Color.argb( 255, 50, 79, 133 ), "UIControlStateNormal" );
		btn_back.setFrame( H.CGRectMake( 268, 23, 32, 32 ) );
		btn_back.addTarget( this, "btn_Exit_Click" );
		vi_main.addSubview( btn_back );

		{
			list_highScores = new ListView( this );
			list_highScores.setBackgroundColor( android.graphics.Color.TRANSPARENT );
			// Width 256, height 324, placed at x 32, y 99 below the tab strip; SetTableView
			// replaces these params for game type 0.
			list_highScores.setLayoutParams( new AbsoluteLayout.LayoutParams( H.I( 256 ), H.I( 324 ), H.I( 32 ), H.I( 99 ) ) );
			// A zero cache hint keeps the background art visible behind the transparent list while
			// it scrolls, and zero divider height leaves rows touching.
			list_highScores.setCacheColorHint( 0 );
			list_highScores.setDividerHeight( 0 );
			vi_main.addSubview( list_highScores );
		}

		setContentView( view );

	}

	/**
	 * Sends an asynchronous request whose result returns by name to highScoreRequestPass or
	 * highScoreRequestFail. Game type 2 with timeframe 1 gives high.php?gamemode=2&timeframe=1&.
	 * Callers show the loading HUD first, and both callbacks hide it.
	 */
	void makeHighScoreRequest(int in_gametype,int in_timeframe ) {
		
		RequestParameters mRequest = new RequestParameters();
		mRequest.url = "high.php?" + String.format( "gamemode=%d&timeframe=%d&", in_gametype, in_timeframe );
		mRequest.type = 2;
		mRequest.didFinish = "highScoreRequestPass:";
		mRequest.didFail = "highScoreRequestFail:";
		mRequest.isAsynchronous = true;
		mRequest.me = this;
		
		

		RequestManager m = new RequestManager();
		m.MakeRequest( mRequest );

	}

	public void highScoreRequestPass(ASIHTTPRequest request) {
		// The reply is read before posting and kept in a final local for the Runnable; all view
		// changes then run on the UI thread, whatever thread called this.
		final String response = request.responseString;
		
		final HighScoresView me = this;
		runOnUiThread( new Runnable() {
		    @Override 
		    public void run() {

		    	ArrayList<String[]> items = new ArrayList<String[]>();
				// One record per line, fields split on a literal pipe, escaped because split takes
				// a regex; lines with at most one field, such as blank ones, are dropped.
				String[] rows = response.split("\n");

				for (String row : rows ) {
					String[] fields = row.split("\\|"); 
					
					if (fields.length > 1)  {
						items.add(fields);
					}
					
				}
				
				// The old adapter is detached before one over all kept rows is attached; the
				// adapter itself hides the last row.
				me.list_highScores.setAdapter(null);
				
				HighScoreAdapter adapter = new HighScoreAdapter(me,items);
				me.list_highScores.setAdapter(adapter);
				
				// The HUD is hidden even when no rows came back, and then the footer keeps
				// whatever text it had before.
				StyleSheet.myStyleSheet().HideHud();
				if ( items.size() != 0 ){
					// the last row holds the player's own rank and score
					String[] mystats = items.get(items.size()-1);
					// Name and level come from the local GameManager, not the reply; only rank and
					// exp are read from the last row's first two fields.
					me.lbl_myscore_name.setTextValue(H.CAPS(GameManager.currentManager.nick));
					me.lbl_myscore_rank.setFont( UIFont.fontWithName( "TrebuchetMS-Bold", 10 ) );
					me.lbl_myscore_rank.setTextValue(mystats[0]);
					me.lbl_myscore_exp.setTextValue(mystats[1]);
					me.lbl_myscore_lvl.setText( Integer.toString(GameManager.currentManager.level) );
					LevelManager.SetLevelMinIcon_theLevel_isPro( me.iv_myscore_lvl,Integer.toString(GameManager.currentManager.level), Boolean.toString(GameManager.currentManager.pro) );
				}


		    }
		});
				
	}

	public void highScoreRequestFail(ASIHTTPRequest request) {
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				StyleSheet.myStyleSheet().HideHud();
				// On a failed request the screen closes instead of showing an empty list.
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		// onStart runs each time the activity becomes visible again, so the HUD and request below
		// repeat then with the stored timeframe.
		H.myInstance.playSound( this, "tswish" );
		super.onStart();

		// The intent must carry type as an integer string, or parseInt throws; gametype is set
		// first because each call below branches on it.
		String gametypeStr = this.getIntent().getStringExtra( "type" );
		this.gametype = Integer.parseInt( gametypeStr );

		setLocalization();

		StyleSheet.myStyleSheet().ShowHud(
		H.m_readStringValue( this, "pop_loading" ), this );

		SetMyBackround();

		SetTableView();
		

		// Asks for the timeframe of the highlighted tab: daily, drawn white in onCreate, until
		// another tab is picked.
		makeHighScoreRequest(gametype,timeframe);

	}

	/**
	 * For game type 0 the tab strip is hidden and the list takes its place: y moves from 99 to 70
	 * and height grows from 324 to 352.
	 */
	void SetTableView() {
		if (gametype == 0) {
			vi_buttons.setHidden(true);
			list_highScores.setLayoutParams(new AbsoluteLayout.LayoutParams(H.I(256),H.I(352),H.I(32),H.I(70)));
		}

	}

	/**
	 * Game type 0 gets two localized strings joined by a dash; any other type gets the score
	 * header. Tab titles are set for every type, even when the strip is hidden.
	 */
	protected void setLocalization() {
		if( gametype != 0 ) {
			lbl_header.setTextValue( H.m_readStringValue( this, "highScore_scoreheader" ) );
		}
		else {
			lbl_header.setTextValue( H.m_readStringValue( this, "highscore_pick_header" ) + " - " + H.m_readStringValue( this, "general_rating" ) );
		}

		btn_daily.setText( H.m_readStringValue( this, "best_btn_daily" ) );
		btn_weekly.setTextValue( H.m_readStringValue( this, "best_btn_weekly" ) );
		btn_montly.setText( H.m_readStringValue( this, "best_btn_monthly" ) );
		btn_overall.setText( H.m_readStringValue( this, "best_btn_overall" ) );

	}

	/**
	 * Types 1 to 3 each get their own footer art; any other type, including 0, keeps the image set
	 * in onCreate.
	 */
	protected void SetMyBackround() {
		switch( gametype ) {
		case 1:
			iv_bottom.setImage( UIImage.Create( this, "highscore_bottom_classic.png" ) );
			break;
		case 2:
			iv_bottom.setImage( UIImage.Create( this, "highscore-bottom-everyword.png" ) );
			break;
		case 3:
			iv_bottom.setImage( UIImage.Create( this, "highscore_bottom_longest.png" ) );
			break;
		default:
			break;
		}
	}

	/**
	 * Builds or refills a row view for each list position from the parsed records it was given.
	 */
	private class HighScoreAdapter extends BaseAdapter {

		private ArrayList<String[]> items;
		private Context context;

		public HighScoreAdapter(Context _context, ArrayList<String[]> _items) {
			this.context = _context;
			this.items = _items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return rowView( position, items.get( position ), ((UIView) convertView) );
		}

		@Override
		public int getCount() {
			// The last record is the player's own, shown in the footer, so it is left out: 11
			// parsed rows give 10 list entries, one row gives none.
			return items == null || items.isEmpty() ? 0 : items.size() - 1;
		}

		@Override
		public Object getItem(int position) {
			return items.get( position );
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is an empty UIView; each child is found by resource id and made only if
		 * missing, so a recycled row keeps its children and only gets new text and images. Fields
		 * read are 0 name, 1 score, 2 a flag compared with 1, 3 device icon id, 4 avatar id or
		 * NOAVATAR, 5 level, so each listed record needs at least six fields.
		 */
		public View rowView(int position, String[] data, UIView row) {
			if( row == null ) {
				row = new UIView( context );
				android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams( H.I( 256 ), H.I( 23 ) );
				row.setLayoutParams( params );
				row.setBackgroundColor( 0 );
			}
			UIImageView iv_backround = (UIImageView)row.findViewById( R.id.hs_bg );
			if( iv_backround == null ) {
				iv_backround = new UIImageView( context );
				iv_backround.setId( R.id.hs_bg );
				iv_backround.setFrame( H.CGRectMake( 0, 0, 256, 24 ) );
				iv_backround.setImage( UIImage.Create( context, "highscore_silver.png" ) );
				row.addView( iv_backround );
			}

			UILabel lbl_rank = (UILabel)row.findViewById( R.id.hs_rank );
			if( lbl_rank == null ) {
				lbl_rank = new UILabel( context );
				lbl_rank.setId( R.id.hs_rank );
				lbl_rank.setTextAlignment( 2 );
				lbl_rank.setFrame( H.CGRectMake( 0, 5, 20, 16 ) );
				lbl_rank.setBackgroundColor( 0 );
				lbl_rank.setTextColor( Color.argb( 255, 110, 0, 0 ) );
				row.addView( lbl_rank );
			}
			// The rank shown is the position plus one, not a field, so the order of records in the
			// reply sets the ranks.
			lbl_rank.setTextValue( String.format( "%d", position + 1 ) );

			// Position 99 and above means rank 100 or more, which gets the smaller font in the
			// 20-wide label.
			if( position > 98 ) {
				lbl_rank.setFont( UIFont.fontWithName( "TrebuchetMS-Bold", 10 ) );
			}
			else {
				lbl_rank.setFont( UIFont.fontWithName( "TrebuchetMS-Bold", 12 ) );
			}

			UIImageView iv_deviceIcon = (UIImageView)row.findViewById( R.id.hs_dev_icon );
			if( iv_deviceIcon == null ) {
				iv_deviceIcon = new UIImageView( context );
				iv_deviceIcon.setId( R.id.hs_dev_icon );
				iv_deviceIcon.setImage( UIImage.Create( context, "device-icon.png" ) );
				iv_deviceIcon.setFrame( H.CGRectMake( 22, 4, 16, 16 ) );
				row.addSubview( iv_deviceIcon );
			}

			// An empty id shows the default icon, also in a reused row.
			if( !data[3].equals( "" ) ) {
				UrlImageViewHelper.setUrlDrawable( iv_deviceIcon, String.format( "http://data.example/kelimeavi/global/icon/%s@2x.png", data[3] ) );
			}
			else {
				iv_deviceIcon.setImage( UIImage.Create( context, "device-icon.png" ) );
			}

			UIImageView iv_levelIcon = (UIImageView)row.findViewById( R.id.hs_lvl_icon );
			if( iv_levelIcon == null ) {
				iv_levelIcon = new UIImageView( context );
				iv_levelIcon.setId( R.id.hs_lvl_icon );
				iv_levelIcon.setBackgroundColor( 0 );
				iv_levelIcon.setFrame( H.CGRectMake( 40, 2, 19, 19 ) );
				row.addSubview( iv_levelIcon );
			}

			// The non-pro icon is set first so a recycled row drops an earlier record's icon. When
			// field 2 is 1, level above 29 gives lvl_min_3, 15 to 29 gives lvl_min_2, lower gives
			// lvl_min_1; level 15 shows lvl_min_2.
			iv_levelIcon.setImage( UIImage.Create( context, "lvl_min_nopro.png" ) );
			if( Integer.parseInt( data[2] ) == 1 ) {

				if( Integer.parseInt( data[5] ) > 29 ) {
					iv_levelIcon.setImage( UIImage.Create( context, "lvl_min_3.png" ) );
				}
				else if( Integer.parseInt( data[5] ) > 14 ) {
					iv_levelIcon.setImage( UIImage.Create( context, "lvl_min_2.png" ) );
				}
				else {
					iv_levelIcon.setImage( UIImage.Create( context, "lvl_min_1.png" ) );
				}

			}

			UILabel lbl_level = (UILabel)row.findViewById( R.id.hs_lvl );
			if( lbl_level == null ) {
				lbl_level = new UILabel( context );
				lbl_level.setId( R.id.hs_lvl );
				lbl_level.setTextAlignment( 1 );
				lbl_level.setFrame( H.CGRectMake( 40, 2, 19, 19 ) );
				lbl_level.setBackgroundColor( 0 );
				lbl_level.setFont( UIFont.fontWithName( "BD_Cartoon_Shout", 10 ) );
				lbl_level.setTextColor( Color.argb( 255, 255, 255, 255 ) );
				row.addSubview( lbl_level );
			}
			lbl_level.setTextValue( data[5] );

			UILabel lbl_name = (UILabel)row.findViewById( R.id.hs_name );
			if( lbl_name == null ) {
				lbl_name = new UILabel( context );
				lbl_name.setId( R.id.hs_name );
				lbl_name.setTextAlignment( 0 );
				lbl_name.setFont( UIFont.fontWithName( "TrebuchetMS-Bold", 10 ) );
				lbl_name.setBackgroundColor( 0 );
				lbl_name.setTextColor( Color.argb( 255, 110, 0, 0 ) );
				lbl_name.setFrame( H.CGRectMake( 62, 1, 109, 20 ) );
				row.addSubview( lbl_name );
			}

			lbl_name.setTextValue( H.CAPS( data[0] ) );

			UILabel lblScore = (UILabel)row.findViewById( R.id.hs_score );
			if( lblScore == null ) {
				lblScore = new UILabel( context );
				lblScore.setId( R.id.hs_score );
				lblScore.setTextAlignment( 2 );
				lblScore.setFrame( H.CGRectMake( 166, 1, 64, 20 ) );
				lblScore.setBackgroundColor( 0 );
				lblScore.setTextColor( Color.argb( 255, 110, 0, 0 ) );
				row.addSubview( lblScore );
			}
			// The length is of the raw field before formatting: a score such as 123456, six
			// characters, gets size 12 instead of 14.
			if( data[1].length() > 5 ) {
				lblScore.setFont( UIFont.fontWithName( "TrebuchetMS-Bold", 12 ) );
			}
			else {
				lblScore.setFont( UIFont.fontWithName( "TrebuchetMS-Bold", 14 ) );
			}

			// For other game types field 1 must parse as an int, which is then passed through
			// H.formatter; type 0 shows the field as sent.
			if( gametype != 0 ) {
				lblScore.setTextValue( H.formatter.format( Integer.parseInt( data[1] ) ) );
			}
			else {
				lblScore.setTextValue( data[1] );
			}
			UIImageView iv_gameType = (UIImageView)row.findViewById( R.id.hs_game_type );
			if( iv_gameType == null ) {
				iv_gameType = new UIImageView( context );
				iv_gameType.setId( R.id.hs_game_type );
				iv_gameType.setFrame( H.CGRectMake( 235, 2, 20, 20 ) );

				row.addSubview( iv_gameType );
			}
			// The first ten positions get a top icon, the inactive one for type 0 or a name built
			// from the type, so type 3 gives sorterg-top-3; lower rows get a per-type icon.
			if( position < 10 ) {
				if( gametype == 0 ) {
					iv_gameType.setImage( UIImage.Create( context, "sorterg-inactive.png" ) );
				}
				else {
					iv_gameType.setImage( UIImage.Create( context, String.format( "sorterg-top-%d", gametype ) ) );
				}
			}
			else {

				switch( gametype ) {
				case 1:
					iv_gameType.setImage( UIImage.Create( context, "sorter_classic.png" ) );
					break;
				case 2:
					iv_gameType.setImage( UIImage.Create( context, "sorter_everyword.png" ) );
					break;
				case 3:
					iv_gameType.setImage( UIImage.Create( context, "sorter_longest.png" ) );
					break;
				default:
					iv_gameType.setImage( UIImage.Create( context, "sorter-inactive.png" ) );
					break;
				}
			}

			// Shares the game type icon's frame and is added later, so a loaded avatar covers that
			// icon; NOAVATAR clears the image so a recycled row shows no old avatar.
			UIImageView iv_cup = (UIImageView)row.findViewById( R.id.hs_cup );
			if( iv_cup == null ) {
				iv_cup = new UIImageView( context );
				iv_cup.setId( R.id.hs_cup );
				iv_cup.setFrame( H.CGRectMake( 235, 2, 20, 20 ) );
				row.addSubview( iv_cup );
			}
			if( !(data[4].equals( "NOAVATAR" )) ) {
				UrlImageViewHelper.setUrlDrawable( iv_cup, String.format( "http://data.example/kelimeavi/global/avatar/%srs.png", data[4] ) );
			}
			else {
				iv_cup.setImage( null );
			}

			return row;
		}
	}

	/**
	 * Plays the back sound through the sound manager by selector name, then closes the screen.
	 */
	public void btn_Exit_Click() {
		SoundManager.mySoundManager( this ).performSelector( "playBacwardSwish" );
		finish();
	}

	/**
	 * Shows the HUD, turns every tab title black, then whitens the tab whose tag matches and swaps
	 * the strip art, storing DAILY 1, WEEKLY 2, MONTHLY 3, OVERALL 0; a tag matching none leaves
	 * all titles black and timeframe 0. The request then uses the stored gametype and new
	 * timeframe.
	 */
	public void btn_pickDate_Click( final UIButton sender ) {

		final String tag = (String)sender.getTag();

		StyleSheet.myStyleSheet().ShowHud( H.m_readStringValue( this, "pop_loading" ), this );



		btn_daily.setTitleColor( Color.BLACK, "UIControlStateNormal" );
		btn_weekly.setTitleColor( Color.BLACK, "UIControlStateNormal" );
		btn_montly.setTitleColor( Color.BLACK, "UIControlStateNormal" );
		btn_overall.setTitleColor( Color.BLACK, "UIControlStateNormal" );

		timeframe = 0;

		if( tag.equals( "DAILY" ) ) {
			iv_navigationBar.setImage( UIImage.Create( this, "navi1-highscores" ) );
			btn_daily.setTitleColor( Color.WHITE, "UIControlStateNormal" );
			timeframe = 1;
		}

		if( tag.equals( "WEEKLY" ) ) {
			iv_navigationBar.setImage( UIImage.Create( this, "navi2-highscores" ) );
			btn_weekly.setTitleColor( Color.WHITE, "UIControlStateNormal" );
			timeframe = 2;
		}

		if( tag.equals( "MONTHLY" ) ) {
			iv_navigationBar.setImage( UIImage.Create( this, "navi3-highscores" ) );
			btn_montly.setTitleColor( Color.WHITE, "UIControlStateNormal" );
			timeframe = 3;
		}

		if( tag.equals( "OVERALL" ) ) {
			iv_navigationBar.setImage( UIImage.Create( this, "navi4-highscores" ) );
			btn_overall.setTitleColor( Color.WHITE, "UIControlStateNormal" );
			timeframe = 0;
		}

		
		makeHighScoreRequest(gametype,timeframe);

	}

}
