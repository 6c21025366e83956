/*
 * Builds the wall screen in code: a top bar where the balance stretches between label and button,
 * and a list that fills the rest. The list's scroll listener is the paging trigger, sending
 * message 16 to AdverWallActivity.instance's handler.
 */
package com.quametra.advertSdk.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quametra.advertSdk.AdverWallActivity;

/**
 * The wall: a bar with the balance and the points explanation button over the list of ads.
 */
public class AdverWallView extends LinearLayout {
	public ListView listView;
	public TextView pointsText;
	public Button backButton;

	public AdverWallView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView label = new TextView(context);
		label.setText("我的积分：");
		bar.addView(label);
		pointsText = new TextView(context);
		// Zero width with weight 1 gives the balance all the space the label and button leave.
		bar.addView(pointsText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		backButton = new Button(context);
		backButton.setText("积分说明");
		bar.addView(backButton);
		addView(bar);
		listView = new ListView(context);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// The footer is the last row: once it shows below the ads, the next page is asked for.
			public void onScroll(AbsListView view, int first, int visible, int total) {
				int footers = ((ListView) view).getFooterViewsCount();
				// total counts footers too, so total > footers needs at least one ad; e.g. 10 ads
				// and a footer make 11 rows, and first 5 with 6 visible reach 11 and send 16. Each
				// scroll event while at the end sends it again.
				if (footers > 0 && total > footers && first + visible >= total)
					AdverWallActivity.instance.handler.sendEmptyMessage(16);
			}
		});
		// Zero height with weight 1 lets the list fill what the bar leaves.
		addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}
}
