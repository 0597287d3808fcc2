// Stand-in for the cocos2d-x engine's GL view: a plain GLSurfaceView whose renderer runs on the
// view's own GL thread, so queued events run there as on a device. Pausing and resuming are
// logged under the tag "Cocos2dxGLSurfaceView".
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static final String TAG = "Cocos2dxGLSurfaceView";
	private Cocos2dxEditText textField;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		setRenderer(renderer);
	}

	public void setTextField(Cocos2dxEditText textField) {
		this.textField = textField;
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
	}
}
