/*
 * Calls fetchBalance off the main thread and sends message 0 only on success; a failure sends
 * nothing.
 */
package com.quametra.advertSdk;

import com.quametra.advertSdk.modle.AdvertDataManager;

/**
 * Fetches the unknown balance for the check screen.
 */
class PointsLoader implements Runnable {
	final AdverCheckActivity activity;

	PointsLoader(AdverCheckActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (AdvertDataManager.fetchBalance())
			activity.handler.sendEmptyMessage(0);
	}
}
