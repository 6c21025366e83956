/*
 * Fetches the balance off the main thread and, only on success, sends 12 with updateScore 0, so
 * the wall redraws the balance while crediting nothing.
 */
package com.quametra.advertSdk;

import android.os.Message;

import com.quametra.advertSdk.modle.AdvertDataManager;

/**
 * Fetches the unknown balance for the wall and has it shown (12 with nothing earned).
 */
class WallPointsLoader implements Runnable {
	final AdverWallActivity activity;

	WallPointsLoader(AdverWallActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (AdvertDataManager.fetchBalance()) {
			Message msg = activity.handler.obtainMessage(12);
			msg.getData().putInt("updateScore", 0);
			msg.sendToTarget();
		}
	}
}
