/*
 * Takes one Main through focus loss and gain, pause and stop, and destroy, checking the GL view,
 * sound and Countly calls each step makes. ShadowLog.reset before a phase leaves only that phase's
 * lines in each list. Destroy is expected to call System.exit(0), which is caught by a
 * SecurityManager whose checkExit throws.
 */
package com.nortanix.PlanetX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.DisplayMetrics;

import java.security.Permission;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainLifecycleTest {
	@Test
	public void focusPausesAndResumesStopEndsCountlyAndDestroyEndsTheProcess() throws Exception {
		ActivityController<Main> controller = Host.start(true);
		// onStart ran before the GL view existed; the native start still reaches the game.
		assertTrue(Host.awaitGame("nativeOnStart").contains("nativeOnStart"));
		DisplayMetrics metrics = controller.get().getResources().getDisplayMetrics();
		// Density must equal the running activity's display metrics; a delta of 0 asks for exact
		// equality.
		assertEquals(metrics.density, Main.getDisplayDensity(), 0f);
		ShadowLog.reset();

		controller.windowFocusChanged(false);
		// Losing window focus alone, with no onPause, must pause the GL view and the sound.
		assertEquals(Arrays.asList("onPause"), Host.logged("Cocos2dxGLSurfaceView"));
		assertEquals(Arrays.asList("pauseBackgroundMusic", "pauseAllEffects"), Host.logged("Cocos2dxActivity"));
		controller.windowFocusChanged(true);
		assertEquals(Arrays.asList("onPause", "onResume"), Host.logged("Cocos2dxGLSurfaceView"));
		assertEquals(Arrays.asList("pauseBackgroundMusic", "pauseAllEffects", "resumeBackgroundMusic",
				"resumeAllEffects"), Host.logged("Cocos2dxActivity"));

		Main.CountlyInit("https://countly.example", "app-key");
		// Reset after CountlyInit so its init and onStart lines stay out of the stop list.
		ShadowLog.reset();
		controller.pause().stop();
		// Pause and stop together give one GL view onPause and only Countly's onStop.
		assertEquals(Arrays.asList("onPause"), Host.logged("Cocos2dxGLSurfaceView"));
		assertEquals(Arrays.asList("onStop"), Host.logged("Countly"));

		SecurityManager host = new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The status goes into the message so the catch can check that it was 0.
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(host);
		try {
			controller.destroy();
			// Reached only if destroy returns without calling System.exit.
			fail("destroy must end the process");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Removing the manager keeps later tests from having exit refused.
			System.setSecurityManager(null);
		}
	}
}
