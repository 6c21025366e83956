/*
 * Public entry point that forwards calls to AdvertDataManager, AdPushScheduler and the SDK
 * screens. getInstance keeps a single object and replaces its context on every call, so each
 * method uses the most recently passed context. initInstance hands the notifier to the data layer.
 */
package com.quametra.advertSdk;

import android.content.Context;

import com.quametra.advertSdk.modle.AdPushScheduler;
import com.quametra.advertSdk.modle.AdvertDataManager;

public class AdvertSDK {
	private static AdvertSDK instance = null;
	private Context context = null;

	private AdvertSDK() {

	}

	public static AdvertSDK getInstance(Context context) {
		if (instance == null)
			instance = new AdvertSDK();
		instance.setContext(context);
		return instance;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	public void initInstance(UpdateScordNotifier notifier) {
		AdvertDataManager.init(this.context, notifier);
	}

	public void pushAd() {
		// Pushes when the interval has passed or nothing has been pushed yet (lastPushTime 0).
		// Example: intervalMinutes 30 needs 1,800,000 ms since the last push.
		if (System.currentTimeMillis()
				- AdPushScheduler.lastPushTime >= AdPushScheduler.intervalMinutes * 60 * 1000
				|| AdPushScheduler.lastPushTime == 0L) {
			AdPushScheduler.push(this.context, false);
		}
	}

	public void querryBalance(UpdateScordNotifier notifier) {
		AdvertDataManager.query(this.context, 0, notifier);
	}

	public void recordAppClose() {
		AdvertDataManager.recordClose(this.context);
	}

	public void setOpen3(String scID, String dataMD5, String countryCode) {
		AdvertDataManager.setOpenParams(scID, dataMD5, countryCode);
	}

	public void showAdWall(Context context) {
		AdverWallActivity.launch(context);
	}

	public void showVerify(UpdateScordNotifier notifier, int consumeScore) {
		// With a currency name set, the amount is converted first and its value stored. Otherwise
		// the stored value is 0. The comparison below uses the converted amount.
		if (GlobalState.currencyName != null) {
			consumeScore = AdvertDataManager.convertAmount(consumeScore);
			GlobalState.consumeValue = AdvertDataManager
					.amountOf(consumeScore);
		} else {
			GlobalState.consumeValue = 0.0D;
		}
		if (consumeScore > GlobalState.points) {
			// Spending more than the balance fails with code 2, and nothing is sent to consume.
			if (GlobalState.currencyName != null) {
				notifier.updateScoreFailed(2, "消费积分大于当前积分，消费失败".replaceAll(
						"积分", GlobalState.currencyName));
			} else {
				notifier.updateScoreFailed(2, "消费积分大于当前积分，消费失败");
			}
			return;
		}

		AdvertDataManager.consume(this.context, consumeScore, null, notifier,
				null);
	}
}
