/*
 * Runs on the check screen's looper and turns balance and consumption messages into screen
 * changes. Success hides retry and tells the shared notifier in currency units; failure toasts the
 * reason and shows retry. After any message the balance is redrawn once it is known.
 */
package com.quametra.advertSdk;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quametra.advertSdk.modle.AdvertDataManager;

/**
 * Shows the check screen's results. 0: the balance arrived; 1: the consumption went through
 * (arg1 the new balance, arg2 the score); 2: it failed (obj the reason).
 */
class CheckHandler extends Handler {
	final AdverCheckActivity activity;

	CheckHandler(AdverCheckActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.consumeDone = true;
			activity.layout.retryButton.setVisibility(View.GONE);
			AdverCheckActivity.notifier.updateScoreSuccess(2, (int) AdvertDataManager.amountOf(msg.arg1),
					(int) AdvertDataManager.amountOf(msg.arg2));
		} else if (msg.what == 2) {
			String reason = (String) msg.obj;
			// Every 积分 in the reason becomes GlobalState.currencyName when the server named a
			// currency.
			if (GlobalState.currencyName != null)
				reason = reason.replaceAll("积分", GlobalState.currencyName);
			Toast.makeText(activity, reason, Toast.LENGTH_LONG).show();
			activity.layout.retryButton.setVisibility(View.VISIBLE);
		}
		// Message 0 only reports the balance, so the dialog stays up while the consumption is
		// still pending.
		if (msg.what != 0 && activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
		if (GlobalState.points >= 0)
			activity.refreshPoints();
		super.handleMessage(msg);
	}
}
