// Stand-in for the DMO analytics SDK: the last instance made is the shared manager, and each call
// is logged under the tag "DMOAnalytics" with what it carries; nothing is sent anywhere.
package com.disneymobile.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class DMOAnalytics {
	private static final String TAG = "DMOAnalytics";
	private static DMOAnalytics sharedManager;

	public DMOAnalytics(Context context, String key, String secret) {
		Log.d(TAG, "new instance key=" + key + " secret=" + secret);
		sharedManager = this;
	}

	public static DMOAnalytics sharedAnalyticsManager() {
		if (sharedManager == null) {
			throw new IllegalStateException("no DMOAnalytics instance has been made");
		}
		return sharedManager;
	}

	public void startAutoEventService() {
		Log.d(TAG, "startAutoEventService");
	}

	public void stop() {
		Log.d(TAG, "stop");
	}

	public void logAnalyticsEvent(String event) {
		Log.d(TAG, "logAnalyticsEvent " + event);
	}

	public void logAnalyticsEventWithContext(String event, JSONObject context) {
		Log.d(TAG, "logAnalyticsEventWithContext " + event + " " + context);
	}
}
