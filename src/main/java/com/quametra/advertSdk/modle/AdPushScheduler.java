/*
 * Fetches one ad from /push and posts it as a notification whose tap opens item.url in a viewer.
 * An answer without ad posts nothing.
 */
package com.quametra.advertSdk.modle;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.AlsaLia.net.engine.LogUtil;

import org.json.JSONObject;

/**
 * Pushes one of the server's ads as a notification. AdvertSDK.pushAd pushes at most once every
 * intervalMinutes.
 */
public class AdPushScheduler {
	/** When the last push was posted; 0 before the first. */
	public static long lastPushTime = 0L;
	public static int intervalMinutes = 30;

	/**
	 * Fetches the ad, posts its notification, which opens the ad's download, and records the time.
	 * Runs on the caller's thread when synchronous, else on a thread of its own.
	 */
	public static void push(final Context context, boolean synchronous) {
		Runnable task = new Runnable() {
			public void run() {
				try {
					JSONObject json = AdvertDataManager.post("/push", null);
					// Returning here leaves lastPushTime unchanged, so nothing counts as pushed.
					if (!json.has("ad"))
						return;
					AdvertItem item = AdvertDataManager.item(json.getJSONObject("ad"));
					// item.id is both the request code and the notification id, so pushing the
					// same ad again replaces its notification rather than stacking a second one.
					PendingIntent contentIntent = PendingIntent.getActivity(context, item.id,
							new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)), 0);
					Notification notification = new Notification.Builder(context)
							.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(item.name)
							.setContentText(item.text).setContentIntent(contentIntent).setAutoCancel(true).build();
					((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(item.id,
							notification);
					// Set only after notify returns; any earlier exception is logged and leaves
					// the time unchanged.
					lastPushTime = System.currentTimeMillis();
				} catch (Exception e) {
					LogUtil.error(AdvertDataManager.TAG, "push: " + e);
				}
			}
		};
		// The synchronous path blocks the caller for the whole network request.
		if (synchronous)
			task.run();
		else
			new Thread(task).start();
	}
}
