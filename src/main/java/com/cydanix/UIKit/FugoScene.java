/*
 * Base Activity for the game's screens: it sets up a full-screen window and an analytics tracker,
 * restores the background and music volume on each start and resume, and a second after each pause
 * checks whether the app left the front so it can mute audio and pause or exit a game. It also
 * gives subclasses helpers: delayed reflective method calls, a queue of slide animations chained
 * through their end callbacks, achievement popups, screenshots saved to external storage and
 * registered with the media store, and purchase routing to the Samsung IAP helper or a separate
 * purchase activity. The static ignoreBack flag ties purchasing to the pause logic. It is set
 * before the purchase activity launches, so onPause skips its check, and cleared when a result or
 * SKU update arrives.
 */
package com.cydanix.UIKit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;

import billing.V3InAppActivity;

import com.cydanix.kelimeavi.Achievement;
import com.cydanix.kelimeavi.AnalyticsApplication;
import com.cydanix.kelimeavi.GameManager;
import com.cydanix.kelimeavi.GamePopupView;
import com.cydanix.kelimeavi.GameView;
import com.cydanix.kelimeavi.HomeView;
import com.cydanix.kelimeavi.LanguageView;
import com.cydanix.kelimeavi.MainView;
import com.cydanix.kelimeavi.R;
import com.cydanix.kelimeavi.Store;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.samsung.android.sdk.iap.lib.helper.SamsungIapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

@SuppressLint("NewApi")
public class FugoScene extends Activity{
	
	/**
	 * Passed as direction to animate; any other value leaves both targets at zero, so the view
	 * does not move.
	 */
	public static int DIRECTION_LEFT  	= 1;
	public static int DIRECTION_RIGHT 	= 2;
	public static int DIRECTION_UP 		= 3;
	public static int DIRECTION_DOWN 	= 4;
	/**
	 * Screen name sent by sendAnalyticsData on each resume; setting it to null stops the
	 * screen-view hit.
	 */
	public String trackedName = "Others";
	public Tracker mTracker;
	public Handler handler = new Handler();
	public UIView   view;
	public static Map<String,String> requestIds=new HashMap<String, String>();
	/**
	 * Pending runnables run one at a time: runActions starts the first, and each finished slide
	 * animation posts the next one 100 ms later. Constructing an animation appends it here.
	 */
	ArrayList<Runnable>  animationQueue	= new ArrayList<Runnable>();
	Stack<Activity> stack = new Stack<Activity>();
	OnPaymentListener mOnPaymentListener;
	public static String samsungIndexes;
	private static final int SAMSUNG_IAP_MODE = 0;
	
	/**
	 * True when the initial_local_language string resource is null or "auto"; the result goes to
	 * the purchase activity as the unified extra.
	 */
	public boolean isWordz() {
		String ln = getResources().getString(R.string.initial_local_language);
		if (ln == null || ln.equals("auto"))
			return true;
		return false;
	}
	
	/**
	 * Clears ignoreBack so onPause resumes its background check; only the SKU is logged.
	 */
	public void updateSKU(String sku, int v) {
		Log.d("Amazon-IAP", sku);
		ignoreBack = false;
	}
	
	public void update() {
	}
	
