/*
 * Fetches the page numbered AdverWallActivity.page off the main thread, appends its ads to the
 * activity's pendingList and reports the outcome to the wall's handler by message code.
 */
package com.quametra.advertSdk;

import com.AlsaLia.net.engine.LogUtil;
import com.quametra.advertSdk.modle.AdvertDataManager;
import com.quametra.advertSdk.modle.AdvertItem;

import java.util.List;

/**
 * Loads page AdverWallActivity.page into pendingList: 10 when it arrives, 18 when it is empty,
 * 11 when the first load fails and 17 when a later one fails.
 */
class WallAdLoader implements Runnable {
	final AdverWallActivity activity;
	final boolean isRefresh;

	WallAdLoader(AdverWallActivity activity, boolean isRefresh) {
		this.activity = activity;
		this.isRefresh = isRefresh;
	}

	public void run() {
		try {
			List<AdvertItem> items = AdvertDataManager.loadAds(AdverWallActivity.page);
			activity.pendingList.addAll(items);
			// The count grows by the page size, e.g. two pages of 10 give 20.
			GlobalState.loadedAds += items.size();
			activity.handler.sendEmptyMessage(items.isEmpty() ? 18 : 10);
		} catch (Exception e) {
			LogUtil.error("[AdSDK]", "loading page " + AdverWallActivity.page + " failed, " + e);
			// isRefresh separates a later page from the first, so a failure sends 17 instead of
			// 11.
			activity.handler.sendEmptyMessage(isRefresh ? 17 : 11);
		}
	}
}
