/*
 * Tests of AdvertSDK's balance, spend, currency, push and close-record calls against a local
 * PointsWallServer. The SDK is set up with a notifier that writes each callback into told as a
 * string, either "success type current score" or "failed type message", so async answers are
 * awaited by told's size and checked by their text.
 */
package com.quametra.advertSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quametra.advertSdk.modle.AdPushScheduler;
import com.quametra.advertSdk.modle.AdvertDataManager;
import com.selbeza.sky.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pointswall.PointsWallServer;

@RunWith(RobolectricTestRunner.class)
public class AdvertSDKTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> told = new ArrayList<String>();
	private final UpdateScordNotifier notifier = new UpdateScordNotifier() {
		public void updateScoreFailed(int type, String msg) {
			told.add("failed " + type + " " + msg);
		}

		public void updateScoreSuccess(int type, int currentScore, int score) {
			told.add("success " + type + " " + currentScore + " " + score);
		}
	};
	private PointsWallServer server;

	@Before
	public void start() throws Exception {
		server = Host.startServer("stubs/pointswall/ads.json");
		AdvertSDK.getInstance(app).initInstance(notifier);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void querryBalance() throws Exception {
		server.credit(GlobalState.deviceId, 70);
		AdvertSDK.getInstance(app).querryBalance(notifier);
		Host.waitFor(() -> told.size() == 1);
		// querryBalance reports type 0, the 70 credited and a score of 0.
		assertEquals("success 0 70 0", told.get(0));

		server.stop();
		AdvertSDK.getInstance(app).querryBalance(notifier);
		Host.waitFor(() -> told.size() == 2);
		// With the server stopped the same query fails, still as type 0.
		assertTrue(told.get(1).startsWith("failed 0 "));
	}

	@Test
	public void showVerifyInTheServersCurrency() throws Exception {
		server.stop();
		server = Host.startServerWith("{\"currency\":\"金币\",\"rate\":10,\"pageSize\":3,\"ads\":[]}");
		server.credit(GlobalState.deviceId, 25);
		AdvertSDK.getInstance(app).querryBalance(notifier);
		Host.waitFor(() -> told.size() == 1);
		// At rate 10 the 25 raw points read as 2, since 2.5 is cut to an int.
		assertEquals("success 0 2 0", told.get(0));

		AdvertSDK.getInstance(app).showVerify(notifier, 3);
		// Spending 3 against a balance of 2 fails synchronously as type 2, so no wait comes before
		// the check.
		assertEquals("failed 2 消费金币大于当前金币，消费失败", told.get(1));

		AdvertSDK.getInstance(app).showVerify(notifier, 2);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(AdverCheckActivity.class.getName(), intent.getComponent().getClassName());
		// Spending 2 starts the check screen with score 20, the amount in raw points at rate 10.
		assertEquals(20, AdverCheckActivity.score);
		Robolectric.buildActivity(AdverCheckActivity.class, intent).setup();
		Host.waitFor(() -> told.size() == 3);
		// Building the check screen spends the points: 25 minus 20 leaves 5 raw, reported as 0
		// current and 2 spent.
		assertEquals("success 2 0 2", told.get(2));
		assertEquals(5, GlobalState.points);
	}

	@Test
	public void currencyConversion() {
		// With Host.startServer's defaults of rate 1 and no currency name, amounts pass through
		// unchanged; at rate 10 convertAmount multiplies, amountOf divides and formatPoints drops
		// a zero fraction.
		assertEquals(3, AdvertDataManager.convertAmount(3));
		assertEquals("25", AdvertDataManager.formatPoints(25));
		GlobalState.currencyName = "金币";
		GlobalState.exchangeRate = 10;
		assertEquals(30, AdvertDataManager.convertAmount(3));
		assertEquals(2.5, AdvertDataManager.amountOf(25), 0);
		assertEquals("2.5", AdvertDataManager.formatPoints(25));
		assertEquals("3", AdvertDataManager.formatPoints(30));
	}

	@Test
	public void pushAdOnceAnInterval() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A last push time of 0 makes the interval count as passed for the first push.
		AdPushScheduler.lastPushTime = 0L;
		AdvertSDK.getInstance(app).pushAd();
		Host.waitFor(() -> shadowOf(nm).size() == 1);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("水果连连看", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		AdvertSDK.getInstance(app).pushAd();
		// A fixed sleep gives a wrongly sent second notification time to show up.
		Thread.sleep(300);
		assertEquals(1, shadowOf(nm).size());
		// Moving the last push back by intervalMinutes + 1 minutes, in milliseconds, lets the
		// third push through.
		AdPushScheduler.lastPushTime -= (AdPushScheduler.intervalMinutes + 1) * 60 * 1000L;
		AdvertSDK.getInstance(app).pushAd();
		Host.waitFor(() -> shadowOf(nm).size() == 2);
	}

	@Test
	public void closeRecordWithOpenParams() throws Exception {
		AdvertSDK.getInstance(app).setOpen3("sc7", "d41d8cd9", "CN");
		AdvertSDK.getInstance(app).recordAppClose();
		Host.waitFor(() -> server.closeRecords.size() == 1);
		Map<String, String> record = server.closeRecords.get(0);
		// The three values given to setOpen3 come back in the close record under scID, dataMD5 and
		// countryCode.
		assertEquals("sc7", record.get("scID"));
		assertEquals("d41d8cd9", record.get("dataMD5"));
		assertEquals("CN", record.get("countryCode"));
	}
}
