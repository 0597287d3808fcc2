// Stand-in for the Flurry analytics SDK: each call is logged under the tag "FlurryAgent" with what
// it carries, and nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "onEndSession");
	}

	public static void logEvent(String eventId, boolean timed) {
		Log.d(TAG, "logEvent " + eventId + " timed=" + timed);
	}

	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		Log.d(TAG, "logEvent " + eventId + " " + parameters + " timed=" + timed);
	}

	public static void endTimedEvent(String eventId) {
		Log.d(TAG, "endTimedEvent " + eventId);
	}

	public static void setContinueSessionMillis(long millis) {
		Log.d(TAG, "setContinueSessionMillis " + millis);
	}

	public static void onError(String errorId, String message, String errorClass) {
		Log.d(TAG, "onError " + errorId + " " + message + " " + errorClass);
	}

	public static void onPageView() {
		Log.d(TAG, "onPageView");
	}
}
