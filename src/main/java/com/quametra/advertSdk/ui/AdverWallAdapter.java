/*
 * Backs the wall's ListView with one TextView per ad, whose text and tap action follow item.state.
 */
package com.quametra.advertSdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.advertSdk.AdverWallActivity;
import com.quametra.advertSdk.GlobalState;
import com.quametra.advertSdk.modle.AdDownloader;
import com.quametra.advertSdk.modle.AdvertDataManager;
import com.quametra.advertSdk.modle.AdvertItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A row an ad: its name, points, text and state. Tapping it downloads the app, or once
 * downloaded opens its installer.
 */
public class AdverWallAdapter extends BaseAdapter {
	private final AdverWallActivity activity;
	/**
	 * setItems keeps the caller's list itself, so later changes to that list show on the next
	 * redraw.
	 */
	private List items = new ArrayList();

	public AdverWallAdapter(AdverWallActivity activity) {
		this.activity = activity;
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return ((AdvertItem) items.get(position)).id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final AdvertItem item = (AdvertItem) items.get(position);
		// Reuses a recycled TextView and makes a new one otherwise.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		row.setPadding(16, 16, 16, 16);
		// Example: state 1 at progress 42 reads 下载中 42%; any state other than 1, 3 or 5 reads as
		// not yet downloaded.
		String state = item.state == 1 ? "下载中 " + item.progress + "%" : item.state == 3 ? "下载完成，点击安装"
				: item.state == 5 ? "已打开安装" : "点击下载";
		// Points go through formatPoints with the currency name, else 积分, e.g. 40 points at rate
		// 10 show +4.
		row.setText(item.name + "  +" + AdvertDataManager.formatPoints(item.points)
				+ (GlobalState.currencyName != null ? GlobalState.currencyName : "积分") + "\n" + item.text + "\n"
				+ state);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// State 0 starts a download thread, taps while state is 1 are ignored, and any
				// other state opens the installer.
				if (item.state == 0)
					new Thread(new AdDownloader(activity, activity.handler, item)).start();
				else if (item.state != 1)
					AdvertDataManager.install(activity, activity.handler, item);
			}
		});
		return row;
	}
}
