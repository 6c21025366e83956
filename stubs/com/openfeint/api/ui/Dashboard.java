// Stand-in for OpenFeint's dashboard screen: it only logs that it was opened.
package com.openfeint.api.ui;

import android.util.Log;

public class Dashboard {
	public static void open() {
		Log.i("OpenFeint", "Dashboard.open");
	}
}
