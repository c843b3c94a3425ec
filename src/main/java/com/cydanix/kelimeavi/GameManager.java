/*
 * Runs the timed rounds of a word game: it loads a board and its word list, scores the words the
 * player finds, sends the score and fetches the results. A Runnable posted to a Handler every 200
 * ms steps currentStage from INIT through IN_GAME, SHOW_ANSWERS, SUBMIT_SCORE and SHOW_RESULT,
 * acting when the seconds left fall below fixed limits. Server calls either block through
 * doRequest or go out as RequestParameters whose didFinish and didFail strings name the matching
 * handler methods here. Those handlers write shared fields such as gameData, results, xp and
 * resultRequestReceived, which the timer loop then reads. The constructor must run first, because
 * it sets the static currentManager and context that the loop and the id helpers use.
 */
package com.cydanix.kelimeavi;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;
import com.cydanix.Hangul.KoHangulAutomata;
import com.cydanix.Hangul.KoJamoAutomata;
import com.cydanix.UIKit.FugoScene;
import com.cydanix.UIKit.H;
import com.cydanix.UIKit.M;
import com.cydanix.UIKit.SimpleCrypto;
import com.google.android.gms.iid.InstanceID;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameManager {


	/**
	 * Of these limits only MAX_GAME_TIME (score maths) and MAX_RESULT_COUNTDOWN (result stage) are
	 * read below.
	 */
	static final int MAX_ROUND_TIME = 120;
	static final int MAX_ANSWER_TIME = 15;
	static final int MAX_GAME_TIME = 90;
	static final int MAX_RESULT_TIME = 15;
	static final int MAX_RESULT_COUNTDOWN = 1;

	static final int MAX_END_GAME_TIME = 30;

	/**
	 * Starts true and is set true again by InfoRequestFinished; SHOW_RESULT_WAIT waits for it
	 * before starting the next round.
	 */
	public boolean resultRequestReceived = true;

	public boolean gamestate = false;
	public boolean quit = false;
	public boolean quitResult = false;
	boolean nextInfo = false;
	public Drawable dynamicBackground;
	public String gameData;

    public enum GameStage { INIT, CHECK, INFO, IN_GAME, SHOW_GAME, SHOW_ANSWERS, SUBMIT_SCORE, SHOW_RESULT, SHOW_RESULT_WAIT, HOME_VIEW };
    public enum GameType { INVALID, NORMAL, RATIONAL, IDEALIST};
	public int singlePlayerGameRemainingTime;

	public int maxRoundScore;
	public String maxLongestforResult;

	/**
	 * Set by the constructor; the timer loop and the static helpers reach the manager through this
	 * field, so only the most recently built instance is driven.
	 */
	public static GameManager currentManager = null;
    public static Random randomGenerator = new Random();

	/**
	 * Static so getUniqueIdentifier and nudid can reach system services; they need a constructor
	 * call first.
	 */
	public static Context context = null;

	public boolean loggedIn = false;
	public boolean venncyEnabled = true;

	public String nick = "";
	public int level = 0;
	public int xpofnextlevel = 0;
	public int xpofcurrentlevel = 0;
	public double xp = 0;
	public double roundxp = 0;

	public boolean pro = false;
    public boolean silverPro = true;
	public int status = 0;

	public  int gameID;
	public  int playCount=0;

	public int lastwordLength = 0;
	public int oldtime = -1;

	public long roundEndTime,roundStartTime;
	// requests
	public String registeredPlayers = "0";
	public String onlineplayers = "0";
	public GameStage currentStage = GameStage.HOME_VIEW;
	private Handler gameHandler = new Handler();
	public boolean hasNewBoard = true;
	public Hashtable<String,String> letterCount = new Hashtable<String,String>();
	/**
	 * Compared as 1, 2 and 3: points per word, share of words found, or speed of finding a word of
	 * the longest length.
	 */
	public int gameType = 0;
	public int totalPlayers = 0;
	/**
	 * Milliseconds; the default of a full 90 s round means no longest word has been found, which
	 * makes the type 3 submit xp zero.
	 */
	public int longestWordTime = 90*1000;

	public int longestWordLength = 0;
	public String longestWord = "";

	public int roundScore;
	public boolean running = false;

	public boolean showInterstitialForThisCycle =true;
	public String dictionary = "";

	public ArrayList<String> allWords = new ArrayList<String>();
	public Hashtable<String, Object> validWords = new Hashtable<String, Object>();
	public Hashtable<String, Object> foundWords = new Hashtable<String, Object>();

	/**
	 * Filled by isValidWord with rejected words of three or more characters.
	 */
	public ArrayList<String> invalidButPotentiallyValidWords = new ArrayList<String>();


	/**
	 * Filled by isValidWord with "UPPER|original" pairs whenever uppercasing changed the input.
	 */
	public ArrayList<String> invalidErrorCheckWords = new ArrayList<String>();
	public ArrayList<String[]> results = new ArrayList<String[]>();



    private AnalyticsApplication firebase;

	IGameDelegate delegate;


    private boolean sendLevel2Log = false;

	public boolean singlePlayer = false;

	/**
	 * Round length in milliseconds; singleInfo and timeElapsed add a further 30 s of answer time
	 * to it.
	 */
	int roundTime = 90*1000;

	Handler handler = new Handler();
	private Runnable timerUpdate = new Runnable()
	{
		@Override
		public void run()
		{
			// Stops without reposting when running is false or the stage is HOME_VIEW, so stop()
			// ends the loop on the next tick.
			if (running && GameStage.HOME_VIEW != currentManager.currentStage)
			{
            int timeleft = currentManager.timeLeft();

            switch (GameManager.currentManager.currentStage) {

                case SHOW_RESULT_WAIT:
				// InfoRequestFinished sets the flag; clearing it here makes each result cycle need
				// a fresh info reply.
				if ((resultRequestReceived))
				{
                        resultRequestReceived = false;

                            currentManager.currentStage = GameStage.IN_GAME;
                        showInterstitialForThisCycle = true;
				}

                    break;

                case INIT:
				currentManager.currentStage = GameStage.CHECK;

                    break;

                case CHECK:
                    try
					{
						{
							 // Single player skips the server; singleInfo must load the board some
							 // other way before IN_GAME.
							 if (!currentManager.singlePlayer)
                                currentManager.info(false);
						}
						currentManager.currentStage    = GameStage.INFO;
					}
					catch (IOException e)
					{
						e.printStackTrace();
						currentManager.currentStage    = GameStage.INIT;
					}
					break;

				case INFO:
					{
						if (!singlePlayer)
						{
							delegate.gameStarted(gameData);
						}

						// after 15 seconds, flag a rating update if a round is still shown
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {

								if (GameStage.IN_GAME == currentManager.currentStage || GameStage.SHOW_GAME == currentManager.currentStage || GameStage.SHOW_ANSWERS == currentManager.currentStage) {
									H.m_setGlobalValue("k_updateRating", "true");
								}
							}
						}, 15000);
						currentManager.currentStage = GameStage.IN_GAME;
					}
					break;

				case IN_GAME:
					// Non-pro players with at least one play get gameEnded(false) on every tick
					// while 30 to 39 seconds are left.
					if ( timeleft<40 && currentManager.roundTime>0 && currentManager.playCount > 0 && !currentManager.pro){
							delegate.gameEnded(false);
							}
					// Below 30 seconds the round is over: answers are shown and multiplayer scores
					// are sent once, since the stage changes here.
					if (timeleft<30 && currentManager.roundTime>0)
					{
						delegate.gameEnded(true);
						delegate.showAnswers(gameData);

						if (currentManager.playCount>0 && !currentManager.singlePlayer){
								currentManager.submitScore();
							}
						currentManager.currentStage = GameStage.SHOW_ANSWERS;
					}
					break;

				case SHOW_ANSWERS:
                    if (timeleft< 20){

						try
						{
							// Results are fetched only for single player or once playCount is
							// above zero; the stage moves on either way.
							if (currentManager.playCount > 0 || currentManager.singlePlayer) {
								currentManager.result();
							}

								currentManager.currentStage = GameStage.SUBMIT_SCORE;

						}
						catch (IOException e)
						{
							e.printStackTrace();
							currentManager.currentStage    = GameStage.INIT;
						}
					}
					break;

				case SUBMIT_SCORE:

                    if (timeleft < 15)
					{

						// ResultRequestFinished fills results asynchronously, so the results view
						// waits for more than one row; until then the check repeats every tick.
						if ( (currentManager.playCount>0 || currentManager.singlePlayer) && currentManager.results.size()>1 )
						{
							currentManager.currentStage = GameStage.SHOW_RESULT;
							delegate.showResults(null);
						}
						// Below 5 seconds with plays recorded, exit is called on each tick while
						// still in this stage.
						if (timeleft <  5 && currentManager.playCount>0)
							{
							delegate.exit();
							}
						if(currentManager.playCount == 0) {
							currentManager.currentStage = GameStage.SHOW_RESULT;
						}
					}
					break;

				case SHOW_RESULT:
                    // With MAX_RESULT_COUNTDOWN at 1, this fires when one second or less is left,
                    // or on a wrapped value from timeLeft.
                    if (timeleft<=MAX_RESULT_COUNTDOWN)
					{
						try
						{


							if (currentManager.playCount>0 ) Achievement.checkAchievements("GameEnd");
							resultRequestReceived = false;
							// Passing true makes newGame add 120 s when the server's remaining
							// time is under 120.
							currentManager.info(true);
							currentManager.currentStage = GameStage.SHOW_RESULT_WAIT;
						}
						catch (IOException e)
						{
							e.printStackTrace();
							currentManager.currentStage    = GameStage.INIT;
						}
					}

					break;
                default:

            }

			// timeleft counts the 30 s answer window after play ends (play stops below 30), so
			// e.g. 75 gives 45 s of play left.
			H.remainTime = timeleft-30;
			delegate.updateTime(timeleft);


			// Removing before reposting keeps a single pending tick even if starter posted another
			// one.
			gameHandler.removeCallbacks(timerUpdate);
			gameHandler.postDelayed(timerUpdate,200);
			}

		}
	};

	/**
	 * Reads the saved profile with defaults of zero or empty, so a fresh install starts at level 0
	 * with no nick.
	 */
	public GameManager(Context c)
	{
		context = c;
		H.globalContext = c;
		currentManager = this;
		firebase = (AnalyticsApplication) c.getApplicationContext();
		nick  = H.gameSettings.getString("nick", "");
		level = H.gameSettings.getInt("level", 0);
		xpofnextlevel = H.gameSettings.getInt("xpofnextlevel", 0);
		xpofcurrentlevel = H.gameSettings.getInt("xpofcurrentlevel", 0);
		xp = H.gameSettings.getInt("xp", 0);
		status = H.gameSettings.getInt("status", 0);
		playCount = H.gameSettings.getInt("playCount", 0);
		pro = H.gameSettings.getBoolean("pro", false);

        // silver_pro is read only for non-pro players; pro players keep the field's default of
        // true.
        if (pro == false) {
            silverPro = H.gameSettings.getBoolean("silver_pro",true);
        }

        // Players already past level 2 never trigger the level2_reached event in levelPercentage.
        if(level > 2) {
            sendLevel2Log = true;
        }
    }


	/**
	 * Treats the stored k_bannerhack value as a percentage; with 30, a draw of 0–99 below 30
	 * succeeds about 30% of the time and resets gamePlayCount and k_updateRating.
	 */
	public Boolean bannerHack()
	{	int showBannerHack = 0;
		Boolean bannerHack = false;

		showBannerHack = M.toInt(H.m_readGlobalValue("k_bannerhack"));
		int randomNumber = randomGenerator.nextInt(100); // 0 - 99

		int randomNumberNew = randomGenerator.nextInt(100) + 100;
		int randomNumberShare = randomGenerator.nextInt(50);

		if (randomNumber < showBannerHack) {
			H.m_setGlobalValue("gamePlayCount", "0");

			H.m_setGlobalValue("k_updateRating", "false");
			bannerHack = true;
		}
		return bannerHack;
	}

	public String getSingleBoard()
	{
		String board = "";
		if(H.gameSettings.getString("boardText", "")==""){
			return  board;
		}
		String[] boards =	H.gameSettings.getString("boardText", "").split("\n");
		int randomno = randomGenerator.nextInt(boards.length);
		randomno = randomno + 5;
		if(randomno >= boards.length){
			randomno = randomno-5;
		}
		board = boards[randomno];
		return board;
	}

	/**
	 * Fire-and-forget: both named handlers below are empty, so the reply is dropped.
	 */
	void sendProRequest(String req)
    {


            RequestParameters myParameters = new RequestParameters();
            myParameters.url = req;
            myParameters.didFinish = "sendProRequestFinished:";
            myParameters.didFail = "sendProRequestFailed:";
            myParameters.isAsynchronous = true;
            myParameters.me = this;
            myParameters.type = 2;


            RequestManager myRequestManager = new RequestManager();
            myRequestManager.MakeRequest(myParameters);


    }

	public void sendProRequestFinished(ASIHTTPRequest _request)
    {	}

	public void sendProRequestFailed(ASIHTTPRequest _request)
    {
	}

	public void makepro()
	{
		String url = String.format("makepro.php?" +
		"nick=%s&" +
		"code=%s&" , udid(),nick);
		sendProRequest(url);
	}

	public void makeunpro()
	{
		String url = String.format("makeunpro.php?" +
		"nick=%s&" +
		"code=%s&" , udid(),nick);
		sendProRequest(url);
	}

	public void SyncRating(String ratingPercent)
    {
            CreateSyncRatingRequest(ratingPercent);

    }

	/**
	 * Clears k_updateRating before sending, so the flag set by the INFO-stage timer leads to a
	 * single sync.
	 */
	void CreateSyncRatingRequest(String ratingPercent)
    {
		H.m_setGlobalValue("k_updateRating","false");
            RequestParameters myParameters = new RequestParameters();
            myParameters.url = "setRating.php?" +
                    String.format("per=%s&",ratingPercent);
            myParameters.didFinish = "SyncRatingRequestFinished:";
            myParameters.didFail = "SyncRatingRequestFailed:";
            myParameters.isAsynchronous = true;
            myParameters.me = this;
            myParameters.type = 2;


            RequestManager myRequestManager = new RequestManager();
            myRequestManager.MakeRequest(myParameters);


    }

	public void SyncRatingRequestFinished(ASIHTTPRequest _request)
    {
        // Stores the raw reply text as the rating value.
        H.m_setGlobalValue("k_rating",_request.responseString);
    }

	public void SyncRatingRequestFailed(ASIHTTPRequest _request)
    {

    }

	/**
	 * Asks for boards of the type saved from the last successful update, 0 at first.
	 */
	public void updateBoards()
	{

		int currentType =	H.gameSettings.getInt("boardTypeSinglePlayer", 0);

		RequestParameters myParameters = new RequestParameters();
		myParameters.url = "stext.php?" +
			String.format("type=%d&",currentType);
		myParameters.didFinish = "UpdateBoardFinished:";
		myParameters.didFail = "UpdateBoardFailed:";
		myParameters.isAsynchronous = true;
		myParameters.me = this;
		myParameters.type = 2;


		RequestManager myRequestManager = new RequestManager();
		myRequestManager.MakeRequest(myParameters);
	}

	public void UpdateBoardFinished(ASIHTTPRequest _arequest)
	{

		// Replies of 100 characters or fewer are ignored, so the cached boards stay; the first
		// line must parse as an int or parseInt throws.
		if (_arequest.responseString.length()> 100) {
			SharedPreferences.Editor editor = H.gameSettings.edit();
			editor.putInt("boardTypeSinglePlayer", Integer.parseInt(_arequest.responseString.split("\n")[0]));
			editor.putString("boardText", _arequest.responseString);
			editor.commit();
		}
	}

	public void UpdateBoardFailed(ASIHTTPRequest _arequest)
	{

	}

	public int xp()
	{

		return (int)xp;
	}

	public void reset()
	{
		playCount = 0;
	}

	public void setDelegate(IGameDelegate d)
	{
		delegate = d;
	}

	/**
	 * Progress inside the current level: with current 100, next 300 and xp 250 the result is 75.
	 * Equal thresholds divide by zero in double arithmetic, giving Infinity (capped to 100) or NaN
	 * (set to 0).
	 */
	public double levelPercentage()
	{
		int xpc = currentManager.xpofcurrentlevel;
		int xpn = currentManager.xpofnextlevel;
		int xp = currentManager.xp();
		double percent = 100.0 * (xp - xpc) / (xpn - xpc);
		if (percent > 100) percent = 100;
		if (percent < 0 || Double.isNaN(percent)) percent = 0.0;

        // Logged once per instance, the first time level 1 shows a full bar.
        if (!sendLevel2Log && percent == 100.0 && level == 1) {
            sendLevel2Log = true;
            Bundle params = new Bundle();
            params.putString("ID", GameManager.getUniqueIdentifier());
            firebase.getFirebaseAnalytics().logEvent("level2_reached", params );
        }

		return percent;
	}
    /**
     * Concatenating with "" turns a null device id into "null", which at four characters is short
     * enough to fall back to the MAC address.
     */
    static public String getUniqueIdentifier()
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice;
        tmDevice = "" + tm.getDeviceId();
        String uniqueIdentifier = tmDevice;

        // fall back to the Wi-Fi MAC address, then to a fixed id or the instance id
        if ( 5> uniqueIdentifier.length())
        {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = manager.getConnectionInfo();
            uniqueIdentifier =  wifiInfo.getMacAddress();
            if ( 5> uniqueIdentifier.length())
            {
                uniqueIdentifier = "fallback_unique_id";
            } else if (uniqueIdentifier.equals("02:00:00:00:00:00")) {
                uniqueIdentifier = InstanceID.getInstance(context).getId();
            }
        }

        return uniqueIdentifier;
    }

	public static String udid()
	{
		return getUniqueIdentifier();
	}

	/**
	 * Device id and MAC address joined with no separator.
	 */
	public static String nudid()
	{
		TelephonyManager  tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String nudid =  ""+tm.getDeviceId();
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = manager.getConnectionInfo();
		nudid = nudid + wifiInfo.getMacAddress();
		return nudid;
	}

	/**
	 * Pairs the i-th template field with the i-th data field; data with fewer fields throws
	 * ArrayIndexOutOfBoundsException, and split drops trailing empty fields, so "a|b|" yields two
	 * parts.
	 */
	public Hashtable<String,String> parseData(String data, String template)
	{
		Hashtable<String,String> res = new Hashtable<String,String>();

		String[] dataParts = data.split("\\|");
		String[] templateParts = template.split("\\|");

		for (int i=0;i < templateParts.length;i++)
		{
			res.put(templateParts[i],dataParts[i]);
		}

		return res;
	}

	/**
	 * On an empty reply or an IOException the cached oldProfile is used; the value is cached
	 * again, and null means no profile at all.
	 */
	public String getProfile(String nick)
		{
			String profile = "";
			try
			{
				profile = doRequest("getProfile.php?" +
						String.format("nick=%s&",	nick) );

					if (0 == profile.length())
                    {
						profile = H.gameSettings.getString("oldProfile","");
					}

				H.gameSettings.edit().putString("oldProfile",profile).commit();
			}catch(IOException e)
			{
				profile = H.gameSettings.getString("oldProfile","");
				e.printStackTrace();
			}

			if (0 == profile.length())
            {
				profile = null;
			}

			return profile;
		}

	/**
	 * Decodes the stream as UTF-8 in 1024-char chunks and closes it even when reading fails; a
	 * null stream yields "".
	 */
	private String convertStreamToString(InputStream is) throws IOException {
        if (is != null)
        {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try
            {
                Reader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1)
                {
                    writer.write(buffer, 0, n);
                }
            }
            finally
            {
                is.close();
            }
            return writer.toString();
        }
        else
        {
            return "";
        }
    }


	  /**
	   * Each byte is masked to 0–255 and padded to two hex digits, so -1 becomes "ff" and 5
	   * becomes "05"; an empty string is returned if MD5 is unavailable.
	   */
	  private static String md5(String s) {
	        String hexStr="";
	        MessageDigest m;
	        try {
	            m = MessageDigest.getInstance("MD5");
	            m.update(s.getBytes());
	            byte[] digest = m.digest();
	            StringBuffer hexString = new StringBuffer();
	            for (int i = 0; i < digest.length; i++) {
	            String h = Integer.toHexString(0xFF & digest[i]);
	            while (h.length() < 2)
	            h = "0" + h;
	         hexString.append(h.substring(h.length() - 2));
	            }
	            hexStr = hexString.toString();
	        }
	        catch (NoSuchAlgorithmException e) {
	            e.printStackTrace();
	        }
	        return hexStr;
	    }

	public String webRequest(String surl) throws IOException{
		// Create a URL for the desired page
		URL url = null;
		try {
			url = new URL(surl);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		// Read all the text returned by the server
		InputStream content = null;

		try {

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Sends a desktop browser User-Agent for the external dictionary page; doRequest sends
			// none.
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
			content = conn.getInputStream();
		}catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		return convertStreamToString(content);
	}

	public String changeNick(String nick)
	{


		String response = "ERR2";
		try
		{
			response = doRequest("udidsave.php?" +
					String.format("nick=%s&",	nick));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * Blocking call on the caller's thread; the IOException is logged and rethrown for the caller
	 * to handle.
	 */
	public String doRequest(String function) throws IOException{
		// Create a URL for the desired page
		URL url = null;
		try {
			url = new URL(makeURL(function));
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		// Read all the text returned by the server
		InputStream content = null;

		try {

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			content = conn.getInputStream();
		}catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		return convertStreamToString(content);
	}

	/**
	 * Encodes everything, then puts back = ? & so the query keeps its shape: "a=x y&" becomes
	 * "a=x+y&".
	 */
	public static  String urlEncode(String parameters)
	{	try {
			parameters = URLEncoder.encode(parameters, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace(); }

			parameters = parameters.replace("%3D","=");
			parameters = parameters.replace("%3F","?");

			parameters = parameters.replace("%26","&");
			// a value the caller encoded itself keeps its escapes
			parameters = parameters.replace("%25","%");
			return parameters;
	}

	/**
	 * The host is chosen from H.GlobalLang; parameters must end in ? or &, since the device and
	 * version fields are appended straight after.
	 */
	public static String makeURL(String parameters)
	{
		String s =	urlEncode(parameters);

		String urlString ;

		if(H.GlobalLang() == "US") {
			urlString = String.format("http://words%s.service.example/servicesV2_%s/%s", "en", "EN", s);
		}
		else {
			urlString = String.format("http://words%s.service.example/servicesV2_%s/%s", H.GlobalLang().toLowerCase(new Locale("en")), H.GlobalLang(), s);
		}
		urlString +=  String.format("nudid=%s&udid=%s&agent=%s&ver=%s", nudid(),udid(),H.agent,((FugoScene) H.activeActivity).getVersion());
		// sign the request with an MD5 hash of the URL plus a salt
		String code = urlString + "HASH_SALT_PLACEHOLDER";
		code = md5(code);

		return urlString + String.format("&hash=%s",code);

	}

	/**
	 * Each reply line is split on |, and only lines with two or more fields are kept; a failed
	 * request returns an empty list.
	 */
	public ArrayList<String[]> highscore(int gamemode, int timeframe)
	{
		String s = "";

		ArrayList<String[]> result = new ArrayList<String[]>();

		try {
			s = doRequest("high.php?" +
					String.format("gamemode=%d&timeframe=%d&",gamemode,timeframe));

		} catch (IOException e) {
			e.printStackTrace();
			return result; }

		String[] ss = s.split("\n");

		for (String s1: ss)
		{
			String[] parts = s1.split("\\|");

			if (parts.length > 1)
			{
				result.add(parts);
			}

		}

		return result;
	}

	/**
	 * A failed request leaves dictionary empty, so the next getWordMeaning tries again.
	 */
	public void setDictionary()
	{
		String response = "";
		try
		{
			response = doRequest("sozluk.php?");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		dictionary = response;
	}

	/**
	 * Needs at least five dictionary lines, or the result is empty. The word is substituted for %@
	 * in the URL template, only the first table match is searched for rows, and each row has every
	 * |-separated clearing pattern removed. Pattern errors during matching are swallowed, leaving
	 * the rows found so far, while webRequest failures propagate.
	 */
	public ArrayList<String> getWordMeaning(String word) throws IOException
	{
		if (dictionary == null || ""==dictionary) setDictionary();

		String[] dictParams = dictionary.split("\n");
		ArrayList<String> result = new ArrayList<String>();

		if(dictParams.length >= 5) {
			Crashlytics.setInt("dictSize: ", dictParams.length );

			String url = dictParams[0];
			Pattern tableSearch = Pattern.compile(dictParams[1]);
			Pattern rowSearch = Pattern.compile(dictParams[2]);
			rowSearch = Pattern.compile(dictParams[3]);
			String clearMap = dictParams[4];

			url = url.replace("%@", URLEncoder.encode(word, "utf-8"));

			String data = webRequest(url);

			try {

				Matcher m = tableSearch.matcher(data);

				String table = "";
				while (m.find()) {
					table = m.group(0);
					break;
				}

				Matcher listmatch = rowSearch.matcher(table);

				while (listmatch.find()) {
					String rowString = listmatch.group(0);

					for (String rep : clearMap.split("\\|")) {
						Pattern p = Pattern.compile(rep);
						Matcher x = p.matcher(rowString);
						rowString = x.replaceAll("");
					}

					result.add(rowString.trim());

				}
			}
			catch (Exception e)
			{
			}

		}

		return result;
	}

	public void stat()
	{
		String s = "";

		try {
			// Catches only failures of the request; a reply with fewer than three |-fields throws
			// at the indexing below.
			s = doRequest("stat.php?");

		} catch (Exception  e) {
			e.printStackTrace();
			return;
		}

		String[] parts = s.split("\\|");

		registeredPlayers = parts[1];
		// The last character of the third field is dropped.
		onlineplayers = parts[2].substring(0,parts[2].length()-1);
	}

	/**
	 * Expects at least three lines: game id, board data, seconds remaining. Board data has
	 * ~-fields: field 0 holds "length:count" pairs, field 3 the word list whose first entry is
	 * skipped. The tables are cleared first, so words from the previous board cannot match.
	 */
	public void newGame(String response, boolean next)
	{
        delegate.newgame();
		validWords.clear();
		foundWords.clear();
		allWords.clear();
		letterCount.clear();
		roundScore=0;
		longestWordTime = 90*1000;
		longestWord = "";


		gameData = response;
		hasNewBoard = true;
		String[] parts = response.split("\n");
		gameID = Integer.parseInt(parts[0]);
		maxRoundScore = Integer.parseInt(gameData.split("~")[1]);

        String[] ss = gameData.split("\n")[1].split("~")[0].split("\\|");
        for (String s: ss)
        {
            String[] ss1 = s.split(":");
            letterCount.put(ss1[0], ss1[1]);
        }

   		gameData = parts[1];
        longestWordLength = 0;
        lastwordLength = 0;

		String[] words = gameData.split("~")[3].split("\\|");
		for (int i=1;i<words.length;i++)
		{
			validWords.put(words[i],"VALID");
			allWords.add(words[i]);

            if (words[i].length()> longestWordLength)
            {
                longestWordLength = words[i].length();
            }
		}

		// For a next round, times under 120 get 120 added, so 45 becomes 165.
		int remain = Integer.parseInt(parts[2]);

		if (remain < 120)
		{
			remain+= next ? 120 : 0;
		}
		setRoundEndTime(remain);
	}

	public void singleInfo(boolean next)
	{
	  // With roundTime 90000 the remaining time is 120 s, which is not under 120, so next adds
	  // nothing.
	  String response = H.F("0\n%s\n%d",getSingleBoard(),(roundTime/1000)+30);
	  newGame(response, next);
	}

	public void info(boolean next) throws IOException
	{
		// Kept for InfoRequestFinished, which runs after this returns.
		nextInfo = next;
		CreateInfoRequest();
	}

	void CreateInfoRequest()
    {

            RequestParameters myParameters = new RequestParameters();
            myParameters.url = "info.php?";
            myParameters.didFinish = "InfoRequestFinished:";
            myParameters.didFail = "InfoRequestFailed:";
            myParameters.isAsynchronous = true;
            myParameters.me = this;
            myParameters.type = 2;


            RequestManager myRequestManager = new RequestManager();
            myRequestManager.MakeRequest(myParameters);


    }

	public void InfoRequestFinished(ASIHTTPRequest _request)
    {
        try {
            // A reply that cannot be decrypted ends the session through exit instead of loading a
            // board.
            _request.responseString = SimpleCrypto.decrypt(_request.responseString);
        } catch (Exception e) {
            delegate.exit();
            return;
        }
        // Set before newGame so the SHOW_RESULT_WAIT stage advances on its next tick.
        resultRequestReceived = true;

        newGame(_request.responseString, nextInfo);
    }

	public void InfoRequestFailed(ASIHTTPRequest _request)
	{
		delegate.exit();
	}

	public void submitScore()
    {
		CreateSubmitRequest(roundScore, foundWords.size(), longestWord, longestWordTime);
		Achievement.INC("GamesPlayed");

	}

	/**
	 * xp depends on gameType: type 1 is the classic score; type 2 with max 200, 3 of 12 words is
	 * 200*3/12 = 50 with int division; type 3 with max 200 found at 45000 ms is 200*45000/90000 =
	 * 100; other types send 0.
	 */
	void CreateSubmitRequest(int classicscore, int totalwords, String longest, int lwt)
    {
		int xp = 0;
		switch (gameType)
        {
			case 1:xp=classicscore;
				break;
			case 2:
				if (allWords.size() > 0)  xp = maxRoundScore * totalwords / allWords.size();
				break;
			case 3:xp = maxRoundScore * (MAX_GAME_TIME*1000 - lwt) / (MAX_GAME_TIME*1000);
				break;
		}

        // Korean longest words are converted with KoJamoAutomata before being sent.
        if(H.GlobalLang() == "KO" ) {
            KoHangulAutomata auto = new KoJamoAutomata(false);
            longest = auto.convert(longest);
        }

		RequestParameters myParameters = new RequestParameters();
            myParameters.url = "submit.php?" +
                                String.format("xp=%d&gameid=%d&gametype=MP&gamemode=%d&classicscore=%d&totalwords=%d&longestword=%s&longestwordtime=%d&cds=%s&levelcheck=%d&tid=%s&",
                                               xp,
                                               gameID,
                                               gameType,
                                               classicscore,
                                               totalwords,
                                               longest,
                                               lwt,
                                              				 delegate.getcds(),
                                               currentManager.xp >= xpofnextlevel ? 1:0,getTid() );

            myParameters.didFinish = "SubmitRequestFinished:";
            myParameters.didFail = "SubmitRequestFailed:";
            myParameters.isAsynchronous = true;
            myParameters.me = this;
            myParameters.type = 2;


            RequestManager myRequestManager = new RequestManager();
            myRequestManager.MakeRequest(myParameters);


    }

	void InvalidWordsPass(ASIHTTPRequest _request)
    {

    }

	void InvalidWordsFail(ASIHTTPRequest _request)
    {

    }

	/**
	 * Sets bit i when word i among the first 128 was found: words A, B, C with B and C found give
	 * bits 1 and 2, "6" in decimal.
	 */
	public String getTid()
	{	int k = 128;
		BigInteger myNumber = BigInteger.ZERO;

		if (allWords.size()<128) k = allWords.size();


		// bit mask of which words were found
		for (int i = 0; i < k; i++)
		{
			if (foundWords.containsKey(allWords.get(i)))
			{
				myNumber = myNumber.setBit(i);
			}
		}
		return   String.format("%d", myNumber);
	}

	public void SubmitRequestFinished(ASIHTTPRequest _request)
    {
         {
			// Replies not starting with "OK" change nothing. "OK|level|xp|next" sets level, xp and
			// the next threshold.
			if(_request.responseString.startsWith("OK"))
            {
				String[] parts = _request.responseString.split("\\|");
				currentManager.level = Integer.parseInt(parts[1]);
				currentManager.xp = Integer.parseInt(parts[2]);
				// When the next-level threshold changes, the old one becomes the current base:
				// moving from 300 to 500 sets current to 300, keeping levelPercentage measured
				// within the new level.
				if (currentManager.xpofnextlevel != Integer.parseInt(parts[3])) currentManager.xpofcurrentlevel = currentManager.xpofnextlevel;
				currentManager.xpofnextlevel = Integer.parseInt(parts[3]);
			}
		}
    }

	public void SubmitRequestFailed(ASIHTTPRequest _request)
	{	}

	public void result() throws IOException
	{
		CreateResultRequest();
	}
	void CreateResultRequest()
    {
		// Cleared before sending so SUBMIT_SCORE cannot see rows from the previous game.
		results.clear();
		RequestParameters myParameters = new RequestParameters();

            myParameters.url ="resultv2.php?" + H.F("gamemode=%d&", gameType) + H.F("gameid=%d&", gameID);
            myParameters.didFinish = "ResultRequestFinished:";
            myParameters.didFail = "ResultRequestFailed:";
            myParameters.isAsynchronous = true;
            myParameters.me = this;
            myParameters.type = 2;


            RequestManager myRequestManager = new RequestManager();
            myRequestManager.MakeRequest(myParameters);


    }

	public void ResultRequestFinished(ASIHTTPRequest _request)
    {

        // Every line, even one with no |, becomes a row, so a single-line reply leaves one row and
        // SUBMIT_SCORE does not advance.
        String[] s = _request.responseString.split("\n");
        for (String ss2 : s )
        {
			String[] parts = ss2.split("\\|");
			results.add(parts);
        }
    }

	public void ResultRequestFailed(ASIHTTPRequest _request)
	{
	}

	/**
	 * Uses uptimeMillis, so changes to the wall clock do not move the round's end.
	 */
	public void setRoundEndTime(int inSeconds)
	{
		roundEndTime = SystemClock.uptimeMillis() + inSeconds*1000;
        roundStartTime = SystemClock.uptimeMillis();
	}

	/**
	 * Milliseconds since the round began, when the round was set to roundTime + 30 s: with 90000
	 * and 110000 ms remaining this is 10000.
	 */
	public int timeElapsed()
	{
		return (int)(roundTime+30*1000 - (roundEndTime - SystemClock.uptimeMillis()));
	}

    public int timeElapsedReal()
    {
        return (int)((SystemClock.uptimeMillis() - roundStartTime) / 1000);
    }

	/**
	 * Seconds, truncated toward zero; once the end passes, negative values wrap by 120, so 3 s
	 * late gives 117.
	 */
	public int timeLeft()
	{
		long remain =  ((roundEndTime - SystemClock.uptimeMillis()) / 1000);

        if (remain < 0) remain+=120;
		return (int)remain;
	}

	/**
	 * Same count without the wrap, so it goes negative after the end time.
	 */
	public int timeLeftSigned()
	{
		return (int)((roundEndTime - SystemClock.uptimeMillis()) / 1000);
	}

	public void stop()
	{
		running = false;
	}

	public void start()
	{
		roundScore = 0;
		running = true;
		starter();
	}

	public void starter()
	{
		// Players with plays recorded skip INIT and CHECK and go straight to INFO.
		currentStage = currentManager.playCount >0 ? GameStage.INFO : GameStage.INIT;
		gameHandler.post(timerUpdate);
	}

	/**
	 * Updates the count left for the word's length, adds points by length (5 letters give 7) and
	 * feeds xp by gameType. The points table allows lengths up to 20, and the length must have an
	 * entry in letterCount or parseInt throws. Returns the points, 1 for type 2, and for type 3 1
	 * only for the first word of the board's longest length.
	 */
	public int setWordAsFound(String word)
	{
		Achievement.SET("WordLength", H.F("%d",word.length()));
		lastword = word;
		String c = currentManager.letterCount.get(String.format("%d",lastword.length()));
		currentManager.letterCount.put(String.format("%d",lastword.length()),String.format("%d",Integer.parseInt(c)-1));
		foundWords.put(word,"FOUND");
		int length = word.length();
		int[] points={0,0,0,1,3,7,13,21,31,43,57,57,57,57,57,57,57,57,57,57,57};

		int score = points[length];

		currentManager.roundScore+=score;

		if (word.length() > lastwordLength)
		{
			longestWord = word;
			lastwordLength = word.length();
		}
		if (currentManager.gameType == 1&&!singlePlayer) xp = xp + score;
		if (currentManager.gameType == 2)
            {
                // Each found word adds an equal share of maxRoundScore to xp, as a double.
                score=1;if (!singlePlayer) xp = xp + (maxRoundScore ) * 1.0 / allWords.size();
            }
		// Reset on every call, so only a type 3 longest-word hit leaves it above zero.
		roundxp = 0;

		if (currentManager.gameType == 3)
            {
                score=0;
                if (word.length() == longestWordLength)
                {
                    score=1;
                    longestWord = word;
                    // Zeroing the target length means later words of that length no longer match,
                    // so only the first counts.
                    longestWordLength    = 0;
                    longestWordTime = timeElapsed();
                        // With roundTime 90000 and the word at 30000 ms, 60000 ms remain and
                        // roundxp with max 200 is 200*60000/90000 ≈ 133.3.
                        long timeremain = (roundTime - longestWordTime);
                        if (timeremain < 0) timeremain = 0;
                        if (timeremain > 0 && !singlePlayer) xp = xp + maxRoundScore* 1.0 *timeremain/(roundTime);
                        if (singlePlayer && timeremain<=0) {
                            // Single player past the round time scores against a 300 s window from
                            // setRoundEndTime instead, floored at 0.
                            double dif = ( 300 - timeElapsedReal());
                            roundxp = maxRoundScore * dif / 300;
                            if (roundxp < 0) roundxp = 0;
                        } else {
                            roundxp =  maxRoundScore*timeremain/90000.0;
                            if (roundxp<0)  roundxp = 0;
                        }
                        delegate.longestFound(word);
                    }
          }
		// After a type 3 hit the target length is 0, so this only records times for the other game
		// types.
		setLongestWordTime(word);

		return score;
	}

    /**
     * achievementTask runs on a new thread and reads the shared fields when it runs, not when this
     * is called.
     */
    public void checkAchievement()
    {
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                achievementTask();
            }

        });
        t.start();
    }

	public void    setLongestWordTime(String word)
	{
		if (word.length() == longestWordLength)
		{
			longestWord = word;
			longestWordLength    = 0;
			longestWordTime = timeElapsed();
		}

	}

	public void achievementTask()
	{
		// Achievement
		Achievement.SET("RoundScore", H.F("%d", (int) currentManager.roundxp));
		Achievement.SET("OnlineScore", H.F("%d", (int) currentManager.xp));
		// With roundScore 50 and max 200 this is 25; a zero max gives Infinity, which casts to
		// Integer.MAX_VALUE.
		Achievement.SET("PERCENT1", H.F("%d", (int) (currentManager.roundScore * 100.0 / currentManager.maxRoundScore)));
		Achievement.SET("PERCENT2", H.F("%d", (int) (currentManager.foundWords.size() * 100.0 / currentManager.allWords.size())));
		Achievement.SET("PERCENT3", H.F("%d", (int) ((roundTime - longestWordTime) * 100.0 / roundTime)));
		// lastword is the most recent word passed to setWordAsFound when the thread runs, not
		// necessarily the word that started it.
		validWords.remove(lastword);
		Achievement.checkAchievements("WordFound");
	}

	/**
	 * Lookup uses the default-locale uppercase form, so results follow the device locale; "abc" is
	 * looked up as "ABC" and recorded as "ABC|abc".
	 */
	public boolean isValidWord(String word)
	{
        String upper = word.toUpperCase(Locale.getDefault());
		boolean ret = validWords.containsKey(upper);

		if (!ret && 2 < upper.length())
		{
			invalidButPotentiallyValidWords.add(word);
		}
		if (!word.equals(upper)) invalidErrorCheckWords.add(upper + "|" +word);
		return  ret;
	}

	/**
	 * Looks up the word exactly as given, without uppercasing, so callers must pass the same form
	 * given to setWordAsFound.
	 */
	public boolean foundBefore(String word)
	{
		return  foundWords.containsKey(word);
	}

	/**
	 * Written by setWordAsFound and read by achievementTask.
	 */
	String lastword;

}
