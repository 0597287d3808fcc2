/*
 * Makes no assertions, so it fails only if starting Main or writing the picture throws; its output
 * is meant to be looked at. NATIVE graphics mode makes Robolectric draw real pixels, so the bitmap
 * shows what the window holds after Host.start.
 */
package com.nortanix.PlanetX;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Main on a device with OpenGL ES 2.0; prints the frame layout's children and writes a
 * picture of the window to target/launch-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {
	@Test
	public void start() throws Exception {
		Main main = Host.start(true).get();
		for (int i = 0; i < Main.framelayout.getChildCount(); i++) {
			System.out.println("frame layout child " + i + ": " + Main.framelayout.getChildAt(i));
		}
		View window = main.getWindow().getDecorView();
		// Sized to the decor view as laid out; a width or height of 0 would make createBitmap
		// throw.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// The relative path resolves against the working directory, and the target folder must
		// already exist.
		try (FileOutputStream out = new FileOutputStream("target/launch-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window written to target/launch-screen.png");
	}
}
