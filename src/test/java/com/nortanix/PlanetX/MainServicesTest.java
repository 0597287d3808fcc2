/*
 * Checks Main's static services against a started Main: preferences, app and device info, the
 * expansion file lookup, resource paths, orientation rules, leaving the app through intents and
 * dialogs, audio recording, movie calls with an unknown id, resource ids by name and the native
 * crash report. A fresh Main comes from Host.start before every test, and the static methods act
 * on that activity, as getMainActivity returning it shows.
 */
package com.nortanix.PlanetX;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.prinonor.frozensbd_goo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainServicesTest {
	private Main main;

	@Before
	public void start() throws Exception {
		main = Host.start(true).get();
	}

	@Test
	public void preferencesStringIsSavedAndReadBack() {
		// Before anything is saved the string is empty, not null.
		assertEquals("", Main.getPreferencesString());
		Main.savePreferencesString("{\"level\":3}");
		assertEquals("{\"level\":3}", Main.getPreferencesString());
	}

	@Test
	public void appAndDeviceInfoComeFromTheRunningActivity() {
		assertEquals("en", Main.getLanguageCode());
		assertEquals("1", Main.getApplicationPackageVersion());
		assertEquals("com.prinonor.frozensbd_goo", Main.getApplicationPackageName());
		assertSame(main, Main.getMainActivity());
		assertSame(main.getAssets(), Main.getAssetManager());
		// The frame layout sits directly inside the activity's content view.
		assertSame(main.findViewById(android.R.id.content), Main.getFrameLayout().getParent());
		Rect frame = Main.getViewFrame();
		assertTrue(frame.width() > 0 && frame.height() > 0);
		// The frame must be non-empty, and its array form must match it field for field in left,
		// top, right, bottom order.
		assertArrayEquals(new int[] {frame.left, frame.top, frame.right, frame.bottom}, Main.getViewFrameAsArray());
		assertEquals(0, main.displayOrientation());
	}

	@Test
	public void expansionFileIsUsedOnlyWhenFoundAndOnlyARealZipIsValid() throws Exception {
		// With no expansion file found the OBB path falls back to the app's own package file.
		assertFalse(main.checkForResourceFile());
		assertEquals(main.getApplication().getPackageResourcePath(), Main.getPathForOBB());

		// Built from the external storage folder, Android/obb and the package name, with the file
		// name getNameForOBB must return.
		File obb = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/com.prinonor.frozensbd_goo/main.1.com.prinonor.frozensbd_goo.obb");
		obb.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			zip.putNextEntry(new ZipEntry("assets/Android/level1.dat"));
			// One entry holding one byte is enough for a readable zip.
			zip.write(1);
		}
		assertEquals("main.1.com.prinonor.frozensbd_goo.obb", Main.getNameForOBB());
		assertTrue(main.checkForResourceFile());
		assertEquals(obb.getAbsolutePath(), Main.getPathForOBB());
		// Once the file exists, checkForResourceFile finds it and the OBB path switches to it.
		assertTrue(main.isValidZipFile(obb));

		File notZip = new File(obb.getParentFile(), "plain.txt");
		try (FileOutputStream out = new FileOutputStream(notZip)) {
			out.write("not a zip".getBytes());
		}
		// Text bytes and a path that does not exist must both fail the zip check without throwing.
		assertFalse(main.isValidZipFile(notZip));
		assertFalse(main.isValidZipFile(new File(obb.getParentFile(), "missing.obb")));
	}

	@Test
	public void resourcePathsFollowTheirTypeAndPrefix() {
		assertEquals("assets/Android/probe.txt", Main.SPResourcePath("bundle://probe.txt"));
		assertEquals("assets/Shared/title.png", Main.SPResourcePath("x-bundle:/title.png"));
		assertEquals(main.getFilesDir() + "/save.dat", Main.SPResourcePath("x-documents:/save.dat"));
		assertEquals(main.getCacheDir() + "/a.tmp", Main.SPResourcePath("cache://a.tmp"));
		assertEquals(main.getCacheDir() + "/b.tmp", Main.SPResourcePath("temp://b.tmp"));
		assertNull(Main.SPResourcePath("music://theme.ogg"));
		assertEquals("plain/path.png", Main.SPResourcePath("plain/path.png"));
		assertNull(Main.SPResourcePath(null));
	}

	@Test
	public void orientationMaskFollowsTheRulesAndLockPinsTheCurrentOrientation() {
		// Each pair is a mask passed with 0 as the first argument and the orientation Main must
		// then request; mask 0 gives USER, the same as 15.
		int[][] maskToOrientation = {
				{15, ActivityInfo.SCREEN_ORIENTATION_USER},
				{12, ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE},
				{3, ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT},
				{5, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT},
				{2, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT},
				{4, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE},
				{8, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE},
				{0, ActivityInfo.SCREEN_ORIENTATION_USER}};
		for (int[] rule : maskToOrientation) {
			Main.setOrientationLocked(0, rule[0]);
			assertEquals("mask " + rule[0], rule[1], main.getRequestedOrientation());
		}

		// With a landscape configuration and 1 as the first argument, the lock must pin the
		// current orientation: mask 15 then gives LANDSCAPE instead of USER.
		RuntimeEnvironment.setQualifiers("+land");
		Main.setOrientationLocked(1, 15);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
	}

	@Test
	public void leavingTheAppSendsTheMatchingIntent() {
		// The home link opens no web page; it must start the home screen.
		Main.openURL("android://home");
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

		Main.openURL("https://example.com/a");
		assertEquals(Uri.parse("https://example.com/a"), shadowOf(main).getNextStartedActivity().getData());

		Main.openEmail("a@example.com", "Hi there", null);
		Intent email = shadowOf(main).getNextStartedActivity();
		// The space in the subject is percent-encoded and the null body becomes empty.
		assertEquals("mailto:a@example.com?subject=Hi%20there&body=", email.getDataString());
		// Opening mail is also expected to make the native game log nativeDestroy.
		assertTrue(Host.logged("cocotron").contains("nativeDestroy"));

		Main.copyPhotoToAndroidPhotoGallery("/sdcard/shot.png");
		// The scanner broadcast must be the first the application sent in this test.
		Intent scan = shadowOf(main.getApplication()).getBroadcastIntents().get(0);
		assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/shot.png")), scan.getData());
	}

	@Test
	public void alertLinkAsksFirstYesOpensItNoSendsNothing() {
		// An alert+ prefix shows a confirmation dialog before anything is opened.
		Main.openURL("alert+https://example.com/b");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the button's handler before checking that nothing was
		// started.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());

		Main.openURL("alert+https://example.com/b");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("https://example.com/b"), shadowOf(main).getNextStartedActivity().getData());
	}

	@Test
	public void audioRecordingReplacesTheFileAndStopsOnce() throws Exception {
		// Declaring the microphone feature is what lets hardwareCanRecordAudio report 1.
		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		assertEquals(1, Main.hardwareCanRecordAudio());
		File output = new File(main.getFilesDir(), "voice.3gp");
		try (FileOutputStream out = new FileOutputStream(output)) {
			out.write("old recording".getBytes());
		}

		assertEquals(1, Main.startRecordingAudio(output.getPath()));
		// The old recording at that path must be deleted when recording starts.
		assertFalse(output.exists());
		assertEquals(1, Main.isCurrentlyRecordingAudio());
		Main.stopRecordingAudio();
		assertEquals(0, Main.isCurrentlyRecordingAudio());

		// A second stop must not throw; the MediaRecorder line checked below shows it reached a
		// recorder that was not recording.
		Main.stopRecordingAudio();
		assertTrue(Host.logged("MediaRecorder").contains("called stop on MediaRecorder, but it was not playing"));
	}

	@Test
	public void unknownTextureIdDoesNothing() {
		// An id no movie was made for: getters must give 0 or null, and every other call must
		// return without throwing.
		int unknown = 4242;
		assertEquals(0f, Main.currentMovieTime(unknown), 0f);
		assertEquals(0f, Main.movieDuration(unknown), 0f);
		assertNull(Main.textureMatrix(unknown));
		Main.playMovieTexture(unknown);
		Main.stopMovieTexture(unknown);
		Main.restartMovieTexture(unknown);
		Main.setMovieProperyShouldLoop(unknown, 1);
		Main.setMovieVolume(unknown, 0.5f);
		Main.updateMovieTexture(unknown);
		Main.deleteMovieTexture(unknown);
		Main.stopAllMovies();
		Main.playAllMovies();
	}

	@Test
	public void resourceIdsComeFromTheAppsRClass() {
		String pkg = main.getPackageName();
		assertEquals(R.drawable.default_image, main.getResourseIdByName(pkg, "drawable", "default_image"));
		// An unknown name, a type holding no such entry or another package all give 0.
		assertEquals(0, main.getResourseIdByName(pkg, "drawable", "missing"));
		assertEquals(0, main.getResourseIdByName(pkg, "layout", "main"));
		assertEquals(0, main.getResourseIdByName("com.example.none", "drawable", "default_image"));
	}

	@Test
	public void nativeCrashPrintsAJavaStackTrace() {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard error is captured here and restored in finally so later output is not lost.
		System.setErr(new PrintStream(printed, true));
		try {
			Main.onNativeCrashed();
		} finally {
			System.setErr(err);
		}
		assertTrue(printed.toString().contains("crashed here"));
		// The trace must come from onNativeCrashed itself and carry the message crashed here.
		assertTrue(printed.toString().contains("at com.nortanix.PlanetX.Main.onNativeCrashed"));
	}
}
