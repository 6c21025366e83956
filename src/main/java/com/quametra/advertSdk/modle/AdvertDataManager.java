/*
 * Every request goes through post, which copies the open parameters, adds device and the form's
 * fields, posts them and parses the reply as JSON. Whenever the reply has points, post also
 * refreshes GlobalState's points, currency and rate. The other methods build on it: fetchBalance
 * and query read the balance, consume answers the check screen, loadAds and item build wall pages,
 * install reports awards, and recordClose reports on its own thread. init must run first, since
 * the server URL and device id come from it.
 */
package com.quametra.advertSdk.modle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.AlsaLia.net.engine.HttpHelper;
import com.AlsaLia.net.engine.LogUtil;
import com.quametra.advertSdk.AdverCheckActivity;
import com.quametra.advertSdk.AdverWallActivity;
import com.quametra.advertSdk.GlobalState;
import com.quametra.advertSdk.UpdateScordNotifier;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's data layer. Every request is a form POST to the points-wall server at
 * GlobalState.serverUrl, carrying the device id and the open parameters, and answered with JSON.
 */
public class AdvertDataManager {
	static final String TAG = "[AdSDK]";
	/**
	 * Failure text sent whenever a request throws in query or consume.
	 */
	static final String TIMEOUT = "与服务器连接超时或发生异常，请稍候重试";

	/**
	 * setOpenParams swaps in a new list instead of editing this one, and post copies it before
	 * adding, so a request never changes the shared list.
	 */
	private static List<NameValuePair> openParams = new ArrayList<NameValuePair>();

