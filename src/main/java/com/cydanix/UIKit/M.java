/*
 * Provides debug logging switches, tolerant integer parsing and typeface lookup for text. A
 * typeface is chosen first by a language override, which exists only for az and kk, and otherwise
 * by font family and style. Loaded typefaces are kept in one synchronized cache keyed by name, so
 * each asset font is created from MainView.assetManager once, and a key stays bound to the first
 * typeface stored under it.
 */
package com.cydanix.UIKit;

import android.graphics.Typeface;
import android.util.Log;

import com.cydanix.kelimeavi.MainView;

import java.util.Hashtable;

public class M
{
  /**
   * Shared by every lookup; access is wrapped in synchronized blocks so the check-then-put on a
   * key happens as one step.
   */
  private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

  public final static String defaultTextFieldKey = "default-textfield";

  public final static String idDebugTag = "debug-id";

  public final static boolean DEBUG = false;

  /**
   * All logging flags derive from DEBUG, so with DEBUG false dbg never logs.
   */
  public final static boolean logging = DEBUG;

  @SuppressWarnings("unused")
  public final static boolean verboseLogging = DEBUG;

  @SuppressWarnings("unused")
  public final static boolean localLogging = DEBUG;

  public static void dbg(final String message)
  {
    if (verboseLogging)
    {
      Log.i(idDebugTag, message);
    }
  }

  /**
   * Logs unconditionally, prefixing the message with the calling thread's priority.
   */
  public static void fdbg(final String message)
  {
    final int priority = android.os.Process.getThreadPriority(android.os.Process.myTid());
    Log.d(idDebugTag,
          String.format("%d %s",
                        priority,
                        message));
  }

  public static int toInt(final String string)
  {
    return toInt(string,
                 0);
  }

  /**
   * Returns def for null input and for text that is not an int, after printing the stack trace;
   * e.g. toInt("12a") gives 0.
   */
  public static int toInt(final String string,
                          final int def)
  {
    int res = def;

    if (string != null)
    {
      try
      {
        res = Integer.parseInt(string);
      }
      catch (final NumberFormatException e)
      {
        e.printStackTrace();
      }
    }

    return res;
  }

  /**
   * Falls back to hnb.ttf for every language without an override.
   */
  public static String getFontByLang(final String lang)
  {
    String fnt = tryGetFontByLang(lang);
    if (fnt == null)
    {
      fnt = "fonts/hnb.ttf";
    }
    return fnt;
  }

  /**
   * Matches case-insensitively; a null lang throws.
   */
  public static String tryGetFontByLang(final String lang)
  {
    String fnt = null;
    if (lang.equalsIgnoreCase("az"))
    {
      fnt = "fonts/HelveticaNeue-Condensed Bold.ttf";
    }
    else if (lang.equalsIgnoreCase("kk"))
    {
      fnt = "fonts/arial.ttf";
    }
    return fnt;
  }

  /**
   * On the first call for a key, creates the typeface from the asset and caches it; later calls
   * return the cached one and ignore fontAssetFileName, so each key must always mean the same
   * file.
   */
  public static Typeface getTypefaceByValue(final String key,
                                            final String fontAssetFileName)
  {
    Typeface typeface = null;
    synchronized (typefaceCache)
    {
      typeface = typefaceCache.get(key);
      if (typeface == null)
      {
        typeface = Typeface.createFromAsset(MainView.assetManager,
                                            fontAssetFileName);
        typefaceCache.put(key,
                          typeface);
      }
    }
    return typeface;
  }

  public static Typeface getTypefaceByLang(final String lang)
  {
    return getTypefaceByValue(lang,
                              getFontByLang(lang));
  }

  /**
   * Checks the language override first, then TrebuchetMS bold or normal, then the BD family. Any
   * other case, such as TrebuchetMS italic, falls through to a system typeface built from the
   * family name and style.
   */
  public static Typeface getTypefaceForFont(final UIFont font,
                                            final String lang)
  {
    Typeface tf = null;
    String fnt = tryGetFontByLang(lang);
    if (fnt != null)
    {
      tf = getTypefaceByValue(lang,
                              fnt);
    }
    else
    {
      if (font.family.equals("TrebuchetMS"))
      {
        if (Typeface.BOLD == font.style)
        {
          return getTypefaceByValue("TMS_BOLD",
                                    "fonts/trebucbd.ttf");
        }
        else if (font.style == Typeface.NORMAL)
        {
          return getTypefaceByValue("TMS",
                                    "fonts/trebuc.ttf");
        }
      }
      else if (font.family.equals("BD"))
      {

        return getTypefaceByValue("bd-cartoon-shout",
                                  "fonts/BD_Cartoon_Shout.ttf");

      }

      tf = Typeface.create(font.family,
                           font.style);
    }
    return tf;
  }

  /**
   * Without a language override, the first font passed is cached under defaultTextFieldKey, and
   * later calls return it whatever font they pass.
   */
  public static Typeface getTypefaceForTextField(final UIFont font,
                                                 final String lang)
  {
    Typeface tf = null;

    String fnt = tryGetFontByLang(lang);
    if (fnt != null)
    {
      tf = getTypefaceByValue(lang,
                              fnt);
    }
    else
    {
      synchronized (typefaceCache)
      {
        tf = typefaceCache.get(defaultTextFieldKey);
        if (tf == null)
        {
          tf = Typeface.create(font.family,
                               font.style);
          typefaceCache.put(defaultTextFieldKey,
                            tf);
        }
      }
    }
    return tf;
  }
}
