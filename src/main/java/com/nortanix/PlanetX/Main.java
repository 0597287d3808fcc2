/*
 * Hosts a Cocos2d-x game in one Android activity and gives the native side static helpers for
 * analytics, orientation, preferences, paths, links, audio recording and movie textures. onCreate
 * shows a splash layout at once and, 100 ms later on the UI thread, adds the OpenGL ES 2.0 view
 * that the splash covers until clearDefaultImage removes it. Static helpers that need a Context,
 * the window or the GL view reach them through currentActivity, which onCreate sets before
 * anything else. Events for the game go through GlobalNote, which queues native calls on the GL
 * thread. Movies are VideoRender objects kept in a shared list and found by the GL texture name
 * handed out when they are created; focus and lifecycle changes pause and resume them along with
 * the music and effects.
 */
package com.nortanix.PlanetX;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.microedition.khronos.opengles.GL10;

import ly.count.android.api.Countly;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class Main extends Cocos2dxActivity {
	private static final String TAG = "COCOA";
	static {
		// Loads the native library when the class is first initialized, so the native methods
		// declared below are bound before any of them can be called.
		System.loadLibrary("cocotron");
	}
	/**
	 * Set by CountlyInit, so onStart and onStop drive the analytics session only once it exists;
	 * countlyIsStarted keeps the start and stop calls paired so that neither is sent twice in a
	 * row.
	 */
	private static boolean countlyHasBeenInited = false;
	private static boolean countlyIsStarted = false;

	/**
	 * Guards the one-time work in onStart. The first onStart clears it, and finishOnCreate2 reads
	 * it to tell whether the native start still has to be queued.
	 */
	private boolean shouldCallOnStart = true;
	public Cocos2dxGLSurfaceView mGLView;
	/**
	 * Set in onCreate. The static helpers below reach the activity, its GL view and its window
	 * through this reference, so those calls need onCreate to have run first.
	 */
	public static Main currentActivity = null;
	/**
	 * Set on the UI thread by startRecordingAudio and cleared by stopRecordingAudio or by a failed
	 * prepare; isCurrentlyRecordingAudio reports 1 while it is set.
	 */
	public static MediaRecorder recorder = null;
	public static FrameLayout framelayout = null;
	/**
	 * Splash layout shown until the game view is ready; clearDefaultImage removes it and sets this
	 * to null.
	 */
	public static LinearLayout defaultLayout = null;
	static LinearLayout downloadingTextLayout = null;
	/**
	 * Set by checkForResourceFile. When true, getPathForOBB points at the expansion file on
	 * external storage instead of the installed package.
	 */
	private static boolean ApplicationShouldUseExternalOBB = false;
	/**
	 * Wall-clock time, in whole seconds, of the last back press that was forwarded to the game.
	 */
	static long lastTimeBackPressed = 0;
	/**
	 * Every live VideoRender. Because the list is copy-on-write, the focus, play and stop loops
	 * iterate a snapshot, so adding or removing an entry during a loop does not disturb it.
	 */
	private static List<VideoRender> videos = new CopyOnWriteArrayList<VideoRender>();
	/**
	 * Filled in the first onStart. getDisplayDensity reads it, so that call needs onStart to have
	 * run.
	 */
	public static DisplayMetrics metrics;
	/**
	 * Tears down the native side before another activity is launched over this one; openEmail
	 * calls it.
	 */
	protected void prepareForActivityChange() {
		nativeDestroy();
	}
	/**
	 * Counts the file as valid when ZipFile can open it. Any ZipException or IOException during
	 * the open yields false. The finally block closes the handle whichever way the open ends.
	 */
	boolean isValidZipFile(File file) {
		boolean valid = false;
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(file);
			valid = true;
		} catch (ZipException e) {
			// This is thrown when the file is not zipped
		} catch (IOException e) {
			// This is thrown when the file does not exist
			// or cannot be read
		} finally {
			try {
				if (zipfile != null) {
					zipfile.close();
					zipfile = null;
				}
			} catch (IOException e) {
				// Closing failures are ignored
			}
		}
		return valid;
	}

	/**
	 * Finds a resource id by reflection on the package's generated R class. Each nested class has
	 * a binary name such as pkg.R$drawable, so the part after '$' is compared with className. On a
	 * match, the static int field called name is read. The method returns 0 when the class, the
	 * nested class or the field is missing, after printing the stack trace.
	 */
	public int getResourseIdByName(String packageName, String className,
			String name) {
		int id = 0;
		try {
			for (int i = 0; i < Class.forName(packageName + ".R").getClasses().length; i++) {
				if (Class.forName(packageName + ".R").getClasses()[i].getName()
						.split("\\$")[1].equals(className)) {

					if (Class.forName(packageName + ".R").getClasses()[i] != null) {
						id = Class.forName(packageName + ".R").getClasses()[i]
								.getField(name)
								.getInt(Class.forName(packageName + ".R")
										.getClasses()[i]);
					}
					break;
				}
			}

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return id;
	}
	/**
	 * Builds the expansion-file location <external
	 * storage>/Android/obb/<package>/main.<versionCode>.<package>.obb. It stores whether that file
	 * exists in ApplicationShouldUseExternalOBB and also returns that result.
	 */
	public boolean checkForResourceFile() {
		String extPath = getExternalStoragePath();
		String pkgName = getApplicationPackageName();
		String obbPath = extPath + "/Android/obb/" + pkgName + "/"
				+ getNameForOBB();
		File file = new File(obbPath);
		ApplicationShouldUseExternalOBB = file.exists();
		return ApplicationShouldUseExternalOBB;
	}
	/**
	 * Entry points implemented in the native library. nativeOnStart and the note calls are queued
	 * onto the GL thread through mGLView.queueEvent; nativeDestroy is called directly.
	 */
	private static native void nativeDownloadExpansionFiles();
	private static native void nativeOnStart();
	private static native void nativeOnStop();
	private static native void nativeDestroy();
	private static native void nativeGlobalNote(String note);
	private static native void nativeGlobalNoteWithParams(String note,
			String[] paramKeys, Object[] paramValues);
	private static native String nativeGetConfigString(String key);

	/**
	 * Resolves a string resource by name at run time through getIdentifier, so no compile-time R
	 * reference is needed.
	 */
	private String getStringResourceByName(String aString) {
		String packageName = getPackageName();
		int resId = getResources().getIdentifier(aString, "string", packageName);
		return getString(resId);
	}

	/**
	 * First half of startup. It hands the package name to the Cocos2d-x base activity, then sets a
	 * full-screen FrameLayout whose only child is a centred splash image, so something is on
	 * screen before the GL view is built.
	 */
	public void finishOnCreate1() {
		String packageName = getApplication().getPackageName();
		super.setPackageName(packageName);
		ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		framelayout = new FrameLayout(this);
		framelayout.setLayoutParams(framelayout_params);

		defaultLayout = new LinearLayout(this);
		defaultLayout.setGravity(Gravity.CENTER);

		// Only "Black" and "White" are recognised; any other value leaves the splash background
		// unset.
		String backgroundColor = getStringResourceByName("launch_screen_color");
		if(null == backgroundColor){
			defaultLayout.setBackgroundColor(Color.BLACK); // Default color is black
		}else if(backgroundColor.equals("Black")){
			defaultLayout.setBackgroundColor(Color.BLACK); // Set color to black based on variable
		}else if(backgroundColor.equals("White")){
			defaultLayout.setBackgroundColor(Color.WHITE); // Set color to white based on variable
		}
		ImageView myImage = new ImageView(this);
		// The splash image is looked up by name, so the app's drawables need one called
		// default_image.
		int loadingImageID = this.getResources().getIdentifier("default_image",
				"drawable", this.getPackageName());
		myImage.setImageDrawable(this.getResources().getDrawable(loadingImageID));
		defaultLayout.addView(myImage);
		framelayout.addView(defaultLayout);

		setContentView(framelayout);
	
	}

	/**
	 * Second half of startup, run about 100 ms after onCreate on the UI thread. Without OpenGL ES
	 * 2.0 support the activity finishes instead of building the game view.
	 */
	public void finishOnCreate2() {
		if (detectOpenGLES20()) {
			ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			Cocos2dxEditText edittext = new Cocos2dxEditText(this);
			edittext.setLayoutParams(edittext_layout_params);

			ViewGroup.LayoutParams glview_params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			mGLView = new Cocos2dxGLSurfaceView(this);
			mGLView.setLayoutParams(glview_params);
			// Both views are added at index 0, so the final child order is text field, GL view,
			// then splash layout. The splash is therefore drawn over the game until
			// clearDefaultImage removes it.
			framelayout.addView(mGLView, 0);
			framelayout.addView(edittext, 0);

			// Places the GL surface in the window's media-overlay layer of the SurfaceView stack.
			mGLView.setZOrderMediaOverlay(true);

			mGLView.setEGLContextClientVersion(2); // 2.0
			// Requests a 5-6-5 RGB colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
			// stencil buffer.
			mGLView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
			mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
			mGLView.setTextField(edittext);
			// onStart runs right after onCreate, before this view exists, and clears its flag
			// without the native start, so that start is queued here.
			if (!shouldCallOnStart) {
				mGLView.queueEvent(new Runnable() {
					public void run() {
						nativeOnStart();
					}
				});
			}
		} else {
			finish();
		}
	}

	/**
	 * Removes the splash and any download layout on the UI thread. The null checks are repeated
	 * inside the runnable because several calls can queue up before it runs; only the first
	 * removes anything, and the later ones find the fields null.
	 */
	public void clearDefaultImage() {
		if (defaultLayout != null) {
			runOnUiThread(new Runnable() {
				public void run() {

					if (defaultLayout != null) {
						framelayout.removeView(defaultLayout);
						defaultLayout = null;
					}
					if (downloadingTextLayout != null) {
						framelayout.removeView(downloadingTextLayout);
						downloadingTextLayout = null;
					}

				}
			});
		}
	}

	/**
	 * Returns the default display's rotation as one of the Surface.ROTATION_ constants, 0 to 3 for
	 * 0, 90, 180 and 270 degrees.
	 */
	public int displayOrientation() {
		WindowManager mWindowManager;
		Display mDisplay;

		mWindowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		mDisplay = mWindowManager.getDefaultDisplay();

		return mDisplay.getRotation();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, " ***** onCreate *****");
		// Must come first, because checkForResourceFile reads the package name through
		// currentActivity.
		currentActivity = this;
		// Decides, before any path lookup, whether getPathForOBB should use the expansion file.
		checkForResourceFile();
		finishOnCreate1();
		// The Timer fires on its own background thread, so the view work is posted back to the UI
		// thread. In the meantime onStart runs while mGLView is still null.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						finishOnCreate2();
					}
				});
			}
		}, 100);

	}

	@Override
	protected void onStart() {
		Log.d(TAG, " ***** Main.java ON START *****");
		super.onStart();
		// The body runs only while shouldCallOnStart is true, and this first call clears it.
		if (shouldCallOnStart) {
			shouldCallOnStart = false;

			// Null on the first start, because finishOnCreate2 has not run yet; in that case
			// finishOnCreate2 queues the native start itself.
			if (mGLView != null) {
					mGLView.queueEvent(new Runnable() {
					public void run() {
						nativeOnStart();
					}
				});
					
							}

			// Captured here so getDisplayDensity has values. For example, density is 2.0 on a 320
			// dpi screen.
			Main.metrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(Main.metrics);

			// Resumes the analytics session only if CountlyInit has run and no session is running,
			// so a session is never started twice.
			if (countlyHasBeenInited && !countlyIsStarted) {
				countlyIsStarted = true;
				Countly.sharedInstance().onStart();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		Log.d(TAG, "*********** Main.java ON WINDOW FOCUS CHANGE **************");
		super.onWindowFocusChanged(hasWindowFocus);
		// All pausing and resuming is skipped while mGLView is null, since the game view and its
		// audio do not exist yet.
		if (hasWindowFocus) {
			if (mGLView != null) {
				Log.d(TAG,
						"*********** Main.java ON WINDOW FOCUS CHANGE TRUE **************");
				mGLView.onResume();
				Cocos2dxActivity.resumeBackgroundMusic();
				Cocos2dxActivity.resumeAllEffects();
				// Only movies that the focus loss paused play again; those the game stopped stay
				// stopped.
				for (VideoRender vr : videos) {
					vr.resumeAfterFocusLoss();
				}
			}
		} else {
			if (mGLView != null) {
				Log.d(TAG,
						"*********** Main.java ON WINDOW FOCUS CHANGE FALSE **************");
				mGLView.onPause();
				Cocos2dxActivity.pauseBackgroundMusic();
				Cocos2dxActivity.pauseAllEffects();
				for (VideoRender vr : videos) {
					vr.pauseForFocusLoss();
				}
			}
		}
	}

	@Override
	protected void onStop() {
		Log.d(TAG, " ***** Main.java ON STOP *****");
		super.onStop();
		// Runs the focus-lost path so the GL view, music, effects and movies pause even when no
		// focus change arrived before the stop.
		this.onWindowFocusChanged(false);
		// Ends the session only if one was started, which keeps start and stop paired.
		if (countlyHasBeenInited && countlyIsStarted) {
			countlyIsStarted = false;
			Countly.sharedInstance().onStop();
		}

	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, " ***** Main.java ON DESTROY *****");
		super.onDestroy();
		// Terminates the process, so the next launch starts with fresh static state and loads the
		// native library again.
		System.exit(0);
		shouldCallOnStart = true;
	}
	@Override
	protected void onRestart() {
		Log.d(TAG, " ***** Main.java ON RESTART *****");
		super.onRestart();
		
	}
	/**
	 * reqGlEsVersion holds the major version in its upper 16 bits and the minor version in the
	 * lower 16, so 0x20000 means ES 2.0; a device reporting 0x30000 also passes.
	 */
	private boolean detectOpenGLES20() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		return (info.reqGlEsVersion >= 0x20000);
	}
	@Override
	public void onBackPressed() {
		// Forwards a back press to the game as the ANDROID_BACK note, at most once in any three
		// whole seconds. For example, if the last press was forwarded at second 100, a press at
		// 102 gives a difference of 2, which is not above 2, so it is ignored; a press at 103 is
		// forwarded. The timestamp moves only on forwarded presses, and the default back behaviour
		// is never invoked.
		long currentSeconds = System.currentTimeMillis() / 1000L;
		if (currentSeconds - lastTimeBackPressed > 2) {
			lastTimeBackPressed = currentSeconds;
			GlobalNote("ANDROID_BACK");
		} else {
			Log.d(TAG, "****** IGNORING REPEAT ANDROID BACK PRESS ******");
		}
	}

	/**
	 * Initializes the analytics singleton with the current activity and starts a session right
	 * away. It then sets both flags, so later onStart and onStop calls keep the session in step
	 * with the activity's visibility.
	 */
	public static void CountlyInit(String server, String apiKey) {
		Countly.sharedInstance().init(currentActivity, server, apiKey);
		Countly.sharedInstance().onStart();
		countlyIsStarted = true;
		countlyHasBeenInited = true;
	}

	/**
	 * Records an event with one segmentation pair, passing count through as the event count; it
	 * does nothing until CountlyInit has run.
	 */
	public static void CountlyRecordEvent1(String key, String param1key,
			String param1value, int count) {
		if (countlyHasBeenInited) {
			Map<String, String> params = new HashMap<String, String>();
			params.put(param1key, param1value);
			Countly.sharedInstance().recordEvent(key, params, count);
		}
	}

	/**
	 * Same as the one-pair version, but with two pairs. If two keys are equal, the map keeps only
	 * the later value, so one pair is sent.
	 */
	public static void CountlyRecordEvent2(String key, String param1key,
			String param1value, String param2key, String param2value, int count) {
		if (countlyHasBeenInited) {
			Map<String, String> params = new HashMap<String, String>();
			params.put(param1key, param1value);
			params.put(param2key, param2value);
			Countly.sharedInstance().recordEvent(key, params, count);
		}
	}

	/**
	 * Three-pair variant; equal keys collapse as in the two-pair version.
	 */
	public static void CountlyRecordEvent3(String key, String param1key,
			String param1value, String param2key, String param2value,
			String param3key, String param3value, int count) {
		if (countlyHasBeenInited) {
			Map<String, String> params = new HashMap<String, String>();
			params.put(param1key, param1value);
			params.put(param2key, param2value);
			params.put(param3key, param3value);
			Countly.sharedInstance().recordEvent(key, params, count);
		}
	}

	/**
	 * Four-pair variant; it is also a no-op before CountlyInit.
	 */
	public static void CountlyRecordEvent4(String key, String param1key,
			String param1value, String param2key, String param2value,
			String param3key, String param3value, String param4key,
			String param4value, int count) {
		if (countlyHasBeenInited) {
			Map<String, String> params = new HashMap<String, String>();
			params.put(param1key, param1value);
			params.put(param2key, param2value);
			params.put(param3key, param3value);
			params.put(param4key, param4value);
			Countly.sharedInstance().recordEvent(key, params, count);
		}
	}

	public static void GlobalNote(String note) {
		Log.d(TAG, "Sending out Java Note! " + note);
		// Runs the native handler on the GL thread. Before finishOnCreate2 has created mGLView, or
		// without OpenGL ES 2.0, there is no game to receive it and the note is dropped.
		if (currentActivity.mGLView == null) {
			return;
		}
		currentActivity.mGLView.queueEvent(new Runnable() {
			public void run() {
				nativeGlobalNote(note);
			}
		});
	}

	/**
	 * Flattens the map into two parallel arrays in the map's iteration order, so paramKeys[i]
	 * pairs with paramValues[i] on the native side. For example, {score=10} becomes ["score"] and
	 * [10]. The arrays are sized from params.size() before the loop and are read later on the GL
	 * thread.
	 */
	public static void GlobalNote(String note, Map<String, Object> params) {
        int count=0;
       
        String[] paramKeys = new String[params.size()];
        Object[] paramValues = new Object[params.size()];
		for (Map.Entry<String, Object> entry : params.entrySet()) {
 			Log.d("ScoreLoop", "Key: " + entry.getKey() + " Value: "
					+ entry.getValue());
            paramKeys[count] = entry.getKey();
            paramValues[count]= entry.getValue();
            count++;
		}
		for(String paramKey : paramKeys){
			Log.d("ScoreLoop", "ParamKey: " + paramKey);
		}

		currentActivity.mGLView.queueEvent(new Runnable() {
			public void run() {
                nativeGlobalNoteWithParams(note, paramKeys, paramValues);
			}
		});
	}

	/**
	 * Gives callers the activity's AssetManager for reading packaged assets.
	 */
	public static AssetManager getAssetManager() {
		return currentActivity.getAssets();
	}

	/**
	 * Prints the current Java stack without throwing, so the log shows where the crash report came
	 * from.
	 */
	public static void onNativeCrashed() {
		new RuntimeException("crashed here (native trace should follow after the Java trace)")
				.printStackTrace();
	}
	/**
	 * A nonzero lock pins the screen to whichever of landscape or portrait the current
	 * configuration reports, using the non-reverse variant. Zero applies orientationmask instead.
	 */
	public static void setOrientationLocked(int lock, int orientationmask) {
		if(lock!=0)
		{
			currentActivity.setRequestedOrientation(currentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			setOrientationMask(orientationmask);
		}
	}
	public static void setStatusBarHidden(int barHidden) {
	}
	
	/**
	 * Scale factor relative to 160 dpi, taken from the metrics captured in onStart.
	 */
	public static float getDisplayDensity() {
		return Main.metrics.density;
	}
	/**
	 * Maps a four-bit mask to a requested orientation; bits 0 to 3 are portrait, upside-down,
	 * landscape right and landscape left. Branches are tested from widest to narrowest: all four
	 * bits, both landscapes, both portraits, then single bits in the order written, and a mask of
	 * zero allows every rotation. For example, 12 (both landscapes) gives a sensor or user
	 * landscape, while 5 (portrait plus landscape right) falls through to the single portrait bit
	 * and locks portrait.
	 */
	public static void setOrientationMask(int orientationMask) {
		// Orientation mask bits
		int Orientation_Portrait           = (0x1<<0);
		int Orientation_PortraitUpsideDown = (0x1<<1);
		int Orientation_LandscapeRight     = (0x1<<2);
		int Orientation_LandscapeLeft      = (0x1<<3);

		// The USER_LANDSCAPE and USER_PORTRAIT constants came with JELLY_BEAN_MR2, so older
		// systems get the SENSOR_ variants instead.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
			if( 
				((orientationMask&Orientation_Portrait) != 0) &&
				((orientationMask&Orientation_PortraitUpsideDown) != 0) &&
				((orientationMask&Orientation_LandscapeRight) != 0) &&
				((orientationMask&Orientation_LandscapeLeft) != 0)) {
				currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			else
			if(
				((orientationMask&Orientation_LandscapeLeft) != 0) &&
				((orientationMask&Orientation_LandscapeRight) != 0)) {
				currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else
			if(
				((orientationMask&Orientation_Portrait) != 0) &&
				((orientationMask&Orientation_PortraitUpsideDown) != 0)) {
				currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			else
				if( ((orientationMask&Orientation_Portrait) != 0)) {
				currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else if( ((orientationMask&Orientation_PortraitUpsideDown) != 0)) {
				currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			}
			else if( ((orientationMask&Orientation_LandscapeRight) != 0)) {
				currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else if( ((orientationMask&Orientation_LandscapeLeft) != 0)) {
				currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
			else {
				currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}
		else {
			if( 
				((orientationMask&Orientation_Portrait) != 0) &&
				((orientationMask&Orientation_PortraitUpsideDown) != 0) &&
				((orientationMask&Orientation_LandscapeRight) != 0) &&
				((orientationMask&Orientation_LandscapeLeft) != 0)) {
				currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}
			else
			if(
				((orientationMask&Orientation_LandscapeLeft) != 0) &&
				((orientationMask&Orientation_LandscapeRight) != 0)) {
				currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
			}
			else
			if(
				((orientationMask&Orientation_Portrait) != 0) &&
				((orientationMask&Orientation_PortraitUpsideDown) != 0)) {
				currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
			}
			else
				if( ((orientationMask&Orientation_Portrait) != 0)) {
				currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else if( ((orientationMask&Orientation_PortraitUpsideDown) != 0)) {
				currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			}
			else if( ((orientationMask&Orientation_LandscapeRight) != 0)) {
				currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else if( ((orientationMask&Orientation_LandscapeLeft) != 0)) {
				currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
			else {
				currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}
		}
	}
	/**
	 * Stores all user preferences as one string under the key NSUserDefaults, in a private
	 * preferences file of the same name, replacing the previous value. commit writes synchronously
	 * before returning.
	 */
	public static void savePreferencesString(String userPrefs) {
		SharedPreferences settings = currentActivity
				.getSharedPreferences("NSUserDefaults", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("NSUserDefaults", userPrefs);
		editor.commit();
	}

	/**
	 * Returns the string saved by savePreferencesString, or an empty string if nothing was saved.
	 */
	public static String getPreferencesString() {
		SharedPreferences settings = currentActivity
				.getSharedPreferences("NSUserDefaults", Context.MODE_PRIVATE);
		return settings.getString("NSUserDefaults", "");
	}

	/**
	 * Language code of the default locale only, for example "en", without the region.
	 */
	public static String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Returns the installed versionCode as a decimal string, for example "12", or "unknown" when
	 * the lookup throws; getNameForOBB embeds this value.
	 */
	public static String getApplicationPackageVersion() {
		String rv = "unknown";
		try {
			PackageInfo pInfo = currentActivity
					.getPackageManager()
					.getPackageInfo(currentActivity.getPackageName(), 0);
			rv = "" + pInfo.versionCode;
		} catch (Throwable x) {
		}

		return rv;
	}

	public static Main getMainActivity() {
		return currentActivity;
	}

	public static String getApplicationPackageName() {
		return currentActivity.getPackageName();
	}

	public static FrameLayout getFrameLayout() {
		return Main.framelayout;
	}
	/**
	 * Returns the visible window area in screen pixels, leaving out system bars that cover it. It
	 * asks the root FrameLayout first, then the window's decor view, and only with neither falls
	 * back to the full display size from the origin. Returns null when no activity exists yet.
	 */
	public static Rect getViewFrame() {
		if (currentActivity == null)
			return null;
		Rect rect = new Rect();
		Window window = currentActivity.getWindow();
		if (framelayout != null) {

			framelayout.getWindowVisibleDisplayFrame(rect);
		} else if (window != null) {
			window.getDecorView().getWindowVisibleDisplayFrame(rect);

		} else {
			Display display = currentActivity.getWindowManager()
					.getDefaultDisplay();
			Point point = new Point();
			display.getSize(point);
			rect.set(0, 0, point.x, point.y);

		}
		return rect;
	}

	public static int[] getViewFrameAsArray() {

		Rect rect = getViewFrame();
		// Order is left, top, right, bottom; right and bottom are edge coordinates, not width and
		// height.
		int[] viewFrameArray = {rect.left, rect.top, rect.right, rect.bottom};
		return viewFrameArray;
	}

	/**
	 * Follows the main expansion-file naming: package p at versionCode 12 gives "main.12.p.obb".
	 */
	public static String getNameForOBB() {
		String pkgName = getApplicationPackageName();
		String pkgVersion = getApplicationPackageVersion();
		return "main." + pkgVersion + "." + pkgName + ".obb";
	}

	/**
	 * Relies on the flag set by checkForResourceFile. Without an expansion file, resources are
	 * read straight from the installed package file given by getPackageResourcePath.
	 */
	public static String getPathForOBB() {
		String path = null;

		if (ApplicationShouldUseExternalOBB) {
			String extPath = getExternalStoragePath();
			String pkgName = getApplicationPackageName();
			path = extPath + "/Android/obb/" + pkgName + "/"
					+ getNameForOBB();
		} else
			path = currentActivity.getApplication().getPackageResourcePath();

		return path;
	}

	/**
	 * Does not move or copy the file. It asks the media scanner to index the file at photoPath, so
	 * gallery apps list it where it already is.
	 */
	public static void copyPhotoToAndroidPhotoGallery(String photoPath) {
		Intent mediaScanIntent = new Intent(
				"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		File f = new File(photoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		currentActivity.sendBroadcast(mediaScanIntent);
	}
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String SPResourcePath(String bundlePath) {
		String returnPath = bundlePath;

		if (bundlePath == null)
			returnPath = null;
		else {
			String pathToTest;
			String resourceType;
			int resourceTypeRange = bundlePath.indexOf("://");
			if (resourceTypeRange == -1) {
				resourceTypeRange = bundlePath.indexOf(":/");
				if (resourceTypeRange == -1) {
					return returnPath;
				}
				pathToTest = bundlePath.substring(resourceTypeRange + 2);
				resourceType = bundlePath.substring(0, resourceTypeRange);
			} else {
				pathToTest = bundlePath.substring(resourceTypeRange + 3);
				resourceType = bundlePath.substring(0, resourceTypeRange);
			}

			resourceTypeRange = resourceType.indexOf('-');
			if (resourceTypeRange != -1) {
				resourceType = resourceType.substring(resourceTypeRange + 1);
			}

			// Unknown resource types resolve to null
			returnPath = null;
			if (resourceType.equals("bundle")) {
				try {
					returnPath = "assets/Android/" + pathToTest;
					InputStream stream = currentActivity.getAssets().open(
							"Android/" + pathToTest);
					stream.close();
				} catch (IOException i) {
					returnPath = "assets/Shared/" + pathToTest;
				}
			} else if (resourceType.equals("documents")) {
				returnPath = currentActivity.getFilesDir() + "/" + pathToTest;
			} else if (resourceType.equals("cache") || resourceType.equals("temp")) {
				returnPath = currentActivity.getCacheDir() + "/" + pathToTest;
			}

		}
		return returnPath;
	}

	/**
	 * Null fields become empty strings. Subject and body are percent-encoded with Uri.encode, so
	 * spaces or '&' cannot split the mailto query; the address is inserted as given. The native
	 * side is torn down before the mail app is launched.
	 */
	public static void openEmail(String addr, String subject, String body) {
		Log.d("activity", " ***** openEmail *****");
		currentActivity.prepareForActivityChange();
		if (addr == null)
			addr = "";
		if (subject == null)
			subject = "";
		if (body == null)
			body = "";
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + addr
				+ "?subject=" + Uri.encode(subject) + "&body="
				+ Uri.encode(body)));
		currentActivity.startActivity(i);
	}

	public static void openURL(String url) {
		Log.d("activity", " ***** openURL: " + url + " *****");

		if (currentActivity != null) {
			if (url.equals("android://home")) {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				currentActivity.startActivity(i);
			} else {
				if (url.startsWith("alert+")) {

					final String finalString = url;
					// The dialog is built on the UI thread, whichever thread calls openURL.
					currentActivity.runOnUiThread(new Runnable() {
						public void run() {

							new AlertDialog.Builder(currentActivity)
									.setTitle("Leave the app?")
									.setMessage(
											"You are opening a link in your web browser. Do you wish to continue?")
									.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Strips the six-character "alert+" prefix, so
													// "alert+<url>" opens "<url>".
													final String url = finalString
															.substring(6);
													Intent i = new Intent(
															Intent.ACTION_VIEW,
															Uri.parse(url));
													currentActivity
															.startActivity(i);
												}

											})
									.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											})
									.setIcon(
											android.R.drawable.ic_dialog_alert)
									.show();
						}
					});
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					currentActivity.startActivity(i);
				}
			}
		}

	}

	/**
	 * Returns 1 when the device declares a microphone feature, otherwise 0.
	 */
	public static int hardwareCanRecordAudio() {
		boolean hasMicrophone = currentActivity.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);

		return hasMicrophone ? 1 : 0;
	}

	public static int isCurrentlyRecordingAudio() {
		return (recorder != null) ? 1 : 0;
	}

	/**
	 * Returns 1 at once, before the recorder is built on the UI thread, so the result does not
	 * tell whether recording started. A failed prepare shows up only as isCurrentlyRecordingAudio
	 * returning 0. Any existing file at outputFilePath is deleted first.
	 */
	public static int startRecordingAudio(String outputFilePath) {
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				File file = new File(outputFilePath);
				if (file.exists()) {
					file.delete();
				}

				recorder = new MediaRecorder();
				// MediaRecorder needs its source, format, encoder and output file set in this
				// order before prepare can be called.
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				recorder.setOutputFile(outputFilePath);
				try {
					recorder.prepare();
				} catch (IOException e) {
					recorder.release();
					recorder = null;
					Log.e("MediaRecorder",
							"MediaRecorder prepare failed: " + e.getMessage());
					return;
				}
				recorder.start();
			}
		});
		return 1;
	}

	/**
	 * On the UI thread, stops, releases and clears the recorder; with no recorder it only logs.
	 */
	public static void stopRecordingAudio() {

		currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				if (recorder != null) {
					recorder.stop();
					recorder.release();
					recorder = null;
				} else
					Log.e("MediaRecorder",
							"called stop on MediaRecorder, but it was not playing");

			}
		});

	}
	/**
	 * Pauses every movie. VideoRender.stop ignores movies whose first frame has not been latched
	 * yet.
	 */
	public static void stopAllMovies() {
		for (VideoRender vr : videos) {
			vr.stop();
		}
	}
	/**
	 * Resumes every movie that has its first frame; play records the request so later frames do
	 * not pause it again.
	 */
	public static void playAllMovies() {
		for (VideoRender vr : videos) {
			vr.play();
		}
	}
	/**
	 * Scans linearly for the first movie whose texture name matches and returns null when none
	 * does; the per-texture helpers below then do nothing or return 0 or null.
	 */
	public static VideoRender movieForTextureID(int textureID) {
		VideoRender rv = null;
		for (VideoRender vr : videos) {
			if (vr.textureName == textureID) {
				rv = vr;
				break;
			}
		}
		return rv;
	}

	/**
	 * Wraps the raw descriptor and byte range in a video VideoRender, which builds its player and
	 * texture right away and can block for up to 50 seconds waiting for the first frame. The
	 * returned texture name is the handle for every later call. A result of 0 means no name was
	 * generated, since glGenTextures does not hand out 0.
	 */
	public static int createMovieTextureWithMoviePath(int fd,
			int startOffset, int length) {
		VideoRender vr = new VideoRender(fd, startOffset, length,true);
		videos.add(vr);
		return vr.textureName;
	}
	/**
	 * Same, but without video: the player starts at once, and the generated texture name serves
	 * only as a handle.
	 */
	public static int createAudioWithMoviePath(int fd,
			int startOffset, int length) {
		VideoRender vr = new VideoRender(fd, startOffset, length,false);
		videos.add(vr);
		return vr.textureName;
	}
	/**
	 * Playback position in seconds, or 0 for an unknown texture.
	 */
	public static float currentMovieTime(int textureID) {
		float rv = 0;
		VideoRender vr = movieForTextureID(textureID);
		if (vr != null) {
			rv = vr.currentTime();
		}
		return rv;
	}

	public static float movieDuration(int textureID) {
		float rv = 0;
		VideoRender vr = movieForTextureID(textureID);
		if (vr != null) {
			rv = vr.duration();
		}
		return rv;
	}

	/**
	 * The 16-float transform for sampling the external texture, or null before the first frame or
	 * for an unknown texture.
	 */
	public static Object textureMatrix(int textureID) {
		Object rv = null;
		VideoRender vr = movieForTextureID(textureID);
		if (vr != null) {
			rv = vr.textureMatrix();
		}
		return rv;
	}

	/**
	 * Releases the player, the surface and the GL texture before dropping the entry, so the name
	 * no longer finds anything.
	 */
	public static void deleteMovieTexture(int textureID) {
		VideoRender vr = movieForTextureID(textureID);
		if (vr != null) {
			vr.remove();
			videos.remove(vr);
		}
	}

	/**
	 * Latches a newly arrived frame into the texture, if there is one; otherwise it does nothing.
	 */
	public static void updateMovieTexture(int textureID) {
		VideoRender vr = movieForTextureID(textureID);
		if (vr != null) {
			vr.updateTexture();
		}
	}

	public static void playMovieTexture(int textureID) {
		VideoRender vr = movieForTextureID(textureID);
		if (vr != null) {
			vr.play();
		}
	}

	public static void stopMovieTexture(int textureID) {
		VideoRender vr = movieForTextureID(textureID);
		if (vr != null) {
			vr.stop();
		}
	}

	public static void restartMovieTexture(int textureID) {
		VideoRender vr = movieForTextureID(textureID);
		if (vr != null) {
			vr.restart();
		}
	}

	/**
	 * Any nonzero value turns looping on.
	 */
	public static void setMovieProperyShouldLoop(int textureID, int shouldLoop) {
		VideoRender vr = movieForTextureID(textureID);
		if (vr != null) {
			vr.setLoop(shouldLoop);
		}
	}
	public static void setMovieVolume(int textureID, float volume) {
		VideoRender vr = movieForTextureID(textureID);
		if (vr != null) {
			vr.setVolume(volume);
		}
	}
	/**
	 * Plays one media file through MediaPlayer and, for video, streams its frames into an external
	 * OES texture through a SurfaceTexture. onFrameAvailable only raises a flag, and updateTexture
	 * later latches the frame and its transform. hasDrawnTexture holds back play, stop and restart
	 * until the first frame is in place, and isPlaying records what the game last asked for.
	 */
	private static class VideoRender implements
			SurfaceTexture.OnFrameAvailableListener {

		private static String TAG = "VideoRender";
		private static int GL_TEXTURE_EXTERNAL_OES = 0x8D65;
		public int textureName;
		private SurfaceTexture mSurface;
		private MediaPlayer mMediaPlayer;
		/**
		 * Set by onFrameAvailable and cleared in updateTexture. It is volatile so the polling loop
		 * in create sees the change without holding the lock.
		 */
		private volatile boolean updateSurface = false;
		/**
		 * When this is false, updateTexture pauses the player again after each latched frame.
		 */
		private boolean isPlaying = false;
		/**
		 * 4x4 transform from the SurfaceTexture, rewritten in place on each latched frame.
		 */
		private float[] mSTMatrix = new float[16];
		private boolean hasDrawnTexture = false;
		/**
		 * Once set it stays set; remove is the only method that writes it.
		 */
		private boolean shouldNotCallMovieDidEnd = false;
		/**
		 * Set only when a focus loss paused a running movie; resumeAfterFocusLoss clears it.
		 */
		private boolean pausedByFocusLoss = false;
		private AssetFileDescriptor mAssetFileDescriptor;
		private boolean hasVideo;

		/**
		 * Opens a packaged asset through the path that SPResourcePath resolves and passes its
		 * descriptor and byte range to create; failures are only logged.
		 */
		public VideoRender(String bundlePath,boolean _hasVideo) {
			try {
				mAssetFileDescriptor = currentActivity.getAssets().openFd(SPResourcePath(bundlePath));
				create(mAssetFileDescriptor.getFileDescriptor(),mAssetFileDescriptor.getStartOffset(),mAssetFileDescriptor.getLength(),_hasVideo);
			} catch (Throwable t) {
				Log.d("activity", "ERROR CREATING MEDIA PLAYER: " + t);
			}

		}

		public native void movieDidEnd(int textureName);

		/**
		 * Builds a FileDescriptor around a raw integer by writing its private descriptor field
		 * through reflection, then plays the range from startOffset for length bytes of that file.
		 * If the field cannot be set, create never runs and textureName stays 0.
		 */
		public VideoRender(int fd, long startOffset, long length,boolean _hasVideo) {
			
			try {

				FileDescriptor descriptor = new FileDescriptor();
				Field field = descriptor.getClass().getDeclaredField(
						"descriptor");
				field.setAccessible(true);
				field.set(descriptor, fd);

				create(descriptor, startOffset, length,_hasVideo);

			} catch (Throwable t) {
				Log.e(TAG, "unable to set descriptor on FileDescriptor: " + t);
			}

		}

		public void remove() {

			Log.d("activity", "RELEASING MEDIAPLAYER: " + this.textureName);
			// Set before the release, so a completion runnable already queued on the GL thread
			// skips movieDidEnd.
			this.shouldNotCallMovieDidEnd = true;

			mMediaPlayer.release();
			if (mSurface != null) {
				mSurface.release();
			}
			int[] textureHandles = new int[1];
			textureHandles[0] = textureName;
			// The texture is deleted in the GL context current on the calling thread, as it was
			// generated in create.
			GLES20.glDeleteTextures(1, textureHandles, 0);
		}

		public void create(FileDescriptor fd, long offset, long length,boolean _hasVideo) {

			hasVideo = _hasVideo;
			try {

				mMediaPlayer = new MediaPlayer();
				mMediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// The completion callback does not run on the GL thread, so the
								// end report is queued there like the other native calls in this
								// file.
								currentActivity.mGLView.queueEvent(new Runnable() {
									public void run() {
										if(!shouldNotCallMovieDidEnd){
											Log.d("activity", "********  CALLING movieDidEnd: " + textureName);
										movieDidEnd(textureName);}
									}
								});
							}
						});
				mMediaPlayer.setDataSource(fd, offset, length);
				
		        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			
				// Generate the texture name
				int[] textures = new int[1];
				// Done for audio too, because the texture name is the id the static helpers use to
				// find this object.
				GLES20.glGenTextures(1, textures, 0);
				textureName = textures[0];

				if(hasVideo){
					// Videos loop by default until setLoop turns looping off.
					mMediaPlayer.setLooping(true);
				Log.e(TAG, "textureName: " + textureName);
				GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureName);
				GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES,
						GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

				// Route the player's video output into a SurfaceTexture
				// backed by the external texture
				mSurface = new SurfaceTexture(textureName);
				mSurface.setOnFrameAvailableListener(this);
				Surface surface = new Surface(mSurface);
				mMediaPlayer.setSurface(surface);
				surface.release();
				synchronized (this) {
					updateSurface = false;
				}
				try {
					mMediaPlayer.prepare();
					mMediaPlayer.start();
					// Wait up to 50 seconds for the first frame
					int bailOnWait = 500;
					// The thread calling create blocks here. On timeout the loop just ends;
					// updateTexture then finds no frame and hasDrawnTexture stays false, so play
					// and stop keep being ignored.
					while (!updateSurface) {
						Thread.sleep(100);
						bailOnWait--;
						if (bailOnWait <= 0)
							break;
					}

					// Latches the first frame. Since isPlaying is still false, the player is
					// paused right after, so a new movie holds its first frame until play is
					// called.
					updateTexture();

				} catch (IOException t) {
					Log.e(TAG, "media player prepare failed");
				}
				
				}else{
					// Audio has no frame to wait for, so it starts at once and marks itself ready
					// for play, stop and restart.
					mMediaPlayer.prepare();
					mMediaPlayer.start();
					hasDrawnTexture = true;
				}
			} catch (Throwable t) {
				Log.d("activity", "ERROR CREATING MEDIA PLAYER: " + t);
			}
		
		}

		/**
		 * Ignored until the first frame is latched. It records the request in isPlaying so later
		 * latched frames do not pause the player.
		 */
		public void play() {
			if (hasDrawnTexture) {
				isPlaying = true;
				try {
					mMediaPlayer.start();
				} catch (Throwable t) {
					Log.e(TAG, "media player start failed");
				}
			}
		}

		/**
		 * Pauses rather than stops, so play resumes from the same position.
		 */
		public void stop() {
			if (hasDrawnTexture) {
				isPlaying = false;
				try {
					mMediaPlayer.pause();
				} catch (Throwable t) {
					Log.e(TAG, "media player stop failed");
				}
			}
		}

		public void pauseForFocusLoss() {
			// Marks only a running player, so the second focus-lost call from onStop keeps the
			// marks.
			try {
				if (hasDrawnTexture && mMediaPlayer.isPlaying()) {
					pausedByFocusLoss = true;
					stop();
				}
			} catch (Throwable t) {
				Log.e(TAG, "media player stop failed");
			}
		}

		public void resumeAfterFocusLoss() {
			if (pausedByFocusLoss) {
				pausedByFocusLoss = false;
				play();
			}
		}

		/**
		 * Seeks to the start without changing whether the player is running.
		 */
		public void restart() {
			if (hasDrawnTexture) {
				try {
					mMediaPlayer.seekTo(0);
				} catch (Throwable t) {
					Log.e(TAG, "media player stop failed");
				}
			}
		}

		public void setLoop(int loop) {
			mMediaPlayer.setLooping(loop != 0);
		}

		public void setVolume(float v) {
			mMediaPlayer.setVolume(v,v);
			
		}

		/**
		 * Position in seconds; for example, 1500 ms gives 1.5.
		 */
		public float currentTime() {
			return mMediaPlayer.getCurrentPosition() / 1000.0f;
		}

		/**
		 * The player's duration in milliseconds, as a float.
		 */
		public float duration() {
			return mMediaPlayer.getDuration();
		}

		/**
		 * Returns the live array, which later latched frames overwrite in place.
		 */
		public float[] textureMatrix() {
			if (!hasDrawnTexture) {
				return null;
			} else {
				return mSTMatrix;
			}
		}

		/**
		 * Synchronized with onFrameAvailable so that a frame signalled during the update cannot
		 * have its flag cleared unseen. updateTexImage acts on the GL context that owns the
		 * texture.
		 */
		public void updateTexture() {
			synchronized (this) {
				if (updateSurface) {
					mSurface.updateTexImage();
					mSurface.getTransformMatrix(mSTMatrix);
					hasDrawnTexture = true;
					updateSurface = false;
					if (!isPlaying) {
						stop();
					}
				}
			}
		}

		@Override
		public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
			updateSurface = true;
		}

		private void checkGlError(String op) {
			int error;
			while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
				Log.e(TAG, op + ": glError " + error);
				throw new RuntimeException(op + ": glError " + error);
			}
		}
	}
}
