// Stand-in for the cocos2d-x engine's activity: logs the package name and the sound calls that
// the game shell makes, under the tag "Cocos2dxActivity". No engine or audio runs here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
	private static final String TAG = "Cocos2dxActivity";

	protected void setPackageName(String packageName) {
		Log.d(TAG, "setPackageName " + packageName);
	}

	/**
	 * Only logs; in cocos2d-x this pauses the background music player.
	 */
	public static void pauseBackgroundMusic() {
		Log.d(TAG, "pauseBackgroundMusic");
	}

	public static void resumeBackgroundMusic() {
		Log.d(TAG, "resumeBackgroundMusic");
	}

	public static void pauseAllEffects() {
		Log.d(TAG, "pauseAllEffects");
	}

	public static void resumeAllEffects() {
		Log.d(TAG, "resumeAllEffects");
	}
}
