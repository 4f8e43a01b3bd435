package com.valleren.industry2010.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 顶部栏: 左返回、标题、右文字; 未设监听时左键关闭所在Activity
 */
public class MyTopBar extends RelativeLayout {

	public interface OnTopbarClickListener {
		void onLeftClick(View view);

		void onRightClick(View view);
	}

	private TextView title, right;
	private OnTopbarClickListener listener;

	public MyTopBar(Context context) {
		this(context, null);
	}

	public MyTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		setBackgroundColor(Color.parseColor("#2D8CF0"));
		TextView left = item(context, "返回", ALIGN_PARENT_LEFT, h);
		right = item(context, "", ALIGN_PARENT_RIGHT, h);
		title = item(context, "", CENTER_IN_PARENT, h);
		title.setTextSize(18);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLeftClick(v);
				} else if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRightClick(v);
				}
			}
		});
	}

	private TextView item(Context context, String text, int rule, int h) {
		TextView v = new TextView(context);
		v.setText(text);
		v.setTextColor(Color.WHITE);
		v.setTextSize(15);
		v.setGravity(Gravity.CENTER);
		v.setPadding(h / 4, 0, h / 4, 0);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, h);
		lp.addRule(rule);
		addView(v, lp);
		return v;
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setRightText(String text) {
		right.setText(text);
	}

	public void setListener(OnTopbarClickListener l) {
		listener = l;
	}
}
