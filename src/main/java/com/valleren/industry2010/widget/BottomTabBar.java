/*
 * A horizontal bar that inflates the bottom_tab_bar layout into itself and sets its background;
 * the buttons get their actions elsewhere.
 */
package com.valleren.industry2010.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.valleren.industry2010.R;

/**
 * 详情页底部栏: 收藏、评论、分享、字号小、字号大, 由SubBottomBarUtil设置动作
 */
public class BottomTabBar extends LinearLayout {

	public BottomTabBar(Context context) {
		super(context);
		init(context);
	}

	public BottomTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setBackgroundResource(R.color.bottom_bar_bg);
		// attachToRoot is true, so the layout's views sit directly under this bar and findViewById
		// on the bar reaches its buttons.
		LayoutInflater.from(context).inflate(R.layout.bottom_tab_bar, this, true);
	}
}
