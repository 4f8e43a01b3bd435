/*
 * Gives access to the left back button (left_icon) of the base top bar so its click handler can be
 * set, as TopBarUtil does.
 */
package com.valleren.industry2010.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valleren.industry2010.R;

/**
 * 模块顶部栏:左边返回按钮(button1)、标题、右边文字按钮,由TopBarUtil配置
 */
public class TopBar extends com.valleren.industry2010.anything.view.TopBar {

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 左边的返回按钮
	 */
	public View getButton1() {
		return findViewById(R.id.left_icon);
	}

	public void setButton1OnclickLinster(View.OnClickListener listener) {
		// Replaces any listener already on the button.
		getButton1().setOnClickListener(listener);
	}
}
