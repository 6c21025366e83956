/*
 * Robolectric tests of the points wall against a local PointsWallServer fed a JSON ads file. Each
 * test first builds the game so its start-up balance query runs, then opens the wall through
 * openWall, which builds AdverWallActivity from the intent the game fired. Loads finish
 * asynchronously, and the wall keeps its list, page and loading flag in static fields, so every
 * check polls through Host.waitFor before asserting.
 */
package com.quametra.advertSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.quametra.advertSdk.modle.AdvertItem;
import com.selbeza.sky.BirdHunting;
import com.selbeza.sky.Host;
import com.selbeza.support.AndroidSystemApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import pointswall.PointsWallServer;

@RunWith(RobolectricTestRunner.class)
public class AdverWallActivityTest {
	private PointsWallServer server;
	private BirdHunting game;

	@Before
	public void start() throws Exception {
		server = Host.startServer("stubs/pointswall/ads.json");
		game = Robolectric.buildActivity(BirdHunting.class).setup().get();
		// Waiting lets the game's start-up balance query land before the test begins; -1 is the
		// same unknown balance Host.startServer sets.
		Host.waitFor(() -> GlobalState.points == 0);
		GlobalState.points = -1;
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Opens the wall as the game does, through AndroidSystemApi.ShowScoreWall. */
	private ActivityController<AdverWallActivity> openWall() {
		// Clearing first means the next started activity is the wall, not one left from the game's
		// start-up.
		shadowOf(game).clearNextStartedActivities();
		AndroidSystemApi.ShowScoreWall();
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(AdverWallActivity.class, intent).setup();
	}

	/** Scrolls the list down to its footer, as a user does. */
	private static void toFooter(AdverWallActivity wall) {
		// Bringing the footer on screen is what makes the wall ask for the next page.
		wall.view.listView.setSelection(AdverWallActivity.adList.size() - 1);
	}

	@Test
	public void wallShowsBalanceAndAllPages() throws Exception {
		server.credit(GlobalState.deviceId, 15);
		ActivityController<AdverWallActivity> controller = openWall();
		AdverWallActivity wall = controller.get();
		Host.waitFor(() -> AdverWallActivity.adList.size() == 3 && !AdverWallActivity.loading);
		toFooter(wall);
		// No footer left means no page left: 5 ads in pages of 3 make 2 pages, and page has moved
		// on to 3.
		Host.waitFor(() -> AdverWallActivity.adList.size() == 5 && wall.view.listView.getFooterViewsCount() == 0);
		assertEquals("15", wall.view.pointsText.getText().toString());
		assertEquals(2, GlobalState.totalPages);
		assertEquals(5, GlobalState.loadedAds);
		assertEquals(3, AdverWallActivity.page);

		wall.view.backButton.performClick();
		assertEquals("积分说明", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		controller.destroy();
	}

	@Test
	public void emptyAndFailedLoadsSaySo() throws Exception {
		server.stop();
		// An empty ads list gives its own toast and no footer.
		server = Host.startServerWith("{\"pageSize\":3,\"ads\":[]}");
		ActivityController<AdverWallActivity> controller = openWall();
		Host.waitFor(() -> "加载广告墙成功，但暂无数据 !".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, controller.get().view.listView.getFooterViewsCount());
		controller.destroy();

		// A later page fails: the server goes before the list reaches its footer.
		server.stop();
		server = Host.startServer("stubs/pointswall/ads.json");
		controller = openWall();
		AdverWallActivity wall = controller.get();
		Host.waitFor(() -> AdverWallActivity.adList.size() == 3 && !AdverWallActivity.loading);
		// Stopping the server now makes only the footer's request fail; the 3 ads stay and the
		// footer goes.
		server.stop();
		toFooter(wall);
		Host.waitFor(() -> "加载更多失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, AdverWallActivity.adList.size());
		assertEquals(0, wall.view.listView.getFooterViewsCount());
		controller.destroy();

		// With the server still down even the first page fails, and the wall finishes itself.
		controller = openWall();
		Host.waitFor(() -> "加载广告墙失败，请重试...".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(controller.get().isFinishing());
		controller.destroy();
	}

	@Test
	public void adDownloadsInstallsAndEarnsOnce() throws Exception {
		ActivityController<AdverWallActivity> controller = openWall();
		AdverWallActivity wall = controller.get();
		Host.waitFor(() -> AdverWallActivity.adList.size() == 3 && wall.view.listView.getChildCount() > 0);
		AdvertItem item = (AdvertItem) AdverWallActivity.adList.get(0);
		// The first click downloads the ad; state 3 comes with the done toast, progress 100 and a
		// 20480-byte file.
		wall.view.listView.getChildAt(0).performClick();
		Host.waitFor(() -> item.state == 3);
		assertEquals("水果连连看下载完成", ShadowToast.getTextOfLatestToast());
		assertEquals(100, item.progress);
		assertEquals(20480, new File(item.path).length());

		shadowOf(wall).clearNextStartedActivities();
		// Clicking a downloaded item hands its file to the package installer; the server's reward
		// then sets state 5 and the balance to 50.
		wall.view.listView.getChildAt(0).performClick();
		Intent installer = shadowOf(wall).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(item.path, installer.getData().getPath());
		Host.waitFor(() -> "成功奖励积分：50,当前积分为：50".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, item.state);
		assertEquals("50", wall.view.pointsText.getText().toString());

		// Asking again for the same app's reward is refused, so points stay 50.
		wall.view.listView.getChildAt(0).performClick();
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("无法奖励积分： 该应用已奖励过积分"));
		assertEquals(50, GlobalState.points);

		// A second download of the same app keeps the first file.
		item.state = 0;
		wall.view.listView.getChildAt(0).performClick();
		Host.waitFor(() -> item.state == 3);
		assertTrue(item.path.endsWith("ad1(2).apk"));
		controller.destroy();
	}

	@Test
	public void noNetworkClosesTheWall() throws Exception {
		// With no active network the wall toasts and finishes at once, so nothing is awaited.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityController<AdverWallActivity> controller = openWall();
		assertEquals("当前网络不可用,请检查网络", ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());
		controller.destroy();
	}
}
