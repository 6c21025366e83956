// Stand-in for the OpenFeint leaderboard service, which is not served here. It keeps the
// settings it was initialised with; Score keeps each board's best score in memory.
package com.openfeint.api;

import android.content.Context;
import android.util.Log;

public class OpenFeint {
	static OpenFeintSettings settings;

	public static void initialize(Context ctx, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		Log.i("OpenFeint", "initialize " + settings.name + " " + settings.id);
		OpenFeint.settings = settings;
	}

	public static boolean isInitialized() {
		return settings != null;
	}
}
