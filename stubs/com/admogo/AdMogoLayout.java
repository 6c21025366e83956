// Stand-in for the AdMogo banner: a plain box that shows the app key it was given. No ad service
// is reached.
package com.admogo;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdMogoLayout extends TextView {

	public AdMogoLayout(Activity activity, String appKey) {
		super(activity);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(110, 40, 60));
		setTextColor(Color.WHITE);
		setText("AdMogo banner");
		Log.i("AdMogoLayout", "created for " + appKey);
	}
}
