/*
 * Extends the support FragmentTabHost so each tab's indicator is an icon with a label. It also
 * keeps the FragmentManager given to setup so the current tab's fragment can be looked up. Each
 * tab's tag is its index as a string, and getCurrentFragment searches the manager by the current
 * tab's tag.
 */
package com.valleren.industry2010.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.industry2010.R;

/**
 * 底部导航标签，每个标签是图标加文字
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	private FragmentManager mFragmentManager;

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup(context, manager, containerId);
		// setup must run before getCurrentFragment; until then the stored manager is null and
		// getCurrentFragment returns null.
		mFragmentManager = manager;
	}

	/**
	 * 添加标签，tag为index
	 */
	public void addTab(String label, int iconResId, Class<?> fragmentClass, int index, Bundle args) {
		// attachToRoot is false: inflating only borrows the tab widget's layout parameters, and
		// addTab attaches the view later.
		View indicator = LayoutInflater.from(getContext()).inflate(R.layout.tab_indicator, getTabWidget(), false);
		((ImageView) indicator.findViewById(R.id.tab_indicator_icon)).setImageResource(iconResId);
		((TextView) indicator.findViewById(R.id.tab_indicator_label)).setText(label);
		// The tag is the index as a string, so index 2 gives tag "2"; indexes must differ between
		// tabs because the tag identifies the tab.
		addTab(newTabSpec(String.valueOf(index)).setIndicator(indicator), fragmentClass, args);
	}

	/**
	 * 当前标签的Fragment，可能为null
	 */
	public Fragment getCurrentFragment() {
		if (mFragmentManager == null) {
			return null;
		}
		return mFragmentManager.findFragmentByTag(getCurrentTabTag());
	}
}
