package com.valleren.framework.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.valleren.framework.R;

/**
 * 标签上的红色圆形角标
 */
public class BadgeView extends TextView {

	/**
	 * @param target 标签栏
	 * @param tabIndex 角标所在标签的位置
	 */
	public BadgeView(Context context, TabWidget target, int tabIndex) {
		super(context);
		setBackgroundResource(R.drawable.badge_bg);
		setTextColor(getResources().getColor(R.color.badge_text));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		int padding = getResources().getDimensionPixelSize(R.dimen.badge_padding);
		setPadding(padding, 0, padding, 0);
		setMinWidth(getResources().getDimensionPixelSize(R.dimen.badge_size));
		setMinHeight(getResources().getDimensionPixelSize(R.dimen.badge_size));
		setVisibility(View.GONE);
		applyTo(target.getChildTabViewAt(tabIndex));
	}

	private void applyTo(View target) {
		int margin = getResources().getDimensionPixelSize(R.dimen.badge_margin);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		lp.setMargins(0, margin, margin, 0);
		if (target instanceof FrameLayout) {
			((FrameLayout) target).addView(this, lp);
			return;
		}
		// 不是FrameLayout时，用FrameLayout包住标签视图
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
