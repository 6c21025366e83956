// Stand-in for AdMob's banner: a plain box of the banner's size that counts the ads it loaded.
// No ad service is reached.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private int loads = 0;

	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setWidth((int) (adSize.width * density));
		setHeight((int) (adSize.height * density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(40, 60, 110));
		setTextColor(Color.WHITE);
		setText("AdMob " + adSize.width + "x" + adSize.height);
		Log.i("AdView", "created " + adSize.width + "x" + adSize.height + " for " + publisherId);
	}

	/**
	 * The request is ignored here, while AdMob's own loadAd fetches an ad for it.
	 */
	public void loadAd(AdRequest request) {
		loads++;
		setText("AdMob ad " + loads);
		Log.i("AdView", "loadAd " + loads);
	}
}
