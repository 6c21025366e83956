/*
 * Applies results posted by the ad wall's background work to the wall screen, switching on the
 * message code. Codes 0, 1, 3 and 5 copy the code into the state of the item whose id is in the
 * bundle, 10 merges a fetched page, 11, 17 and 18 report load outcomes, 12 and 13 report points
 * awards or refusals, 15 redraws and 16 starts a refresh. It shares the activity's static adList,
 * page and loading fields with the loaders. It clears loading on 10, 11 and 18 but not on 17.
 */
package com.quametra.advertSdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quametra.advertSdk.modle.AdvertDataManager;
import com.quametra.advertSdk.modle.AdvertItem;

class AdWallHandler extends Handler {
	final AdverWallActivity activity;

	AdWallHandler(AdverWallActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		Bundle bundle;
		AdvertItem item;
		switch (msg.what) {
		case 0:
			// The id arrives as a long under "mId" and is narrowed to int; a missing key gives 0.
			// The list is redrawn even when no item matches.
			item = AdvertDataManager.findItem((int) msg.getData().getLong(
					"mId", 0L));

			if (item != null) {
				// The stored state equals the message code, so codes 0, 1, 3 and 5 double as item
				// states.
				item.state = 0;
			}
			activity.adapter.notifyDataSetChanged();
			break;
		case 1:
			item = AdvertDataManager.findItem((int) msg.getData().getLong(
					"mId", 0L));

			if (item != null) {
				item.state = 1;
			}
			activity.adapter.notifyDataSetChanged();
			break;
		case 3:
			item = AdvertDataManager.findItem((int) msg.getData().getLong(
					"mId", 0L));

			if (item != null) {
				item.state = 3;
				Toast.makeText(AdverWallActivity.instance,
						item.name + "下载完成", Toast.LENGTH_SHORT).show();
			}
			activity.adapter.notifyDataSetChanged();
			break;
		case 5:
			item = AdvertDataManager.findItem((int) msg.getData().getLong(
					"mId", 0L));

			if (item != null) {
				item.state = 5;
			}
			activity.adapter.notifyDataSetChanged();
			break;
		case 10:
			// The loader fills pendingList; emptying it after the merge lets the next page start
			// from nothing.
			AdverWallActivity.adList.addAll(activity.pendingList);
			activity.pendingList.clear();
			AdverWallActivity.page += 1;
			// Example: with totalPages 2, merging the second page raises page to 3, which exceeds
			// 2, so the "load more" footer is removed. The null check covers a screen already
			// destroyed, since onDestroy nulls view.
			if ((GlobalState.totalPages < AdverWallActivity.page)
					&& (activity.view != null)) {
				activity.view.listView.removeFooterView(activity.footerView);
			}
			activity.adapter.notifyDataSetChanged();
			// Clearing the flag lets a later code 16 start another fetch.
			AdverWallActivity.loading = false;
			break;
		case 11:
			Toast.makeText(AdverWallActivity.instance, "加载广告墙失败，请重试...", Toast.LENGTH_SHORT)
					.show();
			AdverWallActivity.loading = false;
			AdverWallActivity.instance.finish();
			break;
		case 12:
			bundle = msg.getData();
			int addPoints = bundle.getInt("updateScore", 0);
			int reissue = bundle.getInt("reissue", 0);

			// earnedScore takes the amount even when it is zero or negative; a toast appears only
			// for a positive award.
			activity.earnedScore += addPoints;
			if (addPoints > 0)
				if (GlobalState.currencyName != null) {
					// With a currency name set, the fixed word in each label is swapped for that
					// name and amounts go through formatPoints. A reissue swaps a second word as
					// well. Without a name, raw integers are shown.
					if (reissue == 1)
						Toast.makeText(
								AdverWallActivity.instance,
								("成功奖励积分："
										.replaceAll("积分",
												GlobalState.currencyName))
										.replaceAll("奖励", "补发")
										+ AdvertDataManager
												.formatPoints(addPoints)
										+ ","
										+ "当前积分为："
												.replaceAll("积分",
														GlobalState.currencyName)
										+ AdvertDataManager
												.formatPoints(GlobalState.points),
								Toast.LENGTH_LONG).show();
					else
						Toast.makeText(
								AdverWallActivity.instance,
								"成功奖励积分："
										.replaceAll("积分",
												GlobalState.currencyName)
										+ AdvertDataManager
												.formatPoints(addPoints)
										+ "," + "当前积分为："
												.replaceAll("积分",
														GlobalState.currencyName)
										+ AdvertDataManager
												.formatPoints(GlobalState.points),
								Toast.LENGTH_LONG).show();
				} else {
					if (reissue == 1)
						Toast.makeText(
								AdverWallActivity.instance,
								"成功奖励积分："
										.replaceAll("奖励", "补发")
										+ addPoints
										+ ","
										+ "当前积分为："
										+ GlobalState.points,
								Toast.LENGTH_LONG).show();
					else
						Toast.makeText(
								AdverWallActivity.instance,
								"成功奖励积分："
										+ addPoints
										+ ","
										+ "当前积分为："
										+ GlobalState.points,
								Toast.LENGTH_LONG).show();
				}
			// A negative points value is the state in which the screens fetch points instead of
			// showing them, so it is not written to the label.
			if ((activity.view != null) && (GlobalState.points >= 0)) {
				activity.view.pointsText.setText(AdvertDataManager.formatPoints(GlobalState.points));
			}
			break;
		case 13:
			bundle = msg.getData();
			String errorMsg = bundle.getString("msg");
			if (errorMsg == null)
				errorMsg = "与服务器连接超时或发生异常，请稍候重试打开";
			if (GlobalState.currencyName != null) {
				errorMsg = errorMsg.replaceAll("积分",
						GlobalState.currencyName);
			}
			// These two messages are compared after the currency substitution and produce no
			// toast.
			if ((!errorMsg.equals("非本平台下载"))
					&& (!errorMsg.equals("壳应用打开错误!"))) {
				if (GlobalState.currencyName != null) {
					Toast.makeText(
							AdverWallActivity.instance,
							"无法奖励积分： "
									.replaceAll("积分", GlobalState.currencyName)
									+ errorMsg, Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(AdverWallActivity.instance,
							"无法奖励积分： " + errorMsg, Toast.LENGTH_LONG).show();
				}
			}
			break;
		case 15:
			activity.adapter.notifyDataSetChanged();
			break;
		case 16:
			// A refresh request is dropped while a load is already running, so only one loader
			// thread fetches at a time.
			if (!AdverWallActivity.loading) {
				AdverWallActivity.loading = true;
				activity.loadAds(true);
			}
			break;
		case 17:
			if (activity.view != null) {
				// The footer is removed, but loading stays set.
				activity.view.listView.removeFooterView(activity.footerView);
				Toast.makeText(AdverWallActivity.instance, "加载更多失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case 18:
			if (activity.view != null) {
				activity.view.listView.removeFooterView(activity.footerView);
				Toast.makeText(AdverWallActivity.instance, "加载广告墙成功，但暂无数据 !", Toast.LENGTH_SHORT)
						.show();
			}
			AdverWallActivity.loading = false;
			break;
		default:
			break;
		}

		// The base handler is called for every code, including unknown ones.
		super.handleMessage(msg);
	}
}
