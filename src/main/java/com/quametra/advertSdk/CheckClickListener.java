/*
 * A click listener bound to one check screen; any view it is set on closes that screen when
 * tapped.
 */
package com.quametra.advertSdk;

import android.view.View;

class CheckClickListener implements View.OnClickListener {
	final AdverCheckActivity activity;

	CheckClickListener(AdverCheckActivity activity) {
		this.activity = activity;
	}

	/**
	 * Closes the check screen.
	 */
	public void onClick(View v) {
		activity.finish();
	}
}
