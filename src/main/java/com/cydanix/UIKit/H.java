/*
 * Holds the game's shared static state and helpers: screen scaling, number formatting, localized
 * strings, music and sound playback, sharing, banner-click tracking, language selection and logo
 * images. Most methods read static fields that must be set first. globalContext serves the
 * language preferences, gameSettings holds the music and sound levels, and activeActivity is used
 * for sound resources and manifest values. The language index stored in the "global" preferences
 * drives GetLang, getLabel, CAPS and SetLogo, which all map the same indexes 0 to 38. Global
 * values are read and written through Plist, and sound effects run on an AsyncTask that reuses one
 * MediaPlayer owned by an H instance.
 */
package com.cydanix.UIKit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager.LayoutParams;

import com.cydanix.kelimeavi.GameManager;
import com.cydanix.kelimeavi.Plist;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class H {
	/**
	 * Used by SoundTask to open raw sounds and by ManifestReader to read meta-data, so it must be
	 * set before either runs.
	 */
	public static Activity activeActivity;
	public static String agent = "android_3";
	/**
	 * Context for the "global" language preferences; GlobalLanguageIndex and
	 * SetGlobalLanguageIndex dereference it.
	 */
	public static Context globalContext;
	public static boolean supportsShop = true;
	public static String forcedLanguage = "";
	public static Drawable dbackground;
	public static boolean flagEnabled = true;
	public static String uriName;
	public static boolean forcedPremium = false;
	public static int langIndex;

	/**
	 * Shared instance for instance members such as playSound, whose SoundTask plays on that
	 * instance's mediaPlayer.
	 */
	public static H myInstance = new H();
	public static MediaPlayer mp_music ;
	public static MediaPlayer mp_sound;
	public static double RATIO = 1.0;
	public static double TOP = 0.0;
	public static double HEIGHT = 0.0;
	/**
	 * Groups thousands, e.g. 1234567 formats as 1,234,567 under a locale that uses commas.
	 */
	public static DecimalFormat formatter = new DecimalFormat("#,###,###");
	public static String bannerClickUrl = "";
	public static String PREFS_NAME = "FUGOOPREFS";
	/**
	 * Holds the music and sound levels; playMusic, the fade methods and playSound dereference it,
	 * so it must be assigned first.
	 */
	public static SharedPreferences gameSettings = null;
	public static int remainTime = 0;

	public static CGRect CGRectMake(int x, int y, int width, int height) {
		CGRect r = new CGRect();
		r.origin = new CGPoint(x, y);
		r.size = new CGSize(width, height);
		return r;
	}

	public static CGRect CGRectMakeAgain(int x, int y, int width, int height) {

		CGRect r = new CGRect();
		r.origin = new CGPoint();
		r.origin.x = x;
		r.origin.y = y;
		r.size = new CGSize();
		r.size.width = width;
		r.size.height = height;

		return r;
	}

	/**
	 * One player per H instance; each SoundTask resets it, so a new sound stops one still playing
	 * on it.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Level that the fades move in steps of 0.02, and the value last applied to mp_music.
	 */
	public static float currentVolume;

	/**
	 * Scales a layout value by RATIO without rounding, unlike I, which truncates to an int.
	 */
	public static double D(double d) {
		return (RATIO*d);
	}
	/**
	 * Passes "-" through unchanged; anything else must parse as a double, so "1234.5678" becomes
	 * 1,234.568, with at most three decimals and no trailing zeros.
	 */
	public static String FormatMe(String doubleText)
	{
		String retVal="-";
		if (!doubleText.equals("-") ) {
			DecimalFormat myFormatter = new DecimalFormat("#,##0.###");
			retVal =myFormatter.format(Double.parseDouble(doubleText));
		}
		return retVal;


	}
	public static boolean isRetina() {
		return false;
	}
  /**
   * BannerPunishCheck keeps its click time and flags through this and m_readGlobalValue.
   */
  public static void m_setGlobalValue(String key, String value) {
    Plist.writeGlobalValue(key, value);

  }
  
  public static String m_readGlobalValue(String key) {
    return Plist.readGlobalValue(key);
  }

  /**
   * The context argument is not used; the lookup goes to Plist by key alone.
   */
  public static String m_readStringValue(Context context, String key) {
    return Plist.readStringValue(key);
  }

  /**
   * Treats format as a key first: a non-empty localized string replaces it, otherwise the key text
   * itself is the pattern. A pattern that does not fit the arguments is logged and yields an empty
   * string instead of throwing.
   */
  public static String F(String format, Object... data) {
    String localized = H.m_readStringValue(globalContext, format);
    if (!localized.equals("")) {
      format = localized;
    }
    
    try {
      return String.format(format, data);
    }
    catch (Exception e) {
      Debug.out(format);
      return "";
    }
  }

  /**
   * Finds the raw resource by name, loops it and starts it at the stored music level, defaulting
   * to 0.5, which also seeds currentVolume for the fades. Any exception, including one from an
   * unset gameSettings, is caught and printed.
   */
  public static void playMusic(Context context) {
    int soundID;

    soundID = context.getResources().getIdentifier("muzikfugoo", "raw",
    context.getPackageName());
    try {
      mp_music = MediaPlayer.create(context, soundID);
      mp_music.setLooping(true);

      mp_music.setVolume(gameSettings.getFloat("music", 0.5f),
      gameSettings.getFloat("music", 0.5f));
      mp_music.start();
      currentVolume = gameSettings.getFloat("music", 0.5f);

    }

    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Applies a changed music preference at once, without a fade; currentVolume is updated even when
   * no player exists.
   */
  public static void refreshMusic() {
    currentVolume = gameSettings.getFloat("music", 0.5f);
    if (mp_music != null) {
      mp_music.setVolume(currentVolume, currentVolume);
    }
  }

  /**
   * Fades music out from the stored level in steps of 0.02 every 100 ms; from 0.5 that is about 25
   * steps, roughly 2.5 seconds. Skipped when currentVolume is already 0. new Handler() binds to
   * the calling thread's Looper, so it must be called on a thread that has one, such as the main
   * thread.
   */
  public static void MuteMusic() {
    if ((mp_music != null) && (currentVolume != 0.0f)) {
      currentVolume = gameSettings.getFloat("music", 0.5f);
      final Handler handler = new Handler();
      Runnable r = new Runnable() {
        public void run() {
          if (currentVolume > 0) {
            currentVolume -= 0.02;
            // Clamps below so float drift never leaves a negative volume on the last step.
            if (currentVolume < 0.0f) {
              currentVolume = 0.0f;
            }
            mp_music.setVolume(currentVolume, currentVolume);
            handler.postDelayed(this, 100);
          }
          else {
            mp_music.setVolume(currentVolume, currentVolume);
            currentVolume = 0.0f;
          }
        }
      };
      handler.postDelayed(r, 1);
    }
  }

  /**
   * Starts from the stored level, so on the first run currentVolume equals it and the else branch
   * applies that level directly; the 0.02-step branch only runs while the stored level is above
   * currentVolume. Needs a Looper thread, like MuteMusic.
   */
  public static void UnMuteMusic() {
    if (mp_music != null) {
      currentVolume = gameSettings.getFloat("music", 0.5f);
      final Handler handler = new Handler();
      Runnable r = new Runnable() {
        public void run() {
          if (currentVolume < gameSettings.getFloat("music", 0.5f)) {
            currentVolume += 0.02;
            if (currentVolume > gameSettings.getFloat("music", 0.5f)) {
              currentVolume = gameSettings.getFloat("music", 0.5f);
            }
            mp_music.setVolume(currentVolume, currentVolume);
            handler.postDelayed(this, 100);
          }
          else {
            mp_music.setVolume(currentVolume, currentVolume);
            currentVolume = gameSettings.getFloat("music", 0.5f);
          }
        }
      };
      handler.postDelayed(r, 1);
    }
  }

  public static void Share(FugoScene me, String title) throws Exception {
    final Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("image/png");

    final List<ResolveInfo> resInfo = me.getPackageManager().queryIntentActivities(share, 0);

    if (!resInfo.isEmpty()) {
      share.putExtra(Intent.EXTRA_TEXT, title);
      String screenshotPath = me.screenshot1();
      final Uri screenshotUri = Uri.parse("file://" + screenshotPath);
      share.putExtra(Intent.EXTRA_STREAM, screenshotUri);

      me.startActivity(Intent.createChooser(share,
      m_readStringValue(globalContext, "shareView_header")));
    }
  }

  public static void willbeAwake(Activity activity) {
    // fullscreen and keep the screen on
    activity.getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  /**
   * Plays one raw resource id off the UI thread on the owning instance's mediaPlayer, at the
   * stored sound level.
   */
  protected class SoundTask extends AsyncTask<Integer, Void, Void> {
    @Override
    protected Void doInBackground(final Integer... params) {
      final AssetFileDescriptor afd = activeActivity.getResources()
          .openRawResourceFd(params[0]);
      // Exceptions inside this block are swallowed without logging.
      try {

        // reset returns the reused player to idle so it can accept a new data source.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(afd.getFileDescriptor(),
            afd.getStartOffset(), afd.getDeclaredLength());
        mediaPlayer.setVolume(gameSettings.getFloat("sound", 0.5f),
            gameSettings.getFloat("sound", 0.5f));
        mediaPlayer.prepare();

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(final MediaPlayer arg0) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
          }
        });
        afd.close();

      }
      catch (final Exception e) {
      }
      return null;
    }
  }

  /**
   * Does nothing when the sound level is 0; otherwise it resolves the raw resource by name and
   * hands its id to SoundTask.
   */
  public void playSound(Context context, String name) {
    if (gameSettings.getFloat("sound", 0.5f) != 0.0f) {
      final int soundID = context.getResources().getIdentifier(name, "raw",
          context.getPackageName());
      new SoundTask().execute(soundID);
    }
  }

  /**
   * Records each banner click time in global values and always sets bannerPunish to 1. When the
   * stored time cannot be parsed or is over an hour old, k_updateRating is set to false; a click
   * within the hour instead calls SyncRating("1"). Example: a previous click 20 minutes ago gives
   * diff 1200 seconds, not above 3600, so the rating is synced.
   */
  public static void BannerPunishCheck() {
    // 3600 saniye = 1 saat
    SimpleDateFormat formatter = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss Z");
    Date currentDate = new Date();
    Date oldDate;
    // Parsing uses the default locale, so the stored text must carry the same day and month names
    // that formatter.format writes.
    try {
      oldDate = formatter.parse(m_readGlobalValue("lastBannerClick"));
    }
    catch (ParseException e) {
      // With no readable previous click, the timer starts now and the click is handled like an
      // expired one.
      m_setGlobalValue("lastBannerClick", formatter.format(currentDate));
      m_setGlobalValue("k_updateRating", "false");
      m_setGlobalValue("bannerPunish", "1");
      return;
    }

    long diff = currentDate.getTime() - oldDate.getTime(); // in milliseconds
    // Whole seconds since the last click; a gap of exactly 3600 seconds still counts as within the
    // hour.
    diff = diff / 1000; // in sec..
    if (diff > 3600) {
      m_setGlobalValue("lastBannerClick", formatter.format(currentDate));
      m_setGlobalValue("k_updateRating", "false");
      m_setGlobalValue("bannerPunish", "1");
    }
    else {
      m_setGlobalValue("lastBannerClick", formatter.format(currentDate));
      m_setGlobalValue("bannerPunish", "1");
      GameManager.currentManager.SyncRating("1");
    }
  }

  /**
   * Returns the fixed label for a language index in GetLang's order; indexes outside 0 to 38 give
   * an empty string.
   */
  public static String getLabel(int index) {
    String result = "";
    switch (index) {
      case 0: // AR
        result = "للعبة";
        break;
      case 1:
        result = "OYUNA BAŞLA";
        break;
      case 2:
        result = "COMEÇAR JOGO";
        break;
      case 3:
        result = "ЗАПОЧНИ ИГРА";
        break;
      case 4:
        result = "SPUSTIT HRU";
        break;
      case 5:
        result = "START SPILLET";
        break;
      case 6:
        result = "ONLINE SPIELEN";
        break;
      case 7:
        result = "START GAME";
        break;
      case 8:
        result = "COMENZAR";
        break;
      case 9:
        result = "ALOITA PELI";
        break;
      case 10:
        result = "COMMENCER LA PARTIE";
        break;
      case 11:
        result = "ΕΝΑΡΞΗ ΠΑΙΧΝΙΔΙΟΥ";
        break;
      case 12:
        result = "תחילו משחק";
        break;
      case 13:
        result = "ZAPOČNI IGRU";
        break;
      case 14:
        result = "JÁTÉK INDÍTÁSA";
        break;
      case 15:
        result = "MULAI BERBURU KATA";
        break;
      case 16:
        result = "AVVIO GIOCO";
        break;
      case 17:
        result = "ゲームを始める";
        break;
      case 18:
        result = "게임 시작";
        break;
      case 19:
        result = "MULA BERMAIN";
        break;
      case 20:
        result = "START SPEL";
        break;
      case 21:
        result = "START SPILL";
        break;
      case 22:
        result = "ROZPOCZNIJ GRĘ";
        break;
      case 23:
        result = "INICIAR O JOGO";
        break;
      case 24:
        result = "ÎNCEPE JOCUL";
        break;
      case 25:
        result = "ИГРАТЬ";
        break;
      case 26:
        result = "STARTA SPEL";
        break;
      case 27:
        result = "ZAČNI IGRO";
        break;
      case 28:
        result = "KELİME AVINA BAŞLA";
        break;
      case 29:
        result = "START GAME";
        break;
      case 30:
        result = "MAGSIMULA";
        break;
      case 31:
        result = "SPUSTIŤ HRU";
        break;
      case 32:
        result = "Почати гру";
        break;
      case 33:
        result = "COMENÇA A JUGAR";
        break;
      case 34:
        result = "BEGIN SPEL";
        break;
      case 35:
        result = "FILLO LOJEN";
        break;
      case 36:
        result = "ОЙЫНДЫ БАСТА";
        break;
      case 37:
        result = "PRADĖTI ŽAIDIMĄ";
        break;
      case 38:
        result = "POKRENI IGRU";
        break;
    }
    return result;
  }

  /**
   * Maps a language index to its two-letter code; indexes outside 0 to 38 fall back to EN, the
   * same code as index 7, which is the stored default.
   */
  public static String GetLang(int index) {
    String result = "EN";
    switch (index) {
      case 0: // AR
        result = "AR";
        break;
      case 1:
        result = "AZ";
        break;
      case 2:
        result = "BR";
        break;
      case 3:
        result = "BU";
        break;
      case 4:
        result = "CS";
        break;
      case 5:
        result = "DA";
        break;
      case 6:
        result = "DE";
        break;
      case 7:
        result = "EN";
        break;
      case 8:
        result = "ES";
        break;
      case 9:
        result = "FI";
        break;
      case 10:
        result = "FR";
        break;
      case 11:
        result = "GR";
        break;
      case 12:
        result = "HE";
        break;
      case 13:
        result = "HR";
        break;
      case 14:
        result = "HU";
        break;
      case 15:
        result = "ID";
        break;
      case 16:
        result = "IT";
        break;
      case 17:
        result = "JA";
        break;
      case 18:
        result = "KO";
        break;
      case 19:
        result = "MA";
        break;
      case 20:
        result = "NL";
        break;
      case 21:
        result = "NO";
        break;
      case 22:
        result = "PL";
        break;
      case 23:
        result = "PT";
        break;
      case 24:
        result = "RO";
        break;
      case 25:
        result = "RU";
        break;
      case 26:
        result = "SE";
        break;
      case 27:
        result = "SL";
        break;
      case 28:
        result = "TR";
        break;
      case 29:
        result = "US";
        break;
      case 30:
        result = "TL";
        break;
      case 31:
        result = "SK";
        break;
      case 32:
        result = "UK";
        break;
      case 33:
        result = "CA";
        break;
      case 34:
        result = "AF";
        break;
      case 35:
        result = "AL";
        break;
      case 36:
        result = "KK";
        break;
      case 37:
        result = "LT";
        break;
      case 38:
        result = "SR";
        break;
    }
    return result;
  }

  /**
   * Uses the device locale, unlike CAPS, which uses the game's chosen language.
   */
  public static String upperCaseForLang(String str) {
    return str.toUpperCase(Locale.getDefault());
  }

  /**
   * Upper-cases with the game's language; e.g. index 28 gives TR, and a Turkish locale turns i
   * into İ rather than I.
   */
  public static String CAPS(String text) {
    String currentLang = H.GlobalLang();
    Locale loc = new Locale(currentLang);
    return text.toUpperCase(loc);
  }

  /**
   * gameSettings must be assigned again before any music or sound method runs, since those
   * dereference it.
   */
  public void ClearForNewLang() {
    gameSettings = null;
  }

  public static String GlobalLang() {
    return GetLang(GlobalLanguageIndex());
  }

  public static String GlobalLabel() {
    return getLabel(GlobalLanguageIndex());
  }

  /**
   * Reads the private "global" preferences; returns 7 (EN) when nothing was saved.
   */
  public static int GlobalLanguageIndex() {
    return globalContext.getSharedPreferences("global", 0).getInt(
        "langIndex", 7);
  }

  /**
   * commit writes synchronously, so the next GlobalLanguageIndex call sees the new index.
   */
  public static void SetGlobalLanguageIndex(int index) {
    globalContext.getSharedPreferences("global", 0).edit()
        .putInt("langIndex", index).commit();
  }

  /**
   * Matches a code case-insensitively against GetLang and stores the first matching index. Indexes
   * 39 to 49 all return EN, but EN already matches at 7, so "en" stores 7. Null or unknown codes
   * leave the setting unchanged and return false.
   */
  public static boolean SetGlobLang(String lang) {
    boolean result = false;
    if (lang != null && "" != lang) {
      for (int i = 0; i < 50; i++) {
        if (GetLang(i).equalsIgnoreCase(lang)) {
          SetGlobalLanguageIndex(i);
          return true;
        }
      }
    }
    return result;
  }

  public static void SetHunt(boolean enabled) {
    hunt = enabled;
  }

  /**
   * Scales and truncates toward zero; with RATIO 1.5, I(7) is 10, not 11.
   */
  public static int I(int i) {
    return (int) (i * RATIO);
  }

  public static boolean GetHunt() {
    return hunt;
  }

  /**
   * When true, SetLogo shows the hunt logo instead of the per-language one.
   */
  private static boolean hunt = false;

  /**
   * Accepts a dot or a comma as the decimal mark. Double.parseDouble rejects commas, so for "3.5"
   * or "3,5" the first attempt fails and the second, with commas turned into dots, gives 3.5.
   * Integers parse on the first try. Text that still fails, such as "1,234.5" becoming "1.234.5",
   * yields 0.
   */
  public static double specialDouble(String point) {
    double retVal = 0;
    String pointTemp = point.replaceAll("[.]", ",");
    try {
      retVal = Double.parseDouble(pointTemp);
    }
    catch (NumberFormatException e) {
      pointTemp = pointTemp.replaceAll("[,]", ".");
      try {
        retVal = Double.parseDouble(pointTemp);
      }
      catch (NumberFormatException e2) {
      }
    }
    return retVal;
  }

  /**
   * Scales a bitmap drawable to fit inside the rect while keeping its aspect ratio, using the
   * smaller of the two scale factors. Example: 200x100 into a 100x100 rect gives factors 0.5 and
   * 1.0, so the result is 100x50. The drawable must be a BitmapDrawable, and both scaled sides
   * must come out positive for createScaledBitmap.
   */
  public static Drawable Resize(Drawable img, CGRect screen) {
    if (img == null) {
      return null;
    }

    Bitmap BitmapOrg = ((BitmapDrawable) img).getBitmap();

    int originalWidth = BitmapOrg.getWidth();
    int originalHeight = BitmapOrg.getHeight();
    float newWidth = (float) screen.size.width;
    float newHeight = (float) screen.size.height;

    // calculate the scale
    float scaleWidth = newWidth / originalWidth;
    float scaleHeight = newHeight / originalHeight;

    float scale = Math.min(scaleWidth, scaleHeight);
    int sw = (int) (scale * originalWidth);
    int sh = (int) (scale * originalHeight);

    Bitmap resizedBitmap = Bitmap.createScaledBitmap(BitmapOrg, sw, sh, false);

    Canvas canvas = new Canvas(resizedBitmap);

    return new BitmapDrawable(resizedBitmap);

  }

  /**
   * Returns the application meta-data string for key, or null when the key is absent, the manifest
   * has no meta-data or any exception occurs, such as with activeActivity unset.
   */
  public static String ManifestReader(String key) {
    String value = null;
    try {
      final ApplicationInfo ai = activeActivity.getPackageManager()
          .getApplicationInfo(activeActivity.getPackageName(),
              PackageManager.GET_META_DATA);
      final Bundle bundle = ai.metaData;
      value = bundle.getString(key);

    }
    catch (final Exception e) {

    }
    return value;
  }

  /**
   * Uses the image named logohunt in hunt mode, otherwise logo plus the lowercase language code,
   * then fits it to rect.
   */
  public static void SetLogo(Context context, UIImageView imgLogo, CGRect rect) {
    if (H.GetHunt()) {
      imgLogo.setImage(Resize(UIImage.Create(context, "logo" + "hunt"), rect));
    }
    else {
      // Lowercasing with an English locale keeps a code such as ID as logoid, whatever the device
      // locale.
      imgLogo.setImage(Resize(UIImage.Create(context,
          "logo" + (H.GlobalLang().toLowerCase(new Locale("en")))),
          rect));
    }
  }
}
