/*
 * Checks that Main drops Countly events until CountlyInit has run, and that afterwards each of the
 * one- to four-pair record methods reaches Countly as a single segmentation map with its count, in
 * call order.
 */
package com.nortanix.PlanetX;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountlyTest {
	@Test
	public void eventsAreRecordedOnlyAfterInit() throws Exception {
		Host.start(true);
		// Another test of this run may have initialised Countly already.
		Field inited = Main.class.getDeclaredField("countlyHasBeenInited");
		inited.setAccessible(true);
		// The flag is static, so it is set with a null target; clearing it makes the first event
		// below meet an uninitialised Countly and leave no log line.
		inited.set(null, false);

		Main.CountlyRecordEvent1("early", "a", "1", 1);
		assertEquals(Collections.emptyList(), Host.logged("Countly"));

		Main.CountlyInit("https://countly.example", "app-key");
		Main.CountlyRecordEvent1("one", "a", "1", 1);
		Main.CountlyRecordEvent2("two", "a", "1", "b", "2", 1);
		Main.CountlyRecordEvent3("three", "a", "1", "b", "2", "c", "3", 1);
		Main.CountlyRecordEvent4("four", "a", "1", "b", "2", "c", "3", "d", "4", 1);

		// CountlyInit is expected to log init and then onStart before any event line.
		assertEquals(Arrays.asList("init https://countly.example app-key", "onStart",
				"recordEvent one {a=1} count=1",
				"recordEvent two {a=1, b=2} count=1",
				"recordEvent three {a=1, b=2, c=3} count=1",
				"recordEvent four {a=1, b=2, c=3, d=4} count=1"), Host.logged("Countly"));
	}
}
