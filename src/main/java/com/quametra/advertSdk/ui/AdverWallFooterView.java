/*
 * A centered, padded text row; AdverWallView asks for the next page once a footer row is visible.
 */
package com.quametra.advertSdk.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The wall's last row while more pages are to come.
 */
public class AdverWallFooterView extends TextView {

	public AdverWallFooterView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(0, 20, 0, 20);
		setText("正在加载更多...");
	}
}
