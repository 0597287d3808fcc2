/*
 * Checks notes sent to the native game through Main.GlobalNote and the back key, using the lines
 * the game writes under the tag cocotron from its GL thread. Each test ends with a marker note and
 * waits for it with Host.awaitGame, so the notes sent before it must have reached the game by
 * then.
 */
package com.nortanix.PlanetX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameNotesTest {
	@Test
	public void backKeyReachesTheGameOnceForTwoQuickPresses() throws Exception {
		Main main = Host.start(true).get();

		main.onBackPressed();
		// Counted below: exactly one ANDROID_BACK note must reach the game for these two presses,
		// and it must come before the marker.
		main.onBackPressed();
		Main.GlobalNote("AFTER_BACK");

		List<String> game = Host.awaitGame("nativeGlobalNote AFTER_BACK");
		assertEquals(1, Collections.frequency(game, "nativeGlobalNote ANDROID_BACK"));
		assertTrue(game.indexOf("nativeGlobalNote ANDROID_BACK") < game.indexOf("nativeGlobalNote AFTER_BACK"));
	}

	@Test
	public void notesReachTheGameWithKeysAndValuesInMatchingOrder() throws Exception {
		Host.start(true);
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// LinkedHashMap keeps insertion order, so the expected line can pin level before name,
		// keys and values in matching positions.
		params.put("level", 3);
		params.put("name", "moon");

		Main.GlobalNote("PLAIN");
		Main.GlobalNote("SCORE", params);
		// An empty map still goes down the with-params path, and its line is the one awaited as
		// the last.
		Main.GlobalNote("EMPTY", new LinkedHashMap<String, Object>());

		List<String> game = Host.awaitGame("nativeGlobalNoteWithParams EMPTY");
		assertTrue(game.contains("nativeGlobalNote PLAIN"));
		assertTrue(game.contains("nativeGlobalNoteWithParams SCORE level=3 name=moon"));
	}
}
