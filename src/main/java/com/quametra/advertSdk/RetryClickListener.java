/*
 * Counts the attempt, hides retry until CheckHandler shows it after another failure, and starts
 * loading again.
 */
package com.quametra.advertSdk;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final AdverCheckActivity activity;

	RetryClickListener(AdverCheckActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sends the failed consumption again.
	 */
	public void onClick(View v) {
		activity.attempts++;
		v.setVisibility(View.GONE);
		activity.startLoading();
	}
}
