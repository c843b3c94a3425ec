/*
 * Shared sound player that turns action names into sound effects. The first call to mySoundManager
 * fixes the instance and keeps the application context in a static field, which every later play
 * uses.
 */
package com.cydanix.kelimeavi;

import android.content.Context;
import android.os.Handler;

import com.cydanix.UIKit.H;

public class SoundManager
{
	/**
	 * Created on the first mySoundManager call; later calls return it and ignore the context they
	 * pass.
	 */
	private static SoundManager _instance; 
	private static Context ctx;
	 
	public SoundManager(Context context) {
	        // The application context is stored, not the caller's activity, so the static field
	        // does not hold on to an activity.
	        setCtx(context.getApplicationContext());
	}
	
	public static SoundManager mySoundManager(Context context)
	{
		if(_instance == null)
		{
			_instance = new SoundManager(context);
		}
		return _instance;
	}
	
	public static Context getCtx() {
		return ctx;
	}

	public static void setCtx(Context ctx) {
		SoundManager.ctx = ctx;
	}
	
	public void playClick()
	{
		H.myInstance.playSound(ctx, "button");
	}

	/**
	 * Maps an action name to a sound; a name that matches no branch plays nothing.
	 */
	public void performSelector(String sound)
	{
		if(sound.equals("playForwardSwish"))
		{
			H.myInstance.playSound(ctx, "dswish");
		}
		else if(sound.equals("playGrab"))
		{
			// The grab sound plays 200 ms later; new Handler() binds to the calling thread's
			// Looper, so this call must come from a thread that has one, such as the UI thread.
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable()
			{
				public void run()
				{
                                    H.myInstance.playSound(ctx, "grab");
				}
			}, 200);
		}
		else if(sound.equals("playBacwardSwish"))
		{
			H.myInstance.playSound(ctx, "tswish");
		}
	}
}
