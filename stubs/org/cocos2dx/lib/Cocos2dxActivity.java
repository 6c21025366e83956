// Stand-in for the cocos2d-x engine's activity: the engine is not part of this project. It keeps
// the package name and ends the process as the engine does, and logs each call.
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
	protected String packageName;

	/**
	 * Stores the name only; the engine's version also passes the APK path to native code.
	 */
	protected void setPackageName(String packageName) {
		Log.i("Cocos2dxActivity", "setPackageName " + packageName);
		this.packageName = packageName;
	}

	protected void terminateProcess() {
		Log.i("Cocos2dxActivity", "terminateProcess");
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
