/*
 * Opens the points explanation dialog, using the wall's static current instance as the dialog
 * context.
 */
package com.quametra.advertSdk;

import android.view.View;

class PointsInfoListener implements View.OnClickListener {
	final AdverWallActivity activity;

	PointsInfoListener(AdverWallActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showPointsInfo(AdverWallActivity.instance);
	}
}
