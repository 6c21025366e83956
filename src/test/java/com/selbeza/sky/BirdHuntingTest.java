/*
 * Robolectric tests of the game activity and the static helpers it wires up: lifecycle, score
 * callbacks, the reminder service, the AndroidSystemApi bridge, OpenFeint and Flurry through
 * MiscSupport, and the banners. Each test starts the local PointsWallServer and takes the game
 * through setup first, because creating it is what points AndroidSystemApi.activity and
 * MiscSupport.acty at it, and the static helpers act through those. The Flurry and OpenFeint
 * classes here only log, so several checks read their log lines through Host.lastLog.
 */
package com.selbeza.sky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.admogo.AdMogoLayout;
import com.google.ads.AdView;
import com.quametra.advertSdk.AdverCheckActivity;
import com.quametra.advertSdk.AdverWallActivity;
import com.quametra.advertSdk.GlobalState;
import com.selbeza.support.AdmobSupport;
import com.selbeza.support.AndroidSystemApi;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pointswall.PointsWallServer;

@RunWith(RobolectricTestRunner.class)
public class BirdHuntingTest {
	private PointsWallServer server;
	private ActivityController<BirdHunting> controller;
	private BirdHunting game;

	@Before
	public void start() throws Exception {
		server = Host.startServer("stubs/pointswall/ads.json");
		controller = Robolectric.buildActivity(BirdHunting.class).setup();
		game = controller.get();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void gameStartsStopsAndEnds() throws Exception {
		assertTrue(game.findViewById(R.id.helloworld_gl_surfaceview) instanceof Cocos2dxGLSurfaceView);
		assertNotNull(game.findViewById(R.id.textField));
		assertSame(game, AndroidSystemApi.activity);
		assertSame(game, MiscSupport.acty);
		// The purchase helper is handed the products string array as it stands.
		assertEquals(Arrays.asList(game.getResources().getStringArray(R.array.products)), game.mAliPurchase.productList);
		assertFalse(game.mAliPurchase.productList.isEmpty());
		assertNotNull(game.mAdmobSupport);
		assertEquals("http://127.0.0.1:18090", GlobalState.serverUrl);
		// A balance of 0 shows the start-up query has reached the server.
		Host.waitFor(() -> GlobalState.points == 0);
		assertTrue(BirdHunting.isRuning);
		assertTrue(Host.lastLog("FlurryAgent").startsWith("onStartSession"));

		// Stopping ends the Flurry session and clears isRuning; starting again sets it back.
		controller.pause().stop();
		assertFalse(BirdHunting.isRuning);
		assertTrue(Host.lastLog("FlurryAgent").startsWith("onEndSession"));
		controller.start();
		assertTrue(BirdHunting.isRuning);
		controller.stop().destroy();
		// Destroying the game kills its own process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void scoreCallbacks() throws Exception {
		game.updateScoreSuccess(2, 0, 50);
		// The toast comes through the looper, so the test waits for it; its text starts with the
		// type and includes the score.
		Host.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("2-恭喜!!! 获得 50金币", ShadowToast.getTextOfLatestToast());

		game.updateScoreFailed(2, "未进行积分消费");
		// A failure only logs, under the tag bird hunting.
		assertEquals("main updateScoreFailed type:2 msg:未进行积分消费", Host.lastLog("bird hunting"));

		// A positive balance goes to the SDK's verify step, which opens the check screen.
		Host.waitFor(() -> GlobalState.points == 0);
		// Clearing first lets peek report only the activity this request starts.
		shadowOf(game).clearNextStartedActivities();
		server.credit(GlobalState.deviceId, 30);
		AndroidSystemApi.UpdateScoreRequest();
		Host.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(AdverCheckActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Reads a private field by reflection; the tests use it to reach the service's Timer and the
	 * JDK internals behind it.
	 */
	private static Object field(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	@Test
	public void reminderService() throws Exception {
		AndroidSystemApi.openNotifycationOrNot(1);
		// 1 starts NotifyingService and 0 stops it, each through the game.
		assertEquals(NotifyingService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
		AndroidSystemApi.openNotifycationOrNot(0);
		assertEquals(NotifyingService.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());

		NotifyingService service = Robolectric.buildService(NotifyingService.class).create().get();
		assertTrue(NotifyingService.isRuning);
		Timer timer = (Timer) field(service, "timer");
		// The Timer's task queue is a heap array that starts at index 1, so slot 1 holds the next
		// task, the one scheduled when the service was created.
		TimerTask task = ((TimerTask[]) field(field(timer, "queue"), "queue"))[1];
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// While the game runs the task posts nothing; once it stops, a reminder under id app_name
		// carries one of the five time_push texts.
		BirdHunting.isRuning = true;
		task.run();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		BirdHunting.isRuning = false;
		task.run();
		Notification notification = shadowOf(nm).getNotification(R.string.app_name);
		List<String> reminders = Arrays.asList(game.getString(R.string.time_push1), game.getString(R.string.time_push2),
				game.getString(R.string.time_push3), game.getString(R.string.time_push4), game.getString(R.string.time_push5));
		assertTrue(reminders.contains(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));

		service.onDestroy();
		assertFalse(NotifyingService.isRuning);
		// Timer.cancel sets newTasksMayBeScheduled to false on the timer's thread, so this shows
		// onDestroy cancelled the timer.
		assertFalse((Boolean) field(field(timer, "thread"), "newTasksMayBeScheduled"));
	}

	@Test
	public void systemApi() throws Exception {
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		// The device id is read from TelephonyManager.
		assertEquals("860000000000001", AndroidSystemApi.GetDeviceId());

		AndroidSystemApi.QuitGameConfirmDialog("退出", "确定退出游戏？");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only closes the dialog; the positive one finishes the game.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> !dialog.isShowing());
		assertFalse(game.isFinishing());
		AndroidSystemApi.QuitGameConfirmDialog("退出", "确定退出游戏？");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> game.isFinishing());

		AndroidSystemApi.ShowSystemNotice("公告", "新版本上线");
		assertEquals("新版本上线", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		shadowOf(game).clearNextStartedActivities();
		AndroidSystemApi.share();
		// share starts its chooser through the looper, so the test waits; the wrapped send intent
		// carries one of the share_text strings and the share image as a file Uri.
		Host.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(Arrays.asList(game.getResources().getStringArray(R.array.share_text)).contains(send.getStringExtra(Intent.EXTRA_TEXT)));
		assertEquals("file:////data/data/com.selbeza.sky/share.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		AndroidSystemApi.ShowScoreWall();
		assertEquals(AdverWallActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void openfeintAndFlurry() throws Exception {
		MiscSupport.submitScoreToOpenfeint(120, "board1");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(game).getResultCode());
		// Before initOpenfeint the submit fails, which shows as a cancelled result and an error
		// toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error ("));

		MiscSupport.initOpenfeint();
		// Initialisation finishes on the looper, so the test waits for its log line before
		// submitting again.
		Host.waitFor(() -> Host.lastLog("OpenFeint").startsWith("initialize 疯狂猎鸟"));
		MiscSupport.submitScoreToOpenfeint(120, "board1");
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());

		MiscSupport.showDashboard();
		assertEquals("Dashboard.open", Host.lastLog("OpenFeint"));
		MiscSupport.submitFlurryEvent("level", "stage", "3");
		// submitFlurryEvent turns its key and value into a one-entry parameter map.
		assertEquals("logEvent level {stage=3}", Host.lastLog("FlurryAgent"));
	}

	/**
	 * Depth-first search of the view tree for the first view of type, returning null when none is
	 * found.
	 */
	private View banner(Class<?> type, ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			View found = type.isInstance(child) ? child : child instanceof ViewGroup ? banner(type, (ViewGroup) child) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void banners() throws Exception {
		ViewGroup root = (ViewGroup) game.getWindow().getDecorView();
		game.mAdmobSupport.closeAdView();
		game.mAdmobSupport.addAdView();
		View mogo = banner(AdMogoLayout.class, root);
		assertEquals(View.VISIBLE, mogo.getVisibility());
		game.mAdmobSupport.addAdView();
		// close hides the AdMogo banner however many adds came before, and a later add shows the
		// same view again instead of adding another.
		game.mAdmobSupport.closeAdView();
		assertEquals(View.GONE, mogo.getVisibility());
		game.mAdmobSupport.addAdView();
		assertEquals(View.VISIBLE, mogo.getVisibility());
		assertSame(mogo, banner(AdMogoLayout.class, root));

		AdmobSupport admob = new AdmobSupport(game, (Cocos2dxGLSurfaceView) game.findViewById(R.id.helloworld_gl_surfaceview));
		// The AdView found starts hidden until addAdView is called.
		AdView adView = (AdView) banner(AdView.class, root);
		assertEquals(View.GONE, adView.getVisibility());
		admob.addAdView();
		assertEquals(View.VISIBLE, adView.getVisibility());
		// After the first add it reads load count 2, and the second add leaves it there, so a
		// repeated add loads no further ad.
		assertEquals("AdMob ad 2", adView.getText().toString());
		admob.addAdView();
		assertEquals("AdMob ad 2", adView.getText().toString());
		admob.closeAdView();
		assertEquals(View.GONE, adView.getVisibility());
	}
}
