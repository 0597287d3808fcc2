/*
 * Forwards each analytics call from the game to two back ends, Flurry and DMO: every public facade
 * method calls its Flurry_ helper first and then its DMO_ counterpart. Both back ends take their
 * Android context from Main.getMainActivity(), so the main activity must be available before any
 * call. Each DMO helper fetches the DMOAnalytics instance again on every call through
 * getAnalyticsInstance, which builds one from manifest meta-data when the shared manager cannot
 * supply it. Ending timed events, session extension, errors and page views have no DMO handling
 * and reach only Flurry.
 */
package com.nortanix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.disneymobile.analytics.DMOAnalytics;
import com.flurry.android.FlurryAgent;
import com.nortanix.PlanetX.Main;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlanetAnalytics 
{
	private static final String TAG = "ANALYTICS";
	

	// Start/Stop //////////////////////////////////////////////////////////////////////////////////////////////////////

	public static void onStart(String flurryKey)
	{
		// A null key skips only the Flurry session; DMO still starts, because DMO_onStart never
		// reads its argument.
		Flurry_onStart(flurryKey);
		DMO_onStart(flurryKey);
	}

	public static void onStop()
	{
		Flurry_onStop();
		DMO_onStop();
	}


	// Log Events //////////////////////////////////////////////////////////////////////////////////////////////////////

	public static void logEvent(String eventId, boolean timed)
	{
		Log.d(TAG, "Analytics logEvent with NO params");
		Log.d(TAG, "eventId: " + eventId);
		Log.d(TAG, "timed: " + timed);
		Flurry_logEvent(eventId, timed);
		DMO_logEvent(eventId, timed);
	}

	public static void logEvent(String eventId, String[] paramKeys, String[] strValues, boolean timed)
	{
		Log.d(TAG, "Analytics logEvent with params");
		Log.d(TAG, "eventId: " + eventId);
		Log.d(TAG, "timed: " + timed);
		Flurry_logEvent(eventId, paramKeys, strValues, timed);
		DMO_logEvent(eventId, paramKeys, strValues, timed);
	}

    public static void endTimedEvent(String eventId)
    {
        Log.d(TAG, "Ending event timer.");
        Log.d(TAG, "eventId: " + eventId);
        Flurry_endTimedEvent(eventId);
        DMO_endTimedEvent(eventId);
    }

	
	// Session Extension ////////////////////////////////////////////////////////////////////////////////////////////
	
	public static void setContinueSessionMillis(long milliseconds)
	{
		Flurry_setContinueSessionMillis(milliseconds);
		DMO_setContinueSessionMillis(milliseconds);
	}
	
	
	// Error Reporting //////////////////////////////////////////////////////////////////////////////////////////////
	
    public static void onError(String errorId, String message, String errorClass)
    {
    	Flurry_onError(errorId, message, errorClass);
    	DMO_onError(errorId, message, errorClass);
    }
	
	
	// PageView Tracking ////////////////////////////////////////////////////////////////////////////////////////////
	
	public static void onPageView()
	{
		Flurry_onPageView();
		DMO_onPageView();
	}

	
	// Flurry Specifics ///////////////////////////////////////////////////////////////////////////////////////////////
	
	public static void Flurry_onStart(String flurryKey)
	{
		if (flurryKey != null)
		{
			FlurryAgent.onStartSession(Main.getMainActivity(), flurryKey);
		}
	}
	
	public static void Flurry_onStop()
	{
		FlurryAgent.onEndSession(Main.getMainActivity());
	}

	public static void Flurry_logEvent(String eventId, boolean timed)
	{
		FlurryAgent.logEvent(eventId, timed);
	}

	public static void Flurry_logEvent(String eventId, String[] paramKeys, String[] strValues, boolean timed)
	{
		Map<String, String> params = new HashMap<String, String>();
		int numParameters = 10;
		// At most ten pairs reach Flurry: with 12 keys, indices 0 to 9 are put and 10 and 11 are
		// dropped. strValues needs at least as many entries as the keys read here, or indexing it
		// throws. A repeated key keeps its later value in the map.
		for(int i = 0; i < paramKeys.length && i < numParameters; i++)
		{
			params.put(paramKeys[i], strValues[i]);
			Log.d(TAG, "param " + i + " key: " + paramKeys[i] + " for value: " + strValues[i]);
		}
		FlurryAgent.logEvent(eventId, params, timed);
	}

	public static void Flurry_endTimedEvent(String eventID)
	{
		FlurryAgent.endTimedEvent(eventID);
	}

	public static void Flurry_setContinueSessionMillis(long milliseconds)
	{
		FlurryAgent.setContinueSessionMillis(milliseconds);
	}

    public static void Flurry_onError(String errorId, String message, String errorClass)
    {
    	FlurryAgent.onError(errorId, message, errorClass);
    }
	
	public static void Flurry_onPageView()
	{
		FlurryAgent.onPageView();
	}


	// DMO Specifics ///////////////////////////////////////////////////////////////////////////////////////////////
    public static DMOAnalytics getAnalyticsInstance()
    {	    	
    	DMOAnalytics ret;
    	try
    	{
    		// This call throws when no shared DMO manager exists yet, and the catch path then
    		// builds a new instance.
    		ret = DMOAnalytics.sharedAnalyticsManager();
    	}
    	catch(Exception e)
    	{
    		// session not started, start if we can...
    		Context appContext = Main.getMainActivity().getApplicationContext();
    		// These defaults stay in effect only when the meta-data lookup below fails before it
    		// assigns anything.
    		String apiKey = "key";
    		String secretKey = "secret";
    		try 
            {
            	// Reads dmo_key and dmo_secret from the application's manifest meta-data. If the
            	// app has no meta-data, ai.metaData is null and the NullPointerException handler
            	// keeps the defaults; if an entry is absent, getString returns null and that null
            	// is what gets passed on.
            	ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(Main.getMainActivity().getPackageName(),PackageManager.GET_META_DATA);
            	Bundle aBundle = ai.metaData;
            	apiKey = aBundle.getString("dmo_key");
    			secretKey = aBundle.getString("dmo_secret");
            }
            catch(PackageManager.NameNotFoundException e1) { Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e1.getMessage()); }
            catch(NullPointerException e1) { Log.e(TAG, "Failed to load meta-data, NullPointer: " + e1.getMessage()); }
            
            // The instance is built with whatever keys resulted above, whether read from
            // meta-data, left at the defaults, or null.
            ret = new DMOAnalytics(appContext, apiKey, secretKey);
    	}

    	return ret;
    }
	
	
	public static void DMO_onStart(String flurryKey)
	{
		Log.d(TAG, "DMO_onStart");
        getAnalyticsInstance().startAutoEventService();
	}
	
	public static void DMO_onStop()
	{
		Log.d(TAG, "DMO_onStop");
        getAnalyticsInstance().stop();
	}

	public static void DMO_logEvent(String eventId, boolean timed)
	{
		Log.d(TAG, "DMO_logEvent: " + eventId);
        // DMO has no equivalent of the timed flag, so it is dropped and only the event name is
        // sent.
        getAnalyticsInstance().logAnalyticsEvent(eventId);
	}

	public static void DMO_logEvent(String eventId, String[] paramKeys, String[] strValues, boolean timed)
	{
		Log.d(TAG, "DMO_logEvent: " + eventId);
		{
			JSONObject content = new JSONObject();
			// Unlike the Flurry path, every key is sent, with no limit of ten. If a put throws,
			// the error is logged and only that pair is skipped, so the remaining pairs still go
			// into the content object.
			for(int i = 0; i < paramKeys.length; i++)
			{
                try
                {
                    content.put(paramKeys[i], strValues[i]);
                } catch(Exception e){
                    Log.d(TAG, "DMO_logEvent exception: " + e);
                }
			}

            // The event is sent even if every put failed, in which case it carries an empty JSON
            // object.
            getAnalyticsInstance().logAnalyticsEventWithContext(eventId, content);
		}
	}

	public static void DMO_endTimedEvent(String eventID)
	{
		// not supported in DMO
	}

	public static void DMO_setContinueSessionMillis(long milliseconds)
	{
		// not supported in DMO
	}

    public static void DMO_onError(String errorId, String message, String errorClass)
    {
    	// not supported in DMO
    }
	
	public static void DMO_onPageView()
	{
		// not supported in DMO
	}
}
