/*
 * Robolectric tests of the check screen's consumption flow against a local points-wall stub
 * server. They cover success, closing before success, a refusal followed by a retry, and a missing
 * network. Each is checked by toast text, balance text and the game's last log line.
 */
package com.quametra.advertSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.selbeza.sky.BirdHunting;
import com.selbeza.sky.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import pointswall.PointsWallServer;

@RunWith(RobolectricTestRunner.class)
public class AdverCheckActivityTest {
	private PointsWallServer server;
	private BirdHunting game;

	/** The game resumes with 40 points on the server, and showVerify opens the check screen. */
	@Before
	public void start() throws Exception {
		server = Host.startServer("stubs/pointswall/ads.json");
		ActivityController<BirdHunting> controller = Robolectric.buildActivity(BirdHunting.class).create();
		// Credited between create and resume, using the device id the SDK holds at that point.
		server.credit(GlobalState.deviceId, 40);
		controller.start().resume().visible();
		game = controller.get();
		// Resuming the game starts the check screen; the test waits until that start is recorded.
		Host.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
	}

	@After
	public void stop() {
		server.stop();
	}

	private ActivityController<AdverCheckActivity> openCheck() {
		// Robolectric records started activities instead of launching them, so the recorded intent
		// is built and set up by hand.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(AdverCheckActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AdverCheckActivity.class, intent).setup();
	}

	@Test
	public void consumptionCreditsTheGame() throws Exception {
		ActivityController<AdverCheckActivity> controller = openCheck();
		AdverCheckActivity check = controller.get();
		// The score is 40, the same 40 credited in start.
		assertEquals("40", check.layout.scoreText.getText().toString());
		Host.waitFor(() -> "2-恭喜!!! 获得 40金币".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(check.consumeDone);
		// Spending all 40 leaves 0, both in GlobalState and on screen.
		assertEquals(0, GlobalState.points);
		assertEquals("0", check.layout.pointsText.getText().toString());
		check.layout.checkButton.performClick();
		assertTrue(check.isFinishing());
		controller.destroy();
		// Destroying after success reports updateScoreSuccess with currentScore 0 to the game.
		assertEquals("main updateScoreSuccess type:2 currentScore:0", Host.lastLog("bird hunting"));
	}

	@Test
	public void closedBeforeItSucceeds() throws Exception {
		// With the server down no consumption can succeed, so closing the screen reports a
		// failure.
		server.stop();
		ActivityController<AdverCheckActivity> controller = openCheck();
		controller.destroy();
		assertEquals("main updateScoreFailed type:2 msg:未进行积分消费", Host.lastLog("bird hunting"));
	}

	@Test
	public void refusalShowsItsReasonAndRetries() throws Exception {
		// 40 minus 30 leaves 10, short of the 40 asked for, so the server refuses.
		server.credit(GlobalState.deviceId, -30);
		ActivityController<AdverCheckActivity> controller = openCheck();
		AdverCheckActivity check = controller.get();
		Host.waitFor(() -> check.layout.retryButton.getVisibility() == View.VISIBLE);
		assertEquals("积分不足，消费失败", ShadowToast.getTextOfLatestToast());
		// The refusal still carries points, so the screen shows the balance of 10.
		assertEquals("10", check.layout.pointsText.getText().toString());

		// Back to 40, so the retried consumption succeeds.
		server.credit(GlobalState.deviceId, 30);
		check.layout.retryButton.performClick();
		Host.waitFor(() -> check.consumeDone);
		// One retry tap gives attempts 1 and two requests in all.
		assertEquals(1, check.attempts);
		assertEquals(2, AdverCheckActivity.requestCount);
		Host.waitFor(() -> "2-恭喜!!! 获得 40金币".equals(ShadowToast.getTextOfLatestToast()));
		controller.destroy();
	}

	@Test
	public void noNetworkClosesAndReports() throws Exception {
		// With no active network, Util.checkNetWork is false, and the screen toasts and closes at
		// once.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityController<AdverCheckActivity> controller = openCheck();
		assertEquals("当前网络不可用,请检查网络", ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());
		controller.destroy();
		assertEquals("main updateScoreFailed type:2 msg:未进行积分消费", Host.lastLog("bird hunting"));
	}
}
