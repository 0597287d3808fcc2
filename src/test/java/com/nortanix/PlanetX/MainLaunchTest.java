/*
 * Checks Main's launch screen and GL setup through its static framelayout: with OpenGL ES 2.0 the
 * text field, GL view and launch layout are stacked in that order, and without it Main finishes
 * with no GL view. clearDefaultImage must remove the launch and downloading layouts and keep the
 * first two children.
 */
package com.nortanix.PlanetX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinonor.frozensbd_goo.R;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainLaunchTest {
	@Test
	public void launchShowsTheLaunchScreenThenAddsTheGLViewAndTextField() throws Exception {
		Main main = Host.start(true).get();

		// Children keep the order they were added in: 0 the text field, 1 the GL view, 2 the
		// launch layout, drawn on top.
		LinearLayout launch = (LinearLayout) Main.framelayout.getChildAt(2);
		assertSame(Main.defaultLayout, launch);
		assertEquals(Gravity.CENTER, launch.getGravity());
		assertEquals(Color.BLACK, ((ColorDrawable) launch.getBackground()).getColor());
		assertEquals(R.drawable.default_image,
				shadowOf(((ImageView) launch.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertTrue(Main.framelayout.getChildAt(0) instanceof Cocos2dxEditText);
		assertSame(main.mGLView, Main.framelayout.getChildAt(1));
		assertTrue(main.mGLView instanceof Cocos2dxGLSurfaceView);
		assertFalse(main.isFinishing());
	}

	@Test
	public void launchWithoutGLES20Finishes() throws Exception {
		Main main = Host.start(false).get();

		assertTrue(main.isFinishing());
		// Host.start stops polling once isFinishing is true, so no GL view is made here.
		assertNull(main.mGLView);
	}

	@Test
	public void clearDefaultImageRemovesTheLaunchAndDownloadingLayoutsOnce() throws Exception {
		Main main = Host.start(true).get();
		Main.downloadingTextLayout = new LinearLayout(main);
		// Added by hand as a fourth child so clearDefaultImage has both layouts to remove.
		Main.framelayout.addView(Main.downloadingTextLayout);

		main.clearDefaultImage();
		// The second call finds both fields already null and must neither throw nor remove
		// anything more.
		main.clearDefaultImage();

		assertNull(Main.defaultLayout);
		assertNull(Main.downloadingTextLayout);
		// Two children remain: the text field at 0 and the GL view at 1.
		assertEquals(2, Main.framelayout.getChildCount());
		assertSame(main.mGLView, Main.framelayout.getChildAt(1));
	}
}
