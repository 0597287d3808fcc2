/*
 * Test helper that starts Main through Robolectric's activity lifecycle and reads back what the
 * services and the native game wrote to ShadowLog. Tests call start first, then act, then read
 * with logged or awaitGame; the log keeps growing within a test unless ShadowLog.reset is called,
 * as the lifecycle test does between phases.
 */
package com.nortanix.PlanetX;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The host's part: starts Main as a device does, and reads what reached each service's log. */
public final class Host {
	private Host() {
	}

	/** Starts Main on a device with or without OpenGL ES 2.0 and lets its 100 ms timer run. */
	public static ActivityController<Main> start(boolean gles2) throws InterruptedException {
		ConfigurationInfo info = new ConfigurationInfo();
		// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 reads as 2.0 and
		// 0x10000 as 1.0.
		info.reqGlEsVersion = gles2 ? 0x20000 : 0x10000;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class)
				.create().start().resume().visible().windowFocusChanged(true);
		// Polls up to 250 times at 20 ms, about 5 s, until Main has made its GL view or chosen to
		// finish; idling the main looper each turn runs what Main posted, such as its timer.
		for (int i = 0; i < 250 && controller.get().mGLView == null && !controller.get().isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return controller;
	}

	/** The messages logged under the tag, in order. */
	public static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		// Items come back in logging order, which lets tests compare whole lists.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Waits up to 5 s for the native game to log the line from its GL thread. */
	public static List<String> awaitGame(String line) throws InterruptedException {
		// Polls because the line is written from another thread; on timeout it still returns the
		// full log, so the caller's assertion shows what did arrive.
		for (int i = 0; i < 250 && !logged("cocotron").contains(line); i++) {
			Thread.sleep(20);
		}
		return logged("cocotron");
	}
}
