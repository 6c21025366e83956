// Stand-in for the cocos2d-x engine's GL view: a plain view with no renderer. It logs each
// call.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

public class Cocos2dxGLSurfaceView extends View {
	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Drops the field; the engine's view routes keyboard input through it.
	 */
	public void setTextField(EditText textField) {
		Log.i("Cocos2dxGLSurfaceView", "setTextField " + textField);
	}

	public void onResume() {
		Log.i("Cocos2dxGLSurfaceView", "onResume");
	}

	public void onPause() {
		Log.i("Cocos2dxGLSurfaceView", "onPause");
	}
}
