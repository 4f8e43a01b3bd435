/*
 * Lets callers handle the base TopBar's left and right clicks through a two-method listener. It
 * adapts that listener to the base one and ignores the second right button.
 */
package com.valleren.industry2010.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valleren.industry2010.anything.view.TopBar;

/**
 * 标题栏:左边返回、标题、右边文字;没有监听时左边关闭所在的Activity
 */
public class MyTopBar extends TopBar {

	public MyTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(final OnTopbarClickListener listener) {
		setListener(new TopBar.OnTopbarClickListener() {

			@Override
			public void onLeftClick(View view) {
				// The given listener must not be null, because each click calls it directly.
				listener.onLeftClick(view);
			}

			@Override
			public void onRightClick(View view) {
				listener.onRightClick(view);
			}

			// Clicks on the second right button are dropped.
			@Override
			public void onRightClick2(View view) {
			}
		});
	}

	public interface OnTopbarClickListener {
		void onRightClick(View view);

		void onLeftClick(View view);
	}
}
