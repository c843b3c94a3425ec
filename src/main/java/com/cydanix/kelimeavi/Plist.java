package com.cydanix.kelimeavi;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydanix.UIKit.H;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The string table and the global values of the current language. Strings come from the table
 * UpdatePlist downloads into stringPlist; a key missing there is read from the English default
 * table in assets/stringen.xml. Neither lookup returns null.
 */
public class Plist {
	public static SharedPreferences stringPlist;
	private static SharedPreferences globals;
	private static HashMap<String, String> defaults;

	/**
	 * Points both tables at the current language; called when the language changes.
	 */
	public static void ClearPlist() {
		String lang = H.GlobalLang();
		// Each language has its own files; after a language change, reads use the old files until
		// this runs again.
		stringPlist = H.globalContext.getSharedPreferences("strings" + lang, Context.MODE_PRIVATE);
		globals = H.globalContext.getSharedPreferences("globals" + lang, Context.MODE_PRIVATE);
	}

	/**
	 * Binds the tables if a read comes before ClearPlist; needs H.globalContext.
	 */
	private static void ready() {
		if (stringPlist == null || globals == null)
			ClearPlist();
	}

	public static void writeGlobalValue(String key, String value) {
		ready();
		globals.edit().putString(key, value).commit();
	}

	public static String readGlobalValue(String key) {
		ready();
		String value = globals.getString(key, "");
		// A missing key reads as an empty string.
		return value == null ? "" : value;
	}

	public static String readStringValue(String key) {
		ready();
		String value = stringPlist.getString(key, null);
		if (value == null)
			value = defaultStrings().get(key);
		return value == null ? "" : value;
	}

	/**
	 * Synchronized so that two threads do not parse the asset twice; the map is built once per
	 * process.
	 */
	private static synchronized HashMap<String, String> defaultStrings() {
		if (defaults == null) {
			defaults = new HashMap<String, String>();
			try {
				InputStream in = H.globalContext.getAssets().open("stringen.xml");
				NodeList nl = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
						.getDocumentElement().getElementsByTagName("string");
				for (int i = 0; i < nl.getLength(); i++) {
					Element el = (Element) nl.item(i);
					defaults.put(el.getAttribute("name"), el.getTextContent());
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return defaults;
	}
}
