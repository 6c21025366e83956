/*
 * Counts one more consumption request, then sends the screen's score and params with the screen's
 * handler, so the answer returns as message 1 or 2.
 */
package com.quametra.advertSdk;

import com.quametra.advertSdk.modle.AdvertDataManager;

/**
 * Sends the check screen's consumption; CheckHandler shows the answer.
 */
class CheckLoader implements Runnable {
	final AdverCheckActivity activity;

	CheckLoader(AdverCheckActivity activity) {
		this.activity = activity;
	}

	public void run() {
		AdverCheckActivity.requestCount++;
		AdvertDataManager.consume(activity, AdverCheckActivity.score, activity.handler, AdverCheckActivity.notifier,
				activity.params);
	}
}
