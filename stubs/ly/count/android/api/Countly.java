// Stand-in for the Countly analytics SDK: one shared instance whose calls are logged under the tag
// "Countly" with what they carry; nothing is sent to the server.
package ly.count.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Countly {
	private static final String TAG = "Countly";
	private static final Countly sharedInstance = new Countly();

	public static Countly sharedInstance() {
		return sharedInstance;
	}

	public void init(Context context, String serverURL, String appKey) {
		Log.d(TAG, "init " + serverURL + " " + appKey);
	}

	public void onStart() {
		Log.d(TAG, "onStart");
	}

	public void onStop() {
		Log.d(TAG, "onStop");
	}

	public void recordEvent(String key, Map<String, String> segmentation, int count) {
		Log.d(TAG, "recordEvent " + key + " " + segmentation + " count=" + count);
	}
}
