/*
 * Checks that PlanetAnalytics passes sessions, events and parameters on to both FlurryAgent and
 * DMOAnalytics, reading each service's calls back from the Robolectric log with Host.logged.
 * Before each test Main is started and DMOAnalytics' shared manager is cleared by reflection, so
 * the DMO instance that exists, and its key and secret, depend only on that test's own calls. Most
 * expected lists are compared whole, so an extra or reordered call to either service fails them.
 */
package com.nortanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.disneymobile.analytics.DMOAnalytics;
import com.nortanix.PlanetX.Host;
import com.nortanix.PlanetX.Main;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlanetAnalyticsTest {
	@Before
	public void startWithNoDMOInstance() throws Exception {
		// Starts Main so that code needing its activity has one, such as Main.getMainActivity() in
		// the manifest test.
		Host.start(true);
		Field shared = DMOAnalytics.class.getDeclaredField("sharedManager");
		shared.setAccessible(true);
		// A null target sets the static field, so every test begins with sharedAnalyticsManager()
		// throwing until some code makes a new instance.
		shared.set(null, null);
	}

	@Test
	public void sessionsStartAndStopBothServices() {
		PlanetAnalytics.onStart("flurry-key");
		PlanetAnalytics.onStop();
		PlanetAnalytics.onStart(null);

		// The null-key start is expected to add no second Flurry session, while DMO gets
		// startAutoEventService again without a new instance being made.
		assertEquals(Arrays.asList("onStartSession flurry-key", "onEndSession"), Host.logged("FlurryAgent"));
		assertEquals(Arrays.asList("new instance key=key secret=secret", "startAutoEventService", "stop",
				"startAutoEventService"), Host.logged("DMOAnalytics"));
	}

	@Test
	public void eventsReachFlurryAndDMO() {
		PlanetAnalytics.logEvent("opened", true);
		PlanetAnalytics.endTimedEvent("opened");
		PlanetAnalytics.setContinueSessionMillis(30000);
		PlanetAnalytics.onError("E1", "broken", "Game");
		PlanetAnalytics.onPageView();

		assertEquals(Arrays.asList("logEvent opened timed=true", "endTimedEvent opened",
				"setContinueSessionMillis 30000", "onError E1 broken Game", "onPageView"),
				Host.logged("FlurryAgent"));
		// For DMO only membership is checked; the other DMO lines of this test are not pinned.
		assertTrue(Host.logged("DMOAnalytics").contains("logAnalyticsEvent opened"));
	}

	@Test
	public void paramsReachFlurryCappedAtTenAndDMOUncappedSkippingFailingPairs() {
		String[] keys = new String[12];
		String[] values = new String[12];
		for (int i = 0; i < 12; i++) {
			keys[i] = "k" + i;
			values[i] = "v" + i;
		}
		// Twelve pairs in: Flurry is expected to stop at ten, while DMO gets all twelve.
		PlanetAnalytics.logEvent("many", keys, values, false);
		String flurry = Host.logged("FlurryAgent").get(0);
		// DMO's event is read at index 1, after the line logged when its instance is made.
		String dmo = Host.logged("DMOAnalytics").get(1);
		assertTrue(flurry.contains("k9=v9"));
		// Of the 12 pairs, k9=v9 must reach Flurry and k10 must not.
		assertFalse(flurry.contains("k10"));
		assertTrue(dmo.startsWith("logAnalyticsEventWithContext many "));
		// The DMO context prints as JSON, so the last pair shows quoted; seeing k11 proves none
		// were capped.
		assertTrue(dmo.contains("\"k11\":\"v11\""));

		// JSONObject refuses a null name, so that pair fails; the event must still be sent with
		// that pair left out, so v0 is missing while k11 still arrives.
		keys[0] = null;
		PlanetAnalytics.logEvent("nullKey", keys, values, false);
		String dmoWithNullKey = Host.logged("DMOAnalytics").get(2);
		assertFalse(dmoWithNullKey.contains("v0"));
		assertTrue(dmoWithNullKey.contains("\"k11\":\"v11\""));
	}

	@Test
	public void dmoInstanceComesFromManifestMetaDataThenFromTheSharedManager() {
		Bundle metaData = new Bundle();
		metaData.putString("dmo_key", "manifest-key");
		metaData.putString("dmo_secret", "manifest-secret");
		// Puts dmo_key and dmo_secret into the app's meta-data as Robolectric's package manager
		// reports it; onStart must then make the DMO instance from these values rather than the
		// key and secret seen in the first test.
		shadowOf(Main.getMainActivity().getPackageManager())
				.getInternalMutablePackageInfo(Main.getApplicationPackageName()).applicationInfo.metaData = metaData;

		PlanetAnalytics.onStart("flurry-key");
		PlanetAnalytics.onStop();

		List<String> dmo = Host.logged("DMOAnalytics");
		assertEquals(Arrays.asList("new instance key=manifest-key secret=manifest-secret",
				"startAutoEventService", "stop"), dmo);
	}
}
