/*
 * Thin wrapper so engine code logs at debug or error level under a tag the caller chooses.
 */
package com.AlsaLia.net.engine;

import android.util.Log;

/**
 * Engine log output through android.util.Log.
 */
public class LogUtil {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
