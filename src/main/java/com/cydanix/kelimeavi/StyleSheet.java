/*
 * Holds the HUD message and context in static fields. ShowHud sets both and starts a new
 * HudThread. HideHud calls Dismiss on a fresh HudThread, not on the one that was started.
 */
package com.cydanix.kelimeavi;

import android.content.Context;

public class StyleSheet {

	public static String message;
	public static Context ctx;
	private static StyleSheet _instance;   
	  
	public static StyleSheet myStyleSheet()
	{
		if(_instance == null)
		{
			_instance = new StyleSheet();
		}
		return _instance;
	}
	  
	public void ShowHud(String text,Context context) 
	{
		message = text;
		ctx = context;
		new HudThread().execute();
	}
	  
	public void HideHud()
	{
		new HudThread().Dismiss();
	}
}