	/**
	 * Reads the server's address from the manifest's meta-data ADVERT_SERVER and the device id.
	 * The notifier is told of balances by query.
	 */
	public static void init(Context context, UpdateScordNotifier notifier) {
		// Read first, so the device id is set even if the meta-data lookup below fails.
		GlobalState.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			// A missing meta-data block throws and is logged; a missing key just leaves serverUrl
			// null.
			GlobalState.serverUrl = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("ADVERT_SERVER");
		} catch (Exception e) {
			LogUtil.error(TAG, "ADVERT_SERVER is not set in the manifest, " + e);
		}
	}

	/**
	 * Pairs alternating key and value arguments, e.g. form("page", 2) gives {page=2}; an odd count
	 * throws on the last key, and a repeated key keeps its last value.
	 */
	static Map form(Object... pairs) {
		Map form = new HashMap();
		for (int i = 0; i < pairs.length; i += 2)
			form.put(pairs[i], pairs[i + 1]);
		return form;
	}

	/**
	 * Posts form to path. An answer that carries the balance also sets GlobalState's points and
	 * currency.
	 */
	static JSONObject post(String path, Map form) throws Exception {
		// Open parameters come first, then device, then the form in HashMap order.
		List<NameValuePair> params = new ArrayList<NameValuePair>(openParams);
		params.add(new BasicNameValuePair("device", GlobalState.deviceId));
		if (form != null)
			for (Object key : form.keySet())
				params.add(new BasicNameValuePair(String.valueOf(key), String.valueOf(form.get(key))));
		byte[] bytes = HttpHelper.postBytes(new HttpPost(GlobalState.serverUrl + path), params);
		// A reply that is not JSON throws JSONException to the caller.
		JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
		// Any reply with points refreshes the balance, so /consume and /install answers update it
		// too; without currency the name resets to null, and the rate falls back to 1.
		if (json.has("points")) {
			GlobalState.currencyName = json.has("currency") ? json.getString("currency") : null;
			GlobalState.exchangeRate = json.optInt("rate", 1);
			GlobalState.points = json.getInt("points");
		}
		return json;
	}

	/**
	 * Asks the server for the balance on the caller's thread; false when it could not be had.
	 */
	public static boolean fetchBalance() {
		// The result comes from post's side effect on GlobalState; the reply is discarded, so one
		// without points still returns true.
		try {
			post("/balance", null);
			return true;
		} catch (Exception e) {
			LogUtil.error(TAG, "balance: " + e);
			return false;
		}
	}

	/**
	 * Asks the balance in the background and tells the notifier on the main thread, in the
	 * currency's units when the server names one.
	 */
	public static void query(Context context, final int type, final UpdateScordNotifier notifier) {
		// The request runs on a new thread; a main-looper Handler then calls the notifier on the
		// UI thread.
		new Thread(new Runnable() {
			public void run() {
				final boolean known = fetchBalance();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (known)
							notifier.updateScoreSuccess(type, (int) amountOf(GlobalState.points), 0);
						else
							notifier.updateScoreFailed(type, TIMEOUT);
					}
				});
			}
		}).start();
	}

	/**
	 * Without a handler, opens the check screen, which calls back here with its handler. With
	 * one, sends the consumption and answers 1 (arg1 the new balance, arg2 the score) or 2 (obj
	 * the reason).
	 */
	public static void consume(Context context, int score, Handler handler, UpdateScordNotifier notifier, Map params) {
		// Without a handler the call only opens the check screen; its CheckLoader later calls back
		// with the screen's handler and params.
		if (handler == null) {
			AdverCheckActivity.launch(context, notifier, score);
			return;
		}
		// params are merged after, so a key named score or value in them wins; params must not be
		// null, since putAll runs outside the try.
		Map form = form("score", score, "value", GlobalState.consumeValue);
		form.putAll(params);
		try {
			JSONObject json = post("/consume", form);
			// arg1 is the balance post has just stored from this reply, and arg2 is the score
			// asked for.
			if (json.getBoolean("ok"))
				handler.obtainMessage(1, GlobalState.points, score).sendToTarget();
			else
				handler.obtainMessage(2, json.getString("msg")).sendToTarget();
		} catch (Exception e) {
			LogUtil.error(TAG, "consume: " + e);
			// Network and parse errors become message 2 with TIMEOUT, like a refusal.
			handler.obtainMessage(2, TIMEOUT).sendToTarget();
		}
	}

	/**
	 * Posts the close time in milliseconds on a new thread; a failure is only logged.
	 */
	public static void recordClose(Context context) {
		new Thread(new Runnable() {
			public void run() {
				try {
					post("/close", form("time", System.currentTimeMillis()));
				} catch (Exception e) {
					LogUtil.error(TAG, "recordClose: " + e);
				}
			}
		}).start();
	}

	/**
	 * Sets the three fields every later request starts with; a second call replaces all three.
	 */
	public static void setOpenParams(String scID, String dataMD5, String countryCode) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("scID", scID));
		params.add(new BasicNameValuePair("dataMD5", dataMD5));
		params.add(new BasicNameValuePair("countryCode", countryCode));
		openParams = params;
	}

	/** An amount of the currency in points; plain points when the server names no currency. */
	public static int convertAmount(int amount) {
		// Example: 3 units at rate 10 give 30 points; with no currency the rate is ignored.
		return GlobalState.currencyName != null ? amount * GlobalState.exchangeRate : amount;
	}

	/** Points as an amount of the currency; plain points when the server names no currency. */
	public static double amountOf(int points) {
		// Divides in double, e.g. 25 points at rate 10 give 2.5.
		return GlobalState.currencyName != null ? points / (double) GlobalState.exchangeRate : points;
	}

	public static String formatPoints(int points) {
		// At most two decimals, with trailing zeros dropped: 2.5 shows "2.5", 40.0 shows "40".
		return new DecimalFormat("0.##").format(amountOf(points));
	}

	public static AdvertItem findItem(int id) {
		// Linear search of the wall's static adList; null when there is no list or no match.
		if (AdverWallActivity.adList != null)
			for (Object o : AdverWallActivity.adList)
				if (((AdvertItem) o).id == id)
					return (AdvertItem) o;
		return null;
	}

	static AdvertItem item(JSONObject json) throws Exception {
		AdvertItem item = new AdvertItem();
		// id, name, points and url are required and throw when absent; text alone is optional.
		item.id = json.getInt("id");
		item.name = json.getString("name");
		item.text = json.optString("text");
		item.points = json.getInt("points");
		item.url = json.getString("url");
		return item;
	}

	/** Loads one page of the wall and sets GlobalState.totalPages. */
	public static List<AdvertItem> loadAds(int page) throws Exception {
		JSONObject json = post("/ads", form("page", page));
		// Set before the ads are parsed, so it updates even when a malformed ad makes the call
		// throw.
		GlobalState.totalPages = json.getInt("totalPages");
		JSONArray ads = json.getJSONArray("ads");
		List<AdvertItem> items = new LinkedList<AdvertItem>();
		for (int i = 0; i < ads.length(); i++)
			items.add(item(ads.getJSONObject(i)));
		return items;
	}

	/** Sends what with the ad's id as the long "mId". */
	public static void notifyItem(Handler handler, int what, AdvertItem item) {
		Message msg = handler.obtainMessage(what);
		// Stored as a long, so handlers must read it with getLong.
		msg.getData().putLong("mId", item.id);
		msg.sendToTarget();
	}

	/**
	 * Opens the installer for the downloaded file (5) and reports the install: 12 with the award,
	 * or 13 with the server's refusal.
	 */
	public static void install(Context context, final Handler handler, final AdvertItem item) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// item.path must be set; new File(null) throws before any message is sent.
		i.setDataAndType(Uri.fromFile(new File(item.path)), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		// 5 goes out at once; the award report follows later from the thread below.
		notifyItem(handler, 5, item);
		new Thread(new Runnable() {
			public void run() {
				// The message starts as 13, so an exception sends a refusal with no msg in its
				// data.
				Message msg = handler.obtainMessage(13);
				try {
					JSONObject json = post("/install", form("id", item.id));
					if (json.getBoolean("ok")) {
						msg.what = 12;
						msg.getData().putInt("updateScore", json.getInt("award"));
						// reissue is 0 when the reply lacks it.
						msg.getData().putInt("reissue", json.optInt("reissue"));
					} else {
						msg.getData().putString("msg", json.getString("msg"));
					}
				} catch (Exception e) {
					LogUtil.error(TAG, "install report: " + e);
				}
				msg.sendToTarget();
			}
		}).start();
	}
}
