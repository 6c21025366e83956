/*
 * Builds the check screen in code, with no layout resource: two label-and-value rows above confirm
 * and retry buttons, stacked vertically.
 */
package com.quametra.advertSdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The check screen: the score to consume, the balance, and the close and retry buttons.
 */
public class AdverCheckView extends LinearLayout {
	public TextView scoreText;
	public TextView pointsText;
	public Button checkButton;
	public Button retryButton;

	public AdverCheckView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		scoreText = row(context, "本次消费积分：");
		pointsText = row(context, "当前积分：");
		checkButton = new Button(context);
		checkButton.setText("确定");
		addView(checkButton);
		retryButton = new Button(context);
		retryButton.setText("重试");
		// Starts hidden; CheckHandler shows it after a failure, and RetryClickListener hides it
		// again.
		retryButton.setVisibility(View.GONE);
		addView(retryButton);
	}

	/**
	 * Adds a horizontal row of a fixed label and an empty value to this layout, then returns the
	 * value view for callers to fill.
	 */
	private TextView row(Context context, String label) {
		LinearLayout row = new LinearLayout(context);
		TextView labelText = new TextView(context);
		labelText.setText(label);
		row.addView(labelText);
		TextView value = new TextView(context);
		row.addView(value);
		addView(row);
		return value;
	}
}
