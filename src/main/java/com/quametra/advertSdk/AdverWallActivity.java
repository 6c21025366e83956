/*
 * Hosts the ad wall list. launch resets the static paging state and starts the screen unless one
 * is already opening. onCreate builds the view, then setupAdapter creates the lists and adapter,
 * then startWall spawns the ad and points loader threads. Loaders fill pendingList and post codes
 * to AdWallHandler, which merges into adList and updates page and loading. Those statics are
 * shared across the screen, its handler and its loaders.
 */
package com.quametra.advertSdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import com.AlsaLia.net.engine.LogUtil;
import com.quametra.advertSdk.modle.AdvertDataManager;
import com.quametra.advertSdk.ui.AdverWallAdapter;
import com.quametra.advertSdk.ui.AdverWallFooterView;
import com.quametra.advertSdk.ui.AdverWallView;

import java.util.LinkedList;
import java.util.List;

public class AdverWallActivity extends Activity {
	/**
	 * Rebuilt in setupAdapter and handed to the adapter, so the handler's additions show after
	 * notifyDataSetChanged.
	 */
	public static List adList = null;
	public static AdverWallActivity instance = null;
	public Handler handler = new AdWallHandler(this);

	AdverWallView view;
	AdverWallFooterView footerView;
	AdverWallAdapter adapter = null;
	/**
	 * Buffer a loader fills before handler code 10 appends it to adList.
	 */
	List pendingList = null;

	/**
	 * Starts at 1 on each launch; handler code 10 raises it after each merged page.
	 */
	static int page = 1;
	static boolean loading = false;

	/**
	 * Blocks repeat launches until startWall or onDestroy clears it.
	 */
	private static boolean opened = false;

	/**
	 * Running sum of the award amounts received by handler code 12.
	 */
	int earnedScore = 0;

	private Thread loadThread;
	private Thread pointsThread;

	public static void launch(Context context) {
		if (!opened) {
			opened = true;
			loading = false;
			page = 1;
			GlobalState.loadedAds = 0;
			GlobalState.totalPages = 0;
			Intent i = new Intent(context, AdverWallActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	void showPointsInfo(Context context) {
		// No buttons are set; the dialog shows a fixed text about earning points.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("积分说明");
		builder.setMessage("尊敬的用户：\n为感谢您对本应用的关注，我们精心为您挑选了与本应用相关的优质应用。这些应用均为官方提供并严格测试过的免费应用，您可以放心使用，下载您感兴趣的应用还将获得相应的奖励积分。积分服务将用于您开启精品应用全功能等更多个性体验。\n\n获得积分的注意事项\n1.您在下载、安装和首次使用推荐应用的过程中，不要关闭当前应用。首次实际使用推荐应用的时间应不低于1分钟才能确保您返回到当前应用时能够立即获得积分。\n2.如果您安装的推荐应用需要免费注册、登录或阅读许可协议等操作，通常您将在成功登录一次或实际操作应用后才能获得积分。\n3.只有安装您之前手机从未安装过的应用才能确保获得积分，获取完成积分后，未再次使用不可轻易删除新安装的推荐应用，以免积分流失或无法获得更丰厚的积分。\n4.若遇到网络连接失败等原因导致安装完成未能立即获得积分，可选择下载其他应用或隔日再试。\n5.关于本产品有任何的问题或建议，可通过发送E-mail至邮箱：support@mail.example与我们交流，工作人员会在2个工作日之内给予回复，感谢您的意见和建议。");
		builder.show();
	}

	void loadAds(boolean isRefresh) {
		// The branches differ only in the flag given to WallAdLoader: startWall passes false and
		// handler code 16 passes true. The field keeps only the newest thread.
		if (isRefresh) {
			loadThread = new Thread(new WallAdLoader(this, true));
		} else {
			loadThread = new Thread(new WallAdLoader(this, false));
		}
		loadThread.start();
	}

	private void setupAdapter() {
		instance = this;
		footerView = new AdverWallFooterView(this);
		adList = new LinkedList();
		pendingList = new LinkedList();
		adapter = new AdverWallAdapter(this);
		// The footer is added before setAdapter, which older ListView versions require.
		view.listView.addFooterView(footerView, null, false);
		view.listView.setAdapter(adapter);
		adapter.setItems(adList);
	}

	private void startWall() {
		if (!Util.checkNetWork(this)) {
			Toast.makeText(this, "当前网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
			LogUtil.debug("[AdSDK]", "initAdWallListData checkNetWork:0");
			finish();
		} else {
			footerView.bringToFront();
			// loading is set before the threads start, so a code 16 arriving meanwhile starts no
			// second loader.
			if (!loading) {
				loading = true;
				refreshPoints();
				loadAds(false);
			}
			view.backButton.setOnClickListener(new PointsInfoListener(this));
			// Clearing the flag lets a later launch open the wall again. When the network check
			// fails, onDestroy clears it instead.
			opened = false;
		}
	}

	private void refreshPoints() {
		// A negative value means the balance is unknown, so it is fetched in the background.
		if (GlobalState.points >= 0) {
			view.pointsText.setText(AdvertDataManager.formatPoints(GlobalState.points));
		} else {
			pointsThread = new Thread(new WallPointsLoader(this));
			pointsThread.start();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		view = new AdverWallView(this);
		setContentView(view);
		setupAdapter();
		startWall();
	}

	protected void onDestroy() {
		LogUtil.debug("[AdSDK]", "AdverWallActivity onDestroy");
		if ((loadThread != null) && (loadThread.isAlive()))
			loadThread.interrupt();
		if ((pointsThread != null) && (pointsThread.isAlive()))
			pointsThread.interrupt();
		opened = false;
		// The handler checks view for null before using it, so messages arriving after destruction
		// skip view work. The adapter is left in place.
		view.listView = null;
		view = null;
		super.onDestroy();
	}

	protected void onResume() {
		LogUtil.debug("[AdSDK]", "AdverWallActivity onResume");
		super.onResume();
	}

	protected void onStop() {
		LogUtil.debug("[AdSDK]", "AdverWallActivity onStop");
		super.onStop();
	}
}
