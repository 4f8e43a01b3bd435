package com.valleren.droid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.framework.R;

/**
 * 标题栏:标题,左边按钮1,右边按钮2、按钮3
 */
public class TopBar extends RelativeLayout implements View.OnClickListener {

	public interface TopBarListener {
		void onButton1Click(View v);

		void onButton2Click(View v);

		void onButton3Click(View v);
	}

	private TextView title;
	private Button button1;
	private Button button2;
	private Button button3;
	private TopBarListener mListener;

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.droid_topbar, this);
		title = (TextView) findViewById(R.id.topbar_title);
		button1 = (Button) findViewById(R.id.topbar_button1);
		button2 = (Button) findViewById(R.id.topbar_button2);
		button3 = (Button) findViewById(R.id.topbar_button3);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
	}

	/**
	 * 标题及三个按钮是否显示;最后一项调用方都为false,本栏没有对应的视图
	 */
	public void showConfig(String titleText, boolean showButton1, boolean showButton2, boolean showButton3,
			boolean other) {
		title.setText(titleText);
		button1.setVisibility(showButton1 ? VISIBLE : GONE);
		button2.setVisibility(showButton2 ? VISIBLE : GONE);
		button3.setVisibility(showButton3 ? VISIBLE : GONE);
	}

	public void showButtonText(String text1, String text2, String text3) {
		button1.setText(text1);
		button2.setText(text2);
		button3.setText(text3);
	}

	public void setmListener(TopBarListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mListener == null) {
			return;
		}
		if (v == button1) {
			mListener.onButton1Click(v);
		} else if (v == button2) {
			mListener.onButton2Click(v);
		} else {
			mListener.onButton3Click(v);
		}
	}
}
