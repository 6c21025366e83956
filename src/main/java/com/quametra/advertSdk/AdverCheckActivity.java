/*
 * Asks the user to confirm spending score. launch stores the notifier and amount in static fields,
 * which onCreate then reads. initView must run before initData, because initData uses the layout
 * and progress dialog it builds. PointsLoader and CheckLoader threads report back through the
 * handler. onDestroy tells the notifier of failure unless consumeDone was set, then interrupts any
 * running thread.
 */
package com.quametra.advertSdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quametra.advertSdk.modle.AdvertDataManager;
import com.quametra.advertSdk.ui.AdverCheckView;

import java.util.HashMap;
import java.util.Map;

public class AdverCheckActivity extends Activity {
	public static AdverCheckActivity instance;
	public Handler handler = new CheckHandler(this);

	/**
	 * onDestroy calls this without a null check, so launch must set it before the screen is
	 * created.
	 */
	static UpdateScordNotifier notifier;
	static int score = 0;

	Map params;
	AdverCheckView layout;
	ProgressDialog progressDialog;

	/**
	 * If this is still false when the screen is destroyed, the notifier receives failure code 2.
	 */
	boolean consumeDone = false;
	int attempts = 0;
	static int requestCount = 0;

	private Thread pointsThread;
	private Thread loadThread;

	/**
	 * Opens the screen to consume score for notifier. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
	 * context start this.
	 */
	public static void launch(Context context, UpdateScordNotifier notifier, int score) {
		// The statics are written before startActivity so onCreate sees them; a second launch
		// overwrites both.
		AdverCheckActivity.notifier = notifier;
		AdverCheckActivity.score = score;
		context.startActivity(new Intent(context, AdverCheckActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private void initView() {
		instance = this;
		layout = new AdverCheckView(this);
		setContentView(layout);
		// The dialog is built here so onDestroy can query it even when initData finishes early.
		progressDialog = new ProgressDialog(this);

		progressDialog.setTitle("加载中...");
		progressDialog.setMessage("请稍候...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
	}

	private void initData() {
		params = new HashMap();
		layout.scoreText.setText(String.valueOf(score));
		requestCount = 0;
		// With no network the screen finishes at once. onDestroy still runs and reports failure,
		// because consumeDone is false.
		if (!Util.checkNetWork(this)) {
			Toast.makeText(this, "当前网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			refreshPoints();
			startLoading();
			layout.checkButton.setOnClickListener(new CheckClickListener(this));
			layout.retryButton.setOnClickListener(new RetryClickListener(this));
		}
	}

	void refreshPoints() {
		// A negative balance means it is not known yet, so a PointsLoader thread fetches it
		// instead.
		if (GlobalState.points >= 0) {
			if (GlobalState.currencyName != null) {
				layout.pointsText.setText(AdvertDataManager.formatPoints(GlobalState.points)
						+ GlobalState.currencyName);
			} else {
				layout.pointsText.setText(AdvertDataManager.formatPoints(GlobalState.points));
			}
		} else {
			pointsThread = new Thread(new PointsLoader(this));
			pointsThread.start();
		}
	}

	final void startLoading() {
		// The dialog is shown before the thread starts, so the loader's reply can dismiss it.
		progressDialog.show();
		loadThread = new Thread(new CheckLoader(this));
		loadThread.start();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// requestWindowFeature must come before setContentView, which initView calls, so this
		// order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initView();
		initData();
	}

	protected void onDestroy() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		if (!consumeDone)
			if (GlobalState.currencyName != null) {
				notifier.updateScoreFailed(2, "未进行积分消费".replaceAll("积分",
						GlobalState.currencyName));
			} else {
				notifier.updateScoreFailed(2, "未进行积分消费");
			}
		// Only threads still running are interrupted; each reference holds the last thread
		// started.
		if ((pointsThread != null) && (pointsThread.isAlive()))
			pointsThread.interrupt();
		if ((loadThread != null) && (loadThread.isAlive()))
			loadThread.interrupt();
		super.onDestroy();
	}
}
