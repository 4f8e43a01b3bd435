/*
 * Configures a TopBar for a module. It sets the title and shows the back button only for modules
 * outside the bottom navigation. Back pops the fragment back stack and finishes the activity only
 * when that stack is empty. The constructor only stores values, and nothing reaches the bar until
 * showConfig is called.
 */
package com.valleren.industry2010.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.valleren.industry2010.R;
import com.valleren.industry2010.widget.TopBar;

/**
 * 配置模块顶部栏:标题;不是底部导航的模块显示返回按钮;右边按钮
 */
public class TopBarUtil {

	private boolean isNav;
	private TopBar topbar;
	private String title;
	private FragmentManager manager;
	private Context context;

	/**
	 * naviStyle、templateId、flag、navi等样式参数在这里不改变顶部栏的样子
	 */
	public TopBarUtil(boolean isNav, int naviStyle, TopBar topbar, String title, FragmentManager manager,
			Context context, String templateId, boolean flag, int navi) {
		this.isNav = isNav;
		this.topbar = topbar;
		this.title = title;
		this.manager = manager;
		this.context = context;
	}

	public void showConfig() {
		topbar.setTitle(title);
		// 底部导航的模块没有上一页
		topbar.showLeftView(!isNav);
		// 返回:先退回fragment栈,没有时关闭Activity
		topbar.setButton1OnclickLinster(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap pops one back-stack entry. With a null manager or an empty stack, the
				// context is finished if it is an Activity; any other context does nothing.
				if (manager != null && manager.getBackStackEntryCount() > 0) {
					manager.popBackStack();
				} else if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}

	/**
	 * 右边的文字按钮
	 */
	public void showButton3(String text, View.OnClickListener listener) {
		// The listener goes on right_container, so the whole right area responds to taps, not only
		// the text.
		topbar.setRightText(text);
		topbar.findViewById(R.id.right_container).setOnClickListener(listener);
	}
}
