// Stand-in for the Flurry analytics SDK, which is not served here: it only logs what it is given.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryAgent", "onStartSession " + context.getClass().getSimpleName() + " " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "onEndSession " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
		Log.i("FlurryAgent", "logEvent " + eventName + " " + parameters);
	}
}