	private String currentUser;
	public String getCurrentUser() {
		return currentUser;
	}
	public void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
	}
	
	/**
	 * Returns the installed package's versionName, or an empty string if the package manager
	 * cannot find it.
	 */
	public String getVersion() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			return pi.versionName;
		}  catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Calls a public method of this activity's runtime class by name after delay milliseconds on
	 * the handler's thread, e.g. "showNext:" with 500.0 calls showNext(Object) half a second
	 * later, while "showNext" calls the no-argument form. Lookup or invocation failures are
	 * printed and dropped.
	 */
	public void performSelector_withObject_afterDelay(final String action,final Object object,double delay){

		handler.postDelayed(new Runnable() {
			   @Override
			   public void run() {
		            try {
		                Method m;
		                // A trailing ':' means the method takes the object as its only argument
		                if (action.endsWith(":")) {
		                	m = FugoScene.this.getClass().getMethod(action.substring(0, action.length()-1), Object.class);
		                    m.invoke(FugoScene.this, object);
		                } else {
		                    m = FugoScene.this.getClass().getMethod(action);
		                    m.invoke(FugoScene.this);
		                }
		            } catch (SecurityException e) {
		                e.printStackTrace();
		            } catch (NoSuchMethodException e) {
		                e.printStackTrace();
		            } catch (IllegalArgumentException e) {
		                e.printStackTrace();
		            } catch (IllegalAccessException e) {
		                e.printStackTrace();
		            } catch (InvocationTargetException e) {
		                e.printStackTrace();
		            }
		            
			   }
		}, (long)delay);
	}
	
	/**
	 * Static, so it spans activities: while true, onPause schedules no background check, which
	 * keeps the purchase flow from muting audio or pausing or exiting a game.
	 */
	public static boolean ignoreBack = false;
	
	private static final Map<String, String> googleToSamsung = new HashMap<String, String>();
	static {
		// Google Play SKU to Samsung item id
		googleToSamsung.put("tr.com.fugo.kelime.en.avatar19", "000000065981");
		googleToSamsung.put("tr.com.fugo.kelime.en.avatar17", "000000065980");
		googleToSamsung.put("tr.com.fugo.kelime.en.avatar13", "000000065979");
		googleToSamsung.put("tr.com.fugo.kelime.en.avatar20", "000000065978");
		googleToSamsung.put("tr.com.fugo.kelime.en.avatar14", "000000065977");
		googleToSamsung.put("tr.com.fugo.kelime.en.avatar11", "000000065976");
		googleToSamsung.put("tr.com.fugo.kelime.en.avatar16", "000000065975");
		googleToSamsung.put("tr.com.fugo.kelime.en.avatar15", "000000065974");
		googleToSamsung.put("tr.com.fugo.kelime.en.avatar12", "000000065973");
		googleToSamsung.put("tr.com.fugo.kelime.en.avatar18", "000000065972");
		googleToSamsung.put("tr.com.fugo.kelime.en.nick", "000000065883");
		googleToSamsung.put("tr.com.fugo.kelime.pro.en", "000000065882");
	}

	/**
	 * Looks the SKU up in googleToSamsung and starts a payment through the IAP helper; a SKU
	 * missing from the map yields a null item id. The listener logs the dumps of both result
	 * objects either way.
	 */
	void buyProductSamsung(String skuGoogle, final String indexes) {
		mOnPaymentListener = new OnPaymentListener() {
		 
		    @Override
		    public void onPayment( ErrorVo _errorVo, PurchaseVo _purchaseVo)
		    {
		    	// Inventory is synced only when an error object is present and its code is 0; a
		    	// null error object syncs nothing.
		    	if (_errorVo != null && _errorVo.getErrorCode() == 0) {
		    		Store.myStore().SyncInventory(indexes,"1");

		    	}
		      String paymentResult = "";
		      
		      if ( _errorVo != null ) 
		      {
		        paymentResult = _errorVo.dump() + "\n\n";
		      }
		 
		      if ( _purchaseVo != null ) 
		      {
		        paymentResult += _purchaseVo.dump();
		      }
		      
		      Log.e("Purchase", paymentResult);
		    }
		  };
		  SamsungIapHelper iapHelper = SamsungIapHelper.getInstance(this, SAMSUNG_IAP_MODE);
		  iapHelper.startPayment(googleToSamsung.get(skuGoogle), true, mOnPaymentListener);
	}

	void buyProductGoogle(String sku, final String indexes) {
		// The literal "PRO_SKU" opens a web page instead of a purchase; any other SKU launches
		// V3InAppActivity with request code 1, whose result lands in onActivityResult.
		if (sku.equals("PRO_SKU")) {
			Log.d("PRO SKU","First if");
			String url = "http://www.puzzle-app.example/android/pro";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
		else {
			Intent i = new Intent(this, V3InAppActivity.class);
			i.putExtra("sku", sku);
			i.putExtra("indexes", indexes);
			i.putExtra("unified", isWordz());
			// Set before launching, so the pause this launch causes does not trigger the delayed
			// background check.
			ignoreBack = true;
			startActivityForResult(i, 1);
		}
	}

	/**
	 * True only when the installer package reported for this app matches the store package checked
	 * here; a null installer gives false.
	 */
	boolean isSamsungStore() {
		String s = getPackageManager().getInstallerPackageName(getPackageName());
		return s != null && s.equals("com.sec.android.app.samsungapps");
	}
	
	/**
	 * Purchase entry point: routes by installer, so callers pass the same SKU for both stores.
	 */
	public void buyProduct(String sku, final String indexes) {
		if (isSamsungStore())
			buyProductSamsung(sku, indexes);
		else
			buyProductGoogle(sku, indexes);
	}

	/**
	 * Any result, including a cancel, clears ignoreBack and closes this activity; requestCode and
	 * resultCode are not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ignoreBack = false;
		finish();
	}
	
	    
	/**
	 * Fades the view in over 500 ms, then saves it as a PNG named with the current time in
	 * milliseconds under the external storage root, and returns the file path.
	 */
	public String screenshot() throws Exception{
		
		String screnshotName = String.format("KelimeAvi_%d.png",System.currentTimeMillis());
	    File ssDir = Environment.getExternalStorageDirectory();
	    Environment.getExternalStorageState();
	    ScreenShotAnimation();
	 return takeScreenShot(ssDir,screnshotName);
	}
	
    /**
     * Same capture as screenshot, but without starting the fade on the view.
     */
    public String screenshot1() throws Exception{
		
    	String screnshotName = String.format("KelimeAvi_%d.png",System.currentTimeMillis());
	    File ssDir = Environment.getExternalStorageDirectory();
	    Environment.getExternalStorageState();
	    return takeScreenShot(ssDir,screnshotName);
	}
	
	/**
	 * Animates the view field, so view must be set before screenshot is called.
	 */
	void ScreenShotAnimation(){
	    AlphaAnimation animation1 = new AlphaAnimation(0, 1);		//fade in from invisible to visible
		animation1.setDuration(500);												
		view.startAnimation(animation1);
	}
	
	
	/**
	 * Registers the saved PNG as a media store image and streams the file's bytes into the new
	 * entry, returning its content URI.
	 */
	Uri saveMediaEntry( String imagePath) throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.ImageColumns.TITLE, "Kelime Avi");
		v.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "Kelime Avi");
		v.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
		File f=new File(imagePath);
		File parent=f.getParentFile();
		String path = parent.toString().toLowerCase();
		String name = parent.getName().toLowerCase();
		// The bucket id is the hash of the lower-cased parent path, so files in one folder share a
		// bucket; e.g. parent /sdcard/Pictures gives the bucket name "pictures".
		v.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
		v.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,name);
		v.put("_size", f.length());
		// the media store refuses _data (as Android 14 does): it names the entry's file, and the PNG is copied into it
		ContentResolver c = getContentResolver();
		Uri u = c.insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		java.io.OutputStream o = c.openOutputStream(u);
		java.nio.file.Files.copy(f.toPath(), o);
		o.close();
		return u;
		} 
   
	
	/**
	 * Slides one view by its own width or height. Construction computes the offset, builds a
	 * decelerating TranslateAnimation and appends the object to animationQueue; run() starts it,
	 * and its end commits the move and posts the next queued runnable.
	 */
	public class animation implements Runnable{
		View from;
		int direction;
		double duration;
		
		int fromx=0;
		int tox=0;
		int fromy=0;
		int toy=0;
		
		TranslateAnimation anim;
		
		public animation(int _direction,View _from,double _duration){
			from=_from;
			direction = _direction;
			duration = _duration;
			
			// Offsets are the view's current size, so the view must already be laid out; e.g.
			// width 320 with DIRECTION_LEFT gives tox -320, one full width to the left.
			if(direction == DIRECTION_LEFT)
				tox = from.getWidth()*-1;
			
			if(direction == DIRECTION_RIGHT)
				tox = from.getWidth()*1;
			
			if(direction == DIRECTION_UP){
				toy = from.getHeight()*-1;
			}
			
			if(direction == DIRECTION_DOWN){
				toy = from.getHeight()*1;
			}
			
			anim = new TranslateAnimation(fromx,tox,fromy,toy);
	        // duration is in seconds: 0.35 becomes 350 ms.
	        anim.setDuration((int) (duration * 1000));
	        anim.setInterpolator(AnimationUtils.loadInterpolator(getApplicationContext(), android.R.anim.decelerate_interpolator));
	        anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The view must sit in an AbsoluteLayout, or this cast fails. The translation
					// is written into x and y so the view stays where the animation ended; e.g. x
					// 40 after a 320-pixel LEFT slide becomes -280.
					android.widget.AbsoluteLayout.LayoutParams params =(AbsoluteLayout.LayoutParams) from.getLayoutParams();
    				from.setLayoutParams(new AbsoluteLayout.LayoutParams(
			    			params.width,
			    			params.height,
			    			params.x+(tox-fromx),
			    			params.y+(toy-fromy)
		    			));			
    				// Chains the queue: the next runnable starts 100 ms after this one ends, so
    				// queued slides play in order.
    				if(animationQueue.size()>0){
    					Runnable r = animationQueue.remove(0);
	    				handler.postDelayed(r, 100);
    				}
				}
			});
	        
	        // Queued on construction so runActions can reach it; animate takes it out again.
	        animationQueue.add(this);
		}
		
		public void run() {
			from.startAnimation(anim);
		}
	}
	
	/**
	 * Starts a slide at once, outside the queue.
	 */
	public void animate(int direction,View from,double duration){
		animate(direction, from, duration, 0.0);
	}
	
	/**
	 * after is in seconds: 1.5 posts the slide 1500 ms later.
	 */
	public void animate(int direction,View from,double duration,double after){
		animation a = new animation(direction, from, duration);
		// it is posted here, so it leaves the queue that runActions chains, or its end would run it again
		animationQueue.remove(a);
		handler.postDelayed(a, (long)(after*1000));
	}
	
	/**
	 * Queued runnables run when runActions or a finishing slide reaches them; a plain runnable
	 * does not post the next one, so the chain stops after it.
	 */
	public void addAction(Runnable r){
		animationQueue.add(r);
	}
	
	/**
	 * Starts the chain with the first queued runnable on the calling thread; on an empty queue
	 * remove(0) throws IndexOutOfBoundsException.
	 */
	public void runActions(){
		Runnable r = animationQueue.remove(0);
		r.run();
	}
	
	/**
	 * Builds and shows a one-button dialog at once, with click handling that button.
	 */
	public void alert(String title,String message,String button,DialogInterface.OnClickListener click){
		
		AlertDialog alertDialog;
		alertDialog=new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);			
		alertDialog.setMessage(message);
		alertDialog.setButton(button,click);
		alertDialog.show();
		
	}

	/**
	 * Writes view's drawing cache as a PNG to Directory/FileName, creating the folder if missing,
	 * then adds the file to the media store and returns its path. An unwritable folder throws
	 * ERROR1 inside the try, so callers see it wrapped as "ERROR2: java.lang.Exception: ERROR1".
	 */
	public String takeScreenShot(File Directory,String FileName) throws Exception
	{
		View content = view;
		final int MAX_RETRIES=100;
		for (int i = 0; i < MAX_RETRIES; i++)
		{
		    try 
		    {
		    	content.setDrawingCacheEnabled(true);
		    }catch(Exception exception){continue;}
		}
		content.buildDrawingCache();
	    Bitmap b = content.getDrawingCache();
	    File outputFile = new File(Directory.toString() + "/"+FileName);
	    try 
	    {
			if(!Directory.exists())
			{
			    Directory.mkdirs();
			}
	    	if(!Directory.canWrite()){
	    		 throw new Exception("ERROR1"); 
	    	}else{
	    		FileOutputStream fos = new FileOutputStream(outputFile);
				if (fos != null)
				{
				    try {
				    	// PNG is lossless, so the quality value 90 has no effect.
				    	b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				    	fos.flush();
				    } finally {
				    	fos.close();
				    }
				}
	    	}
			
		} 
	    catch(Exception e)
	    {
	        throw new Exception(String.format("ERROR2: %s",e.toString())); 
	    }
	    String picFileName = Directory.toString() + "/"+FileName;
		// Runs after the stream is closed, because saveMediaEntry reads the file's length and
		// copies its bytes.
		saveMediaEntry(picFileName);
		return picFileName;
	}
	
	/**
	 * Lays the popup out in a 320 by 199 area: a backdrop, a 248 by 78 panel at (36, 61), the
	 * badge at (22, 59) overlapping the panel's left edge, and two centred labels starting at x
	 * 111, with the header text above the description, which wraps to two lines.
	 */
	public UIView createAchievementView(String description,String image){
		UIView achievement = new UIView(this);
		UIImageView background = new UIImageView(this);
		background.setFrame(H.CGRectMake(0, 0, 320, 199));
		background.setImage(UIImage.Create(this, "transpbg-achievement.png"));
		achievement.addSubview(background);
		
		UIImageView popup = new UIImageView(this);
		popup.setImage(UIImage.Create(this, "popup-achievement.png"));
		popup.setFrame(H.CGRectMake(36, 61, 248, 78));
		achievement.addSubview(popup);
		
		UIImageView iv_achievement = new UIImageView(this);
		iv_achievement.setFrame(H.CGRectMake(22, 59, 81, 81));
		iv_achievement.setImage(UIImage.Create(this, image));
		achievement.addSubview(iv_achievement);
		
		UILabel lbl_header = new UILabel(this);
		lbl_header.setTextAlignment(Gravity.CENTER_HORIZONTAL);
		lbl_header.setFrame(H.CGRectMake(111, 73, 150, 21));
		lbl_header.setText(H.m_readStringValue(this, "pass_pop_txt_congrats"));
		lbl_header.setBackgroundColor(Color.TRANSPARENT);
		lbl_header.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 14));
		lbl_header.setTextColor(Color.argb(255, 0, 0, 0));
		achievement.addSubview(lbl_header);
		
		UILabel lbl_main = new UILabel(this);
		lbl_main.setTextAlignment(Gravity.CENTER_HORIZONTAL);
		lbl_main.setFrame(H.CGRectMake(111, 94, 150, 32));
		lbl_main.setText(description);
		lbl_main.setBackgroundColor(Color.TRANSPARENT);
		lbl_main.setNumberOfLines(2);
		lbl_main.setFont(UIFont.fontWithName("TrebuchetMS", 12));
		lbl_main.setTextColor(Color.argb(255, 0, 0, 0));
		achievement.addSubview(lbl_main);
		
		return achievement;
	}
	
	/**
	 * An empty description shows nothing, and a null view adds nothing. Otherwise the popup fades
	 * in at once, starts fading out at 2000 ms and is removed at 2400 ms, with an achievement
	 * sound.
	 */
	public void showAchievement(final Achievement ach){
		// Achievement checks run on a worker thread; the popup is built on the main thread.
		runOnUiThread(new Runnable() {
		@Override
		public void run() {
		if(ach.description.equals(""))
			return;
		final UIView achView = createAchievementView(ach.description, ach.imageName);
		if(view!=null){
			view.addSubview(achView);
			H.myInstance.playSound(FugoScene.this,"achievement");
		    final Animation fadeIn = AnimationUtils.loadAnimation(FugoScene.this, R.anim.fanim5);
		    achView.startAnimation(fadeIn);
		    // fillAfter keeps the popup in the fade's end state until the next animation or its
		    // removal.
		    fadeIn.setFillAfter(true);
		    handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Animation fadeOut = AnimationUtils.loadAnimation(FugoScene.this, R.anim.fanim4);
				    achView.startAnimation(fadeOut);
				    fadeOut.setFillAfter(true);
				}
			},2000);
		    handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					view.removeView(achView);				
				}
			}, 2400);
		}
	}});
	}
	
	/**
	 * Recursively detaches background drawables and empties each ViewGroup so drawables kept
	 * elsewhere stop referencing these views. AdapterView is skipped because its removeAllViews
	 * throws UnsupportedOperationException.
	 */
	private static void unbindDrawables(View view) {
		    if (view != null ) {
		        if (view.getBackground() != null) {
		            view.getBackground().setCallback(null);
		        }
		        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
		            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
		                unbindDrawables(((ViewGroup) view).getChildAt(i));
		            }
		            ((ViewGroup) view).removeAllViews();
		        }
		    }
	}  
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindDrawables(view);
	}

	/**
	 * The application must be an AnalyticsApplication or the cast fails; mTracker must be set
	 * before onResume sends screen hits.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so subclasses must set
		// their content after calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
	}
	
	/**
	 * Downloads and decodes an image; decodeStream returns null for data it cannot decode. It
	 * blocks on the network, so it must not run on the main thread.
	 */
	public Bitmap drawable_from_url(String url) throws MalformedURLException, IOException {
	    HttpURLConnection connection = (HttpURLConnection)new URL(url) .openConnection();
	    connection.setRequestProperty("User-agent","Mozilla/4.0");
	    connection.connect();
	    try {
	    	InputStream input = connection.getInputStream();
	    	Bitmap bitmap = BitmapFactory.decodeStream(input);
	    	input.close();
	    	return bitmap;
	    } finally {
	    	connection.disconnect();
	    }
	}
	
	/**
	 * True when a process named after this package has foreground importance; a null process list
	 * counts as background.
	 */
	public boolean isAppOnForeground() {
	    ActivityManager activityManager = (ActivityManager) this.getSystemService( ACTIVITY_SERVICE );
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    if (appProcesses == null) {
	        return false;
	    }
	    final String packageName = this.getPackageName();
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * Calls Activity.onPause directly, bypassing the delayed background check that this class's
	 * onPause schedules.
	 */
	protected void onPauseReal() {
		super.onPause();
	}
	
	public void sendAnalyticsData() {
		if(trackedName != null) {
			Log.d("analytics", trackedName);
			mTracker.setScreenName(trackedName);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
	
	/**
	 * Order on resume: record this activity, send the screen hit, restore the music volume, then
	 * finish if the game is quitting.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		H.activeActivity = this;		
		sendAnalyticsData();
		// Game screens are skipped; other screens reapply the saved music setting (default 0.5)
		// while the app is really in front, undoing the mute applied after a pause.
		if(!(H.activeActivity instanceof GameView) && !(H.activeActivity instanceof GamePopupView) && H.mp_music != null && isAppOnForeground()) {				
			float percent=H.gameSettings.getFloat("music", 0.5f);
			try {
				H.mp_music.setVolume(percent, percent);
			} catch(Exception e) {
				// If setVolume throws, a fresh MediaPlayer replaces H.mp_music; currentVolume gets
				// the setting either way.
				H.mp_music = new MediaPlayer();
				e.printStackTrace();
			} finally {
				H.currentVolume = percent;
			}
		}
	    // While quit is set on GameManager.currentManager, each resumed screen closes itself in
	    // turn.
	    if(GameManager.currentManager.quit){
			finish();
		}
	}
	
	/**
	 * Sets the default background before super.onStart and points Achievement.delegate here so
	 * popups appear on the current screen. It finishes if quitting; otherwise screens other than
	 * MainView, LanguageView and HomeView get the dynamic background.
	 */
	@Override
	protected void onStart() {
		getWindow().setBackgroundDrawable(UIImage.Create(this, "mainbg.png"));
		H.activeActivity = this;
		Achievement.delegate = this;
		super.onStart();
	    if(GameManager.currentManager.quit){
			finish();
		}
	    else if(!(this instanceof MainView) && !(this instanceof LanguageView) && !(this instanceof HomeView)){
	    	dynaBackround();
	    }
	}

	/**
	 * Does nothing when k_backroundAdress contains NOAVATAR, is empty or is "0"; otherwise it
	 * applies the cached dynamic background, or executes backgroundPicture when none is cached.
	 */
	public void dynaBackround(){
		H.m_readStringValue(this, "multi_welcome_btn_startgame");
		String address=H.m_readGlobalValue("k_backroundAdress");
		if(address.contains("NOAVATAR")||address==null||address.equalsIgnoreCase("")||address.equalsIgnoreCase("0")) {
			
		} else {
			if(GameManager.currentManager.dynamicBackground != null) {
				getWindow().setBackgroundDrawable(GameManager.currentManager.dynamicBackground);
			} else {
				new backgroundPicture().execute();
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * The check waits 1000 ms so that moving to another screen of this app, which pauses this one,
	 * is not taken as leaving: by then the next screen is in front and isAppOnForeground holds.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (!ignoreBack)
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					
					// App in the background: clear running, mute both players, then pause a
					// single-player game or exit a multiplayer one, using the waiting view's exit
					// while that view is visible.
					if(!isAppOnForeground()){
						GameManager.currentManager.running = false;
						if(H.mp_music != null) {
							H.mp_music.setVolume(0, 0);
						}
						if(H.mp_sound != null) {
							H.mp_sound.setVolume(0, 0);
						}
						if(H.activeActivity instanceof GameView){
							if(GameManager.currentManager.singlePlayer){
								((GameView)H.activeActivity).safePause();
							}else{
								if(((GameView)H.activeActivity).waitingView.isVisiable){
									((GameView)H.activeActivity).waitingView.btn_Exit_Click();
								}else{
									((GameView)H.activeActivity).btn_Exit_Click();
								}
							}
						}
					}
					else{
						// App in front but the screen locked: the same mute and pause or exit, but
						// running stays unchanged.
						KeyguardManager myKM = (KeyguardManager) H.activeActivity.getSystemService(Context.KEYGUARD_SERVICE);
						if(myKM.inKeyguardRestrictedInputMode()) {
							if(H.mp_music != null) {
								H.mp_music.setVolume(0, 0);
							}
							if(H.mp_sound != null) {
								H.mp_sound.setVolume(0, 0);
							}
							if(H.activeActivity instanceof GameView){
								if(GameManager.currentManager.singlePlayer){
									((GameView)H.activeActivity).safePause();
								}else{
									if(((GameView)H.activeActivity).waitingView.isVisiable){
										((GameView)H.activeActivity).waitingView.btn_Exit_Click();
									}else{
										((GameView)H.activeActivity).btn_Exit_Click();
									}
								}
							}
						} 
					}
				}
			}, 1000);
	}
}
